/*
 * Sustituto (stand-in) de com.googlecode.javacv.cpp.opencv_imgproc de JavaCV 0.x, que ningún
 * registro sirve. Solo lo que PaperLux llama; cada función pasa el trabajo a la API C de
 * OpenCV 4 de org.bytedeco:opencv (org.bytedeco.opencv.global.opencv_imgproc).
 */
package com.googlecode.javacv.cpp;

import org.bytedeco.opencv.opencv_core.CvArr;
import org.bytedeco.opencv.opencv_core.CvMemStorage;
import org.bytedeco.opencv.opencv_core.CvPoint;
import org.bytedeco.opencv.opencv_core.CvSeq;
import org.bytedeco.opencv.opencv_core.CvSlice;

public class opencv_imgproc {

    public static final int CV_GAUSSIAN = org.bytedeco.opencv.global.opencv_imgproc.CV_GAUSSIAN;
    public static final int CV_BGR2HSV = org.bytedeco.opencv.global.opencv_imgproc.CV_BGR2HSV;
    public static final int CV_SHAPE_ELLIPSE = org.bytedeco.opencv.global.opencv_imgproc.CV_SHAPE_ELLIPSE;
    public static final int CV_RETR_EXTERNAL = org.bytedeco.opencv.global.opencv_imgproc.CV_RETR_EXTERNAL;
    public static final int CV_CHAIN_APPROX_SIMPLE = org.bytedeco.opencv.global.opencv_imgproc.CV_CHAIN_APPROX_SIMPLE;

    public static class CvMoments extends org.bytedeco.opencv.opencv_imgproc.CvMoments {
        public CvMoments(long size) { super(size); }
    }

    public static class IplConvKernel extends org.bytedeco.opencv.opencv_core.IplConvKernel {
        public IplConvKernel(org.bytedeco.javacpp.Pointer p) { super(p); }
    }

    public static void cvSmooth(CvArr src, CvArr dst, int type, int size1, int size2, double sigma1, double sigma2) {
        org.bytedeco.opencv.global.opencv_imgproc.cvSmooth(src, dst, type, size1, size2, sigma1, sigma2);
    }

    public static void cvCvtColor(CvArr src, CvArr dst, int code) {
        org.bytedeco.opencv.global.opencv_imgproc.cvCvtColor(src, dst, code);
    }

    public static IplConvKernel cvCreateStructuringElementEx(int cols, int rows, int anchorX, int anchorY, int shape, int[] values) {
        return new IplConvKernel(org.bytedeco.opencv.global.opencv_imgproc.cvCreateStructuringElementEx(cols, rows, anchorX, anchorY, shape, values));
    }

    public static void cvDilate(CvArr src, CvArr dst, org.bytedeco.opencv.opencv_core.IplConvKernel element, int iterations) {
        org.bytedeco.opencv.global.opencv_imgproc.cvDilate(src, dst, element, iterations);
    }

    public static int cvFindContours(CvArr image, CvMemStorage storage, CvSeq firstContour, int headerSize,
            int mode, int method, CvPoint offset) {
        return org.bytedeco.opencv.global.opencv_imgproc.cvFindContours(image, storage, firstContour, headerSize, mode, method, offset);
    }

    public static double cvContourArea(CvArr contour, CvSlice slice, int oriented) {
        return org.bytedeco.opencv.global.opencv_imgproc.cvContourArea(contour, slice, oriented);
    }

    public static void cvMoments(CvArr arr, org.bytedeco.opencv.opencv_imgproc.CvMoments moments, int binary) {
        org.bytedeco.opencv.global.opencv_imgproc.cvMoments(arr, moments, binary);
    }

    public static double cvGetSpatialMoment(org.bytedeco.opencv.opencv_imgproc.CvMoments moments, int xOrder, int yOrder) {
        return org.bytedeco.opencv.global.opencv_imgproc.cvGetSpatialMoment(moments, xOrder, yOrder);
    }

    public static double cvGetCentralMoment(org.bytedeco.opencv.opencv_imgproc.CvMoments moments, int xOrder, int yOrder) {
        return org.bytedeco.opencv.global.opencv_imgproc.cvGetCentralMoment(moments, xOrder, yOrder);
    }

    public static void cvWarpPerspective(CvArr src, CvArr dst, org.bytedeco.opencv.opencv_core.CvMat mapMatrix) {
        org.bytedeco.opencv.global.opencv_imgproc.cvWarpPerspective(src, dst, mapMatrix);
    }
}

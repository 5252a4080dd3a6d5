/*
 * Sustituto (stand-in) de com.googlecode.javacv.cpp.opencv_core de JavaCV 0.x, que ningún
 * registro sirve. Contiene solo los tipos y funciones que PaperLux llama, y cada uno pasa el
 * trabajo a la API C de OpenCV 4 de org.bytedeco:opencv (org.bytedeco.opencv.global.opencv_core).
 */
package com.googlecode.javacv.cpp;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.opencv.opencv_core.CvArr;

public class opencv_core {

    public static final int IPL_DEPTH_8U = org.bytedeco.opencv.global.opencv_core.IPL_DEPTH_8U;
    public static final int CV_64FC1 = org.bytedeco.opencv.global.opencv_core.CV_64FC1;
    public static final int CV_FILLED = org.bytedeco.opencv.global.opencv_imgproc.CV_FILLED;
    public static final org.bytedeco.opencv.opencv_core.CvSlice CV_WHOLE_SEQ = org.bytedeco.opencv.global.opencv_core.CV_WHOLE_SEQ;

    public static class IplImage extends org.bytedeco.opencv.opencv_core.IplImage {
        public IplImage(Pointer p) { super(p); }
    }

    public static class CvSeq extends org.bytedeco.opencv.opencv_core.CvSeq {
        public CvSeq() { super(); }
        public CvSeq(Pointer p) { super(p); }
        @Override public CvSeq h_next() {
            org.bytedeco.opencv.opencv_core.CvSeq siguiente = super.h_next();
            return siguiente == null ? null : new CvSeq(siguiente);
        }
    }

    public static class CvContour extends org.bytedeco.opencv.opencv_core.CvContour { }

    public static class CvMemStorage extends org.bytedeco.opencv.opencv_core.CvMemStorage {
        public CvMemStorage(Pointer p) { super(p); }
        public static CvMemStorage create() {
            return new CvMemStorage(org.bytedeco.opencv.global.opencv_core.cvCreateMemStorage(0));
        }
    }

    public static class CvScalar extends org.bytedeco.opencv.opencv_core.CvScalar { }

    public static class CvMat extends org.bytedeco.opencv.opencv_core.CvMat {
        public CvMat(Pointer p) { super(p); }
    }

    public static class CvPoint extends org.bytedeco.opencv.opencv_core.CvPoint {
        public CvPoint(int x, int y) { super(); x(x).y(y); }
    }

    public static org.bytedeco.opencv.opencv_core.CvSize cvSize(int width, int height) {
        return org.bytedeco.opencv.global.opencv_core.cvSize(width, height);
    }

    public static org.bytedeco.opencv.opencv_core.CvPoint cvPoint(int x, int y) {
        return new CvPoint(x, y);
    }

    public static CvScalar cvScalar(double v0, double v1, double v2, double v3) {
        CvScalar s = new CvScalar();
        s.val(0, v0).val(1, v1).val(2, v2).val(3, v3);
        return s;
    }

    public static CvScalar CV_RGB(double r, double g, double b) {
        return cvScalar(b, g, r, 0);
    }

    public static IplImage cvCreateImage(org.bytedeco.opencv.opencv_core.CvSize size, int depth, int channels) {
        return new IplImage(org.bytedeco.opencv.global.opencv_core.cvCreateImage(size, depth, channels));
    }

    public static CvMat cvCreateMat(int rows, int cols, int type) {
        return new CvMat(org.bytedeco.opencv.global.opencv_core.cvCreateMat(rows, cols, type));
    }

    public static void cvSet(CvArr arr, org.bytedeco.opencv.opencv_core.CvScalar value) {
        org.bytedeco.opencv.global.opencv_core.cvSet(arr, value);
    }

    public static void cvZero(CvArr arr) {
        org.bytedeco.opencv.global.opencv_core.cvZero(arr);
    }

    public static void cvCopy(CvArr src, CvArr dst) {
        org.bytedeco.opencv.global.opencv_core.cvCopy(src, dst);
    }

    public static void cvMul(CvArr src1, CvArr src2, CvArr dst, double scale) {
        org.bytedeco.opencv.global.opencv_core.cvMul(src1, src2, dst, scale);
    }

    public static void cvNot(CvArr src, CvArr dst) {
        org.bytedeco.opencv.global.opencv_core.cvNot(src, dst);
    }

    public static void cvInRangeS(CvArr src, org.bytedeco.opencv.opencv_core.CvScalar lower,
            org.bytedeco.opencv.opencv_core.CvScalar upper, CvArr dst) {
        org.bytedeco.opencv.global.opencv_core.cvInRangeS(src, lower, upper, dst);
    }

    public static void cvClearMemStorage(org.bytedeco.opencv.opencv_core.CvMemStorage storage) {
        org.bytedeco.opencv.global.opencv_core.cvClearMemStorage(storage);
    }

    public static void cvDrawContours(CvArr img, org.bytedeco.opencv.opencv_core.CvSeq contour,
            org.bytedeco.opencv.opencv_core.CvScalar external, org.bytedeco.opencv.opencv_core.CvScalar hole,
            int maxLevel, int thickness, int lineType, org.bytedeco.opencv.opencv_core.CvPoint offset) {
        org.bytedeco.opencv.global.opencv_imgproc.cvDrawContours(img, contour, external, hole, maxLevel, thickness, lineType, offset);
    }

    public static void cvCircle(CvArr img, org.bytedeco.opencv.opencv_core.CvPoint center, int radius,
            org.bytedeco.opencv.opencv_core.CvScalar color, int thickness, int lineType, int shift) {
        org.bytedeco.opencv.global.opencv_imgproc.cvCircle(img, center, radius, color, thickness, lineType, shift);
    }
}

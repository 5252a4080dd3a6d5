/*
 * Sustituto (stand-in) de com.googlecode.javacv.cpp.opencv_calib3d de JavaCV 0.x. La API C de
 * calib3d ya no existe en OpenCV 4: cvFindHomography pasa el trabajo a findHomography de
 * org.bytedeco:opencv y deja la matriz 3x3 en la CvMat de destino.
 */
package com.googlecode.javacv.cpp;

import static org.bytedeco.opencv.global.opencv_core.cvarrToMat;

import org.bytedeco.opencv.opencv_core.CvMat;
import org.bytedeco.opencv.opencv_core.Mat;

public class opencv_calib3d {

    /** Puntos de origen y destino como matrices 2xN (una columna por punto). */
    public static int cvFindHomography(CvMat srcPoints, CvMat dstPoints, CvMat homography) {
        Mat h = org.bytedeco.opencv.global.opencv_calib3d.findHomography(cvarrToMat(srcPoints).t().asMat(), cvarrToMat(dstPoints).t().asMat());
        if (h.empty()) {
            return 0;
        }
        h.copyTo(cvarrToMat(homography));
        return 1;
    }
}

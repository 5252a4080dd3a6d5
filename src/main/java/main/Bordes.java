/*
 * Locates a colored blob in a frame: the HSV range mask is multiplied by a shared mask, every
 * external contour smaller than the largest is painted black, and image moments give the centroid
 * and area. The static counter z and scratch image img persist across calls.
 */
package main;

import com.googlecode.javacpp.Loader;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_imgproc.*;

import java.awt.AWTException;

public class Bordes {
	
	/**
	 * Counts valid centroids held back since the last reported one.
	 */
	public static int z = 0;
	
	// Imagen negra
	private static IplImage img = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 1);
	
	public static int [] Filter(IplImage img1, IplImage imghsv,IplImage imgBin,
						 CvScalar maxc,CvScalar minc,CvSeq contour1,CvMemStorage storage, 
						 CvMoments moments, int b, int g, double areaMin) throws AWTException	
	{
	     int posX = 0,posY = 0;
		 int pos_x = 0,pos_y = 0;
		 
		 double areaC = 0;	

		cvSet(img, CvScalar.BLACK);
		// Obtencion de Pixeles aceptados por rango
		cvCvtColor(img1, imghsv, CV_BGR2HSV);
		cvInRangeS(imghsv, minc, maxc, imgBin);
		// Keeps in-range pixels that are also set in the shared mask, writing them into img for
		// the contour and moment steps.
		cvMul(imgBin, ThreadEtapas.cont_img_multiplicada, img, 1.0);

		cvClearMemStorage(storage);
		//Obtencion de los Bordes		
		cvFindContours(img, storage, contour1, Loader.sizeof(CvContour.class), 
				       CV_RETR_EXTERNAL, CV_CHAIN_APPROX_SIMPLE,
				       cvPoint(0, 0));

        //Obtencion de mayor Area
        CvSeq contour2 = contour1;        
        // areaMin starts as the caller's threshold and ends as the largest contour area, if any
        // exceeds it.
        while (contour1 != null && !contour1.isNull()) {
        	areaC = cvContourArea(contour1, CV_WHOLE_SEQ, 1)* -1;      	
            if (areaC > areaMin) {
                areaMin = areaC;
            }
            contour1 = contour1.h_next();
        }
              
        while (contour2 != null && !contour2.isNull()) {
        	areaC = cvContourArea(contour2, CV_WHOLE_SEQ, 1)* -1;             
            // Strict comparison keeps contours tied with the largest; if none passed the
            // threshold, every contour below it is erased.
            if (areaC < areaMin){
            	cvDrawContours(img, contour2, CV_RGB(0,0,0), CV_RGB(0,0,0), 0, CV_FILLED, 8, cvPoint(0,0));              	 
            	cvDrawContours(imgBin, contour2, CV_RGB( 0,0,0), CV_RGB(0, 0, 0), 0, CV_FILLED, 8, cvPoint(0, 0));
            }
            contour2 = contour2.h_next(); 
        }        
        
        //Posicion en Teorema de Green
        cvMoments(img, moments, 1); 

        double moment10 = cvGetSpatialMoment(moments, 1, 0);
        double moment01 = cvGetSpatialMoment(moments, 0, 1);
        double m_area = cvGetCentralMoment(moments, 0, 0);

        // An empty image gives zero moment and area, so 0/0 is NaN and the cast yields 0.
        posX = (int) (moment10 / m_area);
        posY = (int) (moment01 / m_area);
        
        	//Verificar si Valor es correcto
        	if(posX>0 && posY>0){
        		// A valid centroid is reported only after one was held back, so consecutive valid
        		// frames alternate zero and real output.
        		if(z>0){
        			// Valor Correcto
            		pos_x = posX;
            		pos_y = posY;
            		z=0;
        		}else{
        			// Se incrementa cada que capture un valor solo para evitar picos por una misma imagen.
            		z++;
        			pos_x = 0;
            		pos_y = 0;
        		}        		
        	}else{
        		pos_x = 0;
        		pos_y = 0;
        	}
     
        // The area is returned even when the position was zeroed.
        int[] coordenadas = { pos_x, pos_y, (int) m_area};
	return coordenadas;
	
	}
}

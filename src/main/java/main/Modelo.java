/*
 * Holds the capture device, the 320x240 working images and OpenCV buffers, and the geometry of the
 * screen the pointer is mapped onto. The constructor reads the bounds of up to two screens into
 * two-slot arrays and then calls configurarPantalla. That method copies the selected slot into the
 * active fields and reallocates the images. cambiarPantalla only flips the index, so
 * configurarPantalla must run afterwards for a switch to take effect.
 */
package main;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_highgui.*;
import static com.googlecode.javacv.cpp.opencv_imgproc.*;

import com.googlecode.javacpp.Loader;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * 
 *     Datos compartidos de captura, imagenes y pantallas
 * 
 */

public class Modelo {

    /**
     * capture1 and img_original are static and shared by every thread; img_original refers to the
     * last frame the capture returned.
     */
    public static CvCapture capture1;
    public static IplImage img_original;
    public IplImage img_bin, img_hsv;
    public IplImage img_ajustada;

    public CvMemStorage storage;
    public CvMoments moments;
    public CvSeq contour_original = new CvSeq();
    public CvScalar minc, maxc;
    /**
     * Each array holds three ints; PuntoConfiguracion is replaced by the array returned from
     * Bordes.Filter.
     */
    public int corner_1[] = new int[3];
    public int corner_2[] = new int[3];
    public int corner_3[] = new int[3];
    public int corner_4[] = new int[3];
    public int PuntoConfiguracion[] = new int[3];

    public int Min = 0;
    public int abs1 = 0, abs2 = 0, abs3 = 0;
    public int abs4 = 0, abs5 = 0, abs6 = 0;

    /**
     * Slot 0 is the first screen and slot 1 the second. With only one screen, slot 1 keeps its
     * zeros, so selecting it gives a zero-sized screen at the origin.
     */
    public double origen_x_vect[] = {0, 0};
    public double origen_y_vect[] = {0, 0};
    public double width_screen_vect[] = {0, 0};
    public double height_screen_vect[] = {0, 0};
    public double origen_x = 0;
    public double origen_y = 0;
    public double width_screen = 0;
    public double height_screen = 0;
    public CvMat Conversion;
    public CvMat ImagePerspectiva;
    public CvMat ImageOriginal;
    public int int_widthScreen;
    public int int_heightScreen;
    public double bordes_x;
    public double bordes_y;
    public double Config_product_x = 0.2868;
    public int pantalla;
    public int cantidadPantallas;
    public double sepX_screen, sepY_screen;

    /**
     * Constructor. Inicializa todo
     */
    public Modelo() {

        GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        cantidadPantallas = screens.length;
        pantalla = 0;
        
        moments = new CvMoments(Loader.sizeof(CvMoments.class));
        storage = CvMemStorage.create();
        Conversion = cvCreateMat(3, 3, CV_64FC1);
        ImagePerspectiva = cvCreateMat(2, 4, CV_64FC1);
        ImageOriginal = cvCreateMat(2, 4, CV_64FC1);

        // The matrices are zero-filled so they start from a known state.
        cvZero(ImagePerspectiva);
        cvZero(ImageOriginal);
        cvZero(Conversion);

        // Only the first two screens are read, because each vector has two slots.
        for (int j = 0; j < Math.min(screens.length, 2); j++) {
            origen_x_vect[j] = screens[j].getDefaultConfiguration().getBounds().getX();
            origen_y_vect[j] = screens[j].getDefaultConfiguration().getBounds().getY();
            width_screen_vect[j] = screens[j].getDefaultConfiguration().getBounds().width;
            height_screen_vect[j] = screens[j].getDefaultConfiguration().getBounds().height;
        }

        configurarPantalla();

    }

    public void configurarPantalla() {

        origen_x = origen_x_vect[pantalla];
        origen_y = origen_y_vect[pantalla];
        width_screen = width_screen_vect[pantalla];
        height_screen = height_screen_vect[pantalla];

        int_widthScreen = (int) width_screen;
        int_heightScreen = (int) height_screen;

        // Margins are 16% of the screen size. bordes_x reduces to 320*0.16 = 51.2 and bordes_y to
        // 240*0.16 = 38.4 for any non-zero size, and both become NaN when the size is 0.
        sepX_screen = width_screen * 0.16;
        sepY_screen = height_screen * 0.16;

        bordes_x = 320 * (sepX_screen / width_screen);
        bordes_y = 240 * (sepY_screen / height_screen);

        // Fresh images are allocated on each call, replacing the earlier references.
        img_hsv = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 3);
        img_bin = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 1);
        img_ajustada = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 3);

    }

    public void cambiarPantalla() {
        // Toggles between 0 and 1 whatever the number of screens.
        if (pantalla == 0) {
            pantalla = 1;
        } else {
            pantalla = 0;
        }
    }

}

/*
 * Runs the calibration preview loop: it applies fixed camera properties, then smooths and
 * thresholds each frame, with the view's slider as the lower value bound. For each frame it gets a
 * point from Bordes.Filter, marks it in green and sends both images to the configuration window.
 * The loop ends when terminar is set or the configuration window reference is null. It also ends
 * when the camera returns no frame, and then CerrarPrograma disconnects through the controller.
 */
package main;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_highgui.*;
import static com.googlecode.javacv.cpp.opencv_imgproc.*;

import java.util.logging.Level;
import java.util.logging.Logger;

import logs.CreateLogger;

/**
 * 
 *      Hilo principal de configuracion
 * 
 */
public class ThreadConfiguracion extends Thread {

    Vista vista;
    Modelo modelo;
    Controlador cont;
    public boolean terminar = false;
    private static final Logger LOGGER = CreateLogger.CreateLoggerName(ThreadConfiguracion.class.getName());

    /**
     * Constructor
     */
    public ThreadConfiguracion(Vista v, Modelo m, Controlador c) {
        System.out.println(">>> Creando ThreadConfig...");
        this.vista = v;
        this.modelo = m;
        this.cont = c;
    }
    
    /**
     * Run principal
     */
    @Override
    public void run() {
        System.out.println("> Run ThreadConfig...");

        // The shared multiplication mask is set to all white, so no area is masked out during
        // configuration.
        cvSet(ThreadEtapas.cont_img_multiplicada, CvScalar.WHITE);

        // Camera settings are applied once, before the loop starts.
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_EXPOSURE, -13);
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_GAMMA, 72);
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_BRIGHTNESS, -64);
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_CONTRAST, 64);
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_SATURATION, 0);
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_GAIN, 0);
        cvSetCaptureProperty(Modelo.capture1, 17, 4600); // balance de blancos
        cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_POS_FRAMES, 0);

        while (terminar != true) {

            // The frame belongs to the capture and is overwritten by the next query, and it is
            // smoothed in place.
            Modelo.img_original = cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original == null) {
                CerrarPrograma();
                break;
            }

            cvSmooth(Modelo.img_original, Modelo.img_original, CV_GAUSSIAN, 5, 3, 2, 0);

            modelo.Min = 0;

            if (vista.Configuracion == null) {
                break;
            }

            // The HSV window is hue 140 to 153, saturation up to 121, and value from the slider up
            // to 255.
            modelo.minc = cvScalar(140, 0, vista.Configuracion.threshold.getValue(), 0);
            modelo.maxc = cvScalar(153, 121, 255, 0);

            try {

                modelo.PuntoConfiguracion = Bordes.Filter(Modelo.img_original, modelo.img_hsv,
                        modelo.img_bin, modelo.maxc , modelo.minc, modelo.contour_original,
                        modelo.storage, modelo.moments, 1, 0, modelo.Min);

                // The point is drawn only when a coordinate is positive, so (0,0) counts as no
                // point.
                if (modelo.PuntoConfiguracion[0] > 0 || modelo.PuntoConfiguracion[1] > 0) {
                    cvCircle(Modelo.img_original, cvPoint(modelo.PuntoConfiguracion[0], modelo.PuntoConfiguracion[1]), 1, cvScalar(0, 255, 0, 0), 4, 0, 0);
                }

                vista.Configuracion.updateImage(Modelo.img_original, modelo.img_bin);

            } catch (Exception e) {
                // Errors are logged, and the loop carries on with the next frame.
                LOGGER.log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    /**
     * Cerrar programa desde este Thread 
     */
    public void CerrarPrograma() {
        vista.Inicio.setAlwaysOnTop(false);
        cont.Disconnected();
        // Setting terminar stops the loop once this returns.
        terminar = true;
    }

}

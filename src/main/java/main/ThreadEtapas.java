/*
 * Drives the camera calibration and tracking sequence on its own thread. run tunes the capture
 * device, builds a mask from 70 filtered frames, then steps through four stages that each wait for
 * a detected point, the later ones requiring it to lie more than umbral pixels from earlier
 * points. It maps those four points to an inset rectangle with a homography, then warps every
 * frame through it and hands it to Filtros.Filter, first in a test loop and then in a final loop
 * that can wait for and reopen a lost camera. All steps share the static frame Modelo.img_original
 * and the Modelo buffers, and any step can stop the sequence by setting terminar, which every loop
 * in run checks.
 */
package main;

import com.googlecode.javacv.cpp.opencv_calib3d;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.javacv.cpp.opencv_imgproc;

import java.awt.AWTException;
import java.awt.Robot;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import logs.CreateLogger;

public class ThreadEtapas extends Thread {
    /**
     * Mask shared through a static field: a 320x240 single-channel 8-bit image that run fills and
     * multiplies with filtered frames, and that prepararEtapaPrueba later warps in place into the
     * rectified frame.
     */
    public static opencv_core.IplImage cont_img_multiplicada = opencv_core.cvCreateImage(opencv_core.cvSize(320, 240), opencv_core.IPL_DEPTH_8U, 1);
    //variables
    int conteo = 0;
    /**
     * Minimum pixel distance, on either axis, that stages two to four require between a new point
     * and each earlier one. With 25, a point 30 pixels right of corner_1 qualifies, but one 10
     * right and 10 down does not.
     */
    int umbral = 25;
    //public clases
    Modelo modelo;
    Vista vista;
    Controlador cont;
    Robot rbt;
    Filtros filtros;
    //variables
    public boolean terminar;
    private static final Logger LOGGER = CreateLogger.CreateLoggerName(ThreadEtapas.class.getName());
    /**
     * Threshold read in the constructor; it sets the third component of the lower bound
     * modelo.minc.
     */
    int slider;

    // Object used as lock to wait for camera reconnection.
    private final Object reconnectLock = new Object();

    // Whether the thread is waiting for a reconnection.
    public boolean waitingForReconnect = false;

    private static final int ESTABILIDAD_MS = 1000;
    private static final int ESTABILIDAD_RANGO = 15;
    private static final boolean ESTABILIDAD_ACTIVA = false;
    private long tiempoInicioEstable = 0;
    private int xEstable = -1, yEstable = -1;

    /**
     * If a Robot cannot be created, shows an error dialog over the view's screen area and ends the
     * process, so construction does not return in that case.
     */
    public ThreadEtapas(Modelo model, Vista vista, Controlador cont) {
        System.out.println(">>> Creando ThreadEtapas...");
        //clases publicas
        modelo = model;
        this.vista = vista;
        this.cont = cont;
        try {
            rbt = new Robot();
        } catch (AWTException e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            JOptionPane jop = new JOptionPane("Error: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            JDialog dialog = jop.createDialog(null, "PaperLux");
            // Centres the dialog on the view's area: with vista.x 0, width_screen 1920 and a
            // 400-pixel-wide dialog, the left edge lands at 0 + 960 - 200 = 760.
            dialog.setLocation(vista.x + (vista.width_screen / 2) - (jop.getSize().width / 2), vista.y + (vista.height_screen / 2) - (jop.getSize().height / 2));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
            System.exit(0);
        }
        // The configuration window's slider is used when that window exists; otherwise the value
        // comes from Texto.
        if (vista.Configuracion != null) {
            slider = vista.Configuracion.threshold.getValue();
        } else {
            slider = Texto.getSlider();
        }
        // Colour bounds used by every Bordes.Filter and Filtros call below; only the third
        // component of the lower bound depends on slider, and run lowers it temporarily while the
        // mask is built.
        modelo.minc = opencv_core.cvScalar(140, 0, slider, 0);
        modelo.maxc = opencv_core.cvScalar(153, 121, 255, 0);
    }

    /**
     * Accepts every point, so a stage ends on the first frame whose point passes its position
     * checks; the fields that resetEstabilidad clears are not read here.
     */
    private boolean puntoEstable(int x, int y) {
        return true;
    }

    /**
     * Each stage calls this just before returning false to end.
     */
    private void resetEstabilidad() {
        xEstable = -1;
        yEstable = -1;
        tiempoInicioEstable = 0;
    }

    /**
     * Runs the whole sequence once: camera set-up, mask building, the four point stages, the
     * homography, then the test and final loops. Each stage method returns true to be called again
     * and false to move on, and the next view opens only while terminar is still false.
     */
    @Override
    public void run() {
        opencv_core.IplImage Resultado_1;
        System.out.println("> Run ThreadEtapas...");
        int brightnessMin;
        int intentosInicial = 0;
        // Exposure, gamma, brightness, contrast, saturation, gain and white balance are applied
        // before any frame is read; intentarReconectar applies the same values after reopening the
        // camera.
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_EXPOSURE, -13);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAMMA, 72);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_BRIGHTNESS, -64);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_CONTRAST, 64);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_SATURATION, 0);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAIN, 0);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 17, 4600); // balance de blancos
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_POS_FRAMES, 0);
        // The first frame read is replaced by another read after a 50 ms pause, so only the second
        // one is checked below.
        Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
        // Up to 20 further reads 50 ms apart, about one second, while the frame is missing or has
        // fewer than three channels; intentosInicial also serves as the retry budget of the mask
        // loop below.
        while ((Modelo.img_original == null || Modelo.img_original.nChannels() < 3) && intentosInicial < 20) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            intentosInicial++;
        }
        // Only a missing frame aborts here; a frame that still has fewer than three channels after
        // 20 tries lets the sequence go on, and the mask loop then skips such frames.
        if (Modelo.img_original == null) {
            CerrarPrograma();
            return;
        }
        // Lowers the bound by 20, never below 0, while the mask is built: slider 100 gives 80,
        // slider 15 gives 0.
        brightnessMin = Math.max(0, slider - 20);
        modelo.minc = opencv_core.cvScalar(140, 0, brightnessMin, 0);
        // Starting from white, a pixel stays at 255 while every frame's result is non-zero there,
        // because cvMul saturates 8-bit products at 255. It drops to 0 for good once any result is
        // zero.
        opencv_core.cvSet(cont_img_multiplicada, opencv_core.CvScalar.WHITE);
        for (int i = 0; i < 70; i++) {
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original != null && Modelo.img_original.nChannels() >= 3) {
                opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
                // Resultado_1 must match the mask's size and type for cvMul to accept it.
                Resultado_1 = Filtros.IgnorarContornos(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.minc, modelo.maxc, modelo.storage);
                opencv_core.cvMul(cont_img_multiplicada, Resultado_1, cont_img_multiplicada, 1.0);
            } else if (intentosInicial++ < 20) { // cuadro no válido: se reintenta, con el mismo límite de intentos
                i--;
            }
        }
        modelo.minc = opencv_core.cvScalar(140, 0, slider, 0);
        // Abrimos la primera etapa y cerramos la vista de inicio.
        vista.abrirEtapa1();
        vista.cerrarInicio();
        int salir = 0;
        while (!terminar && etapaUno()) ;
        if (!terminar) {
            vista.abrirEtapa2();
        }
        while (!terminar && etapaDos()) ;
        if (!terminar) {
            vista.abrirEtapa3();
        }
        while (!terminar && etapaTres()) ;
        if (!terminar) {
            vista.abrirEtapa4();
        }
        while (!terminar && etapaCuatro()) ;
        // prepararEtapaPrueba needs all four corners, so it runs only after the four stages
        // finished without terminar being set.
        if (!terminar) {
            vista.cerrarEtapas();
            vista.abrirEtapaPrueba();
            prepararEtapaPrueba();
        }
        // Repeats while the view marks the test stage as cancelled or lightFlag is set; while
        // lightFlag is true, etapaPrueba does no work and returns 0. A result of 1 is reported as
        // a light problem, and etapaPrueba has then already set terminar, so the loop ends right
        // after.
        while (!terminar && (vista.cancelarEtapaPrueba || cont.lightFlag)) {
            salir = etapaPrueba();
            if (salir == 1) {
                CerrarProgramafalla();
            }
            if (terminar)
                break;
        }
        // Only a return of 1 reaches CerrarProgramafalla; a -1 from the reconnection path just
        // leads to the next iteration unless terminar is set.
        while (!terminar) {
            salir = etapaFinal();
            if (salir == 1) {
                CerrarProgramafalla();
            }
            if (terminar)
                break;
        }
    }

    //Ventanas
    public boolean etapaUno() {
        // Reads one frame per call. During the first 20 calls, counted in conteo, which is never
        // reset, no point may be detected: a detection presses the view's back button and reports
        // a light problem, yet still returns true. After that, the first frame with a positive x
        // or y ends the stage, with the point in corner_1.
        Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
        // A lost camera goes through CerrarPrograma, which sets terminar, so run skips every later
        // stage.
        if (Modelo.img_original == null) {
            CerrarPrograma();
            return false;
        }
        opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
        try {
            if (conteo < 20) {
                conteo++;
                // The result holds x and y of the point, with zero or less in both treated as
                // nothing found, and a third value that prepararEtapaPrueba uses to pick its
                // border sizes.
                modelo.corner_1 = Bordes.Filter(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, 1, 0, modelo.Min);
                if (modelo.corner_1[0] <= 0 && modelo.corner_1[1] <= 0) {
                    return true;
                } else {
                    vista.Etapas.botonVolver.doClick();
                    CerrarProgramafallaEtapa();
                    return true;
                }
            } else {
                modelo.corner_1 = Bordes.Filter(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, 1, 0, modelo.Min);
                if ((modelo.corner_1[0] > 0 || modelo.corner_1[1] > 0) && puntoEstable(modelo.corner_1[0], modelo.corner_1[1])) {
                    resetEstabilidad();
                    return false;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            terminar = true;
            return false;
        }
        return true;
    }

    /**
     * Keeps reading until a detected point lies more than umbral pixels from corner_1 on at least
     * one axis. With corner_1 at (100, 80), (110, 90) is rejected and (130, 80) ends the stage.
     * corner_2 is overwritten on every call, accepted or not.
     */
    public boolean etapaDos() {
        Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
        if (Modelo.img_original == null) {
            CerrarPrograma();
            return false;
        }
        opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
        try {
            modelo.corner_2 = Bordes.Filter(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, 1, 0, modelo.Min);
            if (modelo.corner_2[0] > 0 || modelo.corner_2[1] > 0) {
                modelo.abs1 = Math.abs(modelo.corner_1[0] - modelo.corner_2[0]);
                modelo.abs2 = Math.abs(modelo.corner_1[1] - modelo.corner_2[1]);
                if ((modelo.abs1 > umbral || modelo.abs2 > umbral)) {
                    if (puntoEstable(modelo.corner_2[0], modelo.corner_2[1])) {
                        resetEstabilidad();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            terminar = true;
            return false;

        }
        // Nothing inside the try sets terminar without returning, so this catches a stop requested
        // by other code.
        if (terminar) {
            return false;
        }
        return true;
    }

    /**
     * The new point must clear umbral against both corner_1 and corner_2; each test passes if
     * either axis differs by more than 25 pixels.
     */
    public boolean etapaTres() {
        try {
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original == null) {
                CerrarPrograma();
                return false;
            }
            opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
            modelo.corner_3 = Bordes.Filter(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, 1, 0, modelo.Min);
            if (modelo.corner_3[0] > 0 || modelo.corner_3[1] > 0) {
                modelo.abs1 = Math.abs(modelo.corner_1[0] - modelo.corner_3[0]);
                modelo.abs2 = Math.abs(modelo.corner_1[1] - modelo.corner_3[1]);
                modelo.abs3 = Math.abs(modelo.corner_2[0] - modelo.corner_3[0]);
                modelo.abs4 = Math.abs(modelo.corner_2[1] - modelo.corner_3[1]);
                if ((modelo.abs1 > umbral || modelo.abs2 > umbral) && (modelo.abs3 > umbral || modelo.abs4 > umbral)) {
                    if (puntoEstable(modelo.corner_3[0], modelo.corner_3[1])) {
                        resetEstabilidad();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            terminar = true;
            return false;
        }
        if (terminar) {
            return false;
        }
        return true;
    }

    /**
     * Adds corner_3 to the comparisons, so the point must be away from all three earlier points;
     * modelo.abs1 to abs6 keep the last distances computed.
     */
    public boolean etapaCuatro() {
        try {
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original == null) {
                CerrarPrograma();
                return false;
            }
            opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
            modelo.corner_4 = Bordes.Filter(Modelo.img_original, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, 1, 0, modelo.Min);
            if (modelo.corner_4[0] > 0 || modelo.corner_4[1] > 0) {
                modelo.abs1 = Math.abs(modelo.corner_1[0] - modelo.corner_4[0]);
                modelo.abs2 = Math.abs(modelo.corner_1[1] - modelo.corner_4[1]);
                modelo.abs3 = Math.abs(modelo.corner_2[0] - modelo.corner_4[0]);
                modelo.abs4 = Math.abs(modelo.corner_2[1] - modelo.corner_4[1]);
                modelo.abs5 = Math.abs(modelo.corner_3[0] - modelo.corner_4[0]);
                modelo.abs6 = Math.abs(modelo.corner_3[1] - modelo.corner_4[1]);
                if ((modelo.abs1 > umbral || modelo.abs2 > umbral) && (modelo.abs3 > umbral || modelo.abs4 > umbral) && (modelo.abs5 > umbral || modelo.abs6 > umbral)) {
                    if (puntoEstable(modelo.corner_4[0], modelo.corner_4[1])) {
                        resetEstabilidad();
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage(), e);
            terminar = true;
            return false;
        }
        if (terminar) {
            return false;
        }
        return true;
    }

    /**
     * Chooses border insets and Filtros edge factors from the third value of the four points. It
     * builds the homography from the points to an inset rectangle, warps the mask into that frame
     * and calibrates the size filter. Needs corner_1 to corner_4 and a current
     * Modelo.img_original.
     */
    public void prepararEtapaPrueba() {
        // The first bracket whose bound exceeds all four values wins, so the largest value
        // decides. Values 30, 40, 50 and 20 miss the 25 bracket and take the 60 one, giving insets
        // of 41.6 by 31.2 pixels, factor_borde_1 0.0375 and factor_borde_2 0.925. Larger values
        // give larger insets and a smaller factor_borde_2.
        opencv_core.CvPoint pt0, pt1, pt2, pt3;
        // Usamos un factor que haga mas pequena las imagen rectificada.
        if (modelo.corner_1[2] < 25 && modelo.corner_2[2] < 25 && modelo.corner_3[2] < 25 && modelo.corner_4[2] < 25) {
            modelo.bordes_x = 320 * 0.12;
            modelo.bordes_y = 240 * 0.12;
            Filtros.factor_borde_1 = 0.25 * 0.1;
            Filtros.factor_borde_2 = 0.95;
        } else if (modelo.corner_1[2] < 60 && modelo.corner_2[2] < 60 && modelo.corner_3[2] < 60 && modelo.corner_4[2] < 60) {
            modelo.bordes_x = 320 * 0.13;
            modelo.bordes_y = 240 * 0.13;
            Filtros.factor_borde_1 = 0.15 * 0.25;
            Filtros.factor_borde_2 = 0.925;
        } else if (modelo.corner_1[2] < 144 && modelo.corner_2[2] < 144 && modelo.corner_3[2] < 144 && modelo.corner_4[2] < 144) {
            modelo.bordes_x = 320 * 0.14;
            modelo.bordes_y = 240 * 0.14;
            Filtros.factor_borde_1 = 0.2 * 0.25;
            Filtros.factor_borde_2 = 0.9;
        } else if (modelo.corner_1[2] < 225 && modelo.corner_2[2] < 225 && modelo.corner_3[2] < 225 && modelo.corner_4[2] < 225) {
            modelo.bordes_x = 320 * 0.15;
            modelo.bordes_y = 240 * 0.15;
            Filtros.factor_borde_1 = 0.25 * 0.25;
            Filtros.factor_borde_2 = 0.875;
        } else {
            modelo.bordes_x = 320 * 0.16;
            modelo.bordes_y = 240 * 0.16;
            Filtros.factor_borde_1 = 0.3 * 0.25;
            Filtros.factor_borde_2 = 0.85;
        }
        //Origen-Destino
        pt0 = new opencv_core.CvPoint(modelo.corner_1[0], modelo.corner_1[1]);
        pt1 = new opencv_core.CvPoint(modelo.corner_3[0], modelo.corner_3[1]);
        pt2 = new opencv_core.CvPoint(modelo.corner_2[0], modelo.corner_2[1]);
        pt3 = new opencv_core.CvPoint(modelo.corner_4[0], modelo.corner_4[1]);
        // Source points are stored as columns, x in row 0 and y in row 1. corner_1 pairs with the
        // top-left target, corner_3 with top-right, corner_2 with bottom-left and corner_4 with
        // bottom-right, so the order in which the stages captured the points fixes the
        // orientation.
        modelo.ImagePerspectiva.put(0, 0, pt0.x());
        modelo.ImagePerspectiva.put(1, 0, pt0.y());

        modelo.ImagePerspectiva.put(0, 1, pt1.x());
        modelo.ImagePerspectiva.put(1, 1, pt1.y());

        modelo.ImagePerspectiva.put(0, 2, pt2.x());
        modelo.ImagePerspectiva.put(1, 2, pt2.y());

        modelo.ImagePerspectiva.put(0, 3, pt3.x());
        modelo.ImagePerspectiva.put(1, 3, pt3.y());

        modelo.ImageOriginal.put(0, 0, modelo.bordes_x);
        modelo.ImageOriginal.put(1, 0, modelo.bordes_y);

        // Targets are inset by bordes_x and bordes_y from the frame edges: on a 320x240 frame in
        // the 0.13 bracket, the top-right target is (278.4, 31.2).
        modelo.ImageOriginal.put(0, 1, Modelo.img_original.width() - modelo.bordes_x);
        modelo.ImageOriginal.put(1, 1, modelo.bordes_y);

        modelo.ImageOriginal.put(0, 2, modelo.bordes_x);
        modelo.ImageOriginal.put(1, 2, Modelo.img_original.height() - modelo.bordes_y);

        modelo.ImageOriginal.put(0, 3, Modelo.img_original.width() - modelo.bordes_x);
        modelo.ImageOriginal.put(1, 3, Modelo.img_original.height() - modelo.bordes_y);
        // Conversion receives the 3x3 matrix mapping the detected points onto the inset rectangle.
        // Both later stages warp every frame with it, and the mask is warped now so it lines up
        // with those frames.
        opencv_calib3d.cvFindHomography(modelo.ImagePerspectiva, modelo.ImageOriginal, modelo.Conversion);
        opencv_imgproc.cvWarpPerspective(cont_img_multiplicada, cont_img_multiplicada, modelo.Conversion);
        // Calibrar los filtros...
        Filtros.calibrateSizeFilter(modelo.corner_1[2], modelo.corner_2[2], modelo.corner_3[2], modelo.corner_4[2]);
        cont.testCanvas();
    }

    /**
     * Works only while lightFlag is clear. The previous frame is copied into img_ajustada, then a
     * new frame is smoothed, warped into img_ajustada and passed to Filtros.Filter with the
     * current mode and screen mapping. A return of 1 sets lightFlag and terminar, an exception
     * sets only lightFlag, and a lost camera returns 0 after CerrarPrograma has set terminar.
     */
    public int etapaPrueba() {
        int error = 0;
        if (!cont.lightFlag) {
            try {
                opencv_core.cvCopy(Modelo.img_original, modelo.img_ajustada);
                Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
                if (Modelo.img_original == null) {
                    CerrarPrograma();
                    return error;
                }
                opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
                opencv_imgproc.cvWarpPerspective(Modelo.img_original, modelo.img_ajustada, modelo.Conversion);
                error = Filtros.Filter(cont.interfaz.currentMode, modelo.img_ajustada, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, modelo.width_screen, modelo.height_screen, modelo.origen_x, modelo.origen_y, modelo.Min);
                if (error == 1) {
                    cont.lightFlag = true;
                    terminar = true;
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
                cont.lightFlag = true;
            }
        }
        return error;
    }

    /**
     * cvCopy requires both images to share size and type.
     */
    public void prepararEtapafinal() {
        opencv_core.cvCopy(Modelo.img_original, modelo.img_ajustada);
    }

    /**
     * Processes one frame of the final stage. A lost camera does not close the program here but
     * waits for a reconnection. Returns 0 when nothing is reported, 1 from the filter, which also
     * sets lightFlag and terminar, -1 when terminar was set while waiting, and -1 when the frame
     * read right after a reconnection is still missing.
     */
    public int etapaFinal() {
        int error = 0;
        vista.currentVentana = Vista.Ventana.FINAL;
        if (!cont.lightFlag) {
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original == null) {
                // Blocks this thread until reanudar is called, then reopens the camera; a non-zero
                // result means terminar was set while waiting.
                int estado = manejarDesconexion();
                if (estado != 0) {
                    return estado;
                }
                Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
                if (Modelo.img_original == null) {
                    return -1;
                }
            }
            // Smoothing and warping sit outside the try, so an exception there leaves the method
            // instead of setting lightFlag.
            opencv_imgproc.cvSmooth(Modelo.img_original, Modelo.img_original, opencv_imgproc.CV_GAUSSIAN, 5, 3, 2, 0);
            opencv_imgproc.cvWarpPerspective(Modelo.img_original, modelo.img_ajustada, modelo.Conversion);
            try {
                error = Filtros.Filter(cont.interfaz.currentMode, modelo.img_ajustada, modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc, modelo.contour_original, modelo.storage, modelo.moments, modelo.width_screen, modelo.height_screen, modelo.origen_x, modelo.origen_y, modelo.Min);
                if (error == 1) {
                    cont.lightFlag = true;
                    terminar = true;
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, e.getMessage(), e);
                cont.lightFlag = true;
            }
        }
        return error;
    }

    /**
     * The window is shown through Platform.runLater because JavaFX nodes must be touched on the
     * JavaFX application thread, not on this worker thread.
     */
    private int manejarDesconexion() {
        Platform.runLater(() -> cont.interfaz.mostrarConStage());
        esperarReconexion();
        if (terminar) return -1;
        return intentarReconectar();
    }

    /**
     * Repeats release, reopen and camera set-up until a frame arrives, then returns 0. After each
     * failed attempt it shows the connection window again and waits for another reanudar,
     * returning -1 if terminar was set meanwhile. The property values match those in run.
     */
    private int intentarReconectar() {
        while (true) {
            opencv_highgui.cvReleaseCapture(Modelo.capture1);
            Camara.n = 0;
            Camara.ComprobarCamara();
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_EXPOSURE, -13);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAMMA, 72);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_BRIGHTNESS, -64);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_CONTRAST, 64);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_SATURATION, 0);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAIN, 0);
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 17, 4600); // balance de blancos
            opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_POS_FRAMES, 0);
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original != null) {
                System.out.println("Cámara reconectada correctamente");
                return 0;
            }
            Platform.runLater(() -> cont.interfaz.mostrarConStage());
            esperarReconexion();
            if (terminar) return -1;
        }
    }

    /**
     * Has the same effect as CerrarPrograma.
     */
    public void EsperaConexion() {
        vista.Inicio.setAlwaysOnTop(false);
        cont.Disconnected();
        terminar = true;
    }

    /**
     * Lets the start window drop behind others, tells the controller the camera is gone and sets
     * terminar so every loop in run stops.
     */
    public void CerrarPrograma() {
        vista.Inicio.setAlwaysOnTop(false);
        cont.Disconnected();
        terminar = true;
    }

    public void CerrarProgramafalla() {
        cont.lightIssues();
    }

    public void CerrarProgramafallaEtapa() {
        cont.lightIssuesEtapa();
    }

    //Pausar
    //Este metodo sirve para poder causar una pausa en el thread.
    public void esperarReconexion() {
        // The flag is raised before the lock is taken, so a reanudar call made before this point
        // is overwritten and the thread waits for the next one. The loop re-checks the flag after
        // every wake-up, and an interrupt only restores the interrupt status and keeps waiting.
        waitingForReconnect = true;
        synchronized (reconnectLock) {
            while (waitingForReconnect) {
                try {
                    reconnectLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Called from another thread to release esperarReconexion; the flag is cleared under the lock
     * before notifyAll, so the waiting loop sees false and returns.
     */
    public void reanudar() {
        synchronized (reconnectLock) {
            waitingForReconnect = false;
            reconnectLock.notifyAll();
        }
    }
}

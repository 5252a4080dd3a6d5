/*
 * Runs the live preview: run applies its own exposure, gamma, brightness, contrast and gain values
 * to Modelo.capture1, then reads frames and passes each one to vista.Inicio.updateImage until
 * terminar is set. A missing frame calls CerrarPrograma, which informs the controller and sets
 * terminar, ending the loop.
 */
package main;

import com.googlecode.javacv.cpp.opencv_highgui;

import java.awt.Image;

public class ThreadInicio extends Thread {
    //variables
    public Vista vista;
    public Modelo modelo;
    public Controlador cont;
    public boolean terminar = false;
    public Image image;

    public ThreadInicio(Vista v, Modelo m, Controlador c) {
        System.out.println(">>> Creando ThreadInicio...");
        //public clases
        vista = v;
        modelo = m;
        cont = c;
    }

    @Override
    public void run() {
        System.out.println("> Run ThreadInicio...");
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_EXPOSURE, -1);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAMMA, 110);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_BRIGHTNESS, -40);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_CONTRAST, 32);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_SATURATION, 0);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_GAIN, 100);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 17, 4600); // balance de blancos
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, opencv_highgui.CV_CAP_PROP_POS_FRAMES, 0);
        // The do-while reads at least one frame even if terminar is already set; other code can
        // stop it through the public flag, checked after each frame.
        do {
            Modelo.img_original = opencv_highgui.cvQueryFrame(Modelo.capture1);
            if (Modelo.img_original == null) {
                CerrarPrograma();
            } else {
                vista.Inicio.updateImage(Modelo.img_original);
            }
        } while (!terminar);
    }

    public void CerrarPrograma() {
        vista.Inicio.setAlwaysOnTop(false);
        cont.Disconnected();
        terminar = true;
    }
}

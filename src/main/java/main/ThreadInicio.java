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
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 15, (double) -1.0);
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 22, (double) (110.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 10, (double) (-40.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 11, (double) (32.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 12, (double) (0.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 14, (double) (100.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 17, (double) (4600.0));
        opencv_highgui.cvSetCaptureProperty(Modelo.capture1, 1, (double) (0.0));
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

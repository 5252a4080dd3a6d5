/*
 * Sustituto (stand-in) de la captura de cámara de com.googlecode.javacv.cpp.opencv_highgui de
 * JavaCV 0.x. La cámara PaperLux es un dispositivo: aquí la "ve" un archivo de imagen, el que
 * nombra la propiedad del sistema paperlux.camara. Cada cvQueryFrame vuelve a leer ese archivo
 * y lo entrega como un cuadro de 320x240 y 3 canales (BGR), siempre en la misma IplImage, a
 * unos 30 cuadros por segundo. Sin la propiedad o sin el archivo no hay cámara
 * (cvCreateCameraCapture devuelve null) o la cámara está desconectada (cuadros null).
 */
package com.googlecode.javacv.cpp;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class opencv_highgui {

    public static final int CV_CAP_PROP_POS_FRAMES = 1;
    public static final int CV_CAP_PROP_FRAME_WIDTH = 3;
    public static final int CV_CAP_PROP_FRAME_HEIGHT = 4;
    public static final int CV_CAP_PROP_FOURCC = 6;
    public static final int CV_CAP_PROP_BRIGHTNESS = 10;
    public static final int CV_CAP_PROP_CONTRAST = 11;
    public static final int CV_CAP_PROP_SATURATION = 12;
    public static final int CV_CAP_PROP_GAIN = 14;
    public static final int CV_CAP_PROP_EXPOSURE = 15;
    public static final int CV_CAP_PROP_GAMMA = 22;

    private static final int ANCHO = 320, ALTO = 240;
    private static final long MS_POR_CUADRO = 33;

    /** Una captura abierta: sus propiedades y el cuadro que entrega. */
    public static class CvCapture {
        final Map<Integer, Double> propiedades = new HashMap<>();
        final IplImage cuadro = opencv_core.cvCreateImage(opencv_core.cvSize(ANCHO, ALTO), opencv_core.IPL_DEPTH_8U, 3);
        final BufferedImage bgr = new BufferedImage(ANCHO, ALTO, BufferedImage.TYPE_3BYTE_BGR);
        long ultimoCuadro = 0;

        CvCapture() {
            // Valores propios de la cámara PaperLux
            propiedades.put(CV_CAP_PROP_CONTRAST, 32.0);
            propiedades.put(CV_CAP_PROP_SATURATION, 0.0);
        }
    }

    public static int CV_FOURCC(char c1, char c2, char c3, char c4) {
        return (c1 & 255) | ((c2 & 255) << 8) | ((c3 & 255) << 16) | ((c4 & 255) << 24);
    }

    private static File archivoCamara() {
        String ruta = System.getProperty("paperlux.camara");
        return ruta == null ? null : new File(ruta);
    }

    public static CvCapture cvCreateCameraCapture(int indice) {
        File archivo = archivoCamara();
        return archivo != null && archivo.isFile() ? new CvCapture() : null;
    }

    public static synchronized IplImage cvQueryFrame(CvCapture captura) {
        if (captura == null) {
            return null;
        }
        long espera = captura.ultimoCuadro + MS_POR_CUADRO - System.currentTimeMillis();
        if (espera > 0) {
            try {
                Thread.sleep(espera);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        captura.ultimoCuadro = System.currentTimeMillis();
        File archivo = archivoCamara();
        BufferedImage leida;
        try {
            leida = archivo == null || !archivo.isFile() ? null : ImageIO.read(archivo);
        } catch (Exception e) {
            leida = null;
        }
        if (leida == null) {
            return null;
        }
        Graphics2D g = captura.bgr.createGraphics();
        g.drawImage(leida, 0, 0, ANCHO, ALTO, null);
        g.dispose();
        byte[] datos = ((DataBufferByte) captura.bgr.getRaster().getDataBuffer()).getData();
        captura.cuadro.getByteBuffer().put(datos);
        return captura.cuadro;
    }

    public static double cvGetCaptureProperty(CvCapture captura, int propiedad) {
        return captura.propiedades.getOrDefault(propiedad, 0.0);
    }

    public static int cvSetCaptureProperty(CvCapture captura, int propiedad, double valor) {
        if (captura == null) {
            return 0;
        }
        captura.propiedades.put(propiedad, valor);
        return 1;
    }

    public static void cvReleaseCapture(CvCapture captura) {
    }
}

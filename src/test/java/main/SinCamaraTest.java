/*
 * Checks startup and calibration without a camera. With the paperlux.camara property cleared,
 * cvCreateCameraCapture in opencv_highgui finds no file and gives null, so the connection window
 * must show while Inicio stays hidden. Setting the property to ImagenCamara.ARCHIVO and pressing
 * retry must close that window and bring up Inicio with a frame. The test then starts calibration
 * and removes the picture so no more frames arrive; the disconnection window must show and the
 * etapas thread must end.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** La parte tras la licencia sin cámara: el aviso de conectar la cámara, al iniciar y al calibrar. */
public class SinCamaraTest {

    @Test
    void sinCamaraMuestraElAvisoDeConexion() throws Exception {
        ImagenCamara.configuracion();
        System.clearProperty("paperlux.camara");
        Controlador c = PaperLux.iniciarPrograma();
        ImagenCamara.esperar(() -> c.interfaz != null && c.interfaz.conStage != null && c.interfaz.conStage.isShowing());
        assertFalse(c.vista.Inicio.isVisible());
        assertTrue(c.initWindow.isVisible());
        System.setProperty("paperlux.camara", ImagenCamara.ARCHIVO.getPath());
        ImagenCamara.ver();
        Fx.clic(c.interfaz.conPane.tryButtonMask);
        assertFalse(c.interfaz.conStage.isShowing());
        assertFalse(c.initWindow.isVisible());
        ImagenCamara.esperar(() -> c.vista.Inicio.isVisible() && c.vista.Inicio.bufferedImage != null);

        c.vista.Inicio.botonSiguiente.doClick();
        Thread.sleep(500); // en los primeros cuadros de la calibración
        ImagenCamara.quitar();
        ImagenCamara.esperar(() -> c.interfaz.discStage != null && c.interfaz.discStage.isShowing());
        // join waits at most 5000 ms, so a calibration thread still running fails the assertion
        // below instead of blocking the test.
        c.etapas.join(5000);
        assertFalse(c.etapas.isAlive(), "sin cuadros la calibración termina");
    }
}

/*
 * The test starts the program after the license step with a new configuration file and a light at
 * (100, 60). It checks that the start window shows live camera frames: a later light at (250, 200)
 * appears in the same image object. It then checks the default slider value, 41, and that an empty
 * configuration file causes exactly one warning dialog, shown always on top, after which getSlider
 * still returns 41.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** La parte tras la licencia, con el sustituto de la cámara sobre una imagen. */
public class InicioTest {

    @Test
    void abreInicioConLaImagenDeLaCamara() throws Exception {
        ImagenCamara.configuracion();
        ImagenCamara.ver(new int[] {100, 60, 10});
        Controlador c = PaperLux.iniciarPrograma();
        ImagenCamara.esperar(() -> c.vista.Inicio.isVisible() && c.vista.Inicio.bufferedImage != null);
        assertFalse(c.initWindow.isVisible(), "la ventana de espera se oculta");
        BufferedImage img = (BufferedImage) c.vista.Inicio.bufferedImage;
        assertEquals(ImagenCamara.LUZ.getRGB(), img.getRGB(100, 60));
        assertEquals(0xff000000, img.getRGB(250, 200));
        ImagenCamara.ver(new int[] {250, 200, 10});
        ImagenCamara.esperar(() -> img.getRGB(250, 200) == ImagenCamara.LUZ.getRGB());
        assertEquals(41, Texto.getSlider(), "configuración inicial");

        // getSlider runs on its own thread because it blocks until the warning dialog is closed;
        // join checks that it then finishes.
        new java.io.FileWriter(Texto.config_path).close(); // archivo de configuración vacío
        int[] valor = new int[1];
        Thread lectura = new Thread(() -> valor[0] = Texto.getSlider());
        lectura.start();
        javax.swing.JDialog aviso = ImagenCamara.dialogo("PaperLux");
        assertTrue(aviso.isAlwaysOnTop(), "el aviso se muestra encima de las ventanas");
        javax.swing.SwingUtilities.invokeAndWait(() -> aviso.setVisible(false));
        lectura.join(5000);
        assertFalse(lectura.isAlive(), "un solo aviso");
        assertEquals(41, valor[0]);
    }
}

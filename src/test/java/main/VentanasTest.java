/*
 * Runs the main windows of the program as PaperLux.iniciarPrograma wires them, with the camera
 * picture set up by ImagenCamara. The tests run in @Order sequence and share the static
 * Controlador c, so each one begins where the previous one left Inicio. Configuration stores the
 * threshold that a new ThreadEtapas then reads, the tutorial plays to its end, and closing can be
 * cancelled. The last test drives a standalone Modelo across two screens.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Inicio, configuración, tutorial, pantallas y cierre, con el programa como lo une el inicio. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class VentanasTest {

    /**
     * Built once in iniciar; every ordered test reads and changes the same controller, its vista
     * and its interfaz.
     */
    static Controlador c;

    @BeforeAll
    static void iniciar() throws Exception {
        ImagenCamara.configuracion();
        ImagenCamara.ver(new int[] {160, 120, 6});
        c = PaperLux.iniciarPrograma();
        // The closeStage == null check makes sure no close dialog exists yet, because the third
        // test looks for one that it opens.
        ImagenCamara.esperar(() -> c.vista.Inicio.isVisible() && c.interfaz != null && c.interfaz.closeStage == null);
    }

    @Test
    @Order(1)
    void listoGuardaElUmbralYLaCalibracionLoUsa() throws Exception {
        c.vista.Inicio.botonConfiguracion.doClick();
        // Bordes.Filter da el punto un cuadro sí y otro no: se espera a un cuadro con el punto
        ImagenCamara.esperar(() -> c.vista.Configuracion != null && c.vista.Configuracion.img_detected != null
                && c.modelo.PuntoConfiguracion[0] > 150);
        // Opening configuration must switch currentVentana to CONFIG and hide Inicio.
        assertEquals(Vista.Ventana.CONFIG, c.vista.currentVentana);
        assertFalse(c.vista.Inicio.isVisible());
        c.vista.Configuracion.threshold.setValue(77);
        // Listo must save the slider to Texto, drop the Configuracion window (set to null) and
        // show Inicio again.
        c.vista.Configuracion.botonListo.doClick();
        assertEquals(77, Texto.getSlider());
        assertNull(c.vista.Configuracion);
        assertTrue(c.vista.Inicio.isVisible());
        // A ThreadEtapas created after Listo must load the saved 77 into minc at index 2, so
        // calibration uses the new threshold.
        assertEquals(77.0, new ThreadEtapas(c.modelo, c.vista, c).modelo.minc.val(2));
    }

    @Test
    @Order(2)
    void elTutorialSeReproduceYVuelveAInicio() throws Exception {
        c.vista.Inicio.botonTutorial.doClick();
        main_interface.VentanaTutorial tutorial = c.vista.Tutorial;
        assertTrue(tutorial.isVisible());
        // The tutorial counts as playing once it has drawn a frame; it must then close by itself
        // and give Inicio back.
        ImagenCamara.esperar(() -> tutorial.bufferedImage != null);
        ImagenCamara.esperar(() -> c.vista.Tutorial == null && c.vista.Inicio.isVisible());
        // isDisplayable false shows the tutorial window was disposed, not only hidden.
        assertFalse(tutorial.isDisplayable());
    }

    @Test
    @Order(3)
    void cerrarConNoDevuelveLaVentana() throws Exception {
        javax.swing.JButton x = c.vista.Inicio.botonCerrarCal;
        // The button is painted into an off-screen image of its own size, so its colour can be
        // read without a screen capture.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(x.getWidth(), x.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Enter and exit are sent on the Swing event thread and painted at once, so the pixel at
        // the top centre shows the state after the mouse leaves.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            x.dispatchEvent(new java.awt.event.MouseEvent(x, java.awt.event.MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
            x.dispatchEvent(new java.awt.event.MouseEvent(x, java.awt.event.MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
            x.paint(img.getGraphics());
        });
        assertEquals(new java.awt.Color(33, 18, 65).getRGB(), img.getRGB(x.getWidth() / 2, 2), "al salir, el color de salida");
        // Pressing close must disable Inicio while the JavaFX close dialog is open, and answering
        // No must close the dialog and enable Inicio again.
        c.vista.Inicio.botonCerrarCal.doClick();
        assertFalse(c.vista.Inicio.isEnabled());
        ImagenCamara.esperar(() -> c.interfaz.closeStage != null && c.interfaz.closeStage.isShowing());
        Fx.clic(c.interfaz.closePane.noButtonMask);
        assertFalse(c.interfaz.closeStage.isShowing());
        assertTrue(c.vista.Inicio.isEnabled());
    }

    @Test
    @Order(4)
    void elModeloCambiaEntreDosPantallas() {
        Modelo m = new Modelo();
        m.origen_x_vect = new double[] {0, 1920};
        m.width_screen_vect = new double[] {1920, 1280};
        m.height_screen_vect = new double[] {1080, 720};
        // The screen is switched on vectors set by hand: from screen 0, one switch plus
        // configurarPantalla gives screen 1, with origin 1920, width 1280 and sepY = 720 × 0.16 =
        // 115.2.
        m.cambiarPantalla();
        m.configurarPantalla();
        assertEquals(1, m.pantalla);
        assertEquals(1920, m.origen_x);
        assertEquals(1280, m.int_widthScreen);
        assertEquals(720 * 0.16, m.sepY_screen, 1e-9);
        // A second switch goes back to screen 0, with origin 0 and height 1080.
        m.cambiarPantalla();
        m.configurarPantalla();
        assertEquals(0, m.origen_x);
        assertEquals(1080, m.int_heightScreen);
        assertFalse(c.vista.Inicio.botonPantalla.isEnabled(), "con una pantalla el botón está desactivado");
    }
}

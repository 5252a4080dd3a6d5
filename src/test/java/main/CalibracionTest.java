/*
 * These tests run the whole program through PaperLux.iniciarPrograma with a new configuration
 * file. They move the pen by drawing lights into the 320x240 camera image with ImagenCamara.ver.
 * The tests share one Controlador and run in @Order sequence: corner rules, a full calibration,
 * closing the bar, camera loss, a light problem and recalibration. Each step waits with esperar
 * for the program's own threads to react, and a call to ver() with no lights blanks the image
 * between steps.
 */
package main;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.MouseInfo;
import java.awt.Point;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Calibración y lápiz, con el programa como lo une el inicio y la imagen de la cámara. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CalibracionTest {

    static Controlador c;
    /**
     * Each array is {x, y, radius} in camera-image pixels. These four lights mark the corners used
     * in the full calibration.
     */
    static final int[] ARRIBA_IZQ = {50, 40, 5}, ABAJO_IZQ = {50, 200, 5}, ARRIBA_DER = {270, 40, 5}, ABAJO_DER = {270, 200, 5};
    static final int[] CENTRO = {160, 120, 5};

    @BeforeAll
    static void iniciar() throws Exception {
        // A new configuration file and a black frame are in place before start-up, so the program
        // starts with default settings and sees no light.
        ImagenCamara.configuracion();
        ImagenCamara.ver();
        c = PaperLux.iniciarPrograma();
        ImagenCamara.esperar(() -> c.vista.Inicio.isVisible() && c.interfaz != null && Modelo.img_original != null);
    }

    /**
     * Polls the real pointer until it is within 10 pixels of the expected screen point on both
     * axes.
     */
    static void mouseEn(int x, int y) throws Exception {
        ImagenCamara.esperar(() -> {
            Point p = MouseInfo.getPointerInfo().getLocation();
            return Math.abs(p.x - x) <= 10 && Math.abs(p.y - y) <= 10;
        });
    }

    /**
     * The corner light stays until the next stage is visible, then the image is blanked so the
     * next corner begins from a frame with no light.
     */
    static void esquina(int[] luz, java.util.function.BooleanSupplier siguiente) throws Exception {
        ImagenCamara.ver(luz);
        ImagenCamara.esperar(siguiente);
        ImagenCamara.ver();
    }

    @Test
    @Order(1)
    void reglasDeLasEsquinas() throws Exception {
        // This test calls the stage methods directly on its own Modelo and ThreadEtapas instead of
        // running that thread; first it sets terminar on the controller's inicio thread.
        c.inicio.terminar = true;
        Modelo m = new Modelo();
        ThreadEtapas t = new ThreadEtapas(m, c.vista, c);
        // Filling the shared multiplier image with white masks no part of the frame, as in
        // FiltrosTest.
        cvSet(ThreadEtapas.cont_img_multiplicada, CvScalar.WHITE);
        m.corner_1 = new int[] {50, 40, 80};
        // (65, 55) is 15 pixels from corner 1 on each axis, which is too close, so stage two keeps
        // going (returns true) on both frames.
        ImagenCamara.ver(new int[] {65, 55, 5});
        assertTrue(t.etapaDos() && t.etapaDos(), "a menos de umbral de la esquina 1 no cuenta");
        // The first call only primes the light detection, because Bordes finds a light on the
        // second frame after it appears. The second call records corner 2 and returns false.
        ImagenCamara.ver(ABAJO_IZQ);
        t.etapaDos();
        assertFalse(t.etapaDos());
        assertEquals(50, m.corner_2[0], 2);
        assertEquals(200, m.corner_2[1], 2);
        // (60, 185) is near corner 2 at (50, 200), so stage three rejects it on both frames.
        ImagenCamara.ver(new int[] {60, 185, 5});
        assertTrue(t.etapaTres() && t.etapaTres(), "la esquina 3 lejos de la 1 y de la 2");
        ImagenCamara.ver(ARRIBA_DER);
        t.etapaTres();
        assertFalse(t.etapaTres());

        // The third values act as sizes: all four at 300 give factor_borde_2 = 0.85 and bordes_x =
        // 320 × 0.16 = 51.2.
        m.corner_3 = new int[] {270, 40, 300};
        m.corner_4 = new int[] {270, 200, 300};
        m.corner_1[2] = m.corner_2[2] = 300;
        t.prepararEtapaPrueba();
        assertEquals(0.3 * 0.25, Filtros.factor_borde_1, 1e-9);
        assertEquals(0.85, Filtros.factor_borde_2, 1e-9);
        assertEquals(320 * 0.16, m.bordes_x, 1e-9);
        // Only one small corner (20) still gives 0.85. All four at 20 give 0.95 and bordes_y = 240
        // × 0.12 = 28.8.
        m.corner_4[2] = 20;
        t.prepararEtapaPrueba();
        assertEquals(0.85, Filtros.factor_borde_2, 1e-9, "todas las esquinas deben ser pequeñas");
        m.corner_1[2] = m.corner_2[2] = m.corner_3[2] = 20;
        t.prepararEtapaPrueba();
        assertEquals(0.95, Filtros.factor_borde_2, 1e-9);
        assertEquals(240 * 0.12, m.bordes_y, 1e-9);
        Fx.en(() -> c.interfaz.endTestStage());
        ImagenCamara.ver();
    }

    @Test
    @Order(2)
    void lasCuatroEsquinasLlevanALaPruebaYElLapizMueveElMouse() throws Exception {
        c.vista.Inicio.botonSiguiente.doClick();
        ImagenCamara.esperar(() -> c.vista.Etapas.isVisible() && c.vista.Etapas.bgImage1.isVisible());
        // At least 20 frames must pass before the first light, because a light in the first frames
        // of stage one ends it, as the last test shows.
        ImagenCamara.esperar(() -> c.etapas.conteo >= 20);
        esquina(ARRIBA_IZQ, () -> c.vista.Etapas.bgImage2.isVisible());
        esquina(ABAJO_IZQ, () -> c.vista.Etapas.bgImage3.isVisible());
        esquina(ARRIBA_DER, () -> c.vista.Etapas.bgImage4.isVisible());
        esquina(ABAJO_DER, () -> c.vista.Test.isVisible() && c.interfaz.drawStage != null && c.interfaz.drawStage.isShowing());
        assertFalse(c.vista.Etapas.isVisible());
        // The center of the image, (160, 120), must move the pointer to (960, 540), and the light
        // press sets Filtros.click. Blanking the image releases the click.
        ImagenCamara.ver(CENTRO);
        mouseEn(960, 540);
        ImagenCamara.esperar(() -> Filtros.click);
        ImagenCamara.ver();
        ImagenCamara.esperar(() -> !Filtros.click);

        // botonListo ends the calibration: the final window, the bar and the tools button show,
        // and the drawing stage hides.
        c.vista.Test.botonListo.doClick();
        ImagenCamara.esperar(() -> c.vista.currentVentana == Vista.Ventana.FINAL && c.interfaz.secondaryStage.isShowing()
                && c.interfaz.toolsButtonStage.isShowing() && !c.interfaz.drawStage.isShowing());
        assertFalse(c.vista.Test.isVisible());
        // With the calibrated corners, a light at (105, 80) must move the pointer to about (576,
        // 324).
        ImagenCamara.ver(new int[] {105, 80, 5});
        mouseEn(576, 324);
        ImagenCamara.ver();
    }

    @Test
    @Order(3)
    void cerrarDesdeLaBarraConNoDevuelveLaBarra() throws Exception {
        // Close opens closeStage and disables the bar's root, which blocks input to the bar while
        // the question is open. No undoes both.
        Fx.clic(c.interfaz.mousePane.closeButtonMask);
        assertTrue(c.interfaz.closeStage.isShowing());
        assertTrue(c.interfaz.secondaryStage.getScene().getRoot().isDisabled());
        Fx.clic(c.interfaz.closePane.noButtonMask);
        assertFalse(c.interfaz.closeStage.isShowing());
        assertFalse(c.interfaz.secondaryStage.getScene().getRoot().isDisabled());
    }

    @Test
    @Order(4)
    void camaraDesconectadaYReconectada() throws Exception {
        // Deleting the image file makes the etapas thread wait for a reconnect and show conStage.
        // ver() writes the file again before the retry click.
        ImagenCamara.quitar();
        ImagenCamara.esperar(() -> c.etapas.waitingForReconnect && c.interfaz.conStage != null && c.interfaz.conStage.isShowing());
        ImagenCamara.ver();
        Fx.clic(c.interfaz.conPane.tryButtonMask);
        assertFalse(c.interfaz.conStage.isShowing());
        ImagenCamara.esperar(() -> !c.etapas.waitingForReconnect);
        // After reconnecting, the same etapas thread moves the pointer again.
        ImagenCamara.ver(CENTRO);
        mouseEn(960, 540);
        ImagenCamara.ver();
        assertTrue(c.etapas.isAlive());
    }

    @Test
    @Order(5)
    void tresLucesAvisanDelProblemaDeLuz() throws Exception {
        // Three lights at once set lightFlag and show lightStage. The retry button clears the flag
        // and returns to the start window with a running inicio thread.
        ImagenCamara.ver(new int[] {100, 60, 8}, new int[] {160, 120, 7}, new int[] {220, 180, 6});
        ImagenCamara.esperar(() -> c.lightFlag && c.interfaz.lightStage != null && c.interfaz.lightStage.isShowing());
        ImagenCamara.ver();
        Fx.clic(c.interfaz.lightPane.tryButtonMask);
        assertFalse(c.interfaz.lightStage.isShowing());
        assertFalse(c.lightFlag);
        ImagenCamara.esperar(() -> c.vista.Inicio.isVisible() && c.inicio.isAlive());
    }

    @Test
    @Order(6)
    void recalibrarDesdeLaBarra() throws Exception {
        Fx.clic(c.interfaz.mousePane.calButtonMask);
        assertTrue(c.interfaz.calConfirmStage.isShowing());
        // The confirm dialog is identified by its loaded calibrate_msg.png image, with isError
        // false.
        assertTrue(c.interfaz.calConfirmPane.lookupAll("ImageView").stream().map(n -> ((javafx.scene.image.ImageView) n).getImage())
                .anyMatch(m -> m.getUrl().endsWith("calibrate_msg.png") && !m.isError()), "pregunta por la calibración");
        Fx.clic(c.interfaz.calConfirmPane.noButtonMask);
        assertFalse(c.interfaz.calConfirmStage.isShowing());
        assertFalse(c.interfaz.secondaryStage.getScene().getRoot().isDisabled());
        // Yes replaces c.etapas with a new thread, sets terminar on the old one, hides the bar and
        // shows the first stage.
        ThreadEtapas anterior = c.etapas;
        Fx.clic(c.interfaz.mousePane.calButtonMask);
        Fx.clic(c.interfaz.calConfirmPane.yesButtonMask);
        assertNotSame(anterior, c.etapas);
        assertTrue(anterior.terminar);
        ImagenCamara.esperar(() -> c.vista.Etapas.isVisible() && c.vista.Etapas.bgImage1.isVisible());
        assertFalse(c.interfaz.secondaryStage.isShowing());

        ThreadEtapas etapas = c.etapas;
        // A light right away, before 20 frames have passed, raises the light warning, ends the new
        // stage thread within 5 seconds and goes back to the start window.
        ImagenCamara.ver(CENTRO);
        ImagenCamara.esperar(() -> c.interfaz.lightStage.isShowing() && c.vista.Inicio.isVisible());
        etapas.join(5000);
        assertFalse(etapas.isAlive(), "una luz en los primeros cuadros de la etapa 1 la termina");
        assertFalse(c.vista.Etapas.isVisible());
    }
}

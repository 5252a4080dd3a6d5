package main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** La parte tras la licencia sin cámara: el aviso de conectar la cámara. */
public class SinCamaraTest {

    @Test
    void sinCamaraMuestraElAvisoDeConexion() throws Exception {
        ImagenCamara.configuracion();
        System.clearProperty("paperlux.camara");
        Controlador c = PaperLux.iniciarPrograma();
        ImagenCamara.esperar(() -> c.interfaz != null && c.interfaz.conStage != null && c.interfaz.conStage.isShowing());
        assertFalse(c.vista.Inicio.isVisible());
        assertTrue(c.initWindow.isVisible());
    }
}

/*
 * The test launches PaperLux.main and finds the license window among the open frames. It enters
 * keys that are then rejected, and checks that the program never opens VentanaInicio.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import license.VentanaLicencia;
import main_interface.VentanaInicio;

/** La ventana de licencia del inicio, contra el sustituto del servidor de licencias (sin filas). */
public class LicenciaTest {

    /**
     * comprobar hides errorLabel before each attempt, so the wait ends on this attempt's result
     * and not a stale one. The window must stay open, with license_ok false and validLabel hidden.
     */
    void comprobar(VentanaLicencia v, String... cajas) throws Exception {
        v.keyText1.setText(cajas[0]);
        v.keyText2.setText(cajas[1]);
        v.keyText3.setText(cajas[2]);
        v.keyText4.setText(cajas[3]);
        v.errorLabel.setVisible(false);
        v.botonSiguiente.doClick();
        ImagenCamara.esperar(() -> v.errorLabel.isVisible() || v.license_ok);
        assertFalse(v.license_ok);
        assertTrue(v.isDisplayable(), "la ventana sigue para otro intento");
        assertFalse(v.validLabel.isVisible());
    }

    @Test
    void laClaveSeRechazaYElProgramaNoSigue() throws Exception {
        PaperLux.main(new String[0]);
        VentanaLicencia v = (VentanaLicencia) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof VentanaLicencia).findFirst().orElseThrow();
        ImagenCamara.esperar(v::isVisible);
        v.keyText1.setText("ABCDEFG");
        // A 7-character text is not accepted at all, so the box stays empty instead of being cut
        // to 5 characters.
        assertEquals("", v.keyText1.getText(), "la caja no toma más de 5 caracteres");
        comprobar(v, "ABCDE", "12345", "FGHIJ", "67890");
        comprobar(v, "", "", "", "");
        assertTrue(Arrays.stream(Frame.getFrames()).noneMatch(f -> f instanceof VentanaInicio));
    }
}

/*
 * Shows the license window first and builds model, view and controller only after it closes with
 * license_ok set. The program part starts JavaFX, shows an init window, then opens the program
 * view or asks to connect the camera, depending on Camara.ComprobarCamara.
 */
package main;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javafx.application.Platform;

import license.VentanaLicencia;
import main_interface.InitWindow;

/**
 * 
 * Inicio del programa: licencia, luego modelo, vista y controlador
 * 
 */
public class PaperLux {

    public static void main(String[] args) {
        Texto.config_path = "config.txt";
        Texto.comprobarArchivo();
        Rectangle pantalla = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration().getBounds();
        VentanaLicencia licencia = new VentanaLicencia(pantalla.x, pantalla.y, pantalla.width, pantalla.height);
        // The close button ends the JVM at once, so no program start can follow from that path.
        licencia.botonCerrarCal.addActionListener(e -> System.exit(0));
        licencia.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // windowClosed fires after disposal, and the startup work runs on its own thread
                // rather than on the AWT event thread.
                if (licencia.license_ok) new Thread(PaperLux::iniciarPrograma).start();
            }
        });
        licencia.setVisible(true);
    }

    /**
     * Parte del programa tras la licencia
     */
    public static Controlador iniciarPrograma() {
        // En Linux, la captura de pantalla del Robot por GTK se bloquea en el hilo de JavaFX
        System.setProperty("awt.robot.gtk", "false");
        // Platform.startup may be called only once per JVM, and setImplicitExit(false) keeps
        // JavaFX running when its last window closes.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
        Modelo modelo = new Modelo();
        Vista vista = new Vista((int) modelo.width_screen, (int) modelo.height_screen, (int) modelo.origen_x, (int) modelo.origen_y);
        InitWindow initWindow = new InitWindow(vista.x, vista.y, vista.width_screen, vista.height_screen);
        initWindow.setVisible(true);
        Controlador controlador = new Controlador(modelo, vista, initWindow);
        if (Camara.ComprobarCamara()) {
            initWindow.setVisible(false);
            controlador.verPrograma();
        } else {
            controlador.connectCamera();
        }
        return controlador;
    }
}

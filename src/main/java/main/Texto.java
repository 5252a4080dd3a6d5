package main;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 
 * Obtener las opciones o preferencias mediante un txt
 *     Primero se comprueba si existe un txt, de lo contrario se crea y se rellena con datos
 *     Luego se abre el txt y se obtiene datos del mismo
 * 
 */
public class Texto {

    /**
     * This must be set before any call, since new File(null) throws outside the try blocks.
     */
    public static String config_path;
    public static Toolkit myscreen = Toolkit.getDefaultToolkit();
    /**
     * The screen size is captured once at class load and used only to centre the dialogs.
     */
    public static Dimension screenSize = myscreen.getScreenSize();
    public static int heightScreen = screenSize.height;
    public static int widthScreen = screenSize.width;
    
    /**
     * Crea el archivo de texto con datos iniciales si no existe
     */
    public static void comprobarArchivo() {
        boolean file_exists = new File(config_path).isFile();
        if(!file_exists) {
            try (FileWriter myWriter = new FileWriter(config_path)) {
                // 41 matches the fallback used in getSlider.
                myWriter.write(Integer.toString(41));
            } catch(Exception e) {
                JOptionPane jop = new JOptionPane("Problema al comprobar archivo: " + e.getMessage(), JOptionPane.WARNING_MESSAGE);
                JDialog dialog = jop.createDialog(null, "PaperLux");
                dialog.setLocation((int) (widthScreen/2 - jop.getSize().width/2),(int) (heightScreen/2 - jop.getSize().height/2));
                dialog.setAlwaysOnTop(true);
                // The JOptionPane dialog is modal, so this blocks until it is dismissed.
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Leer configuracion del slider desde el archivo de configuracion
     */
    public static int getSlider() {
        int valor = 41;
        File file = new File(config_path);
        try (Scanner scaner = new Scanner(file)) {
            // An empty file warns and keeps the default of 41.
            if (!scaner.hasNext()) {
                JOptionPane jop = new JOptionPane("Problema al leer la configuración (Slider)", JOptionPane.WARNING_MESSAGE);
                JDialog dialog = jop.createDialog(null, "PaperLux");
                dialog.setLocation((int) (widthScreen/2 - jop.getSize().width/2),(int) (heightScreen/2 - jop.getSize().height/2));
                dialog.setAlwaysOnTop(true);
                dialog.setVisible(true);
                return valor;
            }
            // Only the first line is read. A missing file or non-numeric text falls into the catch
            // and yields 41.
            valor = Integer.valueOf(scaner.nextLine());
        } catch (Exception e) {
            valor = 41;
            JOptionPane jop = new JOptionPane("Problema al obtener slider: " + e.getMessage(), JOptionPane.WARNING_MESSAGE);
            JDialog dialog = jop.createDialog(null, "PaperLux");
            dialog.setLocation((int) (widthScreen/2 - jop.getSize().width/2),(int) (heightScreen/2 - jop.getSize().height/2));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        }
        return valor;
    }
    
    /**
     * Guardar configuracion del slider en el archivo de configuracion
     */
    public static void saveSlider(int s) {
        // FileWriter without append truncates the file, so only the last value remains.
        try (FileWriter myWriter = new FileWriter(config_path)) {
            myWriter.write(Integer.toString(s));
        } catch (Exception e) {
            JOptionPane jop = new JOptionPane("Problema al guardar la configuración: " + e.getMessage(), JOptionPane.WARNING_MESSAGE);
            JDialog dialog = jop.createDialog(null, "PaperLux");
            dialog.setLocation((int) (widthScreen/2 - jop.getSize().width/2),(int) (heightScreen/2 - jop.getSize().height/2));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        }
    }
    
}

package main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/** La imagen que "ve" el sustituto de la cámara: negra, 320x240, con luces del lápiz. */
public class ImagenCamara {

    public static final Color LUZ = new Color(224, 176, 224);
    /**
     * Created at class load, so the property is set before the program reads it.
     */
    public static final File ARCHIVO = crear();

    private static File crear() {
        try {
            File f = File.createTempFile("camara", ".png");
            System.setProperty("paperlux.camara", f.getPath());
            return f;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Cada luz es {x, y, radio} en la imagen de la cámara. */
    public static void ver(int[]... luces) throws Exception {
        // A new image is all black, which means no light.
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = img.createGraphics();
        g.setColor(LUZ);
        for (int[] l : luces) {
            // The oval's bounding box is centered on (x, y) with side 2 * radius.
            g.fillOval(l[0] - l[2], l[1] - l[2], 2 * l[2], 2 * l[2]);
        }
        g.dispose();
        // Written to a temporary file and moved atomically, so a reader never sees a half-written
        // PNG.
        File tmp = new File(ARCHIVO.getPath() + ".tmp");
        ImageIO.write(img, "png", tmp);
        Files.move(tmp.toPath(), ARCHIVO.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Un archivo de configuración nuevo, como lo deja el inicio del programa. */
    public static void configuracion() throws Exception {
        Texto.config_path = File.createTempFile("config", ".txt").getPath();
        // Deleted so that comprobarArchivo creates the file from scratch.
        new File(Texto.config_path).delete();
        Texto.comprobarArchivo();
    }

    public static void quitar() {
        ARCHIVO.delete();
    }

    /** Espera un diálogo visible con ese título y lo devuelve. */
    public static javax.swing.JDialog dialogo(String titulo) throws InterruptedException {
        javax.swing.JDialog[] d = new javax.swing.JDialog[1];
        esperar(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                // If several windows match, the last one wins.
                if (w.isShowing() && w instanceof javax.swing.JDialog && titulo.equals(((javax.swing.JDialog) w).getTitle())) {
                    d[0] = (javax.swing.JDialog) w;
                }
            }
            return d[0] != null;
        });
        return d[0];
    }

    /** Espera hasta que la condición se cumpla (o falla a los 20 s). */
    public static void esperar(java.util.function.BooleanSupplier condicion) throws InterruptedException {
        // Polls every 50 ms for up to 20 s.
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("no se cumplió a tiempo");
            Thread.sleep(50);
        }
    }
}

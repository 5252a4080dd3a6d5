/*
 * These tests drive the Interface toolbar, pen menu, shape menu, eraser and screenshot button by
 * firing JavaFX mouse and key events through the Fx helpers, then read the scene graph back. All
 * tests share one static Interface, and each runs in @Order sequence from the mode and tool the
 * previous one left behind. The first ends in DRAW mode, which the second uses, and the fourth
 * clears the drawing surface before the screenshot test. Every event is fired and every node is
 * read on the JavaFX thread through Fx.en, which blocks the test thread for at most 20 seconds.
 */
package interfaz;

import static main.Fx.raton;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import main.Fx;
import main.ImagenCamara;

/** La barra de herramientas y el dibujo en pantalla, con eventos de JavaFX sobre sus nodos. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class InterfaceTest {

    /**
     * Built once in crear and never rebuilt or reset, so a failing test can leave the later ones
     * starting from an unexpected mode, tool or drawing.
     */
    static Interface i;

    @BeforeAll
    static void crear() throws Exception {
        System.setProperty("awt.robot.gtk", "false"); // como en PaperLux.iniciarPrograma
        // Built inside Fx.en because JavaFX stages and nodes must be created on the application
        // thread; Fx.en returns the Interface once the constructor has finished there.
        i = Fx.en(() -> new Interface(0, 0, 0, 1920, 1080));
        Fx.en(() -> { // como AccionBotonListo al terminar la calibración
            // These three calls run in one FX task, so no test sees a half-finished state;
            // afterwards the first test expects MOUSE mode with the tools button showing.
            i.calDone();
            i.endTestStage();
            i.mostrarToolsButton();
        });
    }

    /**
     * Returns the newest child of drawPane, which is the node the last stroke or shape added; on
     * an empty pane get(-1) throws, and Fx.en rethrows that wrapped in an ExecutionException.
     */
    static Node ultimo() throws Exception {
        return Fx.en(() -> i.drawPane.getChildren().get(i.drawPane.getChildren().size() - 1));
    }

    /**
     * Fires Ctrl+Z: in this KeyEvent constructor the four booleans are shift, control, alt and
     * meta, so only control is set. The event goes to the scene rather than to a node.
     */
    static void deshacer(EventTarget escena) throws Exception {
        Fx.en(() -> Event.fireEvent(escena, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.Z, false, true, false, false)));
    }

    @Test
    @Order(1)
    void cambiosDeModoYArrastreDeLaBarra() throws Exception {
        // The toolsButtonStage check is polled with esperar instead of being asserted outright.
        ImagenCamara.esperar(() -> i.toolsButtonStage.isShowing());
        assertEquals(Interface.Mode.MOUSE, i.currentMode, "tras la calibración la barra está en modo mouse");
        // A press at (5, 5) on closeBarMask starts a drag of the bar, and the test waits for the
        // moving flag before sending the drag.
        Fx.en(() -> Event.fireEvent(i.mousePane.closeBarMask, raton(MouseEvent.MOUSE_PRESSED, 5, 5, MouseButton.PRIMARY)));
        ImagenCamara.esperar(() -> i.moving);
        Fx.en(() -> Event.fireEvent(i.mousePane.closeBarMask, raton(MouseEvent.MOUSE_DRAGGED, 205, 105, MouseButton.PRIMARY)));
        assertTrue(i.toolsButtonStage.isShowing(), "arrastrar la barra no oculta el botón de herramientas");
        // After the drag, this click on closeBarMask and the following one on openBarButton both
        // leave the bar in MOUSE mode with mousePane as root, as the next three assertions check.
        Fx.clic(i.mousePane.closeBarMask);
        Fx.clic(i.paperluxPane.openBarButton);
        assertEquals(Interface.Mode.MOUSE, i.currentMode);
        assertSame(i.mousePane, i.secondaryStage.getScene().getRoot());
        assertTrue(i.toolsButtonStage.isShowing());
        // modePaneMask switches between MOUSE and DRAW, and the scene root follows the mode:
        // drawMenuPane in DRAW, mousePane in MOUSE.
        Fx.clic(i.mousePane.modePaneMask);
        ImagenCamara.esperar(() -> i.currentMode == Interface.Mode.DRAW);
        assertSame(i.drawMenuPane, i.secondaryStage.getScene().getRoot());
        assertTrue(Fx.en(() -> i.drawStage.isShowing()), "el modo cambia antes de mostrar la superficie, en el mismo evento");
        Fx.clic(i.drawMenuPane.modePaneMask);
        ImagenCamara.esperar(() -> i.currentMode == Interface.Mode.MOUSE);
        assertFalse(Fx.en(() -> i.drawStage.isShowing()));
        // A click on closeBarMask with no drag before it folds the bar into PAPERLUX mode and
        // hides the tools button.
        Fx.clic(i.mousePane.closeBarMask);
        assertEquals(Interface.Mode.PAPERLUX, i.currentMode);
        assertFalse(i.toolsButtonStage.isShowing());

        // The window gets focus before the drag, and isFocused is polled because focus is granted
        // by the window system after requestFocus returns.
        Fx.en(() -> i.secondaryStage.requestFocus());
        ImagenCamara.esperar(() -> i.secondaryStage.isFocused());
        Fx.en(() -> Event.fireEvent(i.paperluxPane.openBarButton, raton(MouseEvent.MOUSE_PRESSED, 5, 5, MouseButton.PRIMARY)));
        ImagenCamara.esperar(() -> i.moving);
        // The stage keeps the press point under the pointer: screen x 505 minus press offset 5
        // gives X = 500, and 305 − 5 gives Y = 300, checked to within 1 pixel.
        Fx.en(() -> Event.fireEvent(i.paperluxPane.openBarButton, raton(MouseEvent.MOUSE_DRAGGED, 505, 305, MouseButton.PRIMARY)));
        assertEquals(500, i.secondaryStage.getX(), 1);
        assertEquals(300, i.secondaryStage.getY(), 1);
        // The release click after this drag does not open the bar. The second click on
        // openBarButton does, and modePaneMask then moves to DRAW, the mode the next test starts
        // in.
        Fx.clic(i.paperluxPane.openBarButton);
        assertEquals(Interface.Mode.PAPERLUX, i.currentMode, "soltar tras arrastrar no cambia de modo");
        Fx.clic(i.paperluxPane.openBarButton);
        Fx.clic(i.mousePane.modePaneMask);
        ImagenCamara.esperar(() -> i.currentMode == Interface.Mode.DRAW);
    }

    @Test
    @Order(2)
    void trazoDelLapizConColorTamanoYOpacidad() throws Exception {
        Fx.clic(i.drawMenuPane.penButtonMask);
        assertTrue(i.penMenuStage.isShowing());
        Fx.clic(i.penMenuPane.b4);
        Fx.en(() -> {
            // Dragging both sliders to x = 250 must give a size above 40 and an opacity below 0.8;
            // the stroke later carries exactly these two values.
            Event.fireEvent(i.penMenuPane.sizePane, raton(MouseEvent.MOUSE_DRAGGED, 250, 1, MouseButton.PRIMARY));
            Event.fireEvent(i.penMenuPane.opacityPane, raton(MouseEvent.MOUSE_DRAGGED, 250, 1, MouseButton.PRIMARY));
        });
        assertTrue(i.penMenuPane.sizeValue > 40 && i.penMenuPane.opacityValue < 0.8);
        // Eight points are pressed, dragged and released on drawPane. The assertions check that
        // drawing closes the menu and that the stroke comes out as a Path containing at least one
        // CubicCurveTo.
        Fx.arrastre(i.drawPane, 100, 100, 110, 105, 120, 112, 130, 120, 140, 125, 150, 133, 160, 140, 170, 150);
        assertFalse(i.penMenuStage.isShowing(), "dibujar cierra el menú");
        Path p = (Path) ultimo();
        assertEquals(Color.web("#0000ff"), p.getStroke());
        assertEquals(i.penMenuPane.sizeValue, p.getStrokeWidth());
        assertEquals(i.penMenuPane.opacityValue, p.getOpacity());
        assertTrue(p.getElements().stream().anyMatch(e -> e instanceof CubicCurveTo), "camino suavizado");

        // After pluButtonMask, the next stroke has the color asserted below without the pen menu
        // being reopened.
        Fx.clic(i.drawMenuPane.pluButtonMask);
        Fx.arrastre(i.drawPane, 300, 300, 320, 320, 340, 340);
        assertEquals(Color.web("#4501a4"), ((Path) ultimo()).getStroke());
    }

    @Test
    @Order(3)
    void formas() throws Exception {
        Fx.clic(i.drawMenuPane.shapesButtonMask);
        Fx.clic(i.formMenuPane.b6);
        Fx.clic(i.formMenuPane.lineBox);
        Fx.en(() -> { // opacidad casi al final de su pista; tamaño donde quedó el del lápiz
            Event.fireEvent(i.formMenuPane.opacityPane, raton(MouseEvent.MOUSE_DRAGGED, 326, 1, MouseButton.PRIMARY));
            Event.fireEvent(i.formMenuPane.sizePane, raton(MouseEvent.MOUSE_DRAGGED, 250, 1, MouseButton.PRIMARY));
        });
        // 0.99 shows that a drag to x = 326 maps to almost full opacity on this menu's slider,
        // while x = 250 gave less than 0.8 on the pen menu's slider.
        assertTrue(i.formMenuPane.opacityValue > 0.99, "cada deslizador con sus propios límites");
        Fx.arrastre(i.drawPane, 100, 400, 150, 420, 200, 450);
        Path linea = (Path) ultimo();
        assertEquals(Color.web("#ff0000"), linea.getStroke());
        // The size slider was dragged to the same x = 250 as the pen's slider, so the line width
        // must equal the pen size, compared with a 1e-9 tolerance.
        assertEquals(i.penMenuPane.sizeValue, linea.getStrokeWidth(), 1e-9);
        // The line ends at the release point, (200, 450); the middle drag point (150, 420) does
        // not appear as its end.
        LineTo fin = (LineTo) linea.getElements().get(linea.getElements().size() - 1);
        assertEquals(200, fin.getX());
        assertEquals(450, fin.getY());

        Fx.clic(i.formMenuPane.triBox);
        Fx.arrastre(i.drawPane, 300, 400, 350, 450, 400, 500);
        // Four path elements form the triangle: one starting element plus three sides.
        assertEquals(4, ((Path) ultimo()).getElements().size(), "tres lados");

        Fx.clic(i.formMenuPane.squareBox);
        // The drag runs up and to the left, from (600, 500) to (500, 420). The rectangle is still
        // stored from its top-left corner (500, 420), with width 600 − 500 = 100 and height 500 −
        // 420 = 80.
        Fx.arrastre(i.drawPane, 600, 500, 550, 450, 500, 420);
        Rectangle r = (Rectangle) ultimo();
        assertArrayEquals(new double[] {500, 420, 100, 80}, new double[] {r.getX(), r.getY(), r.getWidth(), r.getHeight()});

        Fx.clic(i.formMenuPane.circBox);
        // The ellipse fills the drag box from (700, 400) to (800, 460): center (750, 430), radii
        // 100/2 = 50 and 60/2 = 30.
        Fx.arrastre(i.drawPane, 700, 400, 750, 450, 800, 460);
        Ellipse el = (Ellipse) ultimo();
        assertArrayEquals(new double[] {750, 430, 50, 30}, new double[] {el.getCenterX(), el.getCenterY(), el.getRadiusX(), el.getRadiusY()});

        Fx.clic(i.formMenuPane.polyBox);
        int antes = Fx.en(() -> i.drawPane.getChildren().size());
        // In polygon mode each press-drag-release adds one side. After the first side firstLine is
        // false, meaning a polygon is open.
        Fx.arrastre(i.drawPane, 900, 400, 950, 400, 1000, 400);
        assertFalse(i.firstLine);
        Fx.arrastre(i.drawPane, 1000, 400, 980, 480, 950, 500);
        // The third side ends at (901, 401), one pixel from the start (900, 400), so the polygon
        // closes and firstLine is true again.
        Fx.arrastre(i.drawPane, 950, 500, 920, 450, 901, 401);
        assertTrue(i.firstLine, "cerca del primer punto se cierra el polígono");
        // All three drags together add exactly one child, because the polygon is a single node.
        assertEquals(antes + 1, (int) Fx.en(() -> i.drawPane.getChildren().size()));
        // Element 6 keeps the release x, 901, rather than the starting x, 900.
        LineTo cierre = (LineTo) ((Path) ultimo()).getElements().get(6);
        assertEquals(901, cierre.getX());
        Node poligono = ultimo();
        // The first undo removes the polygon. The second removes the ellipse, drawn just before
        // it, which shows the polygon took only one history entry.
        deshacer(i.drawPane.getScene());
        deshacer(i.drawPane.getScene());
        assertFalse(i.drawPane.getChildren().contains(poligono), "el polígono está una sola vez en el historial");
        assertFalse(i.drawPane.getChildren().contains(el), "el segundo deshacer quita la figura anterior");
    }

    @Test
    @Order(4)
    void gomaBorrarTodoYDeshacer() throws Exception {
        // The pen tool is selected again; the stroke is drawn, undone and redrawn so that the
        // later undo has to restore an erased node instead of removing a drawn one.
        Fx.clic(i.drawMenuPane.penButtonMask);
        Fx.arrastre(i.drawPane, 100, 700, 200, 700, 300, 700);
        Path trazo = (Path) ultimo();
        // n counts the children with the first stroke. After the undo and the redraw the count is
        // n again, so erasing one stroke leaves n − 1.
        int n = Fx.en(() -> i.drawPane.getChildren().size());
        deshacer(i.drawPane.getScene());
        assertFalse(i.drawPane.getChildren().contains(trazo), "deshacer quita el trazo");
        Fx.arrastre(i.drawPane, 100, 700, 200, 700, 300, 700);
        trazo = (Path) ultimo();
        Color color = (Color) trazo.getStroke();

        Fx.clic(i.drawMenuPane.eraserButtonMask);
        assertEquals(Interface.Tool.GOMA, i.currentTool);
        Fx.en(() -> {
            // The eraser presses at (200, 650) and drags to (200, 700), onto the stroke drawn
            // along y = 700; while the button is held, the stroke is only marked with AQUAMARINE.
            Event.fireEvent(i.drawPane, raton(MouseEvent.MOUSE_PRESSED, 200, 650, MouseButton.PRIMARY));
            Event.fireEvent(i.drawPane, raton(MouseEvent.MOUSE_DRAGGED, 200, 700, MouseButton.PRIMARY));
        });
        assertEquals(Color.AQUAMARINE, trazo.getStroke(), "marcado al pasar la goma");
        // The marked stroke is removed on release, not while dragging.
        Fx.en(() -> Event.fireEvent(i.drawPane, raton(MouseEvent.MOUSE_RELEASED, 200, 750, MouseButton.PRIMARY)));
        assertFalse(i.drawPane.getChildren().contains(trazo));
        assertEquals(n - 1, (int) Fx.en(() -> i.drawPane.getChildren().size()));
        // Undoing the erase puts back the same node with its original color, saved in color before
        // erasing.
        deshacer(i.drawPane.getScene());
        assertTrue(i.drawPane.getChildren().contains(trazo), "deshacer devuelve lo borrado");
        assertEquals(color, trazo.getStroke());

        // A SECONDARY-button click on the eraser button empties drawPane completely.
        Fx.en(() -> Event.fireEvent(i.drawMenuPane.eraserButtonMask, raton(MouseEvent.MOUSE_CLICKED, 1, 1, MouseButton.SECONDARY)));
        assertTrue(i.drawPane.getChildren().isEmpty(), "click derecho borra todo");
    }

    @Test
    @Order(5)
    void capturaDePantalla() throws Exception {
        // user.home points to a new temporary folder, so screenshots land in an empty
        // PaperLux/ScreenShots folder under it, which the chooser must open in.
        File casa = java.nio.file.Files.createTempDirectory("casa").toFile();
        System.setProperty("user.home", casa.getPath());
        File carpeta = new File(casa, "PaperLux" + File.separator + "ScreenShots");
        // The one-element array lets the lambdas below use the chooser from a final local
        // variable.
        JFileChooser[] chooser = {captura(i)};
        assertEquals(carpeta.getCanonicalFile(), chooser[0].getCurrentDirectory().getCanonicalFile());
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            // Choosable filter index 1 is the one that makes the file be written as .jpg, as the
            // wait below shows; the name is given without an extension.
            chooser[0].setFileFilter(chooser[0].getChoosableFileFilters()[1]);
            chooser[0].setSelectedFile(new File(carpeta, "screenshot"));
            chooser[0].approveSelection();
        });
        ImagenCamara.esperar(() -> new File(carpeta, "screenshot.jpg").isFile());
        // With a folder and format chosen, the next click saves without a chooser, naming the file
        // screenshot1.jpg at full width, the 1920 passed when building the Interface.
        Fx.clic(i.drawMenuPane.ssButtonMask);
        assertTrue(new File(carpeta, "screenshot1.jpg").isFile(), "la siguiente va directa a la carpeta, en el formato elegido");
        assertEquals(1920, javax.imageio.ImageIO.read(new File(carpeta, "screenshot1.jpg")).getWidth());
        // The folder now holds screenshot.jpg, screenshot1.jpg and screenshot3.jpg plus a
        // two-character file. getSSName returns screenshot2, the missing number, and the short
        // name does not disturb the search.
        new File(carpeta, "screenshot3.jpg").createNewFile();
        new File(carpeta, "ab").createNewFile(); // un nombre más corto que una extensión
        assertEquals("screenshot2", i.getSSName(carpeta));

        // La primera captura de otra interfaz (como al cambiar de pantalla) no se puede escribir
        Interface otra = Fx.en(() -> new Interface(0, 0, 0, 1920, 1080));
        // The new Interface has no folder chosen yet, so its first capture opens the chooser
        // again. Choosing a file in the nonexistent subfolder "no" makes the write fail.
        JFileChooser elegido = captura(otra);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            elegido.setSelectedFile(new File(carpeta, "no" + File.separator + "captura"));
            elegido.approveSelection();
        });
        // The failure shows a dialog titled "PaperLux". It is hidden at the end so later tests do
        // not find it still showing.
        javax.swing.JDialog aviso = ImagenCamara.dialogo("PaperLux");
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof javax.swing.JFrame),
                "el marco del selector se oculta aunque falle la escritura");
        javax.swing.SwingUtilities.invokeAndWait(() -> aviso.setVisible(false));
    }

    /** Pulsa el botón de captura en el hilo de JavaFX y espera el selector de archivo. */
    static JFileChooser captura(Interface interfaz) throws Exception {
        // The click is posted with runLater and not awaited, so this thread stays free to find the
        // "Guardar imagen" dialog while the click's handling runs.
        javafx.application.Platform.runLater(() -> Fx.clic2(interfaz.drawMenuPane.ssButtonMask));
        return buscar(ImagenCamara.dialogo("Guardar imagen").getContentPane());
    }

    /**
     * A depth-first search through the component tree returns the first JFileChooser found, or
     * null if none exists.
     */
    static JFileChooser buscar(java.awt.Container c) {
        for (java.awt.Component h : c.getComponents()) {
            if (h instanceof JFileChooser) return (JFileChooser) h;
            if (h instanceof java.awt.Container) {
                JFileChooser f = buscar((java.awt.Container) h);
                if (f != null) return f;
            }
        }
        return null;
    }
}

/*
 * Tests the whiteboard (new page) opened from the drawing bar by firing JavaFX events on its
 * nodes. abrir builds an Interface, ends calibration, opens the bar, switches to DRAW mode and
 * opens the whiteboard. The test keeps the WhiteBoardPane and its TopBarPane, whose page counter
 * contador reads. One long test covers drawing and Ctrl+Z undo, moving between pages (empty pages
 * are dropped and there are at most 25), backgrounds, and moving and deleting a photo. Each step
 * starts from the pages the previous step left.
 */
package panes.canvas;

import static main.Fx.raton;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.GridPane;
import javafx.scene.shape.Path;
import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import interfaz.Interface;
import main.Fx;
import main.ImagenCamara;

/** La pizarra (nueva página) de la barra de dibujo, con eventos de JavaFX sobre sus nodos. */
public class PizarraTest {

    static Interface i;
    static WhiteBoardPane pizarra;
    static TopBarPane barra;

    @BeforeAll
    static void abrir() throws Exception {
        // The Interface is built and driven on the FX thread through Fx.en; the clicks below must
        // follow this order to reach the whiteboard.
        i = Fx.en(() -> new Interface(0, 0, 0, 1920, 1080));
        Fx.en(() -> i.calDone());
        Fx.clic(i.paperluxPane.openBarButton);
        Fx.clic(i.mousePane.modePaneMask);
        ImagenCamara.esperar(() -> i.currentMode == Interface.Mode.DRAW);
        Fx.clic(i.drawMenuPane.drawButtonMask);
        pizarra = i.whiteBoard;
        // The whiteboard's child at index 2 is taken as the top bar, and its children at 5 and 6
        // are the back and next buttons used below.
        barra = (TopBarPane) pizarra.getChildren().get(2);
    }

    static String contador() throws Exception {
        // The counter is the first Text in the bar whose content has a "/", shown as
        // current/total; with none, "" is returned, so a failed assertion shows an empty string.
        return Fx.en(() -> barra.lookupAll("Text").stream().map(t -> ((Text) t).getText()).filter(t -> t.contains("/")).findFirst().orElse(""));
    }

    @Test
    void paginasFondosYFoto() throws Exception {
        assertTrue(i.newPage && i.newPageStage.isShowing());
        assertFalse(i.drawStage.isShowing());
        CanvasPane primera = pizarra.getCurrentPage();
        // One drag over the page must leave exactly one stroke node.
        Fx.arrastre(primera, 300, 300, 320, 310, 340, 320, 360, 330, 380, 340, 400, 350, 420, 360);
        assertEquals(1, primera.getChildren().size());
        // KeyEvent with control true and code Z is Ctrl+Z, fired on the whiteboard stage's scene.
        Fx.en(() -> Event.fireEvent(i.newPageStage.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.Z, false, true, false, false)));
        assertTrue(primera.getChildren().isEmpty(), "deshacer en la pizarra");
        Fx.arrastre(primera, 300, 300, 320, 310, 340, 320, 360, 330, 380, 340, 400, 350, 420, 360);

        Node siguiente = barra.getChildren().get(6), anterior = barra.getChildren().get(5);
        // Traced from page 1 with one stroke: next gives 2/2; after drawing on page 2, next gives
        // 3/3; back from the empty page 3 drops it, giving 2/2; back again gives 1/2.
        Fx.clic(siguiente);
        assertEquals("2/2", contador());
        Fx.arrastre(pizarra.getCurrentPage(), 300, 300, 320, 310, 340, 320);
        Fx.clic(siguiente);
        assertEquals("3/3", contador());
        Fx.clic(anterior);
        assertEquals("2/2", contador(), "la última página vacía se descarta al volver");
        Fx.clic(anterior);
        assertEquals("1/2", contador());
        assertSame(primera, pizarra.getCurrentPage());
        // Thirty clicks on next stop at 25/25, so 25 is the page limit; thirty clicks back return
        // to 1/2 because only pages 1 and 2 have strokes.
        for (int n = 0; n < 30; n++) Fx.clic(siguiente);
        assertEquals("25/25", contador());
        for (int n = 0; n < 30; n++) Fx.clic(anterior);
        assertEquals("1/2", contador());

        Background blanco = primera.getBackground();
        // The second child of the side bar opens the BackgroundMenu, which the test then finds
        // among the whiteboard's children.
        Fx.clic(((SideBarPane) pizarra.getChildren().get(1)).getChildren().get(1));
        BackgroundMenu menu = (BackgroundMenu) pizarra.getChildren().stream().filter(n -> n instanceof BackgroundMenu).findFirst().orElseThrow();
        GridPane fondos = (GridPane) menu.getChildren().get(1);
        assertEquals(8, fondos.getChildren().size(), "7 fondos y una foto propia");
        Fx.clic(fondos.getChildren().get(6));
        assertNotSame(blanco, primera.getBackground());
        // Choosing the first background must give a background equal to the original white one
        // (assertEquals, not assertSame).
        Fx.clic(fondos.getChildren().get(0));
        assertEquals(blanco, primera.getBackground());

        // A second stroke on page 1 comes before the photo, so the undo below has a stroke to
        // remove after the photo was selected.
        Fx.arrastre(primera, 500, 500, 520, 510, 540, 520, 560, 530, 580, 540, 600, 550, 620, 560);
        // Como lo hace photoPicker con el archivo elegido
        CanvasImage foto = Fx.en(() -> {
            CanvasImage img = new CanvasImage("file:Media//canvas/foto.png", 300);
            img.relocate(100, 100);
            primera.getChildren().add(img);
            return img;
        });
        Node imagen = foto.getChildren().get(1);
        Fx.en(() -> {
            // Press, release and click at one point select the photo: the tool becomes SELECT and
            // editingImage is the photo.
            Event.fireEvent(imagen, raton(MouseEvent.MOUSE_PRESSED, 300, 300, MouseButton.PRIMARY));
            Event.fireEvent(imagen, raton(MouseEvent.MOUSE_RELEASED, 300, 300, MouseButton.PRIMARY));
            Event.fireEvent(imagen, raton(MouseEvent.MOUSE_CLICKED, 300, 300, MouseButton.PRIMARY));
        });
        assertEquals(Interface.Tool.SELECT, i.currentTool);
        assertSame(foto, i.editingImage);
        Fx.en(() -> Event.fireEvent(i.newPageStage.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.Z, false, true, false, false)));
        // Undo must take away the second stroke but keep both the photo and the first stroke, in
        // that order.
        assertEquals(List.of(primera.getChildren().get(0), foto), primera.getChildren(), "deshacer tras elegir la foto quita el último trazo");
        double x0 = foto.getLayoutX(), y0 = foto.getLayoutY();
        // Dragging from (300,300) to (380,350) must move the photo by (+80, +50), checked within 1
        // pixel.
        Fx.arrastre(imagen, 300, 300, 340, 320, 380, 350);
        assertEquals(x0 + 80, foto.getLayoutX(), 1);
        assertEquals(y0 + 50, foto.getLayoutY(), 1);
        // The close button is found by giving each child's identity hash to isCloseButton, on the
        // FX thread.
        Node cerrar = Fx.en(() -> foto.getChildren().stream().filter(n -> foto.isCloseButton(System.identityHashCode(n))).findFirst().orElseThrow());
        Fx.arrastre(cerrar, 500, 300, 500, 300);
        assertFalse(primera.getChildren().contains(foto), "la foto se borra");
        assertTrue(primera.getChildren().get(0) instanceof Path);

        // From 1/2, three clicks on next reach page 4 of 4, where a stroke is drawn; back shows
        // 3/4 because page 4 now has content.
        for (int n = 0; n < 3; n++) Fx.clic(siguiente);
        Fx.arrastre(pizarra.getCurrentPage(), 300, 300, 320, 310, 340, 320);
        Fx.clic(anterior);
        assertEquals("3/4", contador());
        // Going back from the empty page 3 removes it, so the counter goes from 3/4 to 2/3 and
        // page 2 keeps its one stroke.
        Fx.clic(anterior);
        assertEquals("2/3", contador(), "volver desde una página vacía en medio lleva a la anterior");
        assertEquals(1, pizarra.getCurrentPage().getChildren().size());
        // The last stroke was drawn on page 4, and undo on page 2 must leave page 2's stroke in
        // place.
        Fx.en(() -> Event.fireEvent(i.newPageStage.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.Z, false, true, false, false)));
        assertEquals(1, pizarra.getCurrentPage().getChildren().size(), "deshacer no trae el trazo de otra página");
    }
}

/*
 * Checks each web tool in the tools window through its WebView. abrir builds and sizes the window
 * on the FX thread, shows it and keeps its Stage in a static field that every test uses. elegir
 * fires the toolbar button with the given text and waits until a visible WebView has the named
 * element. The tests then run JavaScript through js to fill inputs, click and read the DOM back.
 * The tests share one window, so each tool's page keeps whatever state earlier tests left in it.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Las seis herramientas de la ventana de herramientas, en sus propios WebView. */
public class ToolsWindowTest {

    /**
     * Set once in abrir and shared by every test; ToolsWindow is built inside Fx.en.
     */
    static ToolsWindow tools;
    /**
     * The stage found among Window.getWindows() once the tools window is showing; elegir and the
     * Timer test read its scene and visibility.
     */
    static Stage stage;

    @BeforeAll
    static void abrir() throws Exception {
        Fx.en(() -> {
            tools = new ToolsWindow();
            tools.init(0, 0, 1920, 1080);
        });
        // init must run before toggle: it is given the bounds 0, 0, 1920, 1080 that the window is
        // laid out in.
        tools.toggle();
        ImagenCamara.esperar(() -> {
            try {
                // Window.getWindows is read inside Fx.en, and any exception counts as "not yet",
                // so the wait keeps polling.
                return Fx.en(() -> Window.getWindows().stream().anyMatch(Window::isShowing));
            } catch (Exception e) {
                return false;
            }
        });
        // This takes the first entry of Window.getWindows() as the tools stage, so it assumes no
        // other window is open in this test class.
        stage = Fx.en(() -> (Stage) Window.getWindows().get(0));
    }

    /** Pulsa el botón de la barra y devuelve el WebView visible con la página cargada. */
    static WebView elegir(String herramienta, String elemento) throws Exception {
        // lookupAll(".button") searches the whole scene, and only the first button whose text
        // matches exactly is fired; an unknown name fires nothing, and the wait below then never
        // sees the element.
        Fx.en(() -> stage.getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> ((Button) b).getText().equals(herramienta)).findFirst().ifPresent(b -> ((Button) b).fire()));
        // A one-element array lets the lambda run on the FX thread store the WebView it found for
        // return after the wait.
        WebView[] visible = new WebView[1];
        ImagenCamara.esperar(() -> {
            try {
                return Fx.en(() -> {
                    // The scene root must be a VBox whose second child is a StackPane holding one
                    // WebView per tool; a different layout makes these casts throw, and the wait
                    // treats that as not ready.
                    List<Node> webs = ((StackPane) ((VBox) stage.getScene().getRoot()).getChildren().get(1)).getChildren();
                    visible[0] = (WebView) webs.stream().filter(Node::isVisible).findFirst().orElse(null);
                    // Checking for the element as well as visibility makes sure the page has
                    // loaded and that its buttons exist before the test clicks them.
                    return visible[0] != null && (Boolean) visible[0].getEngine()
                            .executeScript("document.getElementById('" + elemento + "') != null");
                });
            } catch (Exception e) {
                return false;
            }
        });
        return visible[0];
    }

    /**
     * Every script runs on the FX thread through Fx.en, because WebEngine may only be used there;
     * the result comes back as the JavaScript value converted by WebEngine.
     */
    static Object js(WebView web, String script) throws Exception {
        return Fx.en(() -> web.getEngine().executeScript(script));
    }

    @Test
    void laRuletaEligeUnNombre() throws Exception {
        WebView web = elegir("Ruleta de Alumnos", "girar");
        js(web, "document.getElementById('girar').click()");
        // With the list empty, the wheel must answer with this message instead of a name.
        assertEquals("No hay nombres en la lista", js(web, "document.getElementById('resultado').textContent"));
        // The blank line between Ana and Luis tests that empty lines are not taken as names; only
        // Ana, Luis or Sol may win.
        js(web, "document.getElementById('nombres').value = 'Ana\\n\\nLuis\\nSol'; document.getElementById('girar').click()");
        // The pause lets the spin finish before the result is read.
        Thread.sleep(1600);
        assertTrue(List.of("Ana", "Luis", "Sol").contains(js(web, "document.getElementById('resultado').textContent")));
    }

    @Test
    void losDadosSumanSusCaras() throws Exception {
        WebView web = elegir("Dados", "tirar");
        // Four dice must give four faces from 1 to 6 each, and the shown total must equal their
        // sum, as worked out below.
        js(web, "document.getElementById('cantidad').value = 4; document.getElementById('tirar').click()");
        String caras = (String) js(web, "Array.from(document.querySelectorAll('.dado')).map(d => d.textContent).join(',')");
        int suma = 0;
        for (String c : caras.split(",")) {
            int cara = Integer.parseInt(c);
            assertTrue(cara >= 1 && cara <= 6);
            suma += cara;
        }
        assertEquals(4, caras.split(",").length);
        assertEquals("Suma: " + suma, js(web, "document.getElementById('suma').textContent"));
    }

    @Test
    void elEncuestadorCuentaLosVotos() throws Exception {
        WebView web = elegir("Encuestador", "crear");
        // Two clicks on the first option and one on the second give 3 votes: Sí 2/3 rounds to 67%,
        // No 1/3 to 33%.
        js(web, "document.getElementById('pregunta').value = '¿Salimos?';"
                + "document.getElementById('opciones').value = 'Sí\\nNo'; document.getElementById('crear').click();"
                + "var b = document.querySelectorAll('.opcion'); b[0].click();"
                + "document.querySelectorAll('.opcion')[0].click(); document.querySelectorAll('.opcion')[1].click()");
        assertEquals("Sí: 2 votos (67%)|No: 1 votos (33%)",
                js(web, "Array.from(document.querySelectorAll('.opcion')).map(o => o.textContent).join('|')"));
        // Resetting keeps the options but sets every count to 0, which is also shown as 0%.
        js(web, "document.getElementById('reiniciar').click()");
        assertEquals("Sí: 0 votos (0%)", js(web, "document.querySelectorAll('.opcion')[0].textContent"));
    }

    @Test
    void elSemaforoEnciendeLaLuzElegida() throws Exception {
        WebView web = elegir("Semáforo de Ruido", "rojo");
        js(web, "document.getElementById('rojo').click()");
        // Joining the ids of all lit lights gives exactly "rojo" only when red is the one light
        // lit.
        assertEquals("rojo", js(web, "Array.from(document.querySelectorAll('.encendida')).map(l => l.id).join()"));
    }

    @Test
    void losPuntosSumanYSeConservan() throws Exception {
        WebView web = elegir("Premio por Participación", "agregar");
        // Ana is added, then the first button is clicked twice and the second once; the replace
        // below strips "+1" and "-1" from the row text, so "Ana1" means a score of 1.
        js(web, "document.getElementById('alumno').value = 'Ana'; document.getElementById('agregar').click();"
                + "var b = document.querySelectorAll('#tabla button'); b[0].click();"
                + "document.querySelectorAll('#tabla button')[0].click(); document.querySelectorAll('#tabla button')[1].click()");
        // Switching to Dados and back checks that the table survives while another tool is shown.
        elegir("Dados", "tirar");
        web = elegir("Premio por Participación", "agregar");
        assertEquals("Ana1", js(web, "document.querySelector('#tabla tr').textContent.replace(/[-+]1/g, '')"));
    }

    @Test
    void elTimerEnCeroLlamaAlPuenteYMuestraLaVentana() throws Exception {
        WebView web = elegir("Timer", "iniciar");
        // The timer page talks to Java through window.javaBridge, so the test waits until the
        // bridge is present before starting.
        ImagenCamara.esperar(() -> {
            try {
                return (Boolean) js(web, "window.javaBridge != null");
            } catch (Exception e) {
                return false;
            }
        });
        // Starting at 0:0 first, then at 0:1, covers both a zero start and a countdown that
        // reaches zero.
        js(web, "document.getElementById('minutos').value = 0; document.getElementById('segundos').value = 0;"
                + "document.getElementById('iniciar').click(); document.getElementById('segundos').value = 1;"
                + "document.getElementById('iniciar').click()");
        // The window is hidden first, so only the bridge call at zero can make it show again
        // within the wait.
        Fx.en(() -> stage.hide());
        ImagenCamara.esperar(() -> stage.isShowing());
        assertEquals("00:00", js(web, "document.getElementById('pantalla').textContent"));
    }
}

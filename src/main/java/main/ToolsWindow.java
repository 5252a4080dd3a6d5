/*
 * Builds an undecorated, always-on-top JavaFX window that shows classroom tools as local HTML
 * pages and switches between them with a navbar. Three WebViews share one StackPane, and
 * mostrarWebView shows one of them at a time. The animated pages share a WebView that is rebuilt
 * on each switch. The timer and reward pages each keep their own WebView, loaded once, so their
 * state survives navigation. currentResource and isEstado record what is shown and decide whether
 * toggle must reload it. The timer page calls back through JavaBridge to bring the window forward
 * and reset itself. All stage and node work is posted to the JavaFX thread with Platform.runLater.
 */
package main;

import java.net.URL;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import netscape.javascript.JSObject;

public class ToolsWindow {

    /**
     * Null until the runLater block in init has run; toggle ignores calls while it is null.
     */
    private Stage stage;
    /**
     * Set on the caller's thread before the runLater block is queued, so a second init call
     * returns at once instead of building a second stage.
     */
    private boolean initialized = false;

    /**
     * Replaced by recrearWebViewAnimado on every switch between animated pages, so a reference
     * kept elsewhere goes stale.
     */
    private WebView webViewAnimado;
    private WebView webViewTimer;   // WebView exclusivo para el timer
    private WebView webViewPremio;  // WebView exclusivo para Premio por Participación
    private StackPane webContainer;

    /**
     * Starts at the same page that init loads, so the first toggle reloads the page that is
     * already highlighted.
     */
    private String currentResource = "/ruleta.html";
    private boolean isEstado = false; // true si el panel está en un resource de estado fijo
    /**
     * One-shot flags, one per persistent WebView, so its page is loaded only the first time its
     * button is pressed.
     */
    private boolean timerCargado = false;
    private boolean premiosCargado = false;

    // Referencias al navbar para poder cambiar el activo desde JavaBridge
    private Button   btnTimerRef;
    /**
     * The same one-element array the navbar handlers write to, so a highlight change made from
     * JavaBridge is seen by the next button press.
     */
    private Button[] activeBtnRef;
    private String   baseRef;
    private String   baseActiveRef;

    /**
     * Hidden views are also unmanaged, so the StackPane lays out only the active one. Callers run
     * this after recrearWebViewAnimado so the fresh view ends up as the only visible one.
     */
    private void mostrarWebView(WebView activo) {
        webViewAnimado.setVisible(false);
        webViewAnimado.setManaged(false);
        webViewTimer.setVisible(false);
        webViewTimer.setManaged(false);
        webViewPremio.setVisible(false);
        webViewPremio.setManaged(false);
        activo.setVisible(true);
        activo.setManaged(true);
    }

    /**
     * Loading about:blank stops the old page before it is dropped. The new WebView is appended
     * last, so it is painted above the other two. It starts empty, so every caller loads a page
     * into it next.
     */
    private void recrearWebViewAnimado() {
        // Remover el WebView actual del contenedor
        webContainer.getChildren().remove(webViewAnimado);
        
        // Apagar el engine del WebView anterior
        webViewAnimado.getEngine().load("about:blank");
        
        // Marcar el anterior como invisible y no gestionado para que no se dibuje
        webViewAnimado.setVisible(false);
        webViewAnimado.setManaged(false);
        // The field is cleared before System.gc so this object no longer reaches the old WebView.
        webViewAnimado = null;
        
        // Forzar garbage collection para intentar liberar memoria
        System.gc();
        
        // Crear un nuevo WebView limpio
        webViewAnimado = new WebView();
        webViewAnimado.setVisible(true);
        webViewAnimado.setManaged(true);
        
        // Agregarlo al contenedor
        webContainer.getChildren().add(webViewAnimado);
    }

    // ── Inicialización ─────────────────────────────────────────────────────────

    public void init(double originX, double originY, double screenW, double screenH) {
        // Nothing below runs yet when init returns; stage and the WebViews appear only once the
        // queued block runs on the JavaFX thread.
        if (initialized) return;
        initialized = true;

        Platform.runLater(() -> {
            stage = new Stage();
            stage.initStyle(StageStyle.UNDECORATED);

            // The panel is 80% by 85% of the screen, centred from the screen's origin. For
            // example, a 1920x1080 screen at 0,0 gives a 1536x918 panel at 192,81.
            double panelW = screenW * 0.8;
            double panelH = screenH * 0.85;
            double posX   = originX + (screenW - panelW) / 2.0;
            double posY   = originY + (screenH - panelH) / 2.0;

            // WebView animado (ruleta / dados / encuestador / semáforo)
            webViewAnimado = new WebView();

            // WebView exclusivo para el timer: persiste entre navegaciones
            webViewTimer  = new WebView();
            webViewPremio = new WebView();

            // Text and padding scale with the screen. At 1920x1080 the font is 19.2px, horizontal
            // padding 19.2 and vertical padding 12.96.
            double fontSize  = screenW * 0.01;
            double paddingV  = screenH * 0.012;
            double paddingH  = screenW * 0.01;

            String base =
                "-fx-background-color: #2a004d; " +
                "-fx-text-fill: white; " +
                "-fx-border-radius: 6; " +
                "-fx-background-radius: 6; " +
                "-fx-padding: " + paddingV + " " + paddingH + "; " +
                "-fx-cursor: hand; " +
                "-fx-font-size: " + fontSize + "px;";

            // Differs from base only in background colour; it marks the selected button.
            String baseActive =
                "-fx-background-color: #5a1bbd; " +
                "-fx-text-fill: white; " +
                "-fx-border-radius: 6; " +
                "-fx-background-radius: 6; " +
                "-fx-padding: " + paddingV + " " + paddingH + "; " +
                "-fx-cursor: hand; " +
                "-fx-font-size: " + fontSize + "px;";

            // A one-element array lets the lambdas change the highlighted button, because captured
            // locals must be effectively final.
            Button[] activeBtn = new Button[1];

            Button btnSemaforo = new Button("Semáforo de Ruido");
            Button btnRuleta   = new Button("Ruleta de Alumnos");
            Button btnDados    = new Button("Dados");
            Button btnEncuesta = new Button("Encuestador");
            Button btnTimer    = new Button("Timer");
            Button btnPremio   = new Button("Premio por Participación");

            btnSemaforo.setStyle(base);
            btnRuleta.setStyle(base);
            btnEncuesta.setStyle(base);
            btnTimer.setStyle(base);
            btnDados.setStyle(base);
            btnPremio.setStyle(base);

            // Guardar referencias para usar en JavaBridge
            btnTimerRef   = btnTimer;
            activeBtnRef  = activeBtn;
            baseRef       = base;
            baseActiveRef = baseActive;

            // Each animated-page handler follows the same pattern: move the highlight, then
            // rebuild and load only when coming from a persistent view or a different page.
            // Pressing the current animated button again leaves its page running.
            btnRuleta.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnRuleta.setStyle(baseActive);
                activeBtn[0] = btnRuleta;
                if (isEstado || !currentResource.equals("/ruleta.html")){
                    recrearWebViewAnimado();
                    load(webViewAnimado, "/ruleta.html");
                }
                currentResource = "/ruleta.html";
                isEstado = false;
                mostrarWebView(webViewAnimado);
            });

            btnDados.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnDados.setStyle(baseActive);
                activeBtn[0] = btnDados;
                if (isEstado || !currentResource.equals("/dados.html")){
                    recrearWebViewAnimado();
                    load(webViewAnimado, "/dados.html");
                }
                currentResource = "/dados.html";
                isEstado = false;
                mostrarWebView(webViewAnimado);
            });

            btnEncuesta.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnEncuesta.setStyle(baseActive);
                activeBtn[0] = btnEncuesta;
                if (isEstado || !currentResource.equals("/encuestador.html")){
                    recrearWebViewAnimado();
                    load(webViewAnimado, "/encuestador.html");
                }
                currentResource = "/encuestador.html";
                isEstado = false;
                mostrarWebView(webViewAnimado);
            });

            // The timer page is loaded only on first selection; later presses just show the
            // existing WebView, so a running countdown continues. Setting isEstado stops toggle
            // from reloading it.
            btnTimer.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnTimer.setStyle(baseActive);
                activeBtn[0] = btnTimer;
                if(!timerCargado){
                    load(webViewTimer, "/timer.html");
                    timerCargado = true;
                }
                currentResource = "/timer.html";
                isEstado = true;
                mostrarWebView(webViewTimer);
            });

            btnSemaforo.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnSemaforo.setStyle(baseActive);
                activeBtn[0] = btnSemaforo;
                if (isEstado || !currentResource.equals("/semaforo.html")){
                    recrearWebViewAnimado();
                    load(webViewAnimado, "/semaforo.html");
                }
                currentResource = "/semaforo.html";
                isEstado = false;
                mostrarWebView(webViewAnimado);
            });

            // Same scheme as the timer: loaded once and marked as a fixed-state view so its
            // contents persist.
            btnPremio.setOnAction(e -> {
                if (activeBtn[0] != null) activeBtn[0].setStyle(base);
                btnPremio.setStyle(baseActive);
                activeBtn[0] = btnPremio;
                if(!premiosCargado){
                    load(webViewPremio, "/puntos.html");
                    premiosCargado = true;
                }
                currentResource = "/puntos.html";
                isEstado = true;
                mostrarWebView(webViewPremio);
            });

            // Children order sets the left-to-right order of the navbar buttons.
            HBox navbar = new HBox(8, btnSemaforo, btnRuleta, btnDados, btnEncuesta, btnTimer, btnPremio);
            navbar.setAlignment(Pos.CENTER_LEFT);
            navbar.setStyle("-fx-background-color: #1a002b; -fx-padding: 10 16;");

            Button btnMinimizar = new Button("—");
            btnMinimizar.setStyle(
                "-fx-background-color: transparent;" +
                "-fx-text-fill: rgba(255,255,255,0.6);" +
                "-fx-font-size: " + (screenW * 0.009) + "px;" +
                "-fx-cursor: hand;" +
                "-fx-padding: " + paddingV + " " + (screenW * 0.007) + ";" +
                "-fx-border-color: rgba(255,255,255,0.2);" +
                "-fx-border-radius: 6;" +
                "-fx-background-radius: 6;"
            );
            btnMinimizar.setOnMouseEntered(e -> btnMinimizar.setStyle(
                "-fx-background-color: rgba(255,255,255,0.15);" +
                "-fx-text-fill: white;" +
                "-fx-font-size: " + (screenW * 0.009) + "px;" +
                "-fx-cursor: hand;" +
                "-fx-padding: " + paddingV + " " + (screenW * 0.007) + ";" +
                "-fx-border-color: rgba(255,255,255,0.5);" +
                "-fx-border-radius: 6;" +
                "-fx-background-radius: 6;"
            ));
            btnMinimizar.setOnMouseExited(e -> btnMinimizar.setStyle(
                "-fx-background-color: transparent;" +
                "-fx-text-fill: rgba(255,255,255,0.6);" +
                "-fx-font-size: " + (screenW * 0.009) + "px;" +
                "-fx-cursor: hand;" +
                "-fx-padding: " + paddingV + " " + (screenW * 0.007) + ";" +
                "-fx-border-color: rgba(255,255,255,0.2);" +
                "-fx-border-radius: 6;" +
                "-fx-background-radius: 6;"
            ));
            // Only hides the stage; toggle or onTimerFinished shows it again with its contents
            // intact.
            btnMinimizar.setOnAction(e -> stage.hide());

            HBox topBar = new HBox(navbar, btnMinimizar);
            // The navbar takes all spare width, which keeps the minimise button at the right edge.
            HBox.setHgrow(navbar, Priority.ALWAYS);
            topBar.setAlignment(Pos.CENTER_RIGHT);
            topBar.setStyle("-fx-background-color: #1a002b; -fx-padding: 0 12 0 0;");

            // webContainer contiene los tres WebViews; solo uno es visible a la vez
            webContainer = new StackPane(webViewAnimado, webViewTimer, webViewPremio);
            // Ocultar timer y premio
            webViewTimer.setVisible(false);
            webViewTimer.setManaged(false);
            webViewPremio.setVisible(false);
            webViewPremio.setManaged(false);

            VBox root = new VBox(topBar, webContainer);
            VBox.setVgrow(webContainer, Priority.ALWAYS);

            // Initial state: ruleta is highlighted and loaded, isEstado is false, and the stage is
            // not shown until the first toggle.
            btnRuleta.setStyle(baseActive);
            activeBtn[0] = btnRuleta;
            load(webViewAnimado, "/ruleta.html");

            Scene scene = new Scene(root, panelW, panelH);

            stage.setAlwaysOnTop(true);
            stage.setScene(scene);
            stage.setX(posX);
            stage.setY(posY);
            // Ventana oculta por defecto
        });
    }

    // ── Toggle ─────────────────────────────────────────────────────────────────

    public void toggle() {
        // Calls queued after init's block find the stage built, since runLater runs tasks in the
        // order they were posted.
        Platform.runLater(() -> {
            if (stage == null) return;
            if (!stage.isShowing()) {
                // Showing an animated page rebuilds its WebView and reloads it, so it restarts
                // fresh each time the window opens. Persistent views are shown as they were left.
                if(!isEstado){
                    recrearWebViewAnimado();
                    load(webViewAnimado, currentResource);
                    mostrarWebView(webViewAnimado);
                }
                stage.show();
                stage.toFront();
            } else {
                stage.hide();
            }
        });
    }

    // ── Carga de recursos HTML ─────────────────────────────────────────────────

    private void load(WebView webView, String resource) {
        // The leading slash makes the lookup relative to the classpath root. If the resource is
        // missing, nothing is loaded and no error is raised.
        URL url = ToolsWindow.class.getResource(resource);
        if (url != null) {
            webView.getEngine().load(url.toExternalForm());
            // Solo registrar el bridge si es el timer
            if (resource.equals("/timer.html")) {
                // The holder array lets the listener remove itself, because a lambda cannot refer
                // to itself.
                final ChangeListener<Worker.State>[] listenerHolder = new ChangeListener[1];
                listenerHolder[0] = (obs, oldState, newState) -> {
                    // The bridge is set once the document has finished loading, so window is the
                    // loaded page's global object. Each timer load creates a new JavaBridge that
                    // replaces the previous one.
                    if (newState == Worker.State.SUCCEEDED) {
                        JSObject window = (JSObject) webView.getEngine().executeScript("window");
                        javaBridgeInstance = new JavaBridge(stage);
                        window.setMember("javaBridge", javaBridgeInstance);
                        // Desregistrar el listener una vez registrado el bridge
                        webView.getEngine().getLoadWorker().stateProperty().removeListener(listenerHolder[0]);
                    }
                };
                webView.getEngine().getLoadWorker().stateProperty().addListener(listenerHolder[0]);
            }
        }
    }

    /**
     * Keeps the current bridge reachable from this window while the page holds it as javaBridge.
     */
    private JavaBridge javaBridgeInstance;

    // ── JavaBridge ─────────────────────────────────────────────────────────────

    public class JavaBridge {
        private Stage stage;

        public JavaBridge(Stage stage) {
            this.stage = stage;
        }

        /**
         * Called by the timer page through the javaBridge member; all work is posted to the JavaFX
         * thread.
         */
        public void onTimerFinished() {
            Platform.runLater(() -> {
                System.out.println("onTimerFinished llamado");
                System.out.println("stage es null: " + (stage == null));
                System.out.println("stage isShowing: " + stage.isShowing());
                
                if (!stage.isShowing()) {
                    stage.show();
                    stage.toFront();
                }

                // Cambiar visualmente el botón activo al timer si no lo es ya
                if (!currentResource.equals("/timer.html")) {
                    if (activeBtnRef[0] != null) activeBtnRef[0].setStyle(baseRef);
                    btnTimerRef.setStyle(baseActiveRef);
                    activeBtnRef[0] = btnTimerRef;
                    currentResource = "/timer.html";
                    isEstado = true;
                    mostrarWebView(webViewTimer);
                }

                // Esperar 3 segundos y recargar el timer para resetearlo
                javafx.animation.PauseTransition delay =
                    new javafx.animation.PauseTransition(javafx.util.Duration.seconds(3));
                // Three seconds after the call, the timer page reloads to reset it. load then
                // registers a fresh listener and installs a new bridge for the reloaded page.
                delay.setOnFinished(e -> {
                    timerCargado = false;
                    load(webViewTimer, "/timer.html");
                    timerCargado = true;
                });
                delay.play();
            });
        }
    }
}

package main;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/** Ejecuta en el hilo de JavaFX y espera el resultado. */
public class Fx {

    static {
        try {
            // Throws if the toolkit was already started by another test class, which is harmless
            // here.
            Platform.startup(() -> {});
        } catch (IllegalStateException yaIniciado) {
        }
        // Keeps JavaFX alive when no window is open, so later tests can still post work.
        Platform.setImplicitExit(false);
    }

    public static <T> T en(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        Platform.runLater(t);
        // Waits up to 20 s. An exception from the callable surfaces wrapped in ExecutionException.
        return t.get(20, TimeUnit.SECONDS);
    }

    public static void en(Runnable r) throws Exception {
        en(() -> { r.run(); return null; });
    }

    /** Un evento del mouse en (x, y) de la escena, disparado sobre el nodo. */
    public static MouseEvent raton(javafx.event.EventType<MouseEvent> tipo, double x, double y, MouseButton boton) {
        // Scene and screen coordinates are equal. The down flag is set for the given button only.
        return new MouseEvent(tipo, x, y, x, y, boton, 1, false, false, false, false,
                boton == MouseButton.PRIMARY, false, boton == MouseButton.SECONDARY, false, false, true, null);
    }

    /** Presionar en el primer punto, arrastrar por los siguientes y soltar en el último. */
    public static void arrastre(EventTarget nodo, double... xy) throws Exception {
        en(() -> {
            Event.fireEvent(nodo, raton(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], MouseButton.PRIMARY));
            // Coordinates come in x, y pairs after the first point. An odd count fails on
            // indexing.
            for (int p = 2; p < xy.length; p += 2) {
                Event.fireEvent(nodo, raton(MouseEvent.MOUSE_DRAGGED, xy[p], xy[p + 1], MouseButton.PRIMARY));
            }
            Event.fireEvent(nodo, raton(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], MouseButton.PRIMARY));
        });
    }

    public static void clic(EventTarget nodo) throws Exception {
        // Must not be called from the JavaFX thread, because it would wait on itself. Use clic2
        // there.
        en(() -> clic2(nodo));
    }

    /** El click en el propio hilo de JavaFX. */
    public static void clic2(EventTarget nodo) {
        Event.fireEvent(nodo, raton(MouseEvent.MOUSE_CLICKED, 1, 1, MouseButton.PRIMARY));
    }
}

package main;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Ejecuta en el hilo de JavaFX y espera el resultado. */
public class Fx {

    static {
        try {
            Platform.startup(() -> {});
        } catch (IllegalStateException yaIniciado) {
        }
        Platform.setImplicitExit(false);
    }

    public static <T> T en(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<>(c);
        Platform.runLater(t);
        return t.get(20, TimeUnit.SECONDS);
    }

    public static void en(Runnable r) throws Exception {
        en(() -> { r.run(); return null; });
    }
}

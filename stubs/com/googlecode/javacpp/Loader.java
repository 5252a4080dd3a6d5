/*
 * Sustituto (stand-in) de com.googlecode.javacpp.Loader de JavaCPP 0.x: solo sizeof, que pasa
 * al Loader de org.bytedeco:javacpp con la clase de org.bytedeco que el tipo de los stubs extiende.
 */
package com.googlecode.javacpp;

import org.bytedeco.javacpp.Pointer;

public class Loader {

    @SuppressWarnings("unchecked")
    public static int sizeof(Class<? extends Pointer> c) {
        while (!c.getName().startsWith("org.bytedeco.")) {
            c = (Class<? extends Pointer>) c.getSuperclass();
        }
        return org.bytedeco.javacpp.Loader.sizeof(c);
    }
}

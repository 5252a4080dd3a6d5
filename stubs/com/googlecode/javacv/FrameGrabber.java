/*
 * Sustituto (stand-in) de com.googlecode.javacv.FrameGrabber de JavaCV 0.x: solo lo que
 * PaperLux llama para reproducir el video del tutorial.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

public abstract class FrameGrabber {
    public abstract void start() throws Exception;
    public abstract void stop() throws Exception;
    public abstract void release() throws Exception;
    /** El siguiente cuadro, o null al final del video. */
    public abstract IplImage grab() throws Exception;
}

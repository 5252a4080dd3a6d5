/*
 * Sustituto (stand-in) de com.googlecode.javacv.OpenCVFrameGrabber de JavaCV 0.x para un archivo
 * de video. El videoio de org.bytedeco:opencv no trae FFmpeg, así que lee el archivo con
 * FFmpegFrameGrabber de org.bytedeco:javacv y entrega cada cuadro como IplImage BGR.
 */
package com.googlecode.javacv;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.OpenCVFrameConverter;

public class OpenCVFrameGrabber extends FrameGrabber {

    private final FFmpegFrameGrabber grabber;
    private final OpenCVFrameConverter.ToIplImage convertidor = new OpenCVFrameConverter.ToIplImage();

    public OpenCVFrameGrabber(String archivo) {
        grabber = new FFmpegFrameGrabber(archivo);
        grabber.setPixelFormat(avutil.AV_PIX_FMT_BGR24);
    }

    @Override
    public void start() throws Exception {
        grabber.start();
    }

    @Override
    public void stop() throws Exception {
        grabber.stop();
    }

    @Override
    public void release() throws Exception {
        grabber.release();
    }

    @Override
    public IplImage grab() throws Exception {
        Frame cuadro = grabber.grabImage();
        return cuadro == null ? null : new IplImage(convertidor.convert(cuadro));
    }
}

/*
 * Plays a tutorial video on its own thread: frames are grabbed from a media file with a JavaCV
 * grabber and handed to the tutorial window one at a time. A shared static Swing timer sets
 * startvideo, and the loop grabs a frame only when that flag is set, so the timer paces playback.
 * When playback stops, the thread clicks the window's back button. CerrarPrograma sets terminar to
 * end the loop early.
 */
package main;

import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.OpenCVFrameGrabber;
import com.googlecode.javacv.cpp.opencv_core;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ThreadTutorial extends Thread {
	public Vista vista;
	public Modelo modelo;
	public Controlador cont;
	public boolean terminar = false;
	public Image image;
	public static boolean startvideo = true;
	
	public ThreadTutorial(Vista v, Modelo m, Controlador c) {
		this.vista = v;
		this.modelo = m;
		this.cont = c;
	}

	/**
	 * Static, so all instances share it; it fires every 18 ms and re-arms startvideo, which the
	 * loop clears once per frame, so playback is capped near 55 frames per second.
	 */
	public static Timer timerDC = new Timer(18, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			startvideo = true;
		}
	});
	
	@Override
	public void run() {
		String videoPath = "Media/Tutorial_Encuadre_1.mp4";    
		FrameGrabber grabber = new OpenCVFrameGrabber(videoPath); // Crear el capturador de frames
		try {
			grabber.start(); // Iniciar el capturador

			int count = 0;
			timerDC.start();
			while (true) {
				
				if(startvideo) {
					startvideo = false;
					timerDC.start();
			        try {
			            opencv_core.IplImage img = grabber.grab(); // Capturar el siguiente frame del video
			            count++;
			            // count rises after each grab, so frames 1 to 534 are shown and the 535th
			            // grab ends playback without being displayed.
			            if(img == null||count == 535) {//Para que no se reproduzca en automatico
			            	break;
						}else{
							vista.getTutorial().updateImage(img);//Mostrar el video
						}

			            // terminar is checked only after a frame is grabbed and shown, so a stop
			            // request takes effect on the next timer tick.
			            if(terminar) {
			            	break;
						}
			        } catch (Exception ex) {
			            System.out.println("Error al capturar el frame: " + ex.getMessage());
			            break;
			        }
				}else {
					// Short sleep while waiting for the timer, so the loop does not spin at full
					// speed.
					Thread.sleep(2);
				}

			}

			timerDC.stop();

			grabber.stop(); // Detener el capturador
			// Reached only if no exception escaped earlier; the back button's own listeners handle
			// the end of the video.
			vista.getTutorial().botonVolver.doClick();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on every exit path, including after an exception from start or stop.
				grabber.release(); // Liberar el capturador aunque falle
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	public void CerrarPrograma() {
		vista.Tutorial.setAlwaysOnTop(false);
		cont.Disconnected();
		this.terminar = true;
	}
}

/*
 * Builds the frameless, transparent tutorial window, 70% of the given rectangle and centred in it,
 * with a video canvas, a back button and a full-tutorial button over one background image. Frames
 * are passed in as OpenCV IplImage objects to updateImage, which copies them into one reused
 * BufferedImage and repaints the canvas. etapa1 only shows the background label.
 */
package main_interface;

import com.googlecode.javacv.cpp.opencv_core;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class VentanaTutorial extends JFrame {
	
	private static final long serialVersionUID = 4131320341512266907L;
	public int width, height;	 
	public   JLabel backgroundImage;	 
	public   JLabel videoFrameLabel;	
	public  BackButton botonVolver;
	public  TutoCompletoButton botonTutoCompleto;
	public  Thread videoThread;
	public Canvas canvas;
    public Image bufferedImage;
    private BufferedImage reusableImage;



	public VentanaTutorial(int x, int y, int width, int height)
	{
		
		// These values are kept in public fields; the canvas paint method uses the constructor
		// parameters of the same name.
		this.width=width;this.height=height;
		
		// Configuración general de la ventana
		this.setUndecorated(true);
		this.setBackground(new Color(1.0f,1.0f,1.0f,0.0f));
		this.setBounds(x+((int)(width*0.15)),y+((int)(height*0.15)),(int)(width*0.7),(int)(height*0.7));
		
		// Imagen Icono
		ImageIcon icon=new ImageIcon("Media\\paperlux_icon.png");
		this.setIconImage(icon.getImage());
		
		// The canvas size is taken from the full width and height, not from the 70% window; with
		// width 1000 and height 800 it is 550 by 475 at (123, 43), and paint stretches each frame
		// to exactly that size.
		canvas= new Canvas(){
			private static final long serialVersionUID = -1411337886158323765L;

			@Override
			public void paint(Graphics g) {
    			g.drawImage(bufferedImage, 0, 0, (int)(width*0.55),(int)(height*0.594), null);
    		}
    	};
		canvas.setBounds((int)(width*0.7*0.176),(int)(height*0.7*0.078),(int)(width*0.55),(int)(height*0.594));
        canvas.setVisible(true);
		this.add(canvas);
		
		// Configuración del botón para volver a la toma continua
		//Botón volver
		this.botonVolver = new BackButton((int)(width*0.7*0.032),(int)(height*0.7*0.854),(int)(width*0.7*0.12),(int)(height*0.7*0.065));
		botonVolver.setVisible(true);
		this.add(this.botonVolver);
		
		//Botón completo
		this.botonTutoCompleto= new TutoCompletoButton((int)(width*0.7*0.032),(int)(height*0.7*0.714),(int)(width*0.7*0.12),(int)(height*0.7*0.106));
		botonTutoCompleto.setVisible(true);
		this.add(this.botonTutoCompleto);
		
		// Imagen de fondo
		backgroundImage = new JLabel();
		backgroundImage.setBounds(0,0,(int)(width*0.7),(int)(height*0.7));
		backgroundImage.setIcon(ImageScale.Scale("Media/Marco_Tutorial_1.png",(int)(width*0.7),(int)(height*0.7)));	
		backgroundImage.setVisible(true);
		this.add(backgroundImage);
		
	}
	
	public void updateImage(opencv_core.IplImage img) {
	    bufferedImage = convertToImage(img);
	    canvas.repaint();
	    this.repaint();
	}
	
	public Image convertToImage(opencv_core.IplImage iplImage) {

	    int w = iplImage.width();
	    int h = iplImage.height();
	    // Allocated on the first frame only; later frames must have the same size and 3-byte BGR
	    // layout, since get below reads exactly the array's length in bytes and throws
	    // BufferUnderflowException if the frame holds fewer.
	    if (reusableImage == null) {
	      reusableImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
	    }
	    ByteBuffer byteBuffer = iplImage.getByteBuffer();
	    byte[] array = ((DataBufferByte) reusableImage.getRaster().getDataBuffer()).getData();
	    byteBuffer.get(array);
	    return reusableImage;
	}
	
	public void etapa1(){
		backgroundImage.setVisible(true);
	}
}

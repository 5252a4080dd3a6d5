/*
 * Builds the frameless, transparent start window, 70% of the given rectangle and centred in it,
 * with a live video canvas, a version label, four navigation buttons and a close button over one
 * background image. Frames arrive as OpenCV IplImage objects through updateImage, which converts
 * each into a single reused BufferedImage and repaints. The canvas paint method then draws that
 * image stretched to the canvas size. With width 1000 and height 800 the window is 700 by 560 at
 * x+150, y+120, and the canvas is 444 by 474 at (226, 42).
 */
package main_interface;

import com.googlecode.javacv.cpp.opencv_core;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class VentanaInicio extends JFrame
{

	private static final long serialVersionUID = 20216496963384706L;

	//Imagenes
	public JLabel backgroundImage;
	public JLabel pointImage;
	
	//Botones
	public  TutorialButton botonTutorial;
	public  ConfigButton botonConfiguracion;
	public ScreenButton botonPantalla;
	public  NextButton botonSiguiente;
	public  CloseButton botonCerrarCal;
	
	public Canvas canvas;
    public Image bufferedImage;
    private BufferedImage reusableImage;



	public VentanaInicio(int x, int y, int width, int height)
	{

		// Configuración general de la ventana
		this.setUndecorated(true);
		// This works only because setUndecorated comes first; a decorated frame refuses a
		// translucent background.
		this.setBackground(new Color(1.0f,1.0f,1.0f,0.0f));
		this.setBounds(x+((int)(width*0.15)),y+((int)(height*0.15)),(int)(width*0.7),(int)(height*0.7));
		
		// Imagen Icono
		ImageIcon icon=new ImageIcon("Media\\paperlux_icon.png");
		this.setIconImage(icon.getImage());

		canvas= new Canvas(){
			private static final long serialVersionUID = -1411337886158323765L;

			@Override
			public void paint(Graphics g) {
    			// Draws at the canvas's own size, so each frame is scaled to fit whatever its
    			// source resolution.
    			g.drawImage(bufferedImage, 0, 0, (int)(width*0.7*0.635),(int)(height*0.7*0.847), null);
    		}
    	};
		canvas.setBounds((int)(width*0.7*0.323),(int)(height*0.7*0.076),(int)(width*0.7*0.635),(int)(height*0.7*0.847));
        canvas.setVisible(true);
		this.add(canvas);
		
		//Version de Software
		JLabel versionsoftware=new JLabel("Portable V.31");	
		versionsoftware.setBounds((int)(width*0.7*0.550),(int)(height*0.7*0.930),(int)(width*0.7*0.1775),(int)(height*0.7*0.060));
		// The font size follows the window height: height 800 gives 560 * 0.026 = 14.56, truncated
		// to 14.
		int fontSize=(int)(height*0.7*0.026);
		Font auxfont=new Font("Arial Rounded MT Bold", Font.PLAIN, fontSize);
		versionsoftware.setFont(auxfont);
		versionsoftware.setForeground(new Color(170,144,234));
		versionsoftware.setHorizontalAlignment(SwingConstants.CENTER);
		versionsoftware.setOpaque(false);
		this.add(versionsoftware);
		
		//Botón siguiente
		this.botonSiguiente = new NextButton((int)(width*0.7*0.042),(int)(height*0.7*0.859),(int)(width*0.7*0.1247),(int)(height*0.7*0.065), Color.black, new Color(64,39,97));
		botonSiguiente.setVisible(true);
		this.add(this.botonSiguiente);
		
		//Botón Tutorial
		this.botonTutorial = new TutorialButton((int)(width*0.7*0.0395),(int)(height*0.7*0.496),(int)(width*0.7*0.16),(int)(height*0.7*0.045));
		botonTutorial.setVisible(true);
		this.add(this.botonTutorial);
		
		//Botón Configuración
		this.botonConfiguracion = new ConfigButton((int)(width*0.7*0.0372),(int)(height*0.7*0.555),(int)(width*0.7*0.1775),(int)(height*0.7*0.054));
		botonConfiguracion.setVisible(true);
		this.add(this.botonConfiguracion);
		
		//Botón 1 pantalla
		this.botonPantalla = new ScreenButton((int)(width*0.7*0.033),(int)(height*0.7*0.614),(int)(width*0.7*0.197),(int)(height*0.7*0.054));
		botonPantalla.setVisible(true);
		this.add(this.botonPantalla);
		
		// Configuración del botón para cerrar el programa de calibración
		//Botón cerrar
		this.botonCerrarCal=new CloseButton((int)(width*0.7*0.9585),(int)(height*0.7*0.016),(int)(width*0.7*0.03),(int)(width*0.7*0.03),(int)(width*0.7*0.03),new Color(33,18,65));
		botonCerrarCal.setVisible(true);
		this.add(this.botonCerrarCal);

		// Imagen de fondo
		backgroundImage = new JLabel();
		backgroundImage.setBounds(0,0,(int)(width*0.7),(int)(height*0.7));
		backgroundImage.setIcon(ImageScale.Scale("Media/ventana_inicio1.png",(int)(width*0.7),(int)(height*0.7)));	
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
	    // The buffer is created once, from the first frame's size, and reused for every later
	    // call, so all frames must share that width, height and 3-byte BGR layout.
	    if (reusableImage == null) {
	      reusableImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
	    }
	    ByteBuffer byteBuffer = iplImage.getByteBuffer();
	    byte[] array = ((DataBufferByte) reusableImage.getRaster().getDataBuffer()).getData();
	    // Copies exactly width*height*3 bytes, the backing array's length, from the frame's buffer
	    // into the image's own pixel storage; if fewer bytes remain, ByteBuffer.get throws
	    // BufferUnderflowException.
	    byteBuffer.get(array);
	    // The same object is returned every time, so bufferedImage keeps pointing at it and each
	    // copy overwrites the pixels the canvas draws.
	    return reusableImage;
	}
	
	public void one_screen()
	{
		this.botonPantalla.disable_screen_button();
	}
}

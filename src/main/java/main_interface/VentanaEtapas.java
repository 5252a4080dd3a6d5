/*
 * Shows a frameless, transparent, always-on-top window that steps through four full-size
 * background images, one per stage, with a back button and a close button over them. The
 * constructor builds all four labels up front with only the first visible, and the etapa methods
 * switch which single image is shown. The window is 90% of the given rectangle and centred in it,
 * so with width 1000 and height 800 it sits at x+50, y+40 and measures 900 by 720.
 */
package main_interface;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class VentanaEtapas extends JFrame {
	
	private static final long serialVersionUID = -4867449163743630647L;
	public int width, height;	 
	public  JLabel bgImage1;	
	public  JLabel bgImage2;	
	public  JLabel bgImage3;	
	public  JLabel bgImage4;	
	public  BackButton botonVolver;
	public  CloseButton botonCerrarCal;

	public VentanaEtapas(int x, int y, int width, int height) {
		
		this.width=width;this.height=height;
		
		// Configuración general de la ventana
		this.setUndecorated(true);
		// The fully transparent background depends on setUndecorated coming first, because AWT
		// rejects a translucent background on a decorated frame.
		this.setBackground(new Color(1.0f,1.0f,1.0f,0.0f));
		this.setBounds(x+((int)(width*0.05)),y+((int)(height*0.05)),(int)(width*0.9),(int)(height*0.9));	
		
		// Imagen Icono
		ImageIcon icon=new ImageIcon("Media\\paperlux_icon.png");
		this.setIconImage(icon.getImage());
		
		// Configuración del botón para volver a la toma continua
		//Botón volver
		this.botonVolver = new BackButton((int)(width*0.9*0.147),(int)(height*0.9*0.779),(int)(width*0.7*0.1247),(int)(height*0.7*0.065));
		botonVolver.setVisible(true);
		// The buttons are added before the background labels, so they get lower z-order indices
		// and are painted above the images.
		this.add(this.botonVolver);
		
		// Configuración del botón para cerrar el programa de calibración
		//Botón cerrar
		this.botonCerrarCal=new CloseButton((int)(width*0.1+width*0.7*0.9585),(int)(height*0.1+height*0.7*0.016),(int)(width*0.7*0.03),(int)(width*0.7*0.03),(int)(width*0.7*0.03),new Color(33,18,65));
		botonCerrarCal.setVisible(true);
		this.add(this.botonCerrarCal);
		
		// Imagen de fondo 1
		bgImage1 = new JLabel();
		bgImage1.setBounds(0,0,(int)(width*0.9),(int)(height*0.9));
		bgImage1.setIcon(ImageScale.Scale("Media/paso2_1.png",(int)(width*0.9),(int)(height*0.9)));	
		bgImage1.setVisible(true);
		this.add(bgImage1);
		
		// Imagen de fondo 2
		bgImage2 = new JLabel();
		bgImage2.setBounds(0,0,(int)(width*0.9),(int)(height*0.9));
		bgImage2.setIcon(ImageScale.Scale("Media/paso2_2.png",(int)(width*0.9),(int)(height*0.9)));	
		bgImage2.setVisible(false);
		this.add(bgImage2);
		
		// Imagen de fondo 3
		bgImage3 = new JLabel();
		bgImage3.setBounds(0,0,(int)(width*0.9),(int)(height*0.9));
		bgImage3.setIcon(ImageScale.Scale("Media/paso2_3.png",(int)(width*0.9),(int)(height*0.9)));	
		bgImage3.setVisible(false);
		this.add(bgImage3);	
		
		// Imagen de fondo 4
		bgImage4 = new JLabel();
		bgImage4.setBounds(0,0,(int)(width*0.9),(int)(height*0.9));
		bgImage4.setIcon(ImageScale.Scale("Media/paso2_4.png",(int)(width*0.9),(int)(height*0.9)));	
		bgImage4.setVisible(false);
		this.add(bgImage4);	
		
		this.setAlwaysOnTop(true);
		
	}
	
	public void etapa1(){
		
		// Each etapa method sets all four flags, so the result does not depend on which stage was
		// shown before; a new stage image must be hidden in every one of these methods.
		bgImage1.setVisible(true);
		bgImage2.setVisible(false);
		bgImage3.setVisible(false);
		bgImage4.setVisible(false);
		
	}
	
	public void etapa2(){
		
		bgImage1.setVisible(false);
		bgImage2.setVisible(true);
		bgImage3.setVisible(false);
		bgImage4.setVisible(false);
		
	}
	
	public void etapa3(){
		
		bgImage1.setVisible(false);
		bgImage2.setVisible(false);
		bgImage3.setVisible(true);
		bgImage4.setVisible(false);
		
	}
	
	public void etapa4(){
		
		bgImage1.setVisible(false);
		bgImage2.setVisible(false);
		bgImage3.setVisible(false);
		bgImage4.setVisible(true);
		
	}
	
}

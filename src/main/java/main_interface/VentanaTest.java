/*
 * Builds a thin, frameless, transparent, always-on-top strip whose height comes from the width
 * alone. It holds a ready label, a ready button, a back button and a close button over one
 * background image. With width 1000 the strip is 700 by 68 at x+150 and y+46, the vertical offset
 * being 68% of the strip height rather than of any screen height.
 */
package main_interface;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class VentanaTest extends JFrame
{

	private static final long serialVersionUID = -7951107756609305783L;

	//Imagenes
	public JLabel backgroundImage;
	public JLabel labelListo;
	
	//Botones
	
	public ReadyButton botonListo;
	public  BackButton botonVolver;
	public  CloseButton botonCerrarCal;


	public VentanaTest(int x, int y, int width)
	{
		float w=(float)(width*0.7);
		float h=(float)(width*0.7*0.0983);

		// Configuración general de la ventana
		this.setUndecorated(true);
		this.setBackground(new Color(1.0f,1.0f,1.0f,0.0f));
		this.setBounds(x+((int)(width*0.15)),y+((int)(h*0.68)),(int)w,(int)h);
		
		// Imagen Icono
		ImageIcon icon=new ImageIcon("Media\\paperlux_icon.png");
		this.setIconImage(icon.getImage());
		// The ready label keeps a 5:2 aspect; for width 1000 it is 56 by 22 at (595, 24).
		float labelWidth=(float)(w*0.08);
		//Mensaje
		labelListo = new JLabel();
		labelListo.setBounds((int)(w*0.85),(int)(h*0.36),(int)(labelWidth),(int)(labelWidth*0.4));
		labelListo.setIcon(ImageScale.Scale("Media/palabra_listo.png",(int)(labelWidth),(int)(labelWidth*0.4)));	
		this.add(labelListo);
		
		//Botón listo
		this.botonListo = new ReadyButton((int)(w*0.815),(int)(h*0.4260),(int)(w*0.11),(int)(h*0.35));
		botonListo.setVisible(true);
		this.add(this.botonListo);
		
		//Botón de flecha
		this.botonVolver = new BackButton((int)(w*0.667),(int)(h*0.4261),(int)(w*0.116),(int)(h*0.3458));
		botonVolver.setVisible(true);
		this.add(this.botonVolver);
		
		// Configuración del botón para cerrar el programa de calibración
		//Botón cerrar
		this.botonCerrarCal=new CloseButton((int)(w*0.9585),(int)(h*0.0950),(int)(width*0.7*0.03),(int)(width*0.7*0.03),(int)(width*0.7*0.03));
		botonCerrarCal.setVisible(true);
		this.add(this.botonCerrarCal);


		// Imagen de fondo	
		backgroundImage = new JLabel();
		backgroundImage.setBounds(0,0,(int)w,(int)h);
		backgroundImage.setIcon(ImageScale.Scale("Media/paso3.png",(int)w,(int)h));	
		backgroundImage.setVisible(true);
		
		this.add(backgroundImage);

		this.setAlwaysOnTop(true);
	}
}

/*
 * Icon-only button that swaps between two images on hover, loading and smoothly rescaling the file
 * from disk on each enter and exit through EscalarImagenes.
 */
package main_interface;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ConfigButton extends JButton {
	private static final long serialVersionUID = -4319541264573498354L;
	/**
	 * Public copies of the size; the hover listener uses the final constructor parameters, so
	 * changing these fields later does not resize the icons.
	 */
	public int w,h;
	
	public ConfigButton(int x, int y, final int w, final int h) {
		this.w = w;
		this.h = h;
		// Content area and border are off so only the image shows.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setBounds(x, y, w, h);
		setIcon(EscalarImagenes("Media/config1.png",w,h));
		
		this.addMouseListener(new MouseAdapter(){
		    public void mouseEntered(MouseEvent e){
		        ConfigButton.this.setIcon(EscalarImagenes("Media/config2.png",w,h));
		    }  
		      
		    public void mouseExited(MouseEvent e){
		         ConfigButton.this.setIcon(EscalarImagenes("Media/config1.png",w,h));
		    }  
		});
	}
	
	//Función que permite redimensionar y cargar una imagen al mismo tiempo.
	private Icon EscalarImagenes(String archivo, int width, int height){
		ImageIcon imagen = new ImageIcon(archivo);
		return new ImageIcon(imagen.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
	
}

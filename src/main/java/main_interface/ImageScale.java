/*
 * Loads an image file by a path relative to the working directory and returns it smoothly rescaled
 * to the requested size as an Icon.
 */
package main_interface;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageScale {
	public static Icon Scale(String archivo, int width, int height) {
		ImageIcon imagen = new ImageIcon(archivo);
		return new ImageIcon(imagen.getImage()
				.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}

/*
 * Borderless window with a fully transparent background, covering the middle 60% of a given screen
 * area. It shows a scaled background image and a version label whose position and font size are
 * fractions of the window size.
 */
package main_interface;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JWindow;

public class InitWindow extends JWindow {
	private static final long serialVersionUID = 456111637514948881L;
	public JLabel backgroundImage;

	public InitWindow(int x, int y, int width, int height) {
		final float scale = 0.6f;

		setBackground(new Color(1f, 1f, 1f, 0f));

		// Se crea una nueva ventana con tamaño dependiendo del tamaño de
		// pantalla
		setBounds((int) (width * (1f - scale) / 2) + x,
				(int) (height * (1f - scale) / 2) + y, (int) (width * scale),
				(int) (height * scale));

		// Background image
		backgroundImage = new JLabel();

		// Window width is width*0.6, offset by width*0.2 from x; for a 1920x1080 area at 0,0 that
		// is 1152x648 at 384,216, and the background label and its image use the same size.
		backgroundImage.setBounds(0, 0, (int) (width * scale), (int) (height * scale));
		backgroundImage.setIcon(ImageScale.Scale("Media/init_image.png", (int) (width * scale),
				(int) (height * scale)));
		backgroundImage.setVisible(true);

		// Label Versión
		JLabel version = new JLabel("V.31");
		version.setBounds((int) (width * scale * 0.17), (int) (height * scale * 0.319), (int) (width * scale * 0.1),
				(int) (height * scale * 0.05));
		// Font size is 3% of the scaled height, e.g. 648*0.03 gives 19 points.
		int fontSize = (int) (height * scale * 0.03);
		version.setFont(new Font("Arial Rounded MT Bold", Font.PLAIN, fontSize));
		version.setForeground(new Color(255, 255, 255));
		version.setOpaque(false);
		add(version);

		// Se añade la imagen de fondo
		add(backgroundImage);
	}

}

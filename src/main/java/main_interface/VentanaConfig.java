/*
 * Undecorated window covering the middle 70% of a screen area, with two canvases side by side for
 * a color image and a grayscale image. It also holds a threshold slider seeded from Texto, a ready
 * button and a close button, all laid over a background image. Callers feed images through
 * updateImage, which converts both OpenCV images into BufferedImages reused between calls and
 * repaints the canvases. Every position and size is a fraction of the window size, width*0.7 by
 * height*0.7.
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
import javax.swing.JSlider;

import main.Texto;

public class VentanaConfig extends JFrame {
	private static final long serialVersionUID = 555391734062161538L;
	public JLabel backgroundImage;
	public JSlider threshold;
	public JLabel labelListo;
	public ReadyButton botonListo;
	public CloseButton botonCerrarCal;
	public Canvas canvas_img;
	public Canvas canvas_detected;
	public Image img;
	public Image img_detected;
	private BufferedImage reusableImageRGB;
	private BufferedImage reusableImageGray;

	public VentanaConfig(final int x, final int y, final int width, final int height) {
		setUndecorated(true);

		// Se establece el fondo como transparente
		setBackground(new Color(1f, 1f, 1f, 0f));

		// For a 1920x1080 area at 0,0 the window is 1344x756 at 288,162.
		setBounds((int) (width * 0.15) + x, (int) (height * 0.15) + y, (int) (width * 0.7),
				(int) (height * 0.7));

		// Cambia el icono de la ventana que aparece en la barra de Windows
		ImageIcon icon = new ImageIcon("Media\\paperlux_icon.png");
		setIconImage(icon.getImage());

		canvas_img = new Canvas() {
			private static final long serialVersionUID = -2453405643618281747L;

			public void paint(Graphics g) {
				// Draws the latest image stretched to the canvas size, 43.7% by 58% of the window.
				g.drawImage(img, 0, 0, (int) (width * 0.7 * 0.437),
						(int) (height * 0.7 * 0.58), null);
			}
		};
		// Left canvas spans 4.2% to 47.9% of the window width; the right one spans 52.2% to 95.9%.
		canvas_img.setBounds((int) (width * 0.7 * 0.042), (int) (height * 0.7 * 0.103),
				(int) (width * 0.7 * 0.437), (int) (height * 0.7 * 0.58));
		canvas_img.setVisible(true);
		add(canvas_img);

		canvas_detected = new Canvas() {
			private static final long serialVersionUID = -6707790368295833649L;

			public void paint(Graphics g) {
				g.drawImage(img_detected, 0, 0, (int) (width * 0.7 * 0.437),
						(int) (height * 0.7 * 0.58), null);
			}
		};
		canvas_detected.setBounds((int) (width * 0.7 * 0.522), (int) (height * 0.7 * 0.103),
				(int) (width * 0.7 * 0.437), (int) (height * 0.7 * 0.58));
		canvas_detected.setVisible(true);
		add(canvas_detected);

		// Range 1 to 130 with 41 as the constructor default, which the stored value from
		// Texto.getSlider() then replaces.
		threshold = new JSlider(JSlider.HORIZONTAL, 1, 130, 41);
		threshold.setMajorTickSpacing(50);
		threshold.setMinorTickSpacing(5);
		threshold.setPaintTicks(false);
		threshold.setPaintLabels(false);
		threshold.setPaintTrack(true);
		threshold.setOpaque(false);
		threshold.setValue(Texto.getSlider());
		threshold.setBounds((int) (width * 0.7 * 0.044), (int) (height * 0.7 * 0.784),
				(int) (width * 0.7 * 0.6321), (int) (height * 0.7 * 0.022));
		threshold.setVisible(true);
		add(threshold);

		labelListo = new JLabel();
		labelListo.setBounds((int) (width * 0.7 * 0.880), (int) (height * 0.7 * 0.858),
				(int) (width * 0.7 * 0.09), (int) (height * 0.7 * 0.06));
		labelListo.setIcon(ImageScale.Scale("Media/palabra_listo.png",
				(int) (width * 0.7 * 0.09), (int) (height * 0.7 * 0.060)));
		add(labelListo);

		// The ready button has no icon, so its word comes from labelListo, placed at 88% across,
		// inside the button that starts at 85.8%.
		botonListo = new ReadyButton((int) (width * 0.7 * 0.858),
				(int) (height * 0.7 * 0.871), (int) (width * 0.7 * 0.099),
				(int) (height * 0.7 * 0.062));
		botonListo.setVisible(true);
		add(botonListo);

		// Width, height and radius are all width*0.7*0.03, about 40 pixels on a 1920-wide area,
		// which makes a round button.
		botonCerrarCal = new CloseButton((int) (width * 0.7 * 0.9585),
				(int) (height * 0.7 * 0.016), (int) (width * 0.7 * 0.03),
				(int) (width * 0.7 * 0.03), (int) (width * 0.7 * 0.03));
		botonCerrarCal.setVisible(true);
		add(botonCerrarCal);

		// Background image
		backgroundImage = new JLabel();

		backgroundImage.setBounds(0, 0, (int) (width * 0.7), (int) (height * 0.7));
		backgroundImage.setIcon(ImageScale.Scale("Media/config.png", (int) (width * 0.7),
				(int) (height * 0.7)));
		backgroundImage.setVisible(true);

		// Se añade la imagen de fondo
		add(backgroundImage);

	}

	/**
	 * The first image is converted as 3-byte BGR color and the second as single-channel gray, then
	 * both canvases are repainted to show them.
	 */
	public void updateImage(opencv_core.IplImage image1, opencv_core.IplImage image2) {
		img = convertToImage(image1, true);
		canvas_img.repaint();
		img_detected = convertToImage(image2, false);
		canvas_detected.repaint();
		this.repaint();
	}

	/**
	 * Returns one of two BufferedImages created on the first call at that call's size and reused
	 * afterwards. Every later image is therefore expected to have the same dimensions, and each
	 * returned image is overwritten by the next call.
	 */
	public Image convertToImage(opencv_core.IplImage iplImage, boolean rgb) {
		int width = iplImage.width();
		int height = iplImage.height();
		if (rgb) {
			if (reusableImageRGB == null) {
				reusableImageRGB = new BufferedImage(width, height,
						BufferedImage.TYPE_3BYTE_BGR);
			}
			ByteBuffer byteBuffer = iplImage.getByteBuffer();
			// Copies exactly targetData.length bytes, width*height*3 here, e.g. 921600 for
			// 640x480; ByteBuffer.get throws BufferUnderflowException if fewer remain.
			byte[] targetData = ((DataBufferByte) reusableImageRGB.getRaster()
					.getDataBuffer()).getData();
			// Copies the raw pixel bytes into the reused image
			byteBuffer.get(targetData);
			return reusableImageRGB;
		} else {
			if (reusableImageGray == null) {
				reusableImageGray = new BufferedImage(width, height,
						BufferedImage.TYPE_BYTE_GRAY);
			}
			ByteBuffer byteBuffer = iplImage.getByteBuffer();
			// One byte per pixel, so a 640x480 image copies 307200 bytes.
			byte[] targetData = ((DataBufferByte) reusableImageGray.getRaster()
					.getDataBuffer()).getData();
			// Copies the raw pixel bytes into the reused image
			byteBuffer.get(targetData);
			return reusableImageGray;
		}
	}

}

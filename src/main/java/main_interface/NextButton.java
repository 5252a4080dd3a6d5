/*
 * Rounded button showing a word image over a fill that changes color on hover: black and purple
 * with the first constructor, or caller-chosen colors with the second. paintComponent fills the
 * rounded shape in the current color first, then lets Swing paint the icon over it.
 */
package main_interface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class NextButton extends JButton {
	private static final long serialVersionUID = 2527981146005740333L;
	private Color color;
	/**
	 * Corner arc diameter in pixels, fixed for every button size.
	 */
	private int radius = 40;

	public NextButton(int x, int y, int w, int h) {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setBounds(x, y, w, h);
		color = new Color(77, 53, 108, 255);
		// Icon is stretched to the whole button, w by h.
		setIcon(ImageScale.Scale("Media/palabra_siguiente.png", w, h));
		setFocusPainted(false);

		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				NextButton.this.color = Color.BLACK;
				((JButton) e.getSource()).repaint();
			}

			public void mouseExited(MouseEvent e) {
				NextButton.this.color = new Color(77, 53, 108, 255);
				((JButton) e.getSource()).repaint();
			}
		});
	}

	public NextButton(int x, int y, int w, int h, final Color cin, final Color cout) {
		setContentAreaFilled(false);
		setBorderPainted(false);
		setBounds(x, y, w, h);
		// Fill starts purple whatever cin and cout are; cout only applies after the first mouse
		// exit.
		color = new Color(77, 53, 108, 255);
		setIcon(ImageScale.Scale("Media/palabra_siguiente.png", w, h));
		setFocusPainted(false);

		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				NextButton.this.color = cin;
				((JButton) e.getSource()).repaint();
			}

			public void mouseExited(MouseEvent e) {
				NextButton.this.color = cout;
				((JButton) e.getSource()).repaint();
			}
		});
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.fillRoundRect(0, 0, getWidth(), getHeight(), radius, radius);
		super.paintComponent(g);

	}

}

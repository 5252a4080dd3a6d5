/*
 * Rounded button with the full-tutorial word image, filled purple at rest and black under the
 * pointer. The listener only changes the color field and requests a repaint, and paintComponent
 * draws the fill before Swing paints the icon on top.
 */
package main_interface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class TutoCompletoButton extends JButton {
	private static final long serialVersionUID = 4217804213973837001L;
	private Color color;
	private int radius = 40;

	public TutoCompletoButton(int x, int y, int w, int h) {
		// Content area fill is disabled so the rounded fill is not covered by a rectangular
		// background.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setBounds(x, y, w, h);
		setIcon(ImageScale.Scale("Media/Palabra_TutorialCompleto.png", w,h));
		color = new Color(77, 53, 108, 255);
		setFocusPainted(false);

		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				TutoCompletoButton.this.color = Color.BLACK;
				((JButton) e.getSource()).repaint();
			}

			public void mouseExited(MouseEvent e) {
				TutoCompletoButton.this.color = new Color(77, 53, 108, 255);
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

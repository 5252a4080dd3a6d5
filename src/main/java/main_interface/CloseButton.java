/*
 * Round-cornered close button whose fill is fully transparent at rest and turns red under the
 * pointer. The second constructor restores a caller-given color on exit instead of transparency.
 * Both constructors load the same X icon and share paintComponent, which fills the rounded shape
 * in the current color before Swing draws the icon on top.
 */
package main_interface;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class CloseButton extends JButton {
	private static final long serialVersionUID = -5177518720391742471L;
	private Color color;
	/**
	 * Arc diameter for the corners; passing r equal to w and h rounds the button into a circle.
	 */
	private int radius;
	
	public CloseButton(int x, int y, int w, int h, int r) {
		radius = r;
		
		setContentAreaFilled(false);
		setBounds(x,y,w,h);
		setBorderPainted(false);
		
		color = new Color(0,0,0,0);
		// Icon is square and sized from the width only, 48% of w, so a 40-pixel button gets a
		// 19x19 icon.
		setIcon(ImageScale.Scale("Media/x_icon.png",(int)(w*0.48),(int)(w*0.48)));
		
		setFocusPainted(false);
		
		this.addMouseListener(new MouseAdapter(){
		    public void mouseEntered(MouseEvent e){
		        CloseButton.this.color = new Color(237,28,36);
				((JButton) e.getSource()).repaint();
		    }  
		      
		    public void mouseExited(MouseEvent e){
		    	CloseButton.this.color = new Color(0,0,0,0);
				((JButton) e.getSource()).repaint();
		    }  
		});
	}
	
	public CloseButton(int x, int y, int w, int h, int r, Color cout) {
		radius = r;
		
		setContentAreaFilled(false);
		setBounds(x,y,w,h);
		setBorderPainted(false);
		
		// Starts transparent; cout only takes effect after the first mouse exit.
		color = new Color(0,0,0,0);
		setIcon(ImageScale.Scale("Media/x_icon.png",(int)(w*0.48),(int)(w*0.48)));
		
		setFocusPainted(false);
		
		this.addMouseListener(new MouseAdapter(){
		    public void mouseEntered(MouseEvent e){
		        CloseButton.this.color = new Color(237,28,36);
				((JButton) e.getSource()).repaint();
		    }  
		      
		    public void mouseExited(MouseEvent e){
		    	CloseButton.this.color = cout;
				((JButton) e.getSource()).repaint();
		    }  
		});
	}
	
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.fillRoundRect(0, 0, getWidth(), getHeight(), radius, radius);
		super.paintComponent(g);
		
	}
	
}

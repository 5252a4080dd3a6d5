/*
 * Places a photo icon above a canvas-background icon in a bottom-left panel sized from the margin
 * beside the canvas; callers attach the click actions.
 */
package panes.canvas;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class SideBarPane extends Pane{
	private ImageView photo;
	private ImageView canvasBackground;
	
	protected SideBarPane(double displayWidth, double displayHeight, double screenRate) {
		
		//Tamaño del lado izquierdo:
		double sideWidth = displayWidth*(1-screenRate)/2;
		// With a 1920 by 1080 display and screenRate 0.8, sideWidth is 192 and sideHeight about
		// 387.3, so the panel starts at y about 692.7.
		double sideHeight = 1.4545 * sideWidth + displayHeight * (1-screenRate)/2;
		
		//Posición (x,y) del lado izquierdo:
		double x = 0.0;
		double y = displayHeight - sideHeight;
		
		//Tamaño del cuadrado de los canvas:
		double cWidth = sideWidth * 0.618;
		double cHeight = cWidth;
		
		//Tamaño de la imagen de la foto:
		double pWidth = sideWidth * 0.527;
		double pHeight = cWidth;
		
		//Posición del canvas
		double cX = sideWidth*0.19;
		// The photo's height equals the canvas square's, so the canvas icon sits below it plus
		// 0.105 of the panel height.
		double cY = pHeight + sideHeight*0.105;
		
		//Posición de la imagen:
		double pX = sideWidth*0.236;
		double pY = 0;
		
		canvasBackground = new ImageView(new Image("file:"
				+"Media"
				+"//"
				+"canvas"
				+"/fondo.png",
				cWidth,
				cHeight,
				false,
				true));
		
		canvasBackground.relocate(cX,cY);
		
		photo =  new ImageView(new Image("file:"
				+"Media"
				+"//"
				+"canvas"
				+"/foto.png",
				pWidth,
				pHeight,
				false, true));
		
		photo.relocate(pX,pY);
		
		relocate(x,y);
		getChildren().addAll(photo, canvasBackground);
	}

	protected void setFondoHandler(EventHandler<MouseEvent> ev) {
		// setOnMouseClicked replaces any earlier handler rather than adding one.
		canvasBackground.setOnMouseClicked(ev);
	}

	protected void setPhotoHandler(EventHandler<MouseEvent> ev) {
		photo.setOnMouseClicked(ev);
		
	}
	
}

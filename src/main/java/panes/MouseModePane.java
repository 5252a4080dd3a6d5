/*
 * Builds the mouse-mode bar as four stacked layers sized from one width: an icon background, the
 * visible buttons, an icon overlay and transparent mask panes. The masks are added last, so they
 * sit on top and take the mouse, and they restyle the visible buttons beneath them on hover.
 * Clicking the mode mask slides the circle up, and circleBack slides it down again.
 */
package panes;

import javafx.animation.PathTransition;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import javafx.util.Duration;

//Barra del modo mouse: plegar, cambiar a modo dibujo, recalibrar y cerrar
public class MouseModePane extends StackPane {

	//Estilos
	private String closeBarButtonStyle, modePaneStyle, buttonStyle, buttonONStyle, closeButtonStyle, closeButtonONStyle;

	//Animación
	public Path path;
	/**
	 * pathT is built once and reused on every click, while pathT2 is replaced on each circleBack
	 * call.
	 */
	public PathTransition pathT, pathT2;

	//Panes y Botones
	public Pane closeBarMask, modePane, modePaneMask, calButton, calButtonMask, closeButton, closeButtonMask, buttonsPane, iconsPane, iconsPane_2, maskPane;
	public Circle circle;

	//Tamaños
	private double radCBB, widthMP, heightMP, radBut, radXB;

	/**
	 * All sizes come from width; with width 50 the close bar is 45, the mode pane 40 by 83, the
	 * buttons 35 and the close button 30 px.
	 */
	public MouseModePane(double width) {

		radCBB = width*0.9;
		widthMP = width*0.8;
		heightMP = width*1.66;
		radBut = width*0.7;
		radXB = width*0.6;

		// Using the same value for radius and for min and max size fixes each pane as a circle
		// that layout cannot stretch.
		closeBarButtonStyle = "-fx-background-radius: " + radCBB + "px; " +
							  "-fx-min-width: " + radCBB + "px; " +
							  "-fx-min-height: " + radCBB + "px; " +
							  "-fx-max-width: " + radCBB + "px; " +
							  "-fx-max-height: " + radCBB + "px;" +
							  "-fx-background-color: transparent;";

		modePaneStyle = "-fx-background-radius: " + widthMP + "px; " +
						"-fx-min-width: " + widthMP + "px; " +
						"-fx-min-height: " + heightMP + "px; " +
						"-fx-max-width: " + widthMP + "px; " +
						"-fx-max-height: " + heightMP + "px;" +
						"-fx-background-color: transparent;";

		buttonStyle = "-fx-background-radius: " + radBut + "px; " +
					  "-fx-min-width: " + radBut + "px; " +
					  "-fx-min-height: " + radBut + "px; " +
					  "-fx-max-width: " + radBut + "px; " +
					  "-fx-max-height: " + radBut + "px;" +
					  "-fx-background-color: transparent;";

		// Only the colour changes, and replace works because "transparent" appears once in the
		// style string.
		buttonONStyle = buttonStyle.replace("transparent", "#523a77");

		closeButtonStyle = "-fx-background-radius: " + radXB + "px; " +
						   "-fx-min-width: " + radXB + "px; " +
						   "-fx-min-height: " + radXB + "px; " +
						   "-fx-max-width: " + radXB + "px; " +
						   "-fx-max-height: " + radXB + "px;" +
						   "-fx-background-color: transparent;";

		closeButtonONStyle = closeButtonStyle.replace("transparent", "red");

		buttonsPane = new Pane();

		//Modos
		modePane = new Pane();
		modePane.setStyle(modePaneStyle);
		// x centres the pane in the bar, and y starts one width down, below the close bar.
		modePane.relocate(width/2 - widthMP/2, width);
		buttonsPane.getChildren().add(modePane);

		// The circle starts resting at the bottom of the mode pane: with width 50 its centre is
		// (20, 63) and its radius 20.
		circle = new Circle(widthMP/2, heightMP - widthMP/2, widthMP/2);
		modePane.getChildren().add(circle);

		pathT = new PathTransition();

		//Calibrar
		calButton = new Pane();
		calButton.setStyle(buttonStyle);
		calButton.relocate(width/2 - radBut/2, width*3.1);
		buttonsPane.getChildren().add(calButton);

		//Cerrar
		closeButton = new Pane();
		closeButton.setStyle(closeButtonStyle);
		closeButton.relocate(width/2 - radXB/2, width*4.1);
		buttonsPane.getChildren().add(closeButton);

		maskPane = new Pane();

		//Barra Cerrar
		closeBarMask = new Pane();
		closeBarMask.setStyle(closeBarButtonStyle);
		closeBarMask.relocate(width/2 - radCBB/2, 0);
		maskPane.getChildren().add(closeBarMask);

		//Modos
		modePaneMask = new Pane();
		modePaneMask.setStyle(modePaneStyle);
		// The mask copies modePane's style and position so the clickable area lines up with the
		// visible one.
		modePaneMask.relocate(width/2 - widthMP/2, width);
		maskPane.getChildren().add(modePaneMask);

		modePaneMask.setOnMouseClicked(e -> {

			//Forma de animación
			path = new Path();
			// The path runs from the circle's bottom resting centre up to widthMP/2 from the top,
			// played over 90 ms.
			path.getElements().add(new MoveTo(widthMP/2, heightMP - widthMP/2));
			path.getElements().add(new LineTo(widthMP/2, widthMP/2));

			pathT.setDuration(Duration.millis(90));
			pathT.setPath(path);

			pathT.setNode(circle);

			pathT.play();

		});

		//Calibrar
		calButtonMask = new Pane();
		calButtonMask.setStyle(buttonStyle);
		calButtonMask.relocate(width/2 - radBut/2, width*3.1);
		// The mask covers calButton, so its hover handlers recolour the button underneath.
		calButtonMask.setOnMouseEntered(e -> {
			calButton.setStyle(buttonONStyle);
		});
		calButtonMask.setOnMouseExited(e -> {
			calButton.setStyle(buttonStyle);
		});
		maskPane.getChildren().add(calButtonMask);

		//Cerrar
		closeButtonMask = new Pane();
		closeButtonMask.setStyle(closeButtonStyle);
		closeButtonMask.relocate(width/2 - radXB/2, width*4.1);
		closeButtonMask.setOnMouseEntered(e -> {
			closeButton.setStyle(closeButtonONStyle);
		});
		closeButtonMask.setOnMouseExited(e -> {
			closeButton.setStyle(closeButtonStyle);
		});
		maskPane.getChildren().add(closeButtonMask);

		//Iconos
		iconsPane = new Pane();
		// Images load from a path relative to the working directory and are scaled to fit
		// width*9.6 by width*5.97 with the ratio kept.
		Image mouse_icons = new Image("file:Media//mouse_icons.png", width*9.6, width*5.97, true, true);
		ImageView mouse_icons_view = new ImageView (mouse_icons);
		mouse_icons_view.relocate(-width*0.02, -width*0.02);
		iconsPane.getChildren().add(mouse_icons_view);

		iconsPane_2 = new Pane();
		Image mouse_bg = new Image("file:Media//mouse_bg.png", width*9.6, width*5.97, true, true);
		ImageView mouse_bg_view = new ImageView (mouse_bg);
		mouse_bg_view.relocate(-width*0.02, -width*0.02);
		iconsPane_2.getChildren().add(mouse_bg_view);

		this.setStyle ("-fx-background-radius: " + width + "px; " +
						"-fx-min-width: " + width + "px; " +
						"-fx-max-width: " + width + "px; " +
						"-fx-background-color: transparent;");

		// Later children draw on top, so maskPane sits above the icon overlay and receives the
		// mouse events.
		this.getChildren().addAll(iconsPane_2, buttonsPane, iconsPane, maskPane);
	}

	/**
	 * Reverse of the click path: a new 10 ms transition moves the circle back down to the bottom
	 * of the mode pane.
	 */
	public void circleBack() {

		path = new Path();
		path.getElements().add(new MoveTo(widthMP/2, widthMP/2));
		path.getElements().add(new LineTo(widthMP/2, heightMP - widthMP/2));

		pathT2 = new PathTransition();
		pathT2.setDuration(Duration.millis(10));
		pathT2.setPath(path);

		pathT2.setNode(circle);

		pathT2.play();

	}
}

/*
 * Builds the folded bar as one fixed-size round purple button, 0.9 times width across, with the
 * app icon centred inside it.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

//Barra plegada: un solo botón redondo que abre el modo mouse
public class PaperluxPane extends StackPane {

	public Pane openBarButton;

	public PaperluxPane(double width) {

		double radBut = width*0.9;

		openBarButton = new Pane();
		openBarButton.setStyle("-fx-background-radius: " + radBut + "px; " +
							   "-fx-min-width: " + radBut + "px; " +
							   "-fx-min-height: " + radBut + "px; " +
							   "-fx-max-width: " + radBut + "px; " +
							   "-fx-max-height: " + radBut + "px;" +
							   "-fx-background-color: #4501a4;");

		// The icon is 70% of the button and is offset 15% on each side to centre it; with width 50
		// the button is 45 px, the icon 31.5 px and the offset 6.75 px.
		Image paperlux_icon = new Image("file:Media//paperlux_icon.png", radBut*0.7, radBut*0.7, true, true);
		ImageView paperlux_icon_view = new ImageView(paperlux_icon);
		paperlux_icon_view.relocate(radBut*0.15, radBut*0.15);
		openBarButton.getChildren().add(paperlux_icon_view);

		this.getChildren().add(openBarButton);
		this.setStyle("-fx-min-width: " + width + "px; " +
					  "-fx-max-width: " + width + "px; " +
					  "-fx-background-color: transparent;");
	}
}

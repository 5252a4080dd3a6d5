/*
 * A fixed-size page with a grey border that holds the background last given through
 * updateBackground.
 */
package panes.canvas;

import javafx.scene.layout.Background;
import javafx.scene.layout.Pane;

public class CanvasPane extends Pane{
	private Background background;
	
	protected CanvasPane(double width, double height, double x, double y) {
		setStyle(
				"-fx-background-size: "+ width+"px, "+height+"px;"
				+ "-fx-min-width: "+ width+"px; "
				+ "-fx-max-width: "+ width+"px; "
				+ "-fx-min-height: "+ height+"px; "
				+ "-fx-max-height: "+ height+"px; "
				+ "-fx-border-width: "+ 2+"px; "
				+ "-fx-border-color: "+ "#DADCE0" +"; "
				);
		relocate(x,y);
		// Restores the stored background whenever something else replaces it
		backgroundProperty().addListener((obs, oldValue, newValue) ->{
				if(newValue != background) {
					setBackground(background);
				}
		});
	}
	
	protected void updateBackground(Background bg) {
		// Setting the field first lets the listener see the new value as the stored one and keep
		// it; before the first call an outside change reverts to null.
		background = bg;
		super.setBackground(background);
	}
}

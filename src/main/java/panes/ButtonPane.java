/*
 * A fixed-size rounded swatch of the given color that switches between a borderless off style and
 * a bordered on style. Clicking it or calling enableButton applies the on style; within this class
 * only disableButton sets it back to off.
 */
package panes;

import javafx.scene.layout.Pane;

public class ButtonPane extends Pane{
	private String buttonOnStyle;
	private String buttonOffStyle;
	
	public boolean active = false;

	/**
	 * Both styles set min and max size to radBut, so the pane is exactly radBut square; with
	 * radBut 40 it is 40 by 40 px, with a 4 px border when on.
	 */
	public ButtonPane(String color, double radBut) {
		// For these four exact strings the on style gets a black border and a radius of 1.5 times
		// radBut; every other color gets a white border and radius radBut.
		if(color.equals("#ffffff") || color.equals("#d3d3d3") || color.equals("#ffff00") || color.equals("#cfe12d") ) {
		buttonOnStyle =   "-fx-background-radius: " + radBut*1.5 + "px; " + "-fx-min-width: " + radBut + "px; " + "-fx-min-height: " + radBut + "px; "
					               + "-fx-max-width: " + radBut + "px; " + "-fx-max-height: " + radBut + "px;"
					               + "-fx-border-width: " + radBut * 0.1 + "px;"+ "-fx-border-radius: " + radBut*1.5 + "px;"
					               + "-fx-border-color: black;"					               
					               + "-fx-background-color: " + color + ";"; 
		}else {
			buttonOnStyle =   "-fx-background-radius: " + radBut + "px; " + "-fx-min-width: " + radBut + "px; " + "-fx-min-height: " + radBut + "px; "
		               + "-fx-max-width: " + radBut + "px; " + "-fx-max-height: " + radBut + "px;"
		               + "-fx-border-width: " + radBut * 0.1 + "px;"+ "-fx-border-radius: " + radBut + "px;"
		               + "-fx-border-color: white;"					               
		               + "-fx-background-color: " + color + ";";
		}
		
		buttonOffStyle = "-fx-background-radius: " + radBut + "px; " + "-fx-min-width: " + radBut + "px; " + "-fx-min-height: " + radBut + "px; "
	               + "-fx-max-width: " + radBut + "px; " + "-fx-max-height: " + radBut + "px;" 
	               + "-fx-background-color: " + color + ";";

		setStyle(buttonOffStyle);
		// setStyle replaces the whole inline style, and this handler only ever turns the on style
		// on, so a second click does not switch it off.
		setOnMouseClicked(e -> {
			setStyle(buttonOnStyle);
		});
	}
	
	public void disableButton() {
		setStyle(buttonOffStyle);
	}
	public void enableButton() {		
		setStyle(buttonOnStyle);
	}
	
}

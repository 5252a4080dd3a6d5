/*
 * A disconnection notice with a single close choice, layered in a plain Pane in this draw order:
 * background image, highlight pane, message image and transparent mask. The public mask receives
 * hover: entering it fills the close highlight black, and exiting restores transparency.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class DisconnectedPane extends Pane{
	private String buttonOnStyle;
	private String buttonOffStyle;
	
	private Pane iconPane;
	private Pane buttonPane;
	
	private Pane buttonPaneMask;
	
	private Pane closeButton;
	
	public Pane closeButtonMask;
	
	public DisconnectedPane(double width, double height) {
		
		// This style pair matches the other dialogs' button size; with width 500 the button is
		// 129.5 by 49.5 px with a 22.8 px corner radius.
		buttonOnStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.259 + "px; " +
				"-fx-max-width: " + width*0.259 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: black;";
	
		buttonOffStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.259 + "px; " +
				"-fx-max-width: " + width*0.259 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: transparent;";
		
	    iconPane = new Pane();
	    
		Image disc_msg = new Image("file:Media//messages//disc_msg.png",  width, height, true, true);
		ImageView disc_msg_view = new ImageView(disc_msg);
		
		iconPane.setStyle(
				"-fx-background-size: " + width + "px, " + height + "px;" + 
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " +
						"-fx-max-width: " + width + "px; " +
						"-fx-min-height: " + height + "px; " +
						"-fx-max-height: "+ height + "px; " +
						"-fx-background-color: transparent;");
		iconPane.getChildren().add(disc_msg_view);
		
		buttonPane = new Pane();
		
		closeButton = new Pane();
		closeButton.setStyle(buttonOffStyle);
		// Only one button exists, placed 0.633 of width across. With width 500 that is 316.5,
		// 204.4, and the mask below uses the same point.
		closeButton.relocate(width*0.633, width*0.4088);
		
		buttonPane.getChildren().addAll(closeButton);
		
		buttonPaneMask = new Pane();
		
		closeButtonMask = new Pane();
		closeButtonMask.setStyle(buttonOffStyle);
		closeButtonMask.relocate(width*0.633, width*0.4088);
		closeButtonMask.setOnMouseEntered(e -> {
			closeButton.setStyle(buttonOnStyle);
		});
		closeButtonMask.setOnMouseExited(e -> {
			closeButton.setStyle(buttonOffStyle);
		});
		
		buttonPaneMask.getChildren().addAll(closeButtonMask);
		
		
		Image disc_bg = new Image("file:Media//messages//disc_bg.png",  width, height, true, true);
		ImageView disc_bg_view = new ImageView(disc_bg);
		// Insertion order is the z-order, so the mask, added last, is the topmost node and the one
		// that gets mouse events over the button.
		getChildren().addAll(disc_bg_view,
				buttonPane,
				iconPane,
				buttonPaneMask);
		
		// Min and max equal width and height, locking the pane to that size.
		this.setStyle(
				"-fx-background-size: " + width + "px, " + height + "px;" + 
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " +
						"-fx-max-width: " + width + "px; " +
						"-fx-min-height: " + height + "px; " +
						"-fx-max-height: "+ height + "px; " +
						"-fx-background-color: transparent;");
		
		
		
		
	}
	

}

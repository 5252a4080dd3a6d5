/*
 * A connection prompt with a close choice and a wider try choice, built on a plain Pane, so its
 * four child layers overlay each other in the order they are added. The background image is
 * lowest, then the highlight panes, then the message image, then the public transparent mask panes
 * that receive the mouse. Entering a mask paints the highlight at the same position black, and
 * exiting restores it to transparent.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class ConnectPane extends Pane{
	private String closeOnStyle;
	private String closeOffStyle;
	
	private String tryOnStyle;
	private String tryOffStyle;
	
	private Pane iconPane;
	private Pane buttonPane;
	
	private Pane buttonPaneMask;
	
	private Pane closeButton;
	private Pane tryButton;
	
	public Pane closeButtonMask;
	public Pane tryButtonMask;
	
	public ConnectPane(double width, double height) {
		
		// Close and try keep separate style pairs because their widths differ: 0.259 versus 0.347
		// of width. With width 500, close is 129.5 px and try is 173.5 px wide, both 49.5 px tall.
		closeOnStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.259 + "px; " +
				"-fx-max-width: " + width*0.259 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: black;";
	
		closeOffStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.259 + "px; " +
				"-fx-max-width: " + width*0.259 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: transparent;";
		
		tryOnStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.347 + "px; " +
				"-fx-max-width: " + width*0.347 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: black;";
		
		tryOffStyle = 
				"-fx-background-radius: " + width*0.0456 + "px; " +
				"-fx-min-width: " + width*0.347 + "px; " +
				"-fx-max-width: " + width*0.347 + "px; " +
				"-fx-min-height: " + width*0.099 + "px; " +
				"-fx-max-height: " + width*0.099 + "px; " +
				"-fx-background-color: transparent;";

		
	    iconPane = new Pane();
	    
		// preserveRatio is true, so the image fits inside width by height without stretching.
		Image con_msg = new Image("file:Media//messages//con_msg.png",  width, height, true, true);
		ImageView con_msg_view = new ImageView(con_msg);
		
		iconPane.setStyle(
				"-fx-background-size: " + width + "px, " + height + "px;" + 
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " +
						"-fx-max-width: " + width + "px; " +
						"-fx-min-height: " + height + "px; " +
						"-fx-max-height: "+ height + "px; " +
						"-fx-background-color: transparent;");
		iconPane.getChildren().add(con_msg_view);
		
		buttonPane = new Pane();
		
		closeButton = new Pane();
		closeButton.setStyle(closeOffStyle);
		// Each highlight shares its exact coordinates with its mask, so hovering lights the pane
		// directly under the pointer. With width 500, close sits at 49.5, 204.4 and try at 272.5,
		// 204.4.
		closeButton.relocate(width*0.099, width*0.4088);
		
		tryButton = new Pane();
		tryButton.setStyle(tryOffStyle);
		tryButton.relocate(width*0.545, width*0.4088);
		
		buttonPane.getChildren().addAll(closeButton, tryButton);
		
		buttonPaneMask = new Pane();
		
		closeButtonMask = new Pane();
		closeButtonMask.setStyle(closeOffStyle);
		closeButtonMask.relocate(width*0.099, width*0.4088);
		closeButtonMask.setOnMouseEntered(e -> {
			closeButton.setStyle(closeOnStyle);
		});
		closeButtonMask.setOnMouseExited(e -> {
			closeButton.setStyle(closeOffStyle);
		});
		
		tryButtonMask = new Pane();
		tryButtonMask.setStyle(tryOffStyle);
		tryButtonMask.relocate(width*0.545, width*0.4088);
		tryButtonMask.setOnMouseEntered(e -> {
			tryButton.setStyle(tryOnStyle);
		});
		tryButtonMask.setOnMouseExited(e -> {
			tryButton.setStyle(tryOffStyle);
		});
		
		buttonPaneMask.getChildren().addAll(closeButtonMask, tryButtonMask);
		
		
		Image con_bg = new Image("file:Media//messages//con_bg.png",  width, height, true, true);
		ImageView con_bg_view = new ImageView(con_bg);
		// A plain Pane does not center children the way a StackPane does. Unmoved layers stay at
		// the top-left, and the buttons rely on their relocate calls.
		getChildren().addAll(con_bg_view,
				buttonPane,
				iconPane,
				buttonPaneMask);
		
		// Min and max are both set to width and height, which fixes the pane's size regardless of
		// its content.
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

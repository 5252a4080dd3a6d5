/*
 * A fixed-size yes/no dialog built as four stacked layers: a background image, two hover highlight
 * panes, the message image, and two transparent mask panes on top. Entering a mask paints the
 * matching highlight pane black, and leaving restores it to transparent. The masks are public and,
 * as the top layer, are the nodes that receive mouse events at the yes and no spots.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class CalConfirmPane extends StackPane{
	private String buttonOnStyle;
	private String buttonOffStyle;
	
	private Pane iconPane;
	private Pane buttonPane;
	
	private Pane buttonPaneMask;
	
	private Pane yesButton;
	private Pane noButton;
	
	public Pane yesButtonMask;
	public Pane noButtonMask;
	
	public CalConfirmPane(double width, double height) {
		
		// All button sizes come from width only, so height never moves or resizes the buttons;
		// with width 600 each button is 155.4 by 59.4 px with a 27.36 px corner radius.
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
	    
		// The image is loaded scaled to fit width by height, with its aspect ratio kept and smooth
		// filtering on.
		Image cal_msg = new Image("file:Media//messages//calibrate_msg.png",  width, height, true, true);
		ImageView cal_msg_view = new ImageView(cal_msg);
		
		iconPane.setStyle(
				"-fx-background-size: " + width + "px, " + height + "px;" + 
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " +
						"-fx-max-width: " + width + "px; " +
						"-fx-min-height: " + height + "px; " +
						"-fx-max-height: "+ height + "px; " +
						"-fx-background-color: transparent;");
		iconPane.getChildren().add(cal_msg_view);
		
		buttonPane = new Pane();
		
		yesButton = new Pane();
		yesButton.setStyle(buttonOffStyle);
		// With width 600 the yes highlight sits at 61.8, 246.6 and the no highlight at 380.4,
		// 246.6 inside buttonPane.
		yesButton.relocate(width*0.103, width*0.411);
		
		noButton = new Pane();
		noButton.setStyle(buttonOffStyle);
		noButton.relocate(width*0.634, width*0.411);
		
		buttonPane.getChildren().addAll(yesButton, noButton);
		
		buttonPaneMask = new Pane();
		
		yesButtonMask = new Pane();
		yesButtonMask.setStyle(buttonOffStyle);
		yesButtonMask.relocate(width*0.099, width*0.4088);
		yesButtonMask.setOnMouseEntered(e -> {
			yesButton.setStyle(buttonOnStyle);
		});
		yesButtonMask.setOnMouseExited(e -> {
			yesButton.setStyle(buttonOffStyle);
		});
		
		noButtonMask = new Pane();
		noButtonMask.setStyle(buttonOffStyle);
		noButtonMask.relocate(width*0.633, width*0.4088);
		noButtonMask.setOnMouseEntered(e -> {
			noButton.setStyle(buttonOnStyle);
		});
		noButtonMask.setOnMouseExited(e -> {
			noButton.setStyle(buttonOffStyle);
		});
		
		buttonPaneMask.getChildren().addAll(yesButtonMask, noButtonMask);
		
		
		Image cal_bg = new Image("file:Media//messages//calibrate_bg.png",  width, height, true, true);
		ImageView cal_bg_view = new ImageView(cal_bg);
		// The order of children sets the z-order, with later children drawn above earlier ones. So
		// the highlights sit under the message image, and the masks sit above everything.
		getChildren().addAll(cal_bg_view,
				buttonPane,
				iconPane,
				buttonPaneMask);
		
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

/*
 * Shows one placed image as an ImageView over a bordered Region, with a close icon, a rotate
 * circle and icon, and a corner scale circle that appear only while focused. setSize grows the
 * pane outward around the image and shifts the pane by half the growth, so the image keeps its
 * spot on screen. setFocus, setUnFocus, resetStyle and the handle press handlers all go through
 * setSize. resizeImage reloads the image at a new width, and the is... methods map an identity
 * hash code to the part it belongs to.
 */
package panes.canvas;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

public class CanvasImage extends Pane{

	private String borderColor = "#669DF6";
	private String borderSize; 
	private String imageUrl;
	
	public double startAngle = 0;
	/**
	 * Last increment passed to resizeImage.
	 */
	public double scaleAdd = 0;

	private ImageView imageView;
	private ImageView close;
	private ImageView rotateLogo;
	private Image image;

	private double width;
	private double height;
	/**
	 * Width that resizeImage adds its increment to; after construction only setNewBaseWidth
	 * changes it.
	 */
	private double originalWidth;

	private Circle rightScale;
	private Circle rotate;

	private Region base;

	private double rotateCircleRadius = 13;
	private double closeDiameter = 35;
	private double rotateSimbolDiameter = 30;
	/**
	 * Extra pane size applied by the last setSize, kept so its layout shift can be undone.
	 */
	private double totalIncrement = 0;

	CanvasImage(String url, double w){

		imageUrl = url;
		// Requesting height 0 with preserved ratio lets the height follow the aspect ratio; a 400
		// by 200 file requested at w = 200 gives height 100.
		image = new Image(imageUrl, w, 0, true, true);
		imageView = new ImageView(image);

		imageView.setPreserveRatio(true);
		imageView.relocate(-1,0);

		//Para la imagen:
		width = w;
		originalWidth = w;
		height = image.getHeight();

		//Las figuras que rodean la imagen
		close = new ImageView(new Image("file:Media//canvas/canvasImage/close.png",
				closeDiameter,
				closeDiameter,
				true, true));

		rotateLogo = new ImageView(new Image("file:Media//canvas/canvasImage/rotation.png",
				rotateSimbolDiameter,
				rotateSimbolDiameter,
				true, true));

		close.relocate(width,0);
		rotateLogo.relocate(0,0);

		rotate = new Circle(0, 0, rotateCircleRadius, Color.web(borderColor));
		rightScale = new Circle(width + closeDiameter/2,
				height + closeDiameter/2,
				rotateCircleRadius,
				Color.web(borderColor));

		base = new Region();

		// Pressing a handle enlarges the layout to setSize(8,42) and the handle radius by 5;
		// release returns to the focused setSize(8,34) layout.
		rotate.setOnMousePressed(e-> {
			setSize(8,42);
			rotate.setRadius(rotateCircleRadius + 5);
			base.setStyle(borderSize+
					"-fx-border-color:" + borderColor +";");

		});

		rotate.setOnMouseReleased(e->{
			rotate.setRadius(rotateCircleRadius);
			//Reseteo el tamaño:
			resetStyle();
			

		});

		rightScale.setOnMousePressed(e-> {
			setSize(8,42);
			rightScale.setRadius(rotateCircleRadius + 5);
			base.setStyle(borderSize+
					"-fx-border-color:" + borderColor +";");
			rotateLogo.relocate(4,4);
		});

		rightScale.setOnMouseReleased(e->{

			rightScale.setRadius(rotateCircleRadius);
			//Reseteo el tamaño:
			resetStyle();
			rotateLogo.relocate(0,0);

		});
		
		

		// Starts unfocused; this call replaces the earlier placements of close and rightScale.
		setSize(0,0);
		getChildren().addAll(base,imageView);

	}

	private void setSize(int baseIncrement, int paneIncrement) {

		// Adding back half the previous total, then subtracting half the new one, keeps the pane's
		// layout offset at minus half the current total. For example, setSize(8,34) from 0 shifts
		// the pane by -21 and puts the image at (20,21) inside it, so its screen spot stays
		// layoutX-1, the same as (-1,0) at shift 0.
		stabilize(totalIncrement/2);

		totalIncrement = baseIncrement + paneIncrement;

		stabilize(-(totalIncrement/2));

		base.setMaxWidth(width + baseIncrement);
		base.setMinWidth(width + baseIncrement);
		base.setMaxHeight(height + baseIncrement);
		base.setMinHeight(height + baseIncrement);

		// Integer division halves baseIncrement: 8 gives a 4px border, filling the gap between
		// base at (16,17) and the image at (20,21) when paneIncrement is 34.
		borderSize = "-fx-border-width: "+baseIncrement/2+"px;";

		base.setStyle(borderSize);

		setMaxWidth(width + baseIncrement + paneIncrement);
		setMinWidth(width + baseIncrement + paneIncrement);
		setMaxHeight(height + baseIncrement + paneIncrement);
		setMinHeight(height + baseIncrement + paneIncrement);


		//Relocalizar:

		//Relocalizar rotate:
		rotate.setCenterX(totalIncrement/2);
		rotate.setCenterY(totalIncrement/2);

		//Posicionar la imagen
		relocateItem(imageView, totalIncrement/2);

		//Reposicionar el resto:
		relocateItem(base, paneIncrement/2);

		//Reposiionar rightScale
		rightScale.setCenterX(width + totalIncrement/2);
		rightScale.setCenterY(height + totalIncrement/2);

		//Relocalizar close:
		close.relocate(width + totalIncrement/2 - closeDiameter/2,
				paneIncrement/2 - closeDiameter/2);


	}

	public void setFocus() {

		setSize(8,34);

		base.setStyle(borderSize+
				"-fx-border-color:" + borderColor +";");

		//Primero remuevo para después agregar y así poder poner los botones por encima de la imagen
		getChildren().removeAll(rotate, rightScale, close, rotateLogo);
		// Removing first also keeps a second setFocus from adding a node that is already a child,
		// which JavaFX rejects; later children draw on top, so close is uppermost and the rotate
		// circle covers its icon.
		getChildren().addAll(rotateLogo, rotate, rightScale, close);

	}

	public void setUnFocus() {

		setSize(0,0);

		base.setStyle(borderSize);

		getChildren().removeAll(rotate, rightScale, close, rotateLogo);
	}
	
	/**
	 * Returns to the focused layout without touching child order; used after a handle is released
	 * and by resizeImage.
	 */
	public void resetStyle() {
		setSize(8,34);
		base.setStyle(borderSize+
				"-fx-border-color:" + borderColor +";");

	}

	private void relocateItem(Node item, double value) {

		item.relocate(value - 1,
				value);

	}

	private void stabilize(double value) {

		relocate(getLayoutX() + value,
				getLayoutY() + value);

	}

	/**
	 * width is an increment over originalWidth: with originalWidth 300, calls of 50 then 80 give
	 * 350 then 380, not 430, until setNewBaseWidth makes the current width the base. The image is
	 * reloaded from its URL, and resetStyle recomputes every handle set below except rotateLogo.
	 */
	public void resizeImage(double width) {

		scaleAdd = width;
		this.width = originalWidth +scaleAdd;
		image = new Image(imageUrl, this.width, 0, true, true);
		height = image.getHeight();

		imageView.setImage(image);

		rightScale.setCenterX(this.width + 15);
		rightScale.setCenterY(height + 15);

		rotate.setCenterX(15);
		rotate.setCenterY(15);
		rotateLogo.relocate(0,0);
		close.relocate(this.width,0);

		resetStyle();
	}
	
	public void setNewBaseWidth() {
		originalWidth = width;
	}

	/**
	 * Either the picture or its border frame counts as the image.
	 */
	public boolean isTheImage(int code) {

		return (code == System.identityHashCode(imageView) ||
				code == System.identityHashCode(base));

	}

	public boolean isCloseButton(int code) {
		return (code == System.identityHashCode(close));
	}

	/**
	 * Either the circle or its icon counts as the rotate handle.
	 */
	public boolean isRotateButton(int code) {
		return (code == System.identityHashCode(rotate) || code == System.identityHashCode(rotateLogo));
	}

	public boolean isScaleButton(int code) {
		return (code == System.identityHashCode(rightScale));
	}

}

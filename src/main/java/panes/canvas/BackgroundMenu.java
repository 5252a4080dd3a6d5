/*
 * Builds the panel of background choices: a scaled backdrop image with a grid of seven preset
 * buttons and one button that opens a file chooser for a custom image. A preset click moves the
 * focus border from the button at the CanvasList's current background index to the clicked one,
 * then asks the CanvasList to switch the current page's background. The photo button instead sends
 * the chosen file's URI to the CanvasList. isOn lets a caller test whether a point lies inside the
 * panel's area.
 */
package panes.canvas;

import java.io.File;
import java.util.LinkedList;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class BackgroundMenu extends Pane{

	private GridPane grid;
	/**
	 * Holds the seven presets at positions 0 to 6, matching their background indices, followed by
	 * the photo button at position 7.
	 */
	private LinkedList<MenuButton> menuOptions = new LinkedList<MenuButton>();
	private CanvasList canvas;
	private double width;
	private double height;
	private double x;
	private double y;

	private class MenuButton extends Pane{

		private String baseStyle;
		private String borderColor = "#669DF6"; 

		private int index;

		/**
		 * The style pins the button to exactly width by height and reserves a 2px border, which
		 * stays invisible until setFocus adds a color.
		 */
		protected MenuButton(double width, double height, int index) {
			baseStyle = "-fx-background-size: "+ width+"px, "+height+"px;"
					+ "-fx-min-width: "+ width+"px; "
					+ "-fx-max-width: "+ width+"px; "
					+ "-fx-min-height: "+ height+"px; "
					+ "-fx-border-width: 2px;"
					+ "-fx-max-height: "+ height+"px; ";
			this.index = index;
			setStyle(baseStyle); 
		}

		public void setFocus(){
			setStyle(baseStyle +
					"-fx-border-color:" + borderColor +";");
		}

		public void setUnFocus(){
			setStyle(baseStyle);
		}

		public int getIndex() {
			return index;
		}

	}

	/**
	 * Every size and position is the display size scaled by displayWidth/1920 or
	 * displayHeight/1080; with a 1920 by 1080 display the panel is 450 by 168 at (145, 816). The
	 * CanvasList's current background index must already index into the eight buttons, since it
	 * picks the one to focus.
	 */
	protected BackgroundMenu(double displayWidth, double displayHeight,
			CanvasList canvasList, FileChooser chooser, Stage stage) {

		canvas = canvasList;

		width = displayWidth*450/1920;
		height = displayHeight*168/1080;
		x = displayWidth*145/1920;
		y = displayHeight*816/1080;

		double hgap = displayWidth*18/1920;
		double vgap = displayHeight*30/1080;
		double xGrid = displayWidth*19/1920;
		double yGrid = displayHeight*19/1080;

		double buttonWidth = displayWidth*90/1920;
		double buttonHeight = displayHeight*50/1080;

		/* Grafica del background */
		ImageView background = new ImageView(new Image("file:" +
				"Media" +
				"//"+
				"canvas" +
				"/"+
				"canvasBackground" +
				"/"+
				"menuFondos.png",
				width,
				height,
				false,
				true));


		setStyle("-fx-background-size: "+ width+"px, "+height+"px;"
				+ "-fx-min-width: "+ width+"px; "
				+ "-fx-max-width: "+ width+"px; "
				+ "-fx-min-height: "+ height+"px; "
				+ "-fx-max-height: "+ height+"px; "
				);

		/* Creación de los botones */
		for(int i = 0 ; i<7 ; i++) {

			MenuButton button = new MenuButton(buttonWidth, buttonHeight, i);
			// Unfocusing by the stored index before changing it clears the previous highlight; the
			// index is read from the CanvasList rather than kept here.
			button.setOnMouseClicked(e-> {
				menuOptions.get(canvas.getCurrentBackground()).setUnFocus();
				canvas.changeCurrentBackground(button.getIndex());
				button.setFocus();
			});

			// Row i/4 and column i%4 put indices 0 to 3 in row 0 and 4 to 6 in row 1, columns 0 to
			// 2, leaving row 1 column 3 for the photo button.
			GridPane.setRowIndex(button, i/4);
			GridPane.setColumnIndex(button, i%4);

			menuOptions.add(button);
		}

		/* Botón para las imagenes */
		MenuButton buttonPhoto = new MenuButton(buttonWidth, buttonHeight, -1);
		buttonPhoto.setOnMouseClicked(e-> {
			System.out.println("hola");
			chooser.setInitialDirectory(new File(System.getProperty("user.home")));
			FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter ("Images", 
					"*.jpg","*.gif",
					"*.jpeg", "*.png");
			// setAll replaces the filter list, so repeated clicks do not pile up duplicate
			// filters.
			chooser.getExtensionFilters().setAll(filter);
			
			// A cancelled dialog returns null and leaves the background unchanged. Photo clicks
			// leave the focus border on the last chosen preset.
			File response = chooser.showOpenDialog(stage);
			if(response != null) {
				canvas.setImageBackground(response.toURI().toString());
			}
			
			
		});

		GridPane.setRowIndex(buttonPhoto, 1);
		GridPane.setColumnIndex(buttonPhoto, 3);

		menuOptions.add(buttonPhoto);

		/* Se establece el boton seleccionado */
		menuOptions.get(canvas.getCurrentBackground()).setFocus();

		/* Añadir el grid */
		grid = new GridPane();
		grid.setHgap(hgap);
		grid.setVgap(vgap);
		grid.relocate(xGrid, yGrid);
		grid.getChildren().setAll(menuOptions);

		/* Así queda todo hecho */
		relocate(x,y);
		getChildren().addAll(background, grid);
	}

	public boolean isOn(double x, double y) {

		// Bounds are inclusive and use the position stored at construction, in the parent's
		// coordinates.
		if(!((this.x <= x) && 
				((this.x + width) >= x) && 
				(this.y <= y) && 
				((this.y + height) >= y))) {

			return false;
		}

		return true;
	}


}

/*
 * Builds the whiteboard screen from a scaled background image, a side bar, a top bar and the
 * current page of a page list, and wires the bars' click handlers to page switching, a toggled
 * background menu and an image picker. Only the current page is a child at any time: each switch
 * removes it, moves the list, adds the new current page and refreshes the top bar counter.
 */
package panes.canvas;

import java.io.File;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class WhiteBoardPane extends Pane {
	// Se gestiona una CanvasList para manejar todo el whiteboard
	// Excepto el menu que se agrega y elimina
	
	private CanvasList pages;
	private TopBarPane topBar;
	private SideBarPane sideBar;
	private BackgroundMenu menu;
	private FileChooser chooser;
	
	private Stage reference;
	
	/**
	 * Mirrors whether menu is in the children list; the side bar handler and hideMenu both check
	 * it, so the menu is never added twice, which JavaFX would reject as a duplicate child.
	 */
	private boolean backgroundMenuOpen = false;

	public WhiteBoardPane(double width, double height, double whiteBoardScale, Stage reference) {
		super();
		
		//Generales
		pages = new CanvasList(width, height, whiteBoardScale); // Array de CanvasPanes
		ImageView background = new ImageView(new Image("file:Media//canvas/background.png", width, height, false, true)); // BG
		
		sideBar = new SideBarPane(width, height, whiteBoardScale);
		topBar = new TopBarPane(width, height, whiteBoardScale);
		
		this.reference = reference;
		chooser = new FileChooser();
		chooser.setInitialDirectory(
			    new File(System.getProperty("user.home"))
			);
		
		// The menu gets the same page list, chooser and stage, so changes it makes act on these
		// shared objects.
		menu = new BackgroundMenu(width, height, pages, chooser, reference);
		
		background.relocate(0, 0);
		
		//trigger canvasList
		topBar.setNextHandler((e) -> {
			toNextPage(); 
		});
		
		topBar.setPrevHandler((e) -> {
			toPrevPage();
		});
				
		//trigger sideBar
		
		sideBar.setFondoHandler((e) -> {
			if(backgroundMenuOpen) {
				hideMenu();
			}else {
				this.getChildren().add(menu);
				backgroundMenuOpen = true;
			}	
		});
		
		sideBar.setPhotoHandler((e) ->{
			this.photoPicker();
		});
		
		// Children paint in list order, so the background sits at the back and the page is drawn
		// over both bars; the menu, added later, lands on top of everything.
		this.getChildren().addAll(background, sideBar, topBar, pages.getCurrent());
		
	}



	// Oculta el menu de modificaciones de fondo
	public void hideMenu() {
		if(backgroundMenuOpen) {
			this.getChildren().remove(menu);
			backgroundMenuOpen = false;
		}
	}
	
	// Accesor a la pagina actual
	public CanvasPane getCurrentPage() {
		return pages.getCurrent();
	}
	
	// Cambia a la siguiente pagina
	public void toNextPage() {
		// The page must be removed while it is still the current one, or the old page would stay
		// on screen after the list moves.
		this.getChildren().remove(pages.getCurrent());
		pages.goNext();
		this.getChildren().add(pages.getCurrent());
		// Passing 1 as the current number makes the top bar show its initial previous arrow.
		topBar.setNewBounds(pages.getCurrentElementNumber(), pages.getLastElementNumber()); 
	}
	
	// Cambia a la pagina anterior
	public void toPrevPage() {
		this.getChildren().remove(pages.getCurrent());
		pages.goPrev();
		this.getChildren().add(pages.getCurrent());
		topBar.setNewBounds(pages.getCurrentElementNumber(), pages.getLastElementNumber());
	}
	
	// Agrega un event handler a todas las paginas
	public void addEventHandlerToCanvas(EventType<MouseEvent> event, EventHandler<MouseEvent> handler) {
		pages.addEventHandler(event, handler);
	}
	
	public void photoPicker() {
		FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter("Images", "*.jpg", "*.gif", "*.jpeg", "*.png");
		// setAll replaces rather than appends, so repeated calls never pile up filters; because
		// the chooser is shared with the menu, this also overwrites any filters it set.
		chooser.getExtensionFilters().setAll(filter);
		
		// Blocks until the dialog closes and returns null when the user cancels.
		File response = chooser.showOpenDialog(reference);
		if(response != null) {
			 // The file URI string is the URL form Image loading needs; the image goes only onto
			 // the current page.
			 CanvasImage image = new CanvasImage(response.toURI().toString(), 300);
			 image.relocate(100, 100);
			 this.getCurrentPage().getChildren().add(image);
		}
	}

	
}

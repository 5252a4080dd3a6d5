/*
 * Keeps the pages of the drawing area as a list of CanvasPane, with the index of the page on show,
 * the seven preset backgrounds and the mouse handlers every page should get. All pages share one
 * size and position, a centered fraction of the display. goNext creates pages on demand up to 25,
 * and goPrev drops an empty page when stepping back from it. Pages made here go through addCanvas,
 * which applies the current preset and recorded handlers. Background changes touch only the
 * current page, but the preset index decides what new pages start with.
 */
package panes.canvas;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

public class CanvasList extends LinkedList<CanvasPane>{

	private static final long serialVersionUID = -1394620025169384261L;
	
	private double width;
	private double height;
	private double x;
	private double y;
	private int currentIndex = 0;
	private int currentBackgroundIndex = 0;
	/**
	 * One handler per event type: a second one for the same type replaces the entry, so later
	 * pages get only the newest while existing pages keep both.
	 */
	private HashMap<EventType<MouseEvent>,EventHandler<MouseEvent>> eventHandlers = new HashMap<>();
	/**
	 * Position in this list is the background index used by BackgroundMenu's preset buttons: 0 is
	 * a plain white fill and 1 to 6 are images.
	 */
	private LinkedList<Background> canvasBackgrounds;
	
	/**
	 * rate is the share of the display the canvas takes, with the rest split evenly as margins:
	 * width 1920 at rate 0.8 gives a 1536px canvas at x = 192. Images are stretched to exactly the
	 * canvas size because ratio preservation is off.
	 */
	protected CanvasList(double width, double height, double rate) {
		this.width = width *rate;
		this.height = height * rate;
		this.x = width*(1-rate)/2;
		this.y = height*(1-rate)/2;
		canvasBackgrounds = new LinkedList<>(Arrays.asList(
			new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"puntos.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"lineas.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"grilla.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"musica.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"quimica.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT)),
			new Background(new BackgroundImage(
					new Image("file:" +
							"Media" +
							"//"+
							"canvas" +
							"/"+
							"canvasBackground" +
							"/"+
							"negro.png",
							this.width,
							this.height,
							false,
							true),
					BackgroundRepeat.NO_REPEAT, 
					BackgroundRepeat.NO_REPEAT, 
					BackgroundPosition.CENTER, 
					BackgroundSize.DEFAULT))
			));
		
		// Starting with one page guarantees getCurrent has a page at index 0.
		CanvasPane freshCanvas = new CanvasPane(this.width, this.height, this.x, this.y);
		addCanvas(freshCanvas);
		
	}
	
	
	private void addCanvas(CanvasPane canvas) {
		// Handlers are attached before the page joins the list so it reacts like the others from
		// the start.
		canvas.updateBackground(canvasBackgrounds.get(currentBackgroundIndex));
		for(Map.Entry<EventType<MouseEvent>, EventHandler<MouseEvent>> entry : eventHandlers.entrySet()) {
			canvas.addEventHandler(entry.getKey(), entry.getValue());
		}
		add(canvas);
	}


	protected CanvasPane getCurrent() {
		return get(currentIndex);
	}


	protected void goNext() {
		// The index stops at 24, so there are at most 25 pages; only on the last page is a new one
		// appended, so with 3 pages at index 2 a call adds a fourth and moves to 3.
		if(currentIndex < 24 ) {
			if(currentIndex >= size()-1) {
				CanvasPane freshCanvas = new CanvasPane(this.width, this.height, this.x, this.y);
				addCanvas(freshCanvas);
				currentIndex ++;
			}else {
				currentIndex++;
			}
		}
	}


	protected void goPrev() {
		if(currentIndex > 0 ) {
			// The first page is never removed, since the index must be above 0. Removing a middle
			// page shifts later ones down, and the decremented index lands on the page before it:
			// A, B, C at index 1 with B empty become A, C at index 0.
			if(size() > 1 && getCurrent().getChildren().size() == 0) {
				remove(getCurrent());
			}
			currentIndex --;
		}
	}


	/**
	 * One-based for display.
	 */
	protected int getCurrentElementNumber() {
		return currentIndex + 1;
	}


	protected int getLastElementNumber() {
		return size();
	}


	protected void changeCurrentBackground(int i) {
		// The modulo keeps non-negative i among the seven presets, but a negative i stays negative
		// and get would throw. Only the current page changes; the stored index is what new pages
		// receive.
		currentBackgroundIndex = i%canvasBackgrounds.size();
		getCurrent().updateBackground(canvasBackgrounds.get(currentBackgroundIndex));
	}


	/**
	 * Expects a URL string Image can load, such as the file URI from BackgroundMenu. The preset
	 * index is untouched, so new pages still get the preset.
	 */
	protected void setImageBackground(String absolutePath) {
		Background newBg = new Background(new BackgroundImage(
				new Image(absolutePath, width, height, false, true),
				BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.CENTER,BackgroundSize.DEFAULT));
		getCurrent().updateBackground(newBg);
	}


	protected int getCurrentBackground() {
		return currentBackgroundIndex;
	}


	/**
	 * Records the handler for future pages and adds it to every existing one.
	 */
	protected void addEventHandler(EventType<MouseEvent> type, EventHandler<MouseEvent> ev) {
		eventHandlers.put(type, ev);
		for(CanvasPane panel : this) {
			panel.addEventHandler(type, ev);
		}		
	}

}

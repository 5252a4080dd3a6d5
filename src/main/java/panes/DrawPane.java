/*
 * Builds a vertical drawing toolbar as a StackPane of four stacked layers: a background image, a
 * layer of styled button panes, an icon image drawn over them, and a top layer of transparent twin
 * panes that receive the pointer and restyle the buttons underneath. Every size, position and
 * style string is derived from the single width passed to the constructor. A click on the mode
 * area slides a circle upward, and circleBack slides it down again. activeTool and desactiveTool
 * switch the tool highlights, and newPageMode sets the lower box's highlight together with the
 * flag its hover handler reads.
 */
package panes;

import interfaz.Interface;

import javafx.animation.PathTransition;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.util.Duration;

public class DrawPane extends StackPane {
	
	//Estilos
	private String closeBarButtonStyle, modePaneStyle;
	/**
	 * The tool styles carry each tool's highlight color; buttonOffStyle gives the same size with a
	 * transparent fill.
	 */
	public String penStyle, pluStyle, eraserStyle, shapeStyle;
	private String boxOnStyle, boxOffStyle, closeButtonStyle, closeButtonONStyle;
	public String buttonOffStyle;
	
	//Animación
	public Path path;
	/**
	 * pathT is created once and reused by every click on the mode area, while pathT2 is replaced
	 * on each circleBack call.
	 */
	public PathTransition pathT, pathT2;
	
	//Panes y Botones
	public Pane closeBarButton, closeBarMask, modePane, modePaneMask;
	public Circle circle;
	/**
	 * Each button pane has a "Mask" twin with the same position and size; the buttons show the
	 * colors and the masks carry the mouse handlers.
	 */
	public Pane penButton, pluButton, eraserButton, shapesButton, ssButton, drawButton, closeButton, penButtonMask, pluButtonMask, eraserButtonMask, shapesButtonMask, ssButtonMask, drawButtonMask, closeButtonMask, iconsPane, iconsPane_2, buttonsPane, maskPane;
	
	//Tamaños
	private double radCBB, widthMP, heightMP, radBut, widthBox, heightBox, radBox, radXB;
	
	//Herramientas
	private Interface.Tool lapiz = Interface.Tool.LAPIZ, plumon = Interface.Tool.PLUMON, goma = Interface.Tool.GOMA, forma = Interface.Tool.FORMA;
	
	//Modos
	private boolean newPage = false, ss = false;
	
	
	
	/**
	 * width is the toolbar's width, and all geometry is a multiple of it, so the whole strip
	 * scales with this one value.
	 */
	public DrawPane(double width) {

		// With width 100, this gives a close bar of 90, a mode pane of 80 by 166, tool circles of
		// 70, boxes of 70 by 75 with corner radius 5, and a close circle of 60.
		radCBB = width*0.9;

		widthMP = width*0.8;
		heightMP = width*1.66;
		radBut = width*0.7;
		
		widthBox = width*0.7;
		heightBox = width*0.75;
		radBox = width*0.05;
		
		radXB = width*0.6;
		
		// Setting min and max to the same value fixes each pane's size whatever its parent offers;
		// a background radius equal to the side turns a square pane into a circle.
		closeBarButtonStyle = "-fx-background-radius: " + radCBB + "px; " +
							  "-fx-min-width: " + radCBB + "px; " +
							  "-fx-min-height: " + radCBB + "px; " +
							  "-fx-max-width: " + radCBB + "px; " +
							  "-fx-max-height: " + radCBB + "px;" +
							  "-fx-background-color: transparent;";
		
		modePaneStyle = "-fx-background-radius: " + widthMP + "px; " +
						"-fx-min-width: " + widthMP + "px; " +
						"-fx-min-height: " + heightMP + "px; " +
						"-fx-max-width: " + widthMP + "px; " +
						"-fx-max-height: " + heightMP + "px;" +
						"-fx-background-color: transparent;";
		
		penStyle = "-fx-background-radius: " + radBut + "px; " +
				   "-fx-min-width: " + radBut + "px; " +
				   "-fx-min-height: " + radBut + "px; " +
				   "-fx-max-width: " + radBut + "px; " +
				   "-fx-max-height: " + radBut + "px;" +
				   "-fx-background-color: #f8b101;";
		
		pluStyle = "-fx-background-radius: " + radBut + "px; " +
				   "-fx-min-width: " + radBut + "px; " +
				   "-fx-min-height: " + radBut + "px; " +
				   "-fx-max-width: " + radBut + "px; " +
				   "-fx-max-height: " + radBut + "px;" +
				   "-fx-background-color: #4501a4;";
		
		eraserStyle = "-fx-background-radius: " + radBut + "px; " +
		   "-fx-min-width: " + radBut + "px; " +
		   "-fx-min-height: " + radBut + "px; " +
		   "-fx-max-width: " + radBut + "px; " +
		   "-fx-max-height: " + radBut + "px;" +
		   "-fx-background-color: #523a77;";
		
		shapeStyle = "-fx-background-radius: " + radBut + "px; " +
		   "-fx-min-width: " + radBut + "px; " +
		   "-fx-min-height: " + radBut + "px; " +
		   "-fx-max-width: " + radBut + "px; " +
		   "-fx-max-height: " + radBut + "px;" +
		   "-fx-background-color: #4501a4;";
		
		// The box styles use a small radius for rounded rectangles, and the on and off versions
		// differ only in fill color.
		boxOffStyle = "-fx-background-radius: " + radBox + "px; " +
					  "-fx-min-width: " + widthBox + "px; " +
					  "-fx-min-height: " + heightBox + "px; " +
					  "-fx-max-width: " + widthBox + "px; " +
					  "-fx-max-height: " + heightBox + "px;" +
					  "-fx-background-color: transparent;";
				
		boxOnStyle = "-fx-background-radius: " + radBox + "px; " +
					 "-fx-min-width: " + widthBox + "px; " +
					 "-fx-min-height: " + heightBox + "px; " +
					 "-fx-max-width: " + widthBox + "px; " +
					 "-fx-max-height: " + heightBox + "px;" +
					 "-fx-background-color: #523a77;";
		
		closeButtonStyle = "-fx-background-radius: " + radXB + "px; " +
						   "-fx-min-width: " + radXB + "px; " +
						   "-fx-min-height: " + radXB + "px; " +
						   "-fx-max-width: " + radXB + "px; " +
						   "-fx-max-height: " + radXB + "px;" +
						   "-fx-background-color: transparent;";
		
		closeButtonONStyle = "-fx-background-radius: " + radXB + "px; " +
							 "-fx-min-width: " + radXB + "px; " +
							 "-fx-min-height: " + radXB + "px; " +
							 "-fx-max-width: " + radXB + "px; " +
							 "-fx-max-height: " + radXB + "px;" +
							 "-fx-background-color: red;";
		
		buttonOffStyle = "-fx-background-radius: " + radBut + "px; " +
						 "-fx-min-width: " + radBut + "px; " +
						 "-fx-min-height: " + radBut + "px; " +
						 "-fx-max-width: " + radBut + "px; " +
						 "-fx-max-height: " + radBut + "px;" +
						 "-fx-background-color: transparent;";
		

		
		buttonsPane = new Pane();
		
		//Barra Cerrar
		closeBarButton = new Pane();
		closeBarButton.setStyle(closeBarButtonStyle);
		// Panes are centred horizontally as width/2 - size/2; for width 100 and radCBB 90, x is 50
		// - 45 = 5.
		closeBarButton.relocate(width/2 - radCBB/2, 0);
		buttonsPane.getChildren().add(closeBarButton);
		
		//Modos
		modePane = new Pane();
		modePane.setStyle(modePaneStyle);
		// The mode pane starts one width down, just below the 0.9-width close bar.
		modePane.relocate(width/2 - widthMP/2, width);
		buttonsPane.getChildren().add(modePane);
		
		// The circle rests at the bottom of the mode pane: for width 100 its centre is (40, 126)
		// with radius 40, so it touches the bottom edge at 166.
		circle = new Circle(widthMP/2, heightMP - widthMP/2, widthMP/2);
		modePane.getChildren().add(circle);
		
		// The node and path are set only when the mode area is clicked.
		pathT = new PathTransition();
	
		//Botones
		//Lápiz
		penButton = new Pane();
		penButton.setStyle(penStyle);
		// Tool rows sit at 3.285, 4.155, 5.025 and 5.895 widths, 0.87 apart; for width 100 they
		// fall at 328.5, 415.5, 502.5 and 589.5.
		penButton.relocate(width/2 - radBut/2, width*3.285);
		buttonsPane.getChildren().add(penButton);
		
		//Plumón
		pluButton = new Pane();
		// Only the pen starts lit, which matches the pen as the initial highlighted tool.
		pluButton.setStyle(buttonOffStyle);
		pluButton.relocate(width/2 - radBut/2, width*(4 + 31.0/200));
		buttonsPane.getChildren().add(pluButton);
		
		//Goma
		eraserButton = new Pane();
		eraserButton.setStyle(buttonOffStyle);
		eraserButton.relocate(width/2 - radBut/2, width*(5 + 1.0/40));
		buttonsPane.getChildren().add(eraserButton);
		
		//Formas
		shapesButton = new Pane();
		shapesButton.setStyle(buttonOffStyle);
		shapesButton.relocate(width/2 - radBut/2, width*5.895);
		buttonsPane.getChildren().add(shapesButton);
		
		//Cuadro1
		ssButton = new Pane();
		ssButton.setStyle(boxOffStyle);
		// The two boxes sit 0.9 widths apart, and with box height 0.75 this leaves a 0.15-width
		// gap.
		ssButton.relocate(width/2 - widthBox/2, width*7.05);
		buttonsPane.getChildren().add(ssButton);
		
		//Cuadro2
		drawButton = new Pane();
		drawButton.setStyle(boxOffStyle);
		drawButton.relocate(width/2 - widthBox/2, width*7.95);
		buttonsPane.getChildren().add(drawButton);
		
		//Cerrar
		closeButton = new Pane();
		closeButton.setStyle(closeButtonStyle);
		closeButton.relocate(width/2 - radXB/2, width*(8 + 9.0/10));
		buttonsPane.getChildren().add(closeButton);
		
		
		
		// maskPane repeats the interactive panes at identical geometry with transparent fills;
		// because it is stacked last, it gets the hover and click events.
		maskPane = new Pane();
		
		//Barra Cerrar
		closeBarMask = new Pane();
		closeBarMask.setStyle(closeBarButtonStyle);
		closeBarMask.relocate(width/2 - radCBB/2, 0);
		maskPane.getChildren().add(closeBarMask);
		
		//Modos
		modePaneMask = new Pane();
		modePaneMask.setStyle(modePaneStyle);
		modePaneMask.relocate(width/2 - widthMP/2, width);
		maskPane.getChildren().add(modePaneMask);
				
		// Each click rebuilds the path from the circle's own bottom centre up to the top position
		// and plays it over 90 ms. Starting at the centre makes the translation begin at zero, and
		// it ends 0.86 widths higher (86 for width 100). Because the path always starts at the
		// bottom, a click while the circle is already up restarts it from the bottom.
		modePaneMask.setOnMouseClicked(e -> {
			
			//Forma de animación
			path = new Path();
			path.getElements().add(new MoveTo(widthMP/2, heightMP - widthMP/2));
			path.getElements().add(new LineTo(widthMP/2, widthMP/2));
			
			pathT.setDuration(Duration.millis(90));
			pathT.setPath(path);

			pathT.setNode(circle);
			
			pathT.play();
			
		});	
		
		//Lápiz
		penButtonMask = new Pane();
		// The tool masks use buttonOffStyle rather than the tool colors so they stay transparent
		// over the lit buttons; no handlers are attached to them here.
		penButtonMask.setStyle(buttonOffStyle);
		penButtonMask.relocate(width/2 - radBut/2, width*3.285);
		maskPane.getChildren().add(penButtonMask);
		
		//Plumón
		pluButtonMask = new Pane();
		pluButtonMask.setStyle(buttonOffStyle);
		pluButtonMask.relocate(width/2 - radBut/2, width*(4 + 31.0/200));
		maskPane.getChildren().add(pluButtonMask);
		
		//Goma
		eraserButtonMask = new Pane();
		eraserButtonMask.setStyle(buttonOffStyle);
		eraserButtonMask.relocate(width/2 - radBut/2, width*(5 + 1.0/40));
		maskPane.getChildren().add(eraserButtonMask);
		
		//Formas
		shapesButtonMask = new Pane();
		shapesButtonMask.setStyle(buttonOffStyle);
		shapesButtonMask.relocate(width/2 - radBut/2, width*5.895);
		maskPane.getChildren().add(shapesButtonMask);
		
		//Cuadro1
		ssButtonMask = new Pane();
		ssButtonMask.setStyle(boxOffStyle);
		ssButtonMask.relocate(width/2 - widthBox/2, width*7.05);
		// Hovering lights the box; on exit the box stays lit only while ss is true, so an active
		// mode keeps its highlight after the pointer leaves.
		ssButtonMask.setOnMouseEntered(e -> {
			ssButton.setStyle(boxOnStyle);
		});
		ssButtonMask.setOnMouseExited(e -> {
			if(!ss) ssButton.setStyle(boxOffStyle);
			else ssButton.setStyle(boxOnStyle);
		});
		maskPane.getChildren().add(ssButtonMask);
		
		//Cuadro2
		drawButtonMask = new Pane();
		drawButtonMask.setStyle(boxOffStyle);
		drawButtonMask.relocate(width/2 - widthBox/2, width*7.95);
		drawButtonMask.setOnMouseEntered(e -> {
			drawButton.setStyle(boxOnStyle);
		});
		drawButtonMask.setOnMouseExited(e -> {
			// This is the same rule as the first box, keyed on newPage, which only newPageMode
			// changes.
			if(!newPage) drawButton.setStyle(boxOffStyle);
			else drawButton.setStyle(boxOnStyle);
		});
		maskPane.getChildren().add(drawButtonMask);
		
		//Cerrar
		closeButtonMask = new Pane();
		closeButtonMask.setStyle(closeButtonStyle);
		closeButtonMask.relocate(width/2 - radXB/2, width*(8 + 9.0/10));
		maskPane.getChildren().add(closeButtonMask);
		
		// The close circle turns red on hover and returns to transparent on every exit, since no
		// mode flag is involved.
		closeButtonMask.setOnMouseEntered(e -> {
			closeButton.setStyle(closeButtonONStyle);
		});
		closeButtonMask.setOnMouseExited(e -> {
			closeButton.setStyle(closeButtonStyle);
		});
		
		

		
		
		
		//Iconos
		iconsPane = new Pane();
		
		// The arguments request a 9.6 by 9.69 width box with preserved ratio and smooth scaling,
		// so the art fits inside that box proportionally.
		Image draw_icons3 = new Image("file:Media//draw_icons3.png", width*9.6, width*9.69, true, true);
		ImageView draw_icons3_view = new ImageView (draw_icons3);

		draw_icons3_view.setStyle ("-fx-background-color: transparent;");
		// The image is shifted up and left by 0.02 widths, which is 2 px at width 100.
		draw_icons3_view.relocate(-width*0.02, -width*0.02);
		
		Image draw_bg = new Image("file:Media//draw_bg.png", width*9.6, width*9.69, true, true);
		ImageView draw_bg_view = new ImageView (draw_bg);

		draw_bg_view.setStyle ("-fx-background-color: transparent;");
		draw_bg_view.relocate(-width*0.02, -width*0.02);
		
		// Equal min and max widths pin this layer to the toolbar width, while its height follows
		// its content.
		iconsPane.setStyle ("-fx-background-radius: " + width + "px; " + 
							"-fx-background-size: " + width + "px, " + width + "px;" +
							"-fx-background-repeat: no-repeat;" +
							"-fx-min-width: " + width + "px; " + 
							"-fx-max-width: " + width + "px; " + 
							"-fx-background-color: transparent;");
		
		this.setStyle ("-fx-background-radius: " + width + "px; " + 
						"-fx-background-size: " + width + "px, " + width + "px;" +
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " + 
						"-fx-max-width: " + width + "px; " + 
						"-fx-background-color: transparent;");
		
		
		iconsPane_2 = new Pane();
		
		iconsPane_2.setStyle ("-fx-background-radius: " + width + "px; " + 
							"-fx-background-size: " + width + "px, " + width + "px;" +
							"-fx-background-repeat: no-repeat;" +
							"-fx-min-width: " + width + "px; " + 
							"-fx-max-width: " + width + "px; " + 
							"-fx-background-color: transparent;");
		
		this.setStyle ("-fx-background-radius: " + width + "px; " + 
						"-fx-background-size: " + width + "px, " + width + "px;" +
						"-fx-background-repeat: no-repeat;" +
						"-fx-min-width: " + width + "px; " + 
						"-fx-max-width: " + width + "px; " + 
						"-fx-background-color: transparent;");
		
		iconsPane.getChildren().add(draw_icons3_view);
		iconsPane_2.getChildren().add(draw_bg_view);
		
		// StackPane paints children in list order with later ones on top: background art, colored
		// buttons, icon art over the buttons, then the masks topmost to catch the pointer.
		this.getChildren().addAll(iconsPane_2, buttonsPane, iconsPane, maskPane);
		
		
	}
	
	
	
	/**
	 * This plays the reverse path from the top position to the bottom in 10 ms with a fresh
	 * transition. The path begins at the top, so the circle is placed there first even if it was
	 * already down.
	 */
	public void circleBack() {
		
		path = new Path();
		path.getElements().add(new MoveTo(widthMP/2, widthMP/2));
		path.getElements().add(new LineTo(widthMP/2, heightMP - widthMP/2));
		
		pathT2 = new PathTransition();
		pathT2.setDuration(Duration.millis(10));
		pathT2.setPath(path);

		pathT2.setNode(circle);
		
		pathT2.play();
		
	}
	
	

	/**
	 * Only the matching tool's button is set to off; any other value, including null, matches no
	 * branch and changes nothing.
	 */
	public void desactiveTool(Interface.Tool tool) {
		
		if(tool == lapiz) penButton.setStyle(buttonOffStyle);
		else if(tool == plumon) pluButton.setStyle(buttonOffStyle);
		else if(tool == goma) eraserButton.setStyle(buttonOffStyle);
		else if(tool == forma) shapesButton.setStyle(buttonOffStyle);
		
	}
	
	
	public void activeTool(Interface.Tool tool) {
		
		// Each branch lights one button and clears the other three, so after a call with a known
		// tool exactly one tool is highlighted. For example, goma clears pen, marker and shapes
		// and applies eraserStyle.
		if(tool == lapiz) {
			penButton.setStyle(penStyle);
			desactiveTool(plumon);
			desactiveTool(goma);
			desactiveTool(forma);
		}
		else if(tool == plumon) {
			desactiveTool(lapiz);
			pluButton.setStyle(pluStyle);
			desactiveTool(goma);
			desactiveTool(forma);
		}
		else if(tool == goma) {
			desactiveTool(lapiz);
			desactiveTool(plumon);
			eraserButton.setStyle(eraserStyle);
			desactiveTool(forma);
		}
		else if(tool == forma) {
			desactiveTool(lapiz);
			desactiveTool(plumon);
			desactiveTool(goma);
			shapesButton.setStyle(shapeStyle);
		}
	}
	
	
	/**
	 * Passing true clears the box highlight and sets newPage to false; passing false lights it and
	 * sets newPage to true. The drawButtonMask exit handler reads this flag to decide whether the
	 * box stays lit.
	 */
	public void newPageMode(boolean active) {
		if(active) {
			drawButton.setStyle(boxOffStyle);
			newPage = false;
		}
		else {
			drawButton.setStyle(boxOnStyle);
			newPage = true;
		}
	}
	
	
	
}

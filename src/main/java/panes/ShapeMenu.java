/*
 * Builds a fixed-size JavaFX menu for choosing a shape, a color, a size and an opacity. It stacks
 * four layers: the menu background image, a pane of highlight squares, the icons image and a top
 * mask pane that holds the color buttons, two slider knobs and transparent hit boxes. Mouse
 * handlers on each hit box restyle the matching highlight square underneath the icons and set
 * currentShape. Dragging a knob moves it within fixed limits and updates sizeValue or
 * opacityValue. The current selection is kept only in these public fields.
 */
package panes;

import interfaz.Interface.shape;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

//EL SIGUIENTE PANEL GENERA UN PANEL MENU PARA LA SECCION FORMA
public class ShapeMenu extends StackPane{

    /**
     * Holds the ten color buttons laid out in two rows of five.
     */
    public Pane buttonsPane; //Panel que almacena los botones de la paleta de colores
    /**
     * Each button gets a hex color and the radius radBut. Only b5 is enabled during construction.
     */
    public ButtonPane b1,b2,b3,b4,b5,b6,b7,b8,b9,b10; //Botones paleta de colores
    public Pane sizePane;
    public Pane opacityPane;
    /**
     * Each xBox is a transparent hit area in maskPane, and each xBoxButton is the highlight square
     * in backPane at the same position. maskPane is the topmost layer, so mouse events reach the
     * hit areas and not the highlights.
     */
    public Pane lineBox,triBox,squareBox,circBox,polyBox,lineBoxButton,triBoxButton,squareBoxButton,circBoxButton,polyBoxButton,backPane,iconsPane,maskPane;
    private String buttonPaneStyle; //CSS de buttonsPane
    private String sizeStyle;
    private String boxOnStyle,boxOffStyle;
    /**
     * All three are set in the constructor. radBut is 0.1*width, and the two limits are the
     * exclusive x bounds of the size knob.
     */
    private double radBut,botLimit,topLimit; //Radio de b<i>, posicion mas baja, posicion mas alta del slider
    /**
     * sizeValue is a percentage from 0 to 100 and starts at 5. opacityValue is a fraction from 0
     * to 1 and starts at 1.
     */
    public double sizeValue,opacityValue;
    /**
     * Starts at LINE to match lineBoxButton, which is the only highlight created with boxOnStyle.
     */
    public shape currentShape=shape.LINE;
    
    public ShapeMenu(double width,double height){
        //Inicializacion de variables
        
        radBut=0.1*width;
        
        // Used only to shift the box rows up by half of 0.1*width. The boxes themselves are
        // 0.1053*width wide.
        double widthBox=0.1*width;
        
        //Guardando CSS como variables
        
        buttonPaneStyle="-fx-min-width: "+0.95*width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;";        
        // boxOnStyle and boxOffStyle differ only in background color, so switching between them
        // toggles the highlight without moving or resizing the square.
        boxOnStyle= "-fx-background-radius: "+0.0079*width+"px; "+ "-fx-min-width: " +0.1053*width+"px; " +"-fx-min-height: " +0.1053*width+"px; " +"-fx-max-width: " +0.1053*width+"px; " +"-fx-max-height: " +0.1053*width+"px;" +"-fx-background-color: "+"#523a77";
        boxOffStyle= "-fx-background-radius: "+0.0079*width+"px; "+ "-fx-min-width: " +0.1053*width+"px; " +"-fx-min-height: " +0.1053*width+"px; " +"-fx-max-width: " +0.1053*width+"px; " +"-fx-max-height: " +0.1053*width+"px;" +"-fx-background-color: transparent";
        // The knob is a square of side radBut/1.3 whose corner radius equals that side, which
        // makes it round. For example, width 380 gives radBut 38 and a side of about 29.2 px.
        sizeStyle="-fx-background-radius: "+radBut/1.3+"px; "+ "-fx-min-width: " +radBut/1.3+"px; " +"-fx-min-height: " +radBut/1.3+"px; " +"-fx-max-width: " +radBut/1.3+"px; " +"-fx-max-height: " +radBut/1.3+"px;" +"-fx-background-color: #B79EDFFF;";
        
        //Creando objetos
        backPane=new Pane();
        backPane.setStyle("-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
        lineBoxButton=new Pane();
        lineBoxButton.setStyle(boxOnStyle);
        // The five columns start at 0.0895*width and add offsets of about 0.163, 0.327, 0.493 and
        // 0.659 of width. The highlights, the hit boxes and both rows of color buttons reuse these
        // offsets, so they line up in columns.
        lineBoxButton.relocate(0.0895*width,0.6631026*width - widthBox/2);
        triBoxButton=new Pane();
        triBoxButton.setStyle(boxOffStyle);
        triBoxButton.relocate(0.0895*width+0.162773366*width,0.6631026*width - widthBox/2);
        squareBoxButton=new Pane();
        squareBoxButton.setStyle(boxOffStyle);
        squareBoxButton.relocate(0.0895*width+0.326748011*width,0.6631026*width - widthBox/2);
        circBoxButton=new Pane();
        circBoxButton.setStyle(boxOffStyle);
        circBoxButton.relocate(0.0895*width+0.492524576*width,0.6631026*width - widthBox/2);
        polyBoxButton=new Pane();
        polyBoxButton.setStyle(boxOffStyle);
        polyBoxButton.relocate(0.0895*width+0.6589018*width,0.6631026*width - widthBox/2);
        
        // backPane sits below iconsPane, so the icons are drawn over the lit square.
        backPane.getChildren().addAll(lineBoxButton,triBoxButton,squareBoxButton,circBoxButton,polyBoxButton);
        
        buttonsPane=new Pane();
        buttonsPane.setStyle(buttonPaneStyle);
        
        b1=new ButtonPane("#ffffff",radBut);
        // Row one is at y = 0.0876*height + 0.1655*width + height/2. For example, width 380 and
        // height 600 give 52.56 + 62.89 + 300 = 415.45.
        b1.relocate(0.0895*width, 0.0876*height + 0.1655*width +height/2);
        b2=new ButtonPane("#d3d3d3",radBut);
        b2.relocate(0.0895*width+0.162773366*width, 0.0876*height + 0.1655*width +height/2);
        b3=new ButtonPane("#000000",radBut);
        b3.relocate(0.0895*width+0.326748011*width, 0.0876*height + 0.1655*width +height/2);
        b4=new ButtonPane("#0000ff",radBut);
        b4.relocate(0.0895*width+0.492524576*width, 0.0876*height + 0.1655*width +height/2);
        b5=new ButtonPane("#8b00b1",radBut);
        b5.relocate(0.0895*width+0.6589018*width, 0.0876*height + 0.1655*width +height/2);
        
        b5.enableButton();

        b6=new ButtonPane("#ff0000",radBut);
        // 0.1655*width*0 is zero, so b6 shares b1's x. Row two is at 1.1184*width, which is 424.99
        // for width 380.
        b6.relocate(0.0895*width+0.1655*width*0, 1.1184*width);
        b7=new ButtonPane("#fa8a00",radBut);
        b7.relocate(0.0895*width+0.162773366*width, 1.1184*width);
        b8=new ButtonPane("#f8b101",radBut);
        b8.relocate(0.0895*width+0.326748011*width, 1.1184*width);
        b9=new ButtonPane("#6aa235",radBut);
        b9.relocate(0.0895*width+0.492524576*width, 1.1184*width);
        b10=new ButtonPane("#009a90",radBut);
        b10.relocate(0.0895*width+0.6589018*width, 1.1184*width);

        buttonsPane.getChildren().addAll(b1,b2,b3,b4,b5,b6,b7,b8,b9,b10);

        iconsPane=new Pane();        
        // The relative file path is resolved against the working directory. The image is scaled to
        // fit within 99% of the menu while keeping its aspect ratio, with smooth filtering.
        Image shapes_icons = new Image("file:Media//shapes_icons.png", 0.99*width, 0.99*height, true,   true);
        ImageView shapes_icons_view = new ImageView(shapes_icons);
        iconsPane.setStyle("-fx-background-size: "+width+"px, "+height+"px;"+"-fx-background-repeat: no-repeat;"+"-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
        iconsPane.getChildren().add(shapes_icons_view);
        
        maskPane=new Pane();
        maskPane.setStyle("-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
        
        lineBox=new Pane();
        lineBox.setStyle(boxOffStyle);
        lineBox.relocate(0.0895*width,0.6631026*width - widthBox/2);        
        // Hovering always lights the square.
        lineBox.setOnMouseEntered((MouseEvent e)->{
            lineBoxButton.setStyle(boxOnStyle);
        });
        // Leaving removes the light unless this box is the selected shape, so the selection stays
        // lit.
        lineBox.setOnMouseExited((MouseEvent e)->{
            if(currentShape!=shape.LINE)
            lineBoxButton.setStyle(boxOffStyle);
        });
        // A click clears all five highlights, lights this one and records LINE. The other four
        // boxes repeat this pattern with their own shape.
        lineBox.setOnMouseClicked((MouseEvent e)->{
            lineBoxButton.setStyle(boxOnStyle);
            triBoxButton.setStyle(boxOffStyle);
            squareBoxButton.setStyle(boxOffStyle);
            circBoxButton.setStyle(boxOffStyle);
            polyBoxButton.setStyle(boxOffStyle);
            currentShape=shape.LINE;
        });
        triBox=new Pane();
        triBox.setStyle(boxOffStyle);
        triBox.relocate(0.0895*width+0.162773366*width,0.6631026*width - widthBox/2);
        triBox.setOnMouseEntered((MouseEvent e)->{
            triBoxButton.setStyle(boxOnStyle);
        });
        triBox.setOnMouseExited((MouseEvent e)->{
            if(currentShape!=shape.TRIANGLE)
                triBoxButton.setStyle(boxOffStyle);
        });
        // Same selection pattern, recording TRIANGLE.
        triBox.setOnMouseClicked((MouseEvent e)->{
            lineBoxButton.setStyle(boxOffStyle);
            triBoxButton.setStyle(boxOnStyle);
            squareBoxButton.setStyle(boxOffStyle);
            circBoxButton.setStyle(boxOffStyle);
            polyBoxButton.setStyle(boxOffStyle);
            currentShape=shape.TRIANGLE;
        });
        squareBox=new Pane();
        squareBox.setStyle(boxOffStyle);
        squareBox.relocate(0.0895*width+0.326748011*width,0.6631026*width - widthBox/2);
        squareBox.setOnMouseEntered((MouseEvent e)->{
            squareBoxButton.setStyle(boxOnStyle);
        });
        squareBox.setOnMouseExited((MouseEvent e)->{
             if(currentShape!=shape.SQUARE)
                 squareBoxButton.setStyle(boxOffStyle);
        });
        // Same selection pattern, recording SQUARE.
        squareBox.setOnMouseClicked((MouseEvent e)->{
            lineBoxButton.setStyle(boxOffStyle);
            triBoxButton.setStyle(boxOffStyle);
            squareBoxButton.setStyle(boxOnStyle);
            circBoxButton.setStyle(boxOffStyle);
            polyBoxButton.setStyle(boxOffStyle);
            currentShape=shape.SQUARE;
        });
        circBox=new Pane();
        circBox.setStyle(boxOffStyle);
        circBox.relocate(0.0895*width+0.492524576*width,0.6631026*width - widthBox/2);
        circBox.setOnMouseEntered((MouseEvent e)->{
            circBoxButton.setStyle(boxOnStyle);
        });
        circBox.setOnMouseExited((MouseEvent e)->{
            if(currentShape!=shape.CIRCLE)
                circBoxButton.setStyle(boxOffStyle);
        });
        // Same selection pattern, recording CIRCLE.
        circBox.setOnMouseClicked((MouseEvent e)->{
            lineBoxButton.setStyle(boxOffStyle);
            triBoxButton.setStyle(boxOffStyle);
            squareBoxButton.setStyle(boxOffStyle);
            circBoxButton.setStyle(boxOnStyle);
            polyBoxButton.setStyle(boxOffStyle);
            currentShape=shape.CIRCLE;
        });
        polyBox=new Pane();
        polyBox.setStyle(boxOffStyle);
        polyBox.relocate(0.0895*width+0.6589018*width,0.6631026*width - widthBox/2);
        polyBox.setOnMouseEntered((MouseEvent e)->{
            polyBoxButton.setStyle(boxOnStyle);
        });
        polyBox.setOnMouseExited((MouseEvent e)->{
             if(currentShape!=shape.POLY)
                    polyBoxButton.setStyle(boxOffStyle);
        });
        // Same selection pattern, recording POLY.
        polyBox.setOnMouseClicked((MouseEvent e)->{
            lineBoxButton.setStyle(boxOffStyle);
            triBoxButton.setStyle(boxOffStyle);
            squareBoxButton.setStyle(boxOffStyle);
            circBoxButton.setStyle(boxOffStyle);
            polyBoxButton.setStyle(boxOnStyle);
            currentShape=shape.POLY;
        });
        
        //Creacion de slider tamaño              
        sizePane = new Pane();
        sizePane.setStyle(sizeStyle);
        //Dimensiones deslizador
        botLimit = 0.35 * width;
        topLimit = 0.823 * width;
        double fullRange=topLimit-botLimit;
        // Places the knob at 5% of the track to match sizeValue. For example, width 380 gives
        // botLimit 133, topLimit 312.74 and a range of 179.74, so the knob starts at 133 + 8.99 =
        // 141.99.
        double initialPos=5 * fullRange / 100 + botLimit;
        sizeValue=5;
        sizePane.relocate(initialPos, 0.265*width);
        sizePane.setOnMouseDragged((MouseEvent e)->{
            // radBut/2.6 is half the knob side, so subtracting it centers the knob under the
            // pointer. The pointer's scene x is used directly as a layout x inside maskPane.
            double x = e.getSceneX()-radBut/2.6; //Centrar en pane
            double y = sizePane.getLayoutY();
            // Both bounds are strict, so a drag past either end leaves the knob and the value
            // where they last were, and sizeValue never becomes exactly 0 or 100. For example,
            // with width 380, x = 222.87 gives (222.87 - 133) * 100 / 179.74 = 50.
            if ((botLimit < x) && (x < topLimit)) {
                sizePane.relocate(x, y);
                sizeValue=(x-botLimit)*100/fullRange;
               
            }            
        });
               
        //Creacion de slider opacidad
        opacityPane = new Pane();
        opacityPane.setStyle(sizeStyle);
        //Dimensiones deslizador
        double opacityBot = 0.384* width;
        double opacityTop = 0.823 * width;
        // The opacity knob starts at its right limit, matching opacityValue 1.
        initialPos=opacityTop;
        opacityValue=1;
        opacityPane.relocate(initialPos, 0.4496*width);
        opacityPane.setOnMouseDragged((MouseEvent e)->{
            double x = e.getSceneX()-radBut/2.6; //Centrar en pane
            double y = opacityPane.getLayoutY();
            if ((opacityBot < x) && (x < opacityTop)) {
                opacityPane.relocate(x, y);
                // The value is a fraction rather than a percentage. For example, width 380 gives a
                // track from 145.92 to 312.74, so x = 229.33 gives 0.5.
                opacityValue=(x-opacityBot)/(opacityTop-opacityBot);                
            }            
        });
        //Colocando contenedores
        Image shapes_menu = new Image("file:Media//shapes_menu.png", 0.99*width, 0.99*height, true,   true);
        ImageView shapes_menu_view = new ImageView(shapes_menu);
        
        // Children added later are drawn above earlier ones, so the hit boxes lie over the color
        // buttons and knobs wherever they overlap.
        maskPane.getChildren().addAll(buttonsPane,sizePane,opacityPane,lineBox,triBox,squareBox,circBox,polyBox);
        // The StackPane draws its children in this order, from the background image at the bottom
        // to maskPane on top, and centers each layer.
        this.getChildren().addAll(shapes_menu_view,backPane,iconsPane,maskPane);
        
        //Delegando CSS
        this.setStyle("-fx-background-size: "+width+"px, "+height+"px;"+"-fx-background-repeat: no-repeat;"+"-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
    }

}

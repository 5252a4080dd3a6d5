/*
 * Builds the pen and marker menu over a background image, with eleven colour buttons in a grid and
 * two draggable knobs. The knobs' x positions set sizeValue on a 0–100 range and opacityValue on a
 * 0–1 range. Every position scales with width, and a knob moves only while the pointer stays
 * strictly inside its track.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

//EL SIGUIENTE PANEL GENERA UN PANEL MENU PARA EL LAPIZ Y EL PLUMON
public class PenMenu extends StackPane{

    public Pane buttonsPane; //Panel que almacena los botones de la paleta de colores
    public ButtonPane b1,b2,b3,b4,b5,b6,b7,b8,b9,b10,b11; //Botones paleta de colores
    public Pane sizePane;
    public Pane opacityPane;
    public Pane maskPane;
    private String sizeStyle;
    private double radBut; //Radio de b<i>
    public double sizeValue,opacityValue;

    public PenMenu(double width,double height,String image){
        //Inicializacion de variables
        radBut=0.1*width;
        // col is the first column's x and sep the step between columns, while fila1 to fila3 are
        // the row heights; with width 200 the columns start at 17.9 and step by 33.1.
        double col=0.0895*width, sep=0.1655*width;
        double fila1=0.6631*width, fila2=0.8907*width, fila3=1.1184*width;

        // Each knob is a fixed circle of radBut/1.3; with width 200, radBut is 20 and the knob
        // about 15.4 px.
        sizeStyle="-fx-background-radius: "+radBut/1.3+"px; "+ "-fx-min-width: " +radBut/1.3+"px; " +"-fx-min-height: " +radBut/1.3+"px; " +"-fx-max-width: " +radBut/1.3+"px; " +"-fx-max-height: " +radBut/1.3+"px;" +"-fx-background-color: #B79EDFFF;";

        //Paleta de colores
        buttonsPane=new Pane();
        buttonsPane.setStyle("-fx-min-width: "+0.95*width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");

        b1=new ButtonPane("#ffffff",radBut);
        b1.relocate(col, fila1);
        b2=new ButtonPane("#d3d3d3",radBut);
        b2.relocate(col+sep, fila1);
        b3=new ButtonPane("#000000",radBut);
        b3.relocate(col+2*sep, fila1);
        b4=new ButtonPane("#0000ff",radBut);
        b4.relocate(col+3*sep, fila1);
        b5=new ButtonPane("#4501a4",radBut);
        b5.relocate(col+4*sep, fila1);
        b6=new ButtonPane("#ff0000",radBut);
        b6.relocate(col, fila2);
        b7=new ButtonPane("#fa8a00",radBut);
        b7.relocate(col+sep, fila2);
        b8=new ButtonPane("#ffff00",radBut);
        b8.relocate(col+2*sep, fila2);
        b9=new ButtonPane("#6aa235",radBut);
        b9.relocate(col+3*sep, fila2);
        b10=new ButtonPane("#009a90",radBut);
        b10.relocate(col+4*sep, fila2);
        b11=new ButtonPane("#f8b101",radBut);
        b11.relocate(col, fila3);

        // b11 is the only button enabled when the menu is built.
        b11.enableButton();

        buttonsPane.getChildren().addAll(b1,b2,b3,b4,b5,b6,b7,b8,b9,b10,b11);

        //Creacion de slider tamaño
        sizePane = new Pane();
        sizePane.setStyle(sizeStyle);
        double sizeBot = 0.35 * width;
        double sizeTop = 0.823 * width;
        sizeValue=5;
        // The knob starts 5% along the track to match sizeValue 5; with width 200 the track runs
        // from 70 to 164.6 and the knob starts at 74.73.
        sizePane.relocate(5 * (sizeTop-sizeBot) / 100 + sizeBot, 0.265*width);
        sizePane.setOnMouseDragged((MouseEvent e)->{
            // Subtracting radBut/2.6, half the knob's width, puts the pointer at the knob's centre
            // instead of its left edge.
            double x = e.getSceneX()-radBut/2.6; //Centrar en pane
            if ((sizeBot < x) && (x < sizeTop)) {
                sizePane.relocate(x, sizePane.getLayoutY());
                // The map is linear, giving 0 at sizeBot and 100 at sizeTop; with width 200, x
                // 117.3 gives 50. Because the bounds are strict, dragging never reaches exactly 0
                // or 100.
                sizeValue=(x-sizeBot)*100/(sizeTop-sizeBot);
            }
        });

        //Creacion de slider opacidad
        opacityPane = new Pane();
        opacityPane.setStyle(sizeStyle);
        double opacityBot = 0.384 * width;
        double opacityTop = 0.823 * width;
        opacityValue=1;
        // opacityValue starts at 1, so the knob starts at the top end of its track.
        opacityPane.relocate(opacityTop, 0.4496*width);
        opacityPane.setOnMouseDragged((MouseEvent e)->{
            double x = e.getSceneX()-radBut/2.6; //Centrar en pane
            if ((opacityBot < x) && (x < opacityTop)) {
                opacityPane.relocate(x, opacityPane.getLayoutY());
                // The same map is scaled to 0–1; with width 200 the track runs from 76.8 to 164.6,
                // and x 120.7 gives 0.5.
                opacityValue=(x-opacityBot)/(opacityTop-opacityBot);
            }
        });

        //Colocando contenedores
        Image menu = new Image("file:Media//"+image, 0.99*width, 0.99*height, true, true);
        ImageView menu_view = new ImageView(menu);

        maskPane=new Pane();
        maskPane.setStyle("-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
        // maskPane holds the buttons and both knobs and is added after the image, so it draws on
        // top and receives the clicks and drags.
        maskPane.getChildren().addAll(buttonsPane,sizePane,opacityPane);
        this.getChildren().addAll(menu_view,maskPane);

        //Delegando CSS
        this.setStyle("-fx-min-width: "+width+"px; "+"-fx-max-width: "+width+"px; "+"-fx-min-height: "+height+"px; "+"-fx-max-height: "+height+"px; "+"-fx-background-color: transparent;");
    }

}

/*
 * Draws a single black rounded-rectangle SVG path on a white pane, scaled down and flipped
 * vertically.
 */
package panes;

import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

public class InitPane extends Pane {
    public InitPane()
    {
        SVGPath bg = new SVGPath();
        bg.setContent("M 888.43201,457.78391 H 4562.1328 c 15.8687,-0.42188 34.9595,6.77981 48.1055,19.92596 13.146,13.14615 20.3476,32.23672 19.9263,48.1055 V 2532.7446 c 0.4213,15.8687 -6.7803,34.9593 -19.9263,48.1055 -13.146,13.146 -32.2368,20.3479 -48.1055,19.926 H 888.43201 c -15.86878,0.4219 -34.95935,-6.78 -48.10553,-19.926 -13.14612,-13.1462 -20.34784,-32.2368 -19.92597,-48.1055 V 525.81537 c -0.42187,-15.86878 6.77985,-34.95935 19.92597,-48.1055 13.14618,-13.14615 32.23675,-20.34784 48.10553,-19.92596 z");
        bg.setFill(Color.web("#000000"));
        bg.setScaleX(0.01377);
        // The negative Y scale flips the path upside down; the translations below then shift its
        // scaled bounds so their top-left corner sits at the pane origin.
        bg.setScaleY(-0.01377);
        bg.setTranslateX(-bg.getBoundsInParent().getMinX());
        bg.setTranslateY(-bg.getBoundsInParent().getMinY());
        this.getChildren().add(bg);

        this.setStyle("-fx-background-color: white;");
    }
}

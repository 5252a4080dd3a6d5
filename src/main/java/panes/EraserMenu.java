/*
 * Builds an eraser settings panel as a stack of three equal w-by-h layers over a background image:
 * highlight shapes at the bottom, an icon image above them and, on top, transparent masks that
 * take the mouse input. Hover and click handlers on the masks restyle the matching highlight
 * shapes underneath, so each mask must keep the same position and size as its shape. The panel
 * exposes two pieces of state: currentCap, the selected cap, and sizeValue, a 0–100 value set by
 * dragging the size knob. Every offset and size is a fraction of w, including vertical ones, so
 * the layout scales with width alone.
 */
package panes;

import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class EraserMenu extends StackPane {
    /**
     * The two cap shapes the panel can select; currentCap always holds one of them.
     */
    public static enum EraseCap{CIRCLE, SQUARE};

    public EraseCap currentCap;

    public Pane sizePane;
    private Pane buttonsPane;
    private Pane iconsPane;
    private Pane maskPane;
    private Pane circSelect;
    private Pane squareSelect;
    private Pane eraserSelect;
    private Pane clearAll;

    public Pane circSelectMask;
    public Pane squareSelectMask;
    public Pane eraserSelectMask;
    public Pane clearAllMask;
    private String eraserSelectStyle;
    private String eraserMaskStyle;
    private String clearOnStyle;
    private String clearOffStyle;
    private String sizeStyle;
    private String boxOnStyle;
    private String boxOffStyle;

    private double radBut;
    private double botLimit;
    private double topLimit;
    /**
     * Knob position as a percentage of the slider track, starting at 5 and kept strictly between 0
     * and 100 by the drag handler.
     */
    public double sizeValue;

    public EraserMenu(double w, double h)
    {
        currentCap = EraseCap.CIRCLE;
        // Base unit for the size knob, whose side is radBut/1.5, i.e. w/15.
        radBut = w*0.1;

        eraserSelectStyle = "-fx-background-radius: " + w*0.0552 + "px; "
                                    + "-fx-min-width: "  + w * 0.382 + "px; "
                                    + "-fx-max-width: "  + w * 0.382 + "px; "
                                    + "-fx-min-height: " + w * 0.0932 + "px; "
                                    + "-fx-max-height: " + w * 0.0932 + "px;"
                                    + "-fx-background-color: black;";

        // Same height as eraserSelectStyle but twice as wide, and transparent so the shape beneath
        // shows through.
        eraserMaskStyle = "-fx-background-radius: " + w*0.0552 + "px; "
                                    + "-fx-min-width: "  + w * 0.382 *2 + "px; "
                                    + "-fx-max-width: "  + w * 0.382 *2 + "px; "
                                    + "-fx-min-height: " + w * 0.0932 + "px; "
                                    + "-fx-max-height: " + w * 0.0932 + "px;"
                                    + "-fx-background-color: transparent;";
        // The clearOn and clearOff styles differ only in fill, so a hover swap changes colour
        // without shifting the layout.
        clearOnStyle = "-fx-background-radius: " + w*0.0552 + "px; "
                            + "-fx-min-width: "  + w * 0.382 *2 + "px; "
                            + "-fx-max-width: "  + w * 0.382 *2 + "px; "
                            + "-fx-min-height: " + w * 0.0932 + "px; "
                            + "-fx-max-height: " + w * 0.0932 + "px;"
                            + "-fx-background-color: black;";
        clearOffStyle = "-fx-background-radius: " + w*0.0552 + "px; "
                            + "-fx-min-width: "  + w * 0.382 *2 + "px; "
                            + "-fx-max-width: "  + w * 0.382 *2 + "px; "
                            + "-fx-min-height: " + w * 0.0932 + "px; "
                            + "-fx-max-height: " + w * 0.0932 + "px;"
                            + "-fx-background-color: transparent;";
        // The on and off box styles share geometry and differ only in fill, so a highlight can be
        // toggled by swapping the style string.
        boxOnStyle  = "-fx-background-radius: " + w*0.0079 + "px; "
                            + "-fx-min-width: "  + w * 0.1053 + "px; "
                            + "-fx-max-width: "  + w * 0.1053 + "px; "
                            + "-fx-min-height: " + w * 0.1053 + "px; "
                            + "-fx-max-height: " + w * 0.1053 + "px;"
                            + "-fx-background-color: #3e4652;";
        boxOffStyle = "-fx-background-radius: " + w*0.0079 + "px; "
                            + "-fx-min-width: "  + w * 0.1053 + "px; "
                            + "-fx-max-width: "  + w * 0.1053 + "px; "
                            + "-fx-min-height: " + w * 0.1053 + "px; "
                            + "-fx-max-height: " + w * 0.1053 + "px;"
                            + "-fx-background-color: transparent;";
        // Width, height and corner radius are all radBut/1.5; the radius is at least half the
        // side, so the knob renders as a circle.
        sizeStyle = "-fx-background-radius: " + radBut/1.5 + "px; "
                            + "-fx-min-width: "  + radBut/1.5 + "px; "
                            + "-fx-min-height: " + radBut/1.5 + "px; "
                            + "-fx-max-width: "  + radBut/1.5 + "px; "
                            + "-fx-max-height: " + radBut/1.5 + "px;"
                            + "-fx-background-color: #6c7a8e;";

        //Sets the pane that stores the shapes for every button
        buttonsPane = new Pane();
        buttonsPane.setStyle( "-fx-background-size: " + w + "px, " + h + "px;"
                              + "-fx-background-repeat: no-repeat;"
                              + "-fx-min-width: "  + w + "px; "
                              + "-fx-max-width: "  + w + "px; "
                              + "-fx-min-height: " + h + "px; "
                              + "-fx-max-height: " + h + "px; "
                              + "-fx-background-color: transparent;");

        //Circle eraser selected
        circSelect = new Pane();
        // Circle starts highlighted to match the initial currentCap of CIRCLE.
        circSelect.setStyle(boxOnStyle);
        circSelect.relocate(w*0.3871, w*0.4319);

        //Square eraser selected
        squareSelect = new Pane();
        squareSelect.setStyle(boxOffStyle);
        squareSelect.relocate(w*0.5254, w*0.4319);

        //Eraser back to canvas
        eraserSelect = new Pane();
        eraserSelect.setStyle(eraserSelectStyle);
        // Horizontal offset is the clear button's left edge plus 97% of one button width, placing
        // this shape near the middle of the double-width row.
        eraserSelect.relocate(w*0.0927 + w * 0.382*0.97, w*0.6510);

        //Clears all strokes
        clearAll = new Pane();
        clearAll.setStyle(clearOffStyle);
        clearAll.relocate(w*0.0927, w*0.8661);

        buttonsPane.getChildren().addAll(circSelect,
                                         squareSelect,
                                         eraserSelect,
                                         clearAll);



        //Sets the png corresponding to the out state of every buttons
        //(the png include all of the icons)
        iconsPane = new Pane();
        iconsPane.setStyle("-fx-background-size: " + w + "px, " + h + "px;"
                                                     + "-fx-background-repeat: no-repeat;"
                                                     + "-fx-min-width: "  + w + "px; "
                                                     + "-fx-max-width: "  + w + "px; "
                                                     + "-fx-min-height: " + h + "px; "
                                                     + "-fx-max-height: " + h + "px; "
                                                     + "-fx-background-image: url(file:" + "Media//" + "eraser_icons.png);"
                                                     + "-fx-background-color: transparent;");



        //Sets the layer containing all masks for icons and buttons
        maskPane = new Pane();
        maskPane.setStyle("-fx-background-size: " + w + "px, " + h + "px;"
                                                    + "-fx-background-repeat: no-repeat;"
                                                    + "-fx-min-width: "  + w + "px; "
                                                    + "-fx-max-width: "  + w + "px; "
                                                    + "-fx-min-height: " + h + "px; "
                                                    + "-fx-max-height: " + h + "px; "
                                                    + "-fx-background-color: transparent;");

        //Pane to set the size of the eraser
        sizePane = new Pane();
        sizePane.setStyle(sizeStyle);
        // Slider track bounds in layout x; for w = 500 these are 175 and 411.5, giving a range of
        // 236.5.
        botLimit = w*0.350;
        topLimit = w*0.823;
        double range = topLimit-botLimit;
        // Places the knob at 5% of the track to match the starting sizeValue; with w = 500, initX
        // = 175 + 11.825 = 186.825.
        double initX = botLimit+(5*range/100);
        sizeValue = 5;
        sizePane.relocate(initX, w*0.2620);
        sizePane.setOnMouseDragged(click -> {
            // The pointer's scene x is used directly as the new layout x, so the mapping holds
            // only while the panel's own origin sits at scene x = 0.
            double posSizeX = click.getSceneX();
            double posSizeY = sizePane.getLayoutY();
            // Strict bounds: a drag landing exactly on or beyond either end leaves the knob and
            // sizeValue unchanged, so sizeValue never reaches 0 or 100 by dragging.
            if(posSizeX>botLimit && posSizeX < topLimit)
            {
                sizePane.relocate(posSizeX,posSizeY);
                // Linear map from track position to percent; with w = 500, a drag to x = 293.25
                // gives (293.25 − 175) × 100 / 236.5 = 50.
                sizeValue = (posSizeX-botLimit)*100/(range);
            }
        });


        //Mask to switch to circle eraser
        circSelectMask = new Pane();
        circSelectMask.setStyle(boxOffStyle);
        circSelectMask.relocate(w*0.3871, w*0.4319);
        // Either branch leaves the circle highlighted; only when switching caps does the square
        // highlight also need turning off. currentCap is updated after the styles so both branches
        // can still read the old value.
        circSelectMask.setOnMouseClicked(click -> {
                if(currentCap!=EraseCap.CIRCLE)
                {
                    circSelect.setStyle(boxOnStyle);
                    squareSelect.setStyle(boxOffStyle);
                }
                else
                {
                    circSelect.setStyle(boxOnStyle);
                }
                currentCap = EraseCap.CIRCLE;
        });
        // Hover previews the circle only when it isn't already selected, so leaving the selected
        // box never clears its highlight.
        circSelectMask.setOnMouseEntered(click -> {
            if(currentCap!=EraseCap.CIRCLE)
            {
                circSelect.setStyle(boxOnStyle);
            }
        });
        circSelectMask.setOnMouseExited(click -> {
            if(currentCap!=EraseCap.CIRCLE)
            {
                circSelect.setStyle(boxOffStyle);
            }
        });


        //Mask to switch to square eraser
        squareSelectMask = new Pane();
        squareSelectMask.setStyle(boxOffStyle);
        squareSelectMask.relocate(w*0.5254, w*0.4319);
        // Mirror of the circle click handler: it highlights the square and, when switching, clears
        // the circle highlight.
        squareSelectMask.setOnMouseClicked(click -> {
            if(currentCap!=EraseCap.SQUARE)
            {
                squareSelect.setStyle(boxOnStyle);
                circSelect.setStyle(boxOffStyle);
            }
            else
            {
                squareSelect.setStyle(boxOnStyle);
            }
            currentCap = EraseCap.SQUARE;
        });
        // As with the circle, hover effects apply only while the square is not the current cap.
        squareSelectMask.setOnMouseEntered(click -> {
            if(currentCap!=EraseCap.SQUARE)
            {
                squareSelect.setStyle(boxOnStyle);
            }
        });
        squareSelectMask.setOnMouseExited(click -> {
            if(currentCap!=EraseCap.SQUARE)
            {
                squareSelect.setStyle(boxOffStyle);
            }
        });


        //Mask to switch eraser tool off
        eraserSelectMask = new Pane();
        // Covers twice the width of eraserSelect starting at the same x; no handlers are set on it
        // here, so any response to it has to come from outside this class.
        eraserSelectMask.setStyle(eraserMaskStyle);
        eraserSelectMask.relocate(w*0.0927 + w * 0.382*0.97, w*0.6510);

        //Mask to erase all strokes values
        clearAllMask = new Pane();
        clearAllMask.setStyle(clearOffStyle);
        clearAllMask.relocate(w*0.0927, w*0.8661);
        // Clear-all has no selected state, so its highlight simply follows the pointer in and out.
        clearAllMask.setOnMouseEntered(click -> {
            clearAll.setStyle(clearOnStyle);
        });
        clearAllMask.setOnMouseExited(click -> {
            clearAll.setStyle(clearOffStyle);
        });


        // The knob sits in the top layer with the masks so it receives drag events instead of the
        // layers beneath it.
        maskPane.getChildren().addAll(sizePane,
                                      circSelectMask,
                                      squareSelectMask,
                                      eraserSelectMask,
                                      clearAllMask);

        // StackPane paints later children on top: highlight shapes first, then the icon image over
        // them, then the masks that catch input.
        getChildren().addAll(buttonsPane,
                         iconsPane,
                         maskPane);

        setStyle(             "-fx-background-size: " + w + "px, " + h + "px;"
                            + "-fx-background-repeat: no-repeat;"
                            + "-fx-min-width: "  + w + "px; "
                            + "-fx-max-width: "  + w + "px; "
                            + "-fx-min-height: " + h + "px; "
                            + "-fx-max-height: " + h + "px; "
                            + "-fx-background-image: url(file:" + "Media//" + "eraser_menu.png);"
                            + "-fx-background-color: transparent;");
    }
}

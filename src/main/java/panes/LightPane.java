/*
 * Builds a w-by-h message panel with two hover-highlighted buttons, stacked from bottom to top as
 * a background image, button highlight shapes, a message image and transparent click masks. Each
 * mask shares the position and size of its highlight shape, and its enter and exit handlers swap
 * that shape between the on and off styles. The masks are public; this class sets only hover
 * handlers on them.
 */
package panes;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

public class LightPane extends Pane {
    private String buttonOnStyle;
    private String buttonOffStyle;

    private Pane iconPane;
    private Pane buttonPane;
    private Pane buttonPaneMask;

    private Pane closeButton;
    private Pane tryButton;
    /**
     * Only hover handlers are set here; what a click on either mask does must be set from outside
     * the class.
     */
    public Pane closeButtonMask;
    public Pane tryButtonMask;

    public LightPane(double w, double h)
    {
        // The two button styles share geometry and differ only in fill, so a hover swap changes
        // colour without moving anything.
        buttonOnStyle = "-fx-background-radius: " + w*0.0456 + "px; "
                            + "-fx-min-width: "  + w * 0.259 + "px; "
                            + "-fx-max-width: "  + w * 0.259 + "px; "
                            + "-fx-min-height: " + w * 0.099 + "px; "
                            + "-fx-max-height: " + w * 0.099 + "px; "
                            + "-fx-background-color: black;";
        buttonOffStyle = "-fx-background-radius: " + w*0.0456 + "px; "
                            + "-fx-min-width: "  + w * 0.259 + "px; "
                            + "-fx-max-width: "  + w * 0.259 + "px; "
                            + "-fx-min-height: " + w * 0.099 + "px; "
                            + "-fx-max-height: " + w * 0.099 + "px; "
                            + "-fx-background-color: transparent;";
        iconPane = new Pane();
        // Loaded to fit w by h, keeping the image's aspect ratio and with smooth scaling.
        Image light_msg = new Image("file:" + "Media//messages//" + "light_msg.png",w,h,true,true);
        ImageView light_msg_view = new ImageView(light_msg);
        iconPane.setStyle("-fx-background-size: " + w + "px, " + h + "px;"
                                                    + "-fx-background-repeat: no-repeat;"
                                                    + "-fx-min-width: "  + w + "px; "
                                                    + "-fx-max-width: "  + w + "px; "
                                                    + "-fx-min-height: " + h + "px; "
                                                    + "-fx-max-height: " + h + "px; "
                                                    + "-fx-background-color: transparent;");
        iconPane.getChildren().add(light_msg_view);

        buttonPane = new Pane();
        closeButton = new Pane();
        closeButton.setStyle(buttonOffStyle);
        // Both buttons share the vertical offset w*0.4088 and sit side by side; like the sizes,
        // positions scale with width only.
        closeButton.relocate(w*0.099, w*0.4088);
        tryButton = new Pane();
        tryButton.setStyle(buttonOffStyle);
        tryButton.relocate(w*0.545, w*0.4088);
        buttonPane.getChildren().addAll(closeButton,tryButton);


        buttonPaneMask = new Pane();
        closeButtonMask = new Pane();
        closeButtonMask.setStyle(buttonOffStyle);
        closeButtonMask.relocate(w*0.099, w*0.4088);
        // Hover on the top-layer mask lights up the black shape below, which shows through the
        // transparent parts of the images above it.
        closeButtonMask.setOnMouseEntered(click -> {
            this.closeButton.setStyle(buttonOnStyle);
        });
        closeButtonMask.setOnMouseExited(click -> {
            this.closeButton.setStyle(buttonOffStyle);
        });

        tryButtonMask = new Pane();
        tryButtonMask.setStyle(buttonOffStyle);
        tryButtonMask.relocate(w*0.545, w*0.4088);
        tryButtonMask.setOnMouseEntered(click -> {
            this.tryButton.setStyle(buttonOnStyle);
        });
        tryButtonMask.setOnMouseExited(click -> {
            this.tryButton.setStyle(buttonOffStyle);
        });

        buttonPaneMask.getChildren().addAll(closeButtonMask,tryButtonMask);

        Image light_bg = new Image("file:" + "Media//messages//" + "light_bg.png",w,h,true,true);
        ImageView light_bg_view = new ImageView(light_bg);

        // Pane paints children in list order, so the masks added last lie on top and receive the
        // mouse events.
        getChildren().addAll(light_bg_view,
                             buttonPane,
                             iconPane,
                             buttonPaneMask);

        setStyle("-fx-background-size: " + w + "px, " + h + "px;"
                                                    + "-fx-background-repeat: no-repeat;"
                                                    + "-fx-min-width: "  + w + "px; "
                                                    + "-fx-max-width: "  + w + "px; "
                                                    + "-fx-min-height: " + h + "px; "
                                                    + "-fx-max-height: " + h + "px; "
                                                    + "-fx-background-color: transparent;");



    }
}

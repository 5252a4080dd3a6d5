/*
 * Builds a floating JavaFX toolbar on one chosen screen and uses it to drive two drawing surfaces:
 * a transparent full-screen drawStage and a whiteboard in newPageStage. The constructor sizes
 * every window from the screen width, creates the panes and stages, and wires the mouse handlers.
 * The toolbar switches secondaryStage between three scenes (PAPERLUX, MOUSE, DRAW), opens tool
 * menus in one shared penMenuStage beside it, takes screenshots with an AWT Robot, and can be
 * dragged after a 400 ms hold. One set of press, drag and release handlers draws strokes and
 * shapes, erases, and edits images on both surfaces, and each surface keeps its own undo history.
 * Public methods let outside code show dialogs, disable or re-enable the windows, and show the
 * whiteboard.
 */
package interfaz;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Stack;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Circle;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.Ellipse;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.Filtros;
import main.ToolsWindow;

import panes.ButtonPane;
import panes.CalConfirmPane;
import panes.ClosePane;
import panes.ConnectPane;
import panes.DisconnectedPane;
import panes.DrawPane;
import panes.EraserMenu;
import panes.LightPane;
import panes.MouseModePane;
import panes.PaperluxPane;
import panes.PenMenu;
import panes.ShapeMenu;
import panes.canvas.CanvasImage;
import panes.canvas.WhiteBoardPane;

/**
 * Holds all UI state in fields that the handlers built in the constructor read and write: the
 * current mode, tool and shape, the four drawX flags that record which menu penMenuStage shows,
 * and the path or shape being drawn in the current press-drag-release sequence. The constructor
 * creates Stage objects, so it has to run on the JavaFX application thread.
 */
public class Interface{
    
    /*******************************************/
    //    PROPIEDADES Y ATRIBUTOS DE CLASE    //
    /*******************************************/
    public enum shape {LINE, CIRCLE, TRIANGLE, SQUARE, POLY}
    /**
     * SELECT is entered only by clicking a CanvasImage on a whiteboard canvas in clickDrawHandler.
     * It is left again when a press lands outside the focused image, which restores prevTool.
     */
    public enum Tool {LAPIZ, PLUMON, GOMA, FORMA, SELECT}
    /**
     * Each mode has its own scene on secondaryStage: paperluxScene, mouseScene or drawMenuScene.
     * The mode also decides where the tools button sits and whether it is hidden.
     */
    public enum Mode {PAPERLUX, MOUSE, DRAW}
    /**
     * Chosen in pressDrawHandler from the part of editingImage that was pressed. ROTATE, SCALE and
     * TRANSLATE act during the drag. DELETE acts only on release.
     */
    public enum ImageMode {ROTATE, TRANSLATE, SCALE, DELETE}
    /**
     * Scene coordinates of the press inside the toolbar. The drag handler subtracts them from the
     * screen coordinates, so the stage keeps the same grab point under the cursor.
     */
    double xOffset;
    double yOffset;
    /**
     * Base sizes that the constructor divides by factor or by f to get on-screen pixel sizes. The
     * close sizes are multiplied by fclose instead.
     */
    int originalWidth = 311;
    int originalHeight = 1491;
    int originalHeight2 = 3010;
    int penMenuWidth = 2229;
    int penMenuHeight = 3000;
    int closeWidth = 3000;
    int closeHeight = 1786;
    java.awt.Toolkit myscreen = java.awt.Toolkit.getDefaultToolkit();
    int screenResolution = myscreen.getScreenResolution();
    /**
     * The three current* fields start in PAPERLUX with the pen (LAPIZ) and the LINE shape.
     * pressDrawHandler reloads currentShape from formMenuPane on every press.
     */
    public Mode currentMode = Mode.PAPERLUX;
    public Tool currentTool = Tool.LAPIZ;
    public shape currentShape = shape.LINE;
    public ImageMode currentImageMode = ImageMode.TRANSLATE;
    /**
     * Each flag marks which tool menu penMenuStage is showing. The pen, plumón and shape buttons
     * set at most one of them to true, and every path that hides the menu clears all four.
     */
    public boolean drawPen = false;
    public boolean drawPlu = false;
    public boolean drawGom = false;
    public boolean drawFor = false;
    /**
     * True while the whiteboard stage is shown in place of drawStage. openNewPage and closeNewPage
     * toggle it. clearAll, the undo handlers and the screenshot code check it to decide which
     * surface they act on.
     */
    public boolean newPage = false;
    /**
     * Set by the Swing timer after a press on a bar button has been held for 400 ms. While it is
     * true, dragging moves the toolbar, and the next click only resets it instead of switching
     * scene.
     */
    public boolean moving = false;
    /**
     * Empty until the first screenshot is saved through the file chooser. After that, each later
     * screenshot is written straight into this folder in the format chosen then, with no dialog.
     */
    private String currentDirectory = "";
    private String format = "png"; // formato elegido en el primer screenshot
    /**
     * Hidden, undecorated Swing frame that serves as the parent of the file chooser. The
     * screenshot handler centres it on the capture rectangle so the dialog appears on that screen.
     */
    private JFrame chooserFrame;
    double x;
    double y;
    /**
     * Counter that is reset on every press. For freehand strokes it is the index of the last
     * filled slot in xMediaArray. For shapes, a non-zero value means a preview was already added
     * during this drag and has to be replaced before the next one is drawn.
     */
    private int k = 0;
    /**
     * Seven-slot sliding window of recent x (and y) positions. When slot 6 is filled, promMovil
     * smooths the window into four values, slots 3 to 6 are copied to slots 0 to 3, and k drops
     * back to 3. Each cubic curve after the first therefore shares three points with the one
     * before it.
     */
    double [] xMediaArray = {0,0,0,0,0,0,0};
    double [] yMediaArray = {0,0,0,0,0,0,0};
    /**
     * Output of promMovil. Elements 1 to 3 become the two control points and the end point of the
     * next CubicCurveTo.
     */
    double [] xBezierArray = {0,0,0,0};
    double [] yBezierArray = {0,0,0,0};
    
    /*******************************************************/
    //    PATHS Y FIGURAS DISPONIBLES COMO ATRIBUTOS       //
    /*******************************************************/
    public Stage activeStage;
    /**
     * Both paths start at the same MoveTo. normalPath collects every raw LineTo. smoothPath gets
     * cubic curves for freehand strokes, and it is the path left on the pane and recorded in the
     * undo history.
     */
    public Path normalPath;
    public Path smoothPath;
    public MoveTo moveTo;
    public LineTo lineTo;
    public CubicCurveTo cubicTo;
    public Circle circle;
    public Rectangle rect;
    public Ellipse ellipse;
    /**
     * Shared by the shape tools. center is the fixed corner of a rectangle, or the midpoint of an
     * ellipse. initPoint is the press point for triangles, ellipses and polygons. lastPoint is the
     * previous mouse point while editing an image, and the last vertex of a polygon.
     */
    public Point2D center;
    public Point2D initPoint;
    public Point2D endPoint;
    public Point2D lastPoint;
    /**
     * The CanvasImage currently focused for SELECT. It is null whenever no image is being edited.
     */
    public CanvasImage editingImage;
    /**
     * For POLY, true means the next press starts a new polygon. It is set back to true when a
     * release lands within tolerance of the first vertex, and by every undo.
     */
    public boolean firstLine = true;
    /**
     * Half of the shape stroke width, recalculated on each polygon release. A release closer than
     * this to initPoint on both axes ends the polygon.
     */
    public double tolerance;
    public Scene ssScene;
    public Image fsImage;
    public WritableImage ssImage;
    public ImageView fsIv;
    public ImageView ssIv;
    public PixelReader ssPixelReader;
    EventHandler<MouseEvent> pressDrawHandler;
    EventHandler<MouseEvent> dragDrawHandler;
    EventHandler<MouseEvent> releaseDrawHandler;
    EventHandler<MouseEvent> shapeHandler;
    public boolean handButton = true;
    public boolean smoothButton = true;
    /**
     * Shapes touched during the current eraser drag, each pushed once. On release they move into
     * the undo history of the pane they were on and are removed from it.
     */
    Stack<Shape> erasedPaths = new Stack<>();
    /**
     * Working list for clearAll on the whiteboard. It is filled, used for one removeAll, and then
     * emptied.
     */
    Stack<Shape> erasedAllPaths = new Stack<>();
    /**
     * Capacity passed to the four LimitMemoryStack instances below.
     */
    int undoMemoryLimit = 20;
    /**
     * Original stroke paints of erased shapes, kept separately for drawPane and for the
     * whiteboard. Colours are pushed in the same order the shapes are pushed into the matching
     * history. Each undo that puts back an erased shape pops one colour, so the pairs stay
     * matched.
     */
    LimitMemoryStack<Paint> erasedPathsColorDraw = new LimitMemoryStack<>(undoMemoryLimit);
    LimitMemoryStack<Paint> erasedPathsColorNP = new LimitMemoryStack<>(undoMemoryLimit);
    /**
     * Undo stacks per surface. Each holds shapes that were drawn (still on the pane) or erased (no
     * longer on it). Ctrl/Cmd+Z removes the top shape in the first case and re-adds it with its
     * saved colour in the second.
     */
    LimitMemoryStack<Shape> undoHistoryDraw = new LimitMemoryStack<>(undoMemoryLimit);
    LimitMemoryStack<Shape> undoHistoryNP = new LimitMemoryStack<>(undoMemoryLimit);

    /*******************************************/
    //      STAGES PRINCIPALES Y SECUNDARIOS   //
    /*******************************************/
    public Stage secondaryStage;
    /**
     * A single stage whose scene root is swapped between penMenuPane, pluMenuPane and
     * formMenuPane. It is always placed penW to the left of secondaryStage so it sits against the
     * toolbar's left edge.
     */
    public Stage penMenuStage;
    /**
     * closeStage, discStage, conStage, lightStage and calConfirmStage are created lazily by
     * crearVentanaCentrada the first time they are shown, and stay null until then.
     */
    public Stage closeStage;
    public Stage drawStage;
    public Stage newPageStage;
    public Stage discStage;
    public Stage conStage;
    public Stage lightStage;
    /**
     * Created later, inside Platform.runLater in crearToolsButton, so code that uses it checks for
     * null first.
     */
    public Stage toolsButtonStage;
    public Stage calConfirmStage;
    public ToolsWindow toolsWindow;

    /*******************************************/
    //             ESCENAS DISPONIBLES         //
    /*******************************************/
    private Scene paperluxScene;
    private Scene mouseScene;
    private Scene drawScene;
    private Scene drawMenuScene;
    private Scene penMenuScene;
    private Scene newPageScene;

    /********************************************/
    //      PANTALLAS DE CADA ESTAGE PRINCIPAL  //
    /********************************************/
    public Pane drawPane;
    public PaperluxPane paperluxPane;
    public MouseModePane mousePane;
    public DrawPane drawMenuPane;
    public PenMenu penMenuPane;
    public PenMenu pluMenuPane;
    public EraserMenu gomaMenuPane;
    public ShapeMenu formMenuPane;
    public ClosePane closePane;
    public DisconnectedPane discPane;
    public ConnectPane conPane;
    public LightPane lightPane;
    public WhiteBoardPane whiteBoard;
    public CalConfirmPane calConfirmPane;

    /********************************************/
    //      ESCALADO DE TODO EL PROYECTO        //
    /********************************************/
    double factor;
    double f; // Factor de ajuste de tamaño de los menús de herramientas
    double width;
    double height;
    double height2; // Alto del menú de dibujo
    double penW;
    double penH; 
    /**
     * Passed to WhiteBoardPane along with the full screen size.
     */
    double whiteBoardScale;
    /**
     * Rotation in degrees computed during a rotate drag. On release it is stored as the image's
     * startAngle, so the next rotation continues from it.
     */
    double currentAngle = 0;
    /**
     * Scale for the centred dialog stages; all of them share the same wclose × hclose size.
     */
    double fclose;
    double wclose;
    double hclose;

    /**
     * Full bounds of the JavaFX screen chosen by index. They position secondaryStage, the dialogs,
     * drawStage and the whiteboard, and they scale all sizes.
     */
    public double w;
    public double h;
    public double x0;
    public double y0;

    /**
     * Capture rectangle passed in by the caller. It sets the screenshot area, the chooser's
     * position, the size of drawScene and the tools window bounds, independently of w and h.
     */
    public int x0_screen;
    public int y0_screen;
    public int width_screen;
    public int height_screen;

    int currentSS = 0;

    /**
     * Last mouse button used on the eraser button. After a right click (clear all), the next left
     * click does not select the eraser; it only records PRIMARY, so the left click after that one
     * selects it.
     */
    public MouseButton lastClick = null;
    /**
     * Tool in use before the last switch. It is restored when SELECT ends, and after clear-all
     * from the eraser menu. It stays null until a tool button or an image click sets it.
     */
    public Tool prevTool = null;
    /**
     * Static, so the icon is loaded once and shared by every stage.
     */
    private static final Image ICONO_APP = new Image("file:Media//paperlux_icon.png");

    /**
     * Last toolbar position received by the drag handler while secondaryStage was not focused.
     * mostrarCloseStage applies it the next time it runs. While both are null, the close dialog
     * keeps its centred position.
     */
    private Double pendingXCloseStage = null;
    private Double pendingYCloseStage = null;
    
	/********************************************/
    //       INTERFAZ CON CONSTRUCTOR           //
    //    LOS STAGES:                           //
    //  -secondaryStage -> menú básico          //
    //  -closeStage     -> menú de cierre       //
    //  -drawStage      -> superficie de dibujo //
    //  -newPageStage   -> pizarra              //
    /********************************************/

    public Interface(int pantalla, int x0_screen, int y0_screen, int width_screen, int height_screen) {
        // pantalla indexes Screen.getScreens(), so an index outside the list makes get throw
        // before anything is built.
        System.out.println(">>> Creando Interface...");
        /*** UBICACIÓN Y DIMENSIÓN DEL ESCRITORIO DISPONIBLE ****/
        ObservableList<Screen> screens = Screen.getScreens();  
        Screen screen = screens.get(pantalla);
        Rectangle2D screenBounds = screen.getBounds();
        this.w = screenBounds.getWidth();    // Dimensiones totales de pantalla
        this.h = screenBounds.getHeight();
        this.x0 = screenBounds.getMinX();   // Coordenadas de la esquina superior izquierda de la pantalla
        this.y0 = screenBounds.getMinY();

        this.x0_screen = x0_screen;
        this.y0_screen = y0_screen;
        this.width_screen = width_screen;
        this.height_screen = height_screen;
        
        //Factor de ampliacion de todo
        factor = 10944/w;
        // Worked example for w = 1920: factor = 10944/1920 = 5.7 and f = 5.7·3000/2913 ≈ 5.87.
        // That gives width = 311/5.7 ≈ 54.6, penW ≈ 379.7 and penH ≈ 511.1 pixels.
        f=factor*3000/2913;
        width = originalWidth / factor;
        // Worked example at w = 1920: 1491/5.7 ≈ 261.6, plus 54.6·0.18 ≈ 9.8, plus 54.6, gives
        // height ≈ 326. height2 = 3010/5.7 ≈ 528.1.
        height = originalHeight / factor + width/100*18 + width;
        height2 = originalHeight2 / factor;
        penW = penMenuWidth / f;
        penH = penMenuHeight / f; 
        whiteBoardScale = 0.885;
        // Worked example at w = 1920: fclose = 0.12, so wclose = 360 and hclose ≈ 214.3.
        fclose = 0.12*w / 1920;
        wclose = closeWidth * fclose;
        hclose = closeHeight * fclose;
        paperluxPane = new PaperluxPane(width); // Canvas para el stage inicial
        mousePane = new MouseModePane(width);   // Canvas para el mouse mode stage
        drawMenuPane = new DrawPane(width);     // Canvas para el stage del menú de dibujo
        penMenuPane = new PenMenu(penW,penH,"pen_menu.png");      // Canvas para el pen Menu
        pluMenuPane = new PenMenu(penW,penH,"plu_menu.png");      // Canvas para el plu Menu
        // The second PenMenu starts with a different selection than the first: b11 off and b5 on.
        // penMenuPane keeps its own defaults.
        pluMenuPane.b11.disableButton();
        pluMenuPane.b5.enableButton();
        gomaMenuPane = new EraserMenu(penW,penH);
        formMenuPane = new ShapeMenu(penW,penH);
        // drawPane stays white until DRAW mode or testStage switches it to the almost transparent
        // background. It is the single pane behind drawStage, and the draw handlers are attached
        // to it below.
        drawPane = new Pane();          // Canvas para el frame de dibujado (sin movimiento)
        drawPane.setStyle("-fx-background-color: white");
        closePane = new ClosePane(wclose,hclose);
        discPane = new DisconnectedPane(wclose,hclose);
        conPane = new ConnectPane(wclose,hclose);
        lightPane = new LightPane(wclose,hclose);
        calConfirmPane = new CalConfirmPane(wclose, hclose);
		// Stages iniciales
        initStagesPrincipales();
        // Only queues the button's creation with runLater. Until that runs, toolsButtonStage is
        // null and actualizarPosicionToolsButton returns at once.
        crearToolsButton(); // crea el botón del menú tools
		// Cargado de la escena inicial
        paperluxScene = new Scene(paperluxPane, width, width, Color.TRANSPARENT);
        secondaryStage.setScene(paperluxScene);
		// Cargado de las otras escenas
        mouseScene = new Scene(mousePane, width, height, Color.TRANSPARENT);
        drawMenuScene = new Scene(drawMenuPane, width, height2, Color.TRANSPARENT);

        // Diálogo del screenshot
        chooserFrame = new JFrame();
        chooserFrame.setUndecorated(true);
        // Backslash path for the Swing icon. ICONO_APP loads the same file through a file: URL for
        // the JavaFX stages.
        ImageIcon icono = new ImageIcon("Media\\paperlux_icon.png");
        chooserFrame.setIconImage(icono.getImage());

        // Ventana de herramientas
        toolsWindow = new ToolsWindow();
        toolsWindow.init(x0, y0, width_screen, height_screen);
        
        // Canvas interface (se presenta al pulsar -> new page)
        // Configuración del papel blanco
        newPageStage = new Stage();
        whiteBoard = new WhiteBoardPane(w,h,whiteBoardScale, newPageStage);
        newPageStage.initStyle(StageStyle.UNDECORATED);
        newPageStage.getIcons().add(ICONO_APP);
        newPageStage.setMaximized(true);
        newPageStage.setX(x0);
        newPageStage.setY(y0);
        // newPageMode receives the old value of newPage before it is reset. openNewPage and
        // closeNewPage follow the same order.
        newPageStage.setOnCloseRequest(e ->{ // Si se pide cerrar la newPageStage
            mostrarDrawStage(); // enseñamos el drawStage por debajo
            drawMenuPane.newPageMode(newPage);  // cambiamos el color del new page button del drawM
            newPage = false;
        });
        // The 600 × 600 size only matters until the maximized stage resizes the scene.
        newPageScene = new Scene(whiteBoard, 600, 600);   //escena del canvas de la newPageStage
        // Funcionalidad del undo
        newPageScene.setOnKeyPressed(e -> {
            // Ctrl/Cmd+Z on the whiteboard. If the top shape is on the current page it was drawn,
            // so it is removed. Otherwise it was erased, so its colour is restored from the
            // matching stack, it is added back, and that colour is popped. The history entry is
            // popped in both cases, and firstLine resets so a polygon in progress starts over.
            if(e.getCode() == KeyCode.Z && e.isShortcutDown() && !undoHistoryNP.empty()){
                if (whiteBoard.getCurrentPage().getChildren().contains(undoHistoryNP.lastElement()))
                    whiteBoard.getCurrentPage().getChildren().remove(undoHistoryNP.lastElement());
                else{
                    Shape aux = undoHistoryNP.lastElement();
                    aux.setStroke(erasedPathsColorNP.lastElement());
                    whiteBoard.getCurrentPage().getChildren().add(undoHistoryNP.lastElement());
                    erasedPathsColorNP.pop();
                } 
                undoHistoryNP.pop();
                firstLine = true;
            }
        });
        // Cada página tiene su undo: al cambiar de página se vacía el historial de la anterior
        whiteBoard.getChildren().addListener((javafx.collections.ListChangeListener<javafx.scene.Node>) c -> {
            // Removing a CanvasPane from the whiteboard's children (a page change) empties both
            // whiteboard stacks. Undo then never reaches shapes that belong to another page.
            while (c.next()) if (c.getRemoved().stream().anyMatch(n -> n instanceof panes.canvas.CanvasPane)) {
                undoHistoryNP.clear();
                erasedPathsColorNP.clear();
            }
        });
        // Estilo final
        newPageStage.setTitle("PaperLux Canvas");
        newPageStage.setScene(newPageScene);

        // Por defecto, todo estará por delante...
        penMenuStage.setAlwaysOnTop(true); 
        secondaryStage.setAlwaysOnTop(true);

        // Principales manejadores (handle)
        paperluxPane.openBarButton.setOnMouseClicked(e ->{ // Botón principal de PaperluxStage
            // The press, drag and release handlers added later also run on this button. After a
            // 400 ms hold or a drag, moving is true, so this click only clears it and the scene
            // stays the same.
            if(e.getButton() == MouseButton.PRIMARY){
                if (!moving) {
                    secondaryStage.setScene(mouseScene);  // cambiamos de escena
                    currentMode = Mode.MOUSE;                         // cambiamos el modo
                    actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
                } 
                else moving = false;
                }
        });
        // Going back to PAPERLUX from MOUSE hides drawStage, the whiteboard and the tool menu, and
        // clears the four menu flags. The tools button is repositioned even when the click only
        // ended a drag, so it follows the moved toolbar.
        mousePane.closeBarMask.setOnMouseClicked(e ->{ // botón principal de MouseModeStage
            if(e.getButton() == MouseButton.PRIMARY){
                if (!moving) {
                    secondaryStage.setScene(paperluxScene); // cambiamos de escena
                    currentMode = Mode.PAPERLUX;                        // cambiamos el modo
                    if (drawStage != null) drawStage.hide();            // ocultamos el drawStage si lo hay
                    drawMenuPane.newPageMode(true);             // cambiamos el color del new page button del drawM
                    newPage = false;
                    newPageStage.hide();                    // ocultamos el newPageStage
                    penMenuStage.hide();
                    drawPen = false;
                    drawPlu = false;
                    drawGom = false;
                    drawFor = false;
                }
                else moving = false;
            }
            actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
        });
        // When the pathT animation of the mouse menu finishes, the toolbar enters DRAW mode.
        // drawPane gets its near-transparent background and drawStage is shown, creating it on
        // first use.
        mousePane.pathT.setOnFinished(e ->{ // botón principal del pathT de MouseModeStage
            secondaryStage.setScene(drawMenuScene); // cambiamos de escena
            mousePane.circleBack();                     // transformamos el icono del pathT
            currentMode = Mode.DRAW;    // cambiamos el modo
            // Hacemos que el drawPane sea casi transparente
            drawPane.setStyle("-fx-background-color: rgba(255, 255, 255, 0.01);");
            mostrarDrawStage();    // hacemos que el drawStage sea visible
            actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
        });
        // Same reset as the mouse-mode close bar. If the whiteboard is open, closeNewPage runs
        // first; it shows drawStage, which the next step hides again.
        drawMenuPane.closeBarMask.setOnMouseClicked(e ->{ // botón principal del drawM
            if(e.getButton() == MouseButton.PRIMARY){
                if (!moving) {
                    secondaryStage.setScene(paperluxScene); // cambiamos de escena
                    currentMode = Mode.PAPERLUX;                        // cambiamos el modo
                    if (newPage) closeNewPage();
                    if (drawStage != null) drawStage.hide();            // ocultamos el drawStage si lo hay
                    drawMenuPane.newPageMode(true);             // cambiamos el color del new page button del drawM
                    newPage = false;
                    newPageStage.hide();                                // ocultamos el newPageStage
                    penMenuStage.hide();
                    drawPen = false;
                    drawPlu = false;
                    drawGom = false;
                    drawFor = false;
                }
                else moving = false;
            }
            actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
        });
        // Returning from DRAW to MOUSE hides any open tool menu, closes the whiteboard if it is
        // shown, and hides drawStage. Strokes stay on their panes.
        drawMenuPane.pathT.setOnFinished(e ->{ // botón principal del pathT del drawM
            secondaryStage.setScene(mouseScene); // cambiamos de escena
            drawMenuPane.circleBack();                      // transformamos el icono del pathT
            currentMode = Mode.MOUSE;   // cambiamos el modo
            if (drawPlu | drawPen | drawGom | drawFor) {
                penMenuStage.hide();
                drawPen = false;
                drawPlu = false;
                drawGom = false;
                drawFor = false;
            }
            if (newPage) closeNewPage();      // ocultamos el newPageStage si estaba visible
            if (drawStage!=null) drawStage.hide();            // ocultamos el drawStage si lo hay
            actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
        });
        drawMenuPane.penButtonMask.setOnMouseClicked(e ->{ // botón penButton del drawM
            // The first click on the pen while another tool is active selects it and hides any
            // open menu. Later clicks on the active pen toggle its menu, which is placed penW left
            // of the toolbar.
            if(currentTool==Tool.LAPIZ){                                    // Si ya estoy usando el penButton
                if(drawPen){                                                // y el penMenu está desplegado
                    penMenuStage.hide();                                    // lo oculto
                    drawPen = false;                                        // y actualizo la variable draw
                }
                else{
                    double x = secondaryStage.getX();                     // lo muestro
                    double y = secondaryStage.getY();
                    penMenuScene.setRoot(penMenuPane);
                    penMenuStage.setX(x - penW);       // Reajusto sus coordenadas para que anden bien
                    penMenuStage.setY(y);
                    penMenuStage.show();                                    // muestro el penMenu
                    drawPen = true;                                         // y actualizo la variable draw
                    drawPlu = false;
                    drawGom = false;
                    drawFor = false;
                }
            }
            else{   // Si no estoy usando el penButton
                penMenuStage.hide();
                drawPen = false;
                drawPlu = false;
                drawGom = false;
                drawFor = false;
            }
            prevTool = currentTool;
            currentTool = Tool.LAPIZ;
            drawMenuPane.activeTool(currentTool);
        });
        drawMenuPane.pluButtonMask.setOnMouseClicked(e ->{ // botón pluButton del drawM
            // Same toggle logic as the pen, but with pluMenuPane as the menu root and drawPlu as
            // the flag.
            if(currentTool==Tool.PLUMON){                                    // Si ya estoy usando el pluButton
                if(drawPlu){                                                // y el menú está desplegado
                    penMenuStage.hide();                                    // lo oculto
                    drawPlu = false;                                        // y actualizo la variable draw
                }
                else{
                    double x = secondaryStage.getX();                     // lo muestro
                    double y = secondaryStage.getY();
                    penMenuScene.setRoot(pluMenuPane);
                    penMenuStage.setX(x - penW);       // Reajusto sus coordenadas para que anden bien
                    penMenuStage.setY(y);
                    penMenuStage.show();                                    // muestro el menú
                    drawPen = false;                                         // y actualizo la variable draw
                    drawPlu = true;
                    drawGom = false;
                    drawFor = false;
                }
            }
            else{   // Si no estoy usando el pluButton
                penMenuStage.hide();
                drawPen = false;
                drawPlu = false;
                drawGom = false;
                drawFor = false;
            }
            prevTool = currentTool;
            currentTool = Tool.PLUMON;
            drawMenuPane.activeTool(currentTool);
        });
        drawMenuPane.eraserButtonMask.setOnMouseClicked(e ->{
            // A left click selects the eraser unless the previous click here was a right click. A
            // right click clears the current surface at once. lastClick is recorded after each
            // click.
            if(e.getButton() == MouseButton.PRIMARY && lastClick!=MouseButton.SECONDARY){
                currentTool = Tool.GOMA;
                drawMenuPane.activeTool(currentTool);
            }
            else if (e.getButton() == MouseButton.SECONDARY){
                clearAll();
            }
            lastClick=e.getButton();
        });
        gomaMenuPane.clearAllMask.setOnMouseClicked(e ->{
            // Clear-all from the eraser menu also closes the menu and goes back to the tool used
            // before. prevTool can still be null at this point if no switch has happened yet.
            clearAll();
            penMenuStage.hide();
            drawGom = false;
            currentTool = prevTool;
            drawMenuPane.activeTool(currentTool);
        });
        drawMenuPane.shapesButtonMask.setOnMouseClicked(e ->{
            // Same toggle logic as the pen, with formMenuPane as the menu root and drawFor as the
            // flag.
            if(currentTool==Tool.FORMA){
                if(drawFor){
                    penMenuStage.hide();
                    drawFor = false;
                }
                else{
                    double x = secondaryStage.getX();                     // lo muestro
                    double y = secondaryStage.getY();
                    penMenuScene.setRoot(formMenuPane);
                    penMenuStage.setX(x - penW);       // Reajusto sus coordenadas para que anden bien
                    penMenuStage.setY(y);
                    penMenuStage.show();                                    // muestro el menú
                    drawPlu = false;
                    drawPen = false;
                    drawGom = false;
                    drawFor = true;
                }
            } 
            else{ 
                penMenuStage.hide();
                drawPen = false;
                drawPlu = false;
                drawGom = false;
                drawFor = false;
            }
            prevTool = currentTool;
            currentTool = Tool.FORMA;
            drawMenuPane.activeTool(currentTool);
        });
        drawMenuPane.drawButtonMask.setOnMouseClicked(e ->{ //Abre o cierra la newPageStage
            // Closes any tool menu, then toggles between the whiteboard and the transparent
            // drawStage.
            penMenuStage.hide();
            drawPen = false;
            drawPlu = false;
            drawGom = false;
            drawFor = false;
            if (!newPage) {
                openNewPage();
            }
            else {
                closeNewPage();
            }     
        });
        drawMenuPane.ssButtonMask.setOnMouseClicked(e ->{ // Realiza el screenshot
            penMenuStage.hide();
            drawPen = false; // Ocultando el penMenu si se está usando previamente
            drawPlu = false;
            drawGom = false;
            drawFor = false;
            // Makes the Swing chooser and warning dialog use the system look and feel. A failure
            // is ignored and the default look stays.
            try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
            catch (Exception e1) {}
            try {
                Robot robot = new Robot();
                // Captures the caller's rectangle, which can be a different area from the JavaFX
                // screen bounds. The toolbar is hidden just before the capture.
                java.awt.Rectangle screenRect = new java.awt.Rectangle(x0_screen, y0_screen, width_screen, height_screen);
                secondaryStage.hide(); // Escondiendo el secondaryStage
                BufferedImage screenFullImage = robot.createScreenCapture(screenRect);
                // The first screenshot asks for a folder, name and format; every later one reuses
                // them without a dialog.
                if (currentDirectory.equals("")){ // El primer screenshot
                    JFileChooser chooser = new JFileChooser();
                    chooserFrame.setSize(chooser.getWidth(), chooser.getHeight());
                    chooserFrame.setLocation(x0_screen + width_screen/2-chooserFrame.getWidth()/2, 
                                             y0_screen + height_screen/2-chooserFrame.getHeight()/2);
                    chooserFrame.setVisible(true);
                    chooserFrame.setAlwaysOnTop(true);
                    chooser.setDialogType(JFileChooser.SAVE_DIALOG);
                    chooser.setDialogTitle("Guardar imagen");
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter("PNG (*.png)", "png"));
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter("JPG (*.jpg)", "jpg"));
                    // The default folder is a nested PaperLux/ScreenShots path under the chooser's
                    // starting directory. mkdirs creates any missing levels.
                    File folder = new File(chooser.getCurrentDirectory()+File.separator+"PaperLux"+File.separator+"ScreenShots");
                    if(!folder.exists())
                        folder.mkdirs(); //Creo la ruta por defecto
                    chooser.setCurrentDirectory(folder);
                    String name = this.getSSName(folder);
                    chooser.setSelectedFile(new File(name));
                    chooser.setAcceptAllFileFilterUsed(false);
                    // The drawing surface in use is hidden while the save dialog is open and is
                    // shown again after the save.
                    if(newPage)
                        newPageStage.hide();
                    else if (drawStage != null)
                        drawStage.hide();
                    // The format comes from the chosen filter's description, and the file name is
                    // the chosen name plus that extension, e.g. "screenshot2" becomes
                    // "screenshot2.png". If the user cancels, nothing is written and
                    // currentDirectory stays empty, so the next screenshot asks again.
                    if(chooser.showSaveDialog(chooserFrame) == JFileChooser.APPROVE_OPTION) { // Obteniendo el formato
                        currentDirectory = chooser.getCurrentDirectory()+File.separator;
                        if(chooser.getFileFilter().getDescription().equals("JPG (*.jpg)"))
                            format = "jpg";
                        else format = "png";
                        ImageIO.write(screenFullImage, format, new File(chooser.getSelectedFile().toString()+"."+format));
                    }
                    chooserFrame.setVisible(false);
                }
                else{ // Los siguientes screenshots se guardan directamente en la carpeta ya elegida
                    // Later shots get the next free "screenshotN" name in the saved folder, with
                    // the format chosen the first time.
                    File folder = new File(currentDirectory);
                    String name = getSSName(folder);
                    ImageIO.write(screenFullImage, format, new File(currentDirectory+name+"."+format));
                }
                // Shows the surface that matches newPage, then the toolbar, which gets its
                // always-on-top flag again.
                if (newPage)
                    newPageStage.show();
                else mostrarDrawStage(); // Mostrando el drawStage
                secondaryStage.show(); // Mostrando el secondaryStage
                secondaryStage.setAlwaysOnTop(true);
            } catch (AWTException | IOException ex) {
                chooserFrame.setVisible(false);
                if (newPage)
                    newPageStage.show();
                else mostrarDrawStage();
                secondaryStage.show();
                secondaryStage.setAlwaysOnTop(true);
                JOptionPane jop = new JOptionPane("No se ha podido realizar la captura", JOptionPane.WARNING_MESSAGE);
                JDialog dialog = jop.createDialog(null, "PaperLux");
                int x = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
                int y = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
                dialog.setLocation(x/2 - jop.getSize().width/2, y/2 - jop.getSize().height/2);
                dialog.setAlwaysOnTop(true);
                dialog.setVisible(true);
            }
        });

        // Temporizador que activa el arrastre del menú tras mantener pulsado
        Timer timer = new Timer(400, new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                Interface.this.moving = true;
            }
        });
        // Cositas del arrastrar el menú
        EventHandler<MouseEvent> pressHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                // Records the grab point, sets Filtros.barmove and starts the hold timer. Only the
                // left button starts a possible drag.
                if (e.getButton()==MouseButton.PRIMARY) {
                    xOffset = e.getSceneX();
                    yOffset = e.getSceneY();
                    Filtros.barmove = true;
                    timer.start();
                }
            }
        };
        EventHandler<MouseEvent> dragHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                // Moves nothing until the timer has set moving. While secondaryStage is focused,
                // the toolbar moves, and so do the open tool menu and the tools button. Without
                // focus, the drag moves closeStage, if it exists, and the tools button, and stores
                // the position so the close dialog opens there.
                if(e.getButton()==MouseButton.PRIMARY && moving){
                    Filtros.barmove = false;
                    timer.stop();
                    double x =  e.getScreenX()-xOffset;
                    double y =  e.getScreenY()-yOffset;
                    if (secondaryStage.isFocused()) {
                        secondaryStage.setX(x);
                        secondaryStage.setY(y);
                        if (drawPlu|drawPen|drawGom|drawFor) {
                            penMenuStage.setX(x-penW);
                            penMenuStage.setY(y);
                        }
                        if (toolsButtonStage != null) actualizarPosicionToolsButton(x, y);
                        }
                    else {
                        pendingXCloseStage = x;
                        pendingYCloseStage = y;
                        if (closeStage != null) {
                            closeStage.setX(x);
                            closeStage.setY(y);
                        }
                        if (toolsButtonStage != null) actualizarPosicionToolsButton(x, y);
                        }
                    }
            }
        };
        EventHandler<MouseEvent> releaseHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                // Stops the timer, so a press released before 400 ms never sets moving. moving
                // itself is cleared by the click handlers.
                if (e.getButton()==MouseButton.PRIMARY) {
                    Filtros.barmove = false;
                    timer.stop();
                }
            }
        };

        EventHandler<MouseEvent> setPenColor = new EventHandler<MouseEvent>(){
            public void handle(MouseEvent e){
                // Button diameter is 70% of the toolbar width, e.g. 54.6·0.7 ≈ 38.2 px at w =
                // 1920.
                double radBut = width*0.7;
                String style = ((Pane) e.getSource()).getStyle();
                // Takes the colour from the swatch's inline style, starting one character before
                // '#' and dropping the last character. For "-fx-background-color: #FF0000;" that
                // gives " #FF0000". The colour therefore has to be the last declaration, followed
                // by exactly one character.
                String colorCode = style.substring(style.indexOf("#")-1,style.length()-1);
                drawMenuPane.penStyle = "-fx-background-radius: " + radBut+ "px; " 
                                        + "-fx-min-width: " + radBut+ "px; " 
                                        + "-fx-min-height: " + radBut+ "px; " 
                                        + "-fx-max-width: " + radBut+ "px; " 
                                        + "-fx-max-height: " + radBut+ "px;"
                                        + "-fx-background-color: " + colorCode + ";"; 
                ObservableList<javafx.scene.Node> colorButtons = penMenuPane.buttonsPane.getChildren();
                // Every child of buttonsPane is cast to ButtonPane, so the menu must hold only
                // ButtonPane nodes. All swatches are switched off, then the clicked one is
                // switched on.
                for(javafx.scene.Node element: colorButtons){
                    ((ButtonPane) element).disableButton(); // ponemos OFF a todos los colores disponibles
                }
                ((ButtonPane)e.getSource()).enableButton(); // menos al activado
                // The pen button's style now ends in "#RRGGBB;". pressDrawHandler reads the stroke
                // colour back from it.
                drawMenuPane.penButton.setStyle(drawMenuPane.penStyle);
            }
        };
        EventHandler<MouseEvent> setPluColor = new EventHandler<MouseEvent>(){
            public void handle(MouseEvent e){
                // Same parsing as the pen colour handler. The result styles pluButton, and strokes
                // drawn with the plumón read their colour from it.
                double radBut = width*0.7;
                String style = ((Pane) e.getSource()).getStyle();
                String colorCode = style.substring(style.indexOf("#")-1,style.length()-1);
                drawMenuPane.pluStyle = "-fx-background-radius: " + radBut+ "px; " 
                                        + "-fx-min-width: " + radBut+ "px; " 
                                        + "-fx-min-height: " + radBut+ "px; " 
                                        + "-fx-max-width: " + radBut+ "px; " 
                                        + "-fx-max-height: " + radBut+ "px;"
                                        + "-fx-background-color: " + colorCode + ";"; 
                ObservableList<javafx.scene.Node> colorButtons = pluMenuPane.buttonsPane.getChildren();
                for(javafx.scene.Node element: colorButtons){
                    ((ButtonPane) element).disableButton(); // ponemos OFF a todos los colores disponibles
                }
                ((ButtonPane)e.getSource()).enableButton(); // menos al activado
                drawMenuPane.pluButton.setStyle(drawMenuPane.pluStyle);
            }
        };

        EventHandler<MouseEvent> setShapeColor = new EventHandler<MouseEvent>(){
            public void handle(MouseEvent e){
                // Same parsing again, applied to shapesButton; every shape tool reads its stroke
                // colour from that style.
                double radBut = width*0.7;
                String style = ((Pane) e.getSource()).getStyle();
                String colorCode = style.substring(style.indexOf("#")-1,style.length()-1);
                drawMenuPane.shapeStyle = "-fx-background-radius: " + radBut+ "px; " 
                                        + "-fx-min-width: " + radBut+ "px; " 
                                        + "-fx-min-height: " + radBut+ "px; " 
                                        + "-fx-max-width: " + radBut+ "px; " 
                                        + "-fx-max-height: " + radBut+ "px;"
                                        + "-fx-background-color: " + colorCode + ";"; 
                ObservableList<javafx.scene.Node> colorButtons = formMenuPane.buttonsPane.getChildren();
                for(javafx.scene.Node element: colorButtons){
                    ((ButtonPane) element).disableButton(); // ponemos OFF a todos los colores disponibles
                }
                ((ButtonPane)e.getSource()).enableButton(); // menos al activado
                drawMenuPane.shapesButton.setStyle(drawMenuPane.shapeStyle);
            }
        };

        EventHandler<MouseEvent> close = new EventHandler<MouseEvent>(){
            // Hides the tool menu and shows the close dialog. It also disables the root nodes of
            // the toolbar, the menu and the whiteboard, so those stages ignore input until calDone
            // re-enables them.
            public void handle(MouseEvent e){
                penMenuStage.hide();                    // ocultamos el menú
                drawPen = false;
                drawPlu = false;
                drawGom = false;
                drawFor = false;
                mostrarCloseStage();                    // muestra el stage
                secondaryStage.getScene().getRoot().setDisable(true);
                penMenuStage.getScene().getRoot().setDisable(true);
                newPageStage.getScene().getRoot().setDisable(true);
            }
        };
        mousePane.closeButtonMask.addEventHandler(MouseEvent.MOUSE_CLICKED, close);
        drawMenuPane.closeButtonMask.addEventHandler(MouseEvent.MOUSE_CLICKED, close);
        // Asociando handlers a los objetos correspondientes
        paperluxPane.openBarButton.addEventHandler(MouseEvent.MOUSE_PRESSED, pressHandler);
        paperluxPane.openBarButton.addEventHandler(MouseEvent.MOUSE_DRAGGED, dragHandler);
        paperluxPane.openBarButton.addEventHandler(MouseEvent.MOUSE_RELEASED, releaseHandler);
        mousePane.closeBarMask.addEventHandler(MouseEvent.MOUSE_PRESSED, pressHandler);
        mousePane.closeBarMask.addEventHandler(MouseEvent.MOUSE_DRAGGED, dragHandler);
        mousePane.closeBarMask.addEventHandler(MouseEvent.MOUSE_RELEASED, releaseHandler);
        drawMenuPane.closeBarMask.addEventHandler(MouseEvent.MOUSE_PRESSED, pressHandler);
        drawMenuPane.closeBarMask.addEventHandler(MouseEvent.MOUSE_DRAGGED, dragHandler);
        drawMenuPane.closeBarMask.addEventHandler(MouseEvent.MOUSE_RELEASED, releaseHandler);
        // Each colour swatch in the three menus gets the handler that restyles its tool button.
        ObservableList<javafx.scene.Node> colorPenButtons = penMenuPane.buttonsPane.getChildren();
        for(javafx.scene.Node element: colorPenButtons){
            element.addEventHandler(MouseEvent.MOUSE_CLICKED, setPenColor);
        }
        ObservableList<javafx.scene.Node> colorPluButtons = pluMenuPane.buttonsPane.getChildren();
        for(javafx.scene.Node element: colorPluButtons){
            element.addEventHandler(MouseEvent.MOUSE_CLICKED, setPluColor);
        }
        ObservableList<javafx.scene.Node> colorShapeButtons = formMenuPane.buttonsPane.getChildren();
        for(javafx.scene.Node element: colorShapeButtons){
            element.addEventHandler(MouseEvent.MOUSE_CLICKED, setShapeColor);
        }
        //*******************************************************************/
        //                 DIBUJADO POR EL CANVAS DRAWN                    //
        //*******************************************************************/
        EventHandler<MouseEvent> pressDrawHandler = new EventHandler<MouseEvent>() {
            // One handler shared by drawPane and every whiteboard canvas. e.getSource() is cast to
            // Pane and is the surface that new paths are added to.
            public void handle(MouseEvent e){
                currentShape = formMenuPane.currentShape;
                // Primero de todo: cierro el menú de herramientas que tengo visible
                if (newPage) whiteBoard.hideMenu();
                if (drawPlu|drawPen|drawGom|drawFor) {
                    penMenuStage.hide();
                    drawPen = false;
                    drawPlu = false;
                    drawGom = false;
                    drawFor = false;
                }
                // Clamps the point to the pane's bounds; e.g. e.getX() = -12 becomes 0, and a
                // value past the right edge becomes the pane width.
                x = Math.min(((Pane) e.getSource()).getWidth(),
                             Math.max(e.getX(), 0));  // Coordenada x del mouse
                y = Math.min(((Pane) e.getSource()).getHeight(),
                             Math.max(e.getY(), 0));   // Coordenada y del mouse
                moveTo = new MoveTo(x,y);
                k = 0;
                //Esto va solo en el último caso (cuando se selecciona en vez de dibujar)
                if (currentTool == Tool.SELECT) {
                    if (editingImage != null) {
                        if (editingImage.isCloseButton(System.identityHashCode(e.getTarget())))
                            currentImageMode = ImageMode.DELETE;
                        else if (editingImage.isRotateButton(System.identityHashCode(e.getTarget())))
                            currentImageMode = ImageMode.ROTATE;
                        else if (editingImage.isScaleButton(System.identityHashCode(e.getTarget())))
                            currentImageMode = ImageMode.SCALE;
                        else if (editingImage.isTheImage(System.identityHashCode(e.getTarget())))
                            currentImageMode = ImageMode.TRANSLATE;
                        else {
                            currentTool = prevTool;
                            editingImage.setUnFocus();
                            editingImage = null;
                        }
                        lastPoint = new Point2D(x,y);
                    }
                }
                // Impresiones de caminos
                if(currentTool == Tool.LAPIZ | currentTool == Tool.PLUMON) {
                    //creación de normalPath y smoothPath
                    normalPath = new Path();
                    smoothPath = new Path();
                    // dando estilo al camino
                    if (currentTool == Tool.LAPIZ) {
                        String penStyle = drawMenuPane.penButton.getStyle();
                        // Reads the colour from '#' up to the last character; e.g.
                        // "...-fx-background-color:  #FF0000;" gives "#FF0000". Color.web throws
                        // if that text is not a valid colour.
                        Color strokeColor = Color.web(penStyle.substring(penStyle.indexOf("#"), penStyle.length()-1));
                        setShapeProperties(normalPath, strokeColor, penMenuPane.sizeValue, penMenuPane.opacityValue); 
                        setShapeProperties(smoothPath, strokeColor, penMenuPane.sizeValue, penMenuPane.opacityValue);  
                                            }
                    else if (currentTool == Tool.PLUMON) {
                        String pluStyle = drawMenuPane.pluButton.getStyle();
                        Color strokeColor = Color.web(pluStyle.substring(pluStyle.indexOf("#"), pluStyle.length()-1));
                        setShapeProperties(normalPath, strokeColor, pluMenuPane.sizeValue, pluMenuPane.opacityValue); 
                        setShapeProperties(smoothPath, strokeColor, pluMenuPane.sizeValue, pluMenuPane.opacityValue);  
                    }
                    // moviendo el lápiz hasta el punto
                    normalPath.getElements().add(moveTo);            
                    smoothPath.getElements().add(moveTo);
                    ((Pane) e.getSource()).getChildren().add(smoothPath);
                    firstLine = true;
                }
                //****** Creo el camino de la línea aquí ********/    
                if (currentTool == Tool.FORMA && currentShape == shape.LINE) {
                    //creación de normalPath y smoothPath
                    normalPath = new Path();
                    smoothPath = new Path();
                    // dando estilo al camino
                    String shapeStyle = drawMenuPane.shapesButton.getStyle();
                    Color strokeColor = Color.web(shapeStyle.substring(shapeStyle.indexOf("#"), shapeStyle.length()-1));
                    setShapeProperties(normalPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue); 
                    setShapeProperties(smoothPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue);  
                    // moviendo el lápiz hasta el punto
                    normalPath.getElements().add(moveTo);            
                    smoothPath.getElements().add(moveTo);
                    ((Pane) e.getSource()).getChildren().add(normalPath);
                    firstLine = true;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.TRIANGLE) {
                    //creación de normalPath y smoothPath
                    normalPath = new Path();
                    smoothPath = new Path();
                    // dando estilo al camino
                    String shapeStyle = drawMenuPane.shapesButton.getStyle();
                    Color strokeColor = Color.web(shapeStyle.substring(shapeStyle.indexOf("#"), shapeStyle.length()-1));
                    setShapeProperties(normalPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue); 
                    setShapeProperties(smoothPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue);  
                    // moviendo el lápiz hasta el punto y guardamos el primer punto
                    normalPath.getElements().add(moveTo);            
                    smoothPath.getElements().add(moveTo);
                    ((Pane) e.getSource()).getChildren().add(normalPath);
                    initPoint = new Point2D (x,y);
                    firstLine = true;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.SQUARE) {
                    // The rectangle is not added on press. The first drag event adds it, and
                    // center keeps the anchor corner.
                    rect = new Rectangle (x, y, 0, 0);
                    // dando estilo al camino
                    String shapeStyle = drawMenuPane.shapesButton.getStyle();
                    Color strokeColor = Color.web(shapeStyle.substring(shapeStyle.indexOf("#"), shapeStyle.length()-1));
                    setShapeProperties(rect, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue); 
                    rect.setSmooth(true);
                    center = new Point2D (x,y);
                    firstLine =true;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.CIRCLE) {
                    // The ellipse is added on the first drag. initPoint is one corner of the box
                    // that the ellipse is fitted into.
                    ellipse = new Ellipse (x, y, 0, 0);
                    // dando estilo al camino
                    String shapeStyle = drawMenuPane.shapesButton.getStyle();
                    Color strokeColor = Color.web(shapeStyle.substring(shapeStyle.indexOf("#"), shapeStyle.length()-1));
                    setShapeProperties(ellipse, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue);
                    ellipse.setSmooth(true);
                    initPoint = new Point2D (x,y);
                    firstLine =true;
                }
                else if ((currentTool == Tool.FORMA && currentShape == shape.POLY) && firstLine) {
                    if(firstLine){
                        //creación de normalPath y smoothPath
                        normalPath = new Path();
                        smoothPath = new Path();
                        // dando estilo al camino
                        String shapeStyle = drawMenuPane.shapesButton.getStyle();
                        Color strokeColor = Color.web(shapeStyle.substring(shapeStyle.indexOf("#"), shapeStyle.length()-1));
                        setShapeProperties(normalPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue); 
                        setShapeProperties(smoothPath, strokeColor, formMenuPane.sizeValue, formMenuPane.opacityValue);  
                        // moviendo el lápiz hasta el punto y guardamos el primer punto
                        normalPath.getElements().add(moveTo);            
                        smoothPath.getElements().add(moveTo);
                        ((Pane) e.getSource()).getChildren().add(normalPath);
                        initPoint = new Point2D (x,y);
                        endPoint = new Point2D (x,y);
                        firstLine =false;
                    }
                    else {
                        moveTo = new MoveTo(lastPoint.getX(),lastPoint.getY());
                        lineTo = new LineTo(x,y);
                        normalPath.getElements().add(lineTo);            
                        smoothPath.getElements().add(lineTo);
                        ((Pane) e.getSource()).getChildren().add(normalPath);
                    }
                }
                // Consumed so the press does not reach handlers further up the scene graph.
                e.consume();
            }
        };
        EventHandler<MouseEvent> dragDrawHandler = new EventHandler<MouseEvent> () {
            public void handle (MouseEvent e) {
                // Same clamping as on press, so drag and release points never leave the pane.
                x = Math.min(((Pane) e.getSource()).getWidth(),
                             Math.max(e.getX(), 0));  // Coordenada x del mouse
                y = Math.min(((Pane) e.getSource()).getHeight(),
                             Math.max(e.getY(), 0));   // Coordenada y del mouse
                if(currentTool == Tool.SELECT) { //tras seleccionar
                    Point3D currentPoint = new Point3D (x,y,0);
                    // Rotation uses the vectors from the image centre to the previous and current
                    // points. The sign of the z component of their cross product picks the
                    // direction. Point3D.angle gives the step in degrees, which is added to or
                    // subtracted from startAngle.
                    if (currentImageMode == ImageMode.ROTATE) {
                        Point3D centerPoint0 = new Point3D (editingImage.getLayoutX() + editingImage.getWidth()/2, 
                                                            editingImage.getLayoutY() + editingImage.getHeight()/2, 
                                                            0);
                        Point3D currentPoint0 = currentPoint.subtract(centerPoint0).normalize();
                        Point3D lastPoint0 = new Point3D (lastPoint.getX(), lastPoint.getY(),0)
                                                        .subtract(centerPoint0)
                                                        .normalize();
                        if(lastPoint0.crossProduct(currentPoint0).getZ() < 0) {//Si el producto cruz es menor que 0, va hacia la izq
                                                                                //De lo contrario, hacia la derecha
                            currentAngle = editingImage.startAngle - lastPoint0.angle(currentPoint0);
                        } //currentPoint0 es el punto de la posición actual del ratón,
                          // pero normalizado, llevado al centro de la imagen
                        else {
                            currentAngle = editingImage.startAngle + lastPoint0.angle(currentPoint0);
                        }
                        double currentAngleAbs = Math.abs(currentAngle);
                        // Snaps within 5° above a multiple of 45, e.g. 47° shows as 45°, -92° as
                        // -90°. With r = angle mod 45, (angle + r) mod 45 equals 2r, so the second
                        // formula only runs when r is 0, and then it keeps the angle as is.
                        if (currentAngleAbs % 45 < 5) { 
                            if ((currentAngleAbs + (currentAngleAbs % 45)) % 45 > (currentAngleAbs % 45))
                                editingImage.setRotate((currentAngleAbs - currentAngleAbs % 45) * ( currentAngle / currentAngleAbs));
                            else editingImage.setRotate((currentAngleAbs + currentAngleAbs % 45) * ( currentAngle / currentAngleAbs));
                            // Very close to a multiple of 45 (r < 1), the angle becomes the new
                            // startAngle and lastPoint moves to the cursor, so rotation continues
                            // from the snapped position. Near a full turn the base resets to 0.
                            if (currentAngleAbs % 45 < 1 && currentAngleAbs > 5) {
                                if (currentAngleAbs % 360 < 1) {
                                    editingImage.startAngle = 0;
                                } else {
                                    editingImage.startAngle = currentAngle; //se fija el ángulo actual 
                                }
                            lastPoint = new Point2D(currentPoint.getX(), currentPoint.getY());
                            }
                        }
                        else {
                            editingImage.setRotate(currentAngle);
                        }
                    }
                    else if (currentImageMode == ImageMode.SCALE) {
                        // lastPoint stays at the press point during the drag, so each call gets
                        // the full distance since the press, negative when moving left or up.
                        // Release then calls setNewBaseWidth.
                        Point3D centerPoint0 = new Point3D (editingImage.getLayoutX() + editingImage.getWidth()/2, 
                                                            editingImage.getLayoutY() + editingImage.getHeight()/2, 
                                                            0);
                        currentPoint = currentPoint.subtract(centerPoint0);
                        Point3D lastPoint0 = new Point3D (lastPoint.getX(), lastPoint.getY(),0)
                                                        .subtract(centerPoint0);
                        if ((currentPoint.getX() - lastPoint0.getX() < 0) | (currentPoint.getY() - lastPoint0.getY() < 0))//punto hacia la izq o arriba
                            editingImage.resizeImage(-lastPoint0.distance(currentPoint));
                        else editingImage.resizeImage(lastPoint0.distance(currentPoint));
                    }
                    else if (currentImageMode == ImageMode.TRANSLATE) {
                        // Subtracting the centre from both points cancels out, so the image moves
                        // by the mouse delta; e.g. last (100,100) and current (110,95) shift it by
                        // (+10, -5). lastPoint then advances so each event moves only by its own
                        // step.
                        Point3D centerPoint0 = new Point3D (editingImage.getLayoutX() + editingImage.getWidth()/2, 
                                                            editingImage.getLayoutY() + editingImage.getHeight()/2, 
                                                            0);
                        Point3D currentPoint0 = currentPoint.subtract(centerPoint0);
                        Point3D lastPoint0 = new Point3D (lastPoint.getX(), lastPoint.getY(),0)
                                                        .subtract(centerPoint0);
                        //current y last son los puntos iniciales del añadido, restandoles el centro, tenemos la posición 0 como el centro
                        //haciendo current point - last point me quedo con la distancia del punto actual hasta el anterior 
                        //esto nos sirve para relocate, pues se suma la distancia al punto actual de la imagen (que coincide con el último punto 
                        //del ratón) para tener un punto más y hacer que se muevan lentamente
                        editingImage.relocate(editingImage.getLayoutX() + (currentPoint0.getX() - lastPoint0.getX()), 
                                              editingImage.getLayoutY()+ (currentPoint0.getY() - lastPoint0.getY()));
						/**una vez se haya desplazado el ratón y se haya movido la imagen, 
                        set last point como el punto actual para seguir moviendo la imagen 
                                                                        desde el punto actualizado */
                        lastPoint = new Point2D (currentPoint.getX(), currentPoint.getY());
                    }
                }
                //Impresión de líneas
                if (currentTool == Tool.LAPIZ | currentTool == Tool.PLUMON) {
                    // creando la línea hasta el punto actual
                    lineTo = new LineTo(x, y);
                    //guardando la línea en el camino
                    normalPath.getElements().add(lineTo);
                    // The press resets k to 0, so drag points fill slots 1 to 6 and slot 0 keeps a
                    // value from the earlier window. After the first curve, k restarts at 3, so
                    // every three new points add one cubic curve.
                    k ++;
                    xMediaArray[k] = x;
                    yMediaArray[k] = y;
                    if(k==6){
                        xBezierArray = promMovil(xMediaArray);
                        yBezierArray = promMovil(yMediaArray);
                        for(int i=0; i<4; i++){
                            xMediaArray[i] = xMediaArray[i+3];
                            yMediaArray[i] = yMediaArray[i+3];
                        }
                        k=3;
                        // La línea suavizada colocada junto a la línea con todos los puntos visibles
                        cubicTo = new CubicCurveTo(xBezierArray[1], yBezierArray[1], 
                                                   xBezierArray[2], yBezierArray[2], 
                                                   xBezierArray[3], yBezierArray[3]);
                        smoothPath.getElements().add(cubicTo);
                    }
                }
                else if (currentTool == Tool.GOMA) {
                    // Every child that is not a CanvasImage is treated as a Shape. A shape under
                    // the cursor is recorded once, with its original stroke pushed to the colour
                    // stack of its own surface. It is then painted AQUAMARINE as a marker; the
                    // actual removal happens on release.
                    ObservableList<javafx.scene.Node> paths = ((Pane) e.getSource()).getChildren();
                    for (javafx.scene.Node path: paths) {
                        if(!(path instanceof CanvasImage)) {
                            if (path.contains(x,y)) {
                                if (!erasedPaths.contains(path)) {
                                    erasedPaths.push((Shape)path);
                                    if (((Pane)e.getSource()).equals(drawPane)) {
                                        erasedPathsColorDraw.push(((Shape)path).getStroke());
                                    }
                                    else {
                                        erasedPathsColorNP.push(((Shape)path).getStroke());
                                    }
                                }
                                ((Shape)path).setStroke(Color.AQUAMARINE); // Solo cambiamos el color, y ya al soltar podremos decir 
                                // que se ha eliminado 
                            }
                        }
                    }
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.LINE) {
                    // The previous preview end point is replaced, so each path holds only MoveTo
                    // plus one LineTo during the drag.
                    if(k != 0){ //borrado de la línea anterior
                        normalPath.getElements().remove(normalPath.getElements().size()-1);
                        smoothPath.getElements().remove(smoothPath.getElements().size()-1);
                    }
                    lineTo = new LineTo(x, y);
                    normalPath.getElements().add(lineTo);
                    smoothPath.getElements().add(lineTo);
                    k++;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.TRIANGLE) {
                    // Removes the three edges of the previous preview. The new triangle has its
                    // base from the press point to (x, pressY) and its apex at (midX, y). E.g.
                    // press (100,200) and mouse (160,140) give (160,200), (130,140) and back to
                    // (100,200).
                    if(k != 0) {
                        normalPath.getElements().remove(normalPath.getElements().size()-1);
                        smoothPath.getElements().remove(smoothPath.getElements().size()-1);
                        normalPath.getElements().remove(normalPath.getElements().size()-1);
                        smoothPath.getElements().remove(smoothPath.getElements().size()-1);
                        normalPath.getElements().remove(normalPath.getElements().size()-1);
                        smoothPath.getElements().remove(smoothPath.getElements().size()-1);
                    }
                    lineTo = new LineTo(x, initPoint.getY());
                    normalPath.getElements().add(lineTo);
                    smoothPath.getElements().add(lineTo);
                    lineTo = new LineTo(initPoint.getX()/2 + x/2, y);
                    normalPath.getElements().add(lineTo);
                    smoothPath.getElements().add(lineTo);
                    lineTo = new LineTo(initPoint.getX(), initPoint.getY());
                    normalPath.getElements().add(lineTo);
                    smoothPath.getElements().add(lineTo);
                    k++;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.SQUARE) {
                    // Removes the pane's last child, which is taken to be the previous preview
                    // rectangle, before the resized one is added again.
                    if(k != 0) 
                        ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    // Negative sizes are flipped so the rectangle always has positive width and
                    // height. E.g. anchor (100,100) and mouse (60,130) give x = 60, width 40, y =
                    // 100, height 30. These locals hide the width and height fields.
                    double width = x - center.getX();
                    double height = y - center.getY();
                    if(width<0){
                        rect.setX(x);
                        width *= -1;
                    }
                    else rect.setX(center.getX());
                    if(height<0){
                        rect.setY(y);
                        height *= -1;
                    }
                    else rect.setY(center.getY());
                    rect.setWidth(width);
                    rect.setHeight(height);
                    ((Pane) e.getSource()).getChildren().add(rect);
                    k++;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.CIRCLE) {
                    if(k != 0) ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    // The ellipse fills the box between the press point and the mouse. E.g. (0,0)
                    // to (80,40) gives centre (40,20) and radii 40 and 20.
                    center = new Point2D ((initPoint.getX() + x)/2, (initPoint.getY() + y)/2);
                    ellipse.setCenterX(center.getX());
                    ellipse.setCenterY(center.getY());
                    double radiusX = Math.abs(x - center.getX());
                    double radiusY = Math.abs(y - center.getY());
                    ellipse.setRadiusX(radiusX);
                    ellipse.setRadiusY(radiusY);
                    ((Pane) e.getSource()).getChildren().add(ellipse);
                    k++;
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.POLY) {
                    // Only the edge currently being dragged is replaced. Edges fixed by earlier
                    // releases stay in the path.
                    if(k != 0) {
                        normalPath.getElements().remove(normalPath.getElements().size()-1);
                        smoothPath.getElements().remove(smoothPath.getElements().size()-1);
                    }
                    lineTo = new LineTo(x, y);
                    normalPath.getElements().add(lineTo);
                    smoothPath.getElements().add(lineTo);
                    k++;
                }
            }
        };
        EventHandler<MouseEvent> releaseDrawHandler = new EventHandler<MouseEvent> () {
            public void handle (MouseEvent e) {
                x = Math.min(((Pane) e.getSource()).getWidth(),
                             Math.max(e.getX(), 0));  
                y = Math.min(((Pane) e.getSource()).getHeight(),
                             Math.max(e.getY(), 0));   
                if(currentTool == Tool.SELECT) { //tras seleccionar
                    Point2D currentPoint = new Point2D (x,y);
                    // Stores the drag's angle as the image's base, so the next rotation starts
                    // from the new orientation.
                    if (currentImageMode == ImageMode.ROTATE) {
                        lastPoint = currentPoint;
                        editingImage.startAngle = currentAngle;
                    }
                    else if (currentImageMode == ImageMode.SCALE) {
                        lastPoint = currentPoint;
                        // The base size is recorded only here, so each scale drag measures from
                        // the size left by the previous one.
                        editingImage.setNewBaseWidth();
                    } 
                    else if (currentImageMode == ImageMode.DELETE) {
                        ((Pane) e.getSource()).getChildren().remove(editingImage);
                    }
                }
                // The final straight segment to the release point goes into both paths. smoothPath
                // also covers points that were not yet turned into a curve. The stroke is recorded
                // in the undo history of the pane it was drawn on.
                if(currentTool == Tool.LAPIZ | currentTool == Tool.PLUMON) {
                    // creando la última línea hasta el punto actual
                    lineTo = new LineTo(x, y);
                    //guardando la línea en el camino
                    normalPath.getElements().add(lineTo);
                    //la linea suavizada es igual que la normal, solo que sin mostrar los puntos
                    smoothPath.getElements().add(lineTo);
                    smoothPath.setSmooth(true);
                    if (((Pane) e.getSource()).equals(drawPane)){ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                        undoHistoryDraw.push(smoothPath);   // Línea de dibujo por el drawPane
                    }
                    else{ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                        undoHistoryNP.push(smoothPath);   // Línea de dibujo por la newPage
                    }
                }
                else if (currentTool == Tool.GOMA) {
                    // The marked shapes move to the surface's history in the order they were
                    // marked, matching the order their colours were pushed during the drag.
                    // Removal from the pane and the reset of erasedPaths follow.
                    Iterator<Shape> paths = erasedPaths.iterator();
                    if (((Pane)e.getSource()).equals(drawPane)) {
                        while (paths.hasNext()) undoHistoryDraw.push(paths.next());    // Lo de borrado por el drawPane al undo
                    }
                    else { 
                        while (paths.hasNext()) undoHistoryNP.push(paths.next());    // Lo de borrado por la newPage al undo
                    }
                    ((Pane) e.getSource()).getChildren().removeAll(erasedPaths);
                    erasedPaths.clear();
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.LINE && k!= 0) {
                    lineTo = new LineTo(x, y);
                    //guardando la línea en el camino
                    normalPath.getElements().add(lineTo);
                    //la linea suavizada es igual que la normal, solo que sin mostrar los puntos
                    smoothPath.getElements().add(lineTo);
                    smoothPath.setSmooth(true);
                    ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    ((Pane) e.getSource()).getChildren().add(smoothPath);
                    if (((Pane) e.getSource()).equals(drawPane)){ //FUNCIONALIDAD DEL UNDO PARA  figura de dibujo
                        undoHistoryDraw.push(smoothPath);   // figura de dibujo por el drawPane
                    }
                    else{ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                        undoHistoryNP.push(smoothPath);   // Línea de dibujo por la newPage
                    }
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.TRIANGLE && k!= 0) {
                    // Both paths already hold the same edges, so only the shown normalPath is
                    // swapped for smoothPath.
                    smoothPath.setSmooth(true);
                    ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    ((Pane) e.getSource()).getChildren().add(smoothPath);
                    if (((Pane) e.getSource()).equals(drawPane)){ 
                        undoHistoryDraw.push(smoothPath);   //  figura de dibujo por el drawPane                      
                    }
                    else{ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                        undoHistoryNP.push(smoothPath);   // Línea de dibujo por la newPage
                    }
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.SQUARE && k!= 0) {
                    // Recomputes the rectangle from the release point with the same sign handling
                    // as during the drag, then replaces the preview.
                    double width = x - center.getX();
                    double height = y - center.getY();
                    if(width<0){
                        rect.setX(x);
                        width *= -1;
                    }
                    else rect.setX(center.getX());
                    if(height<0){
                        rect.setY(y);
                        height *= -1;
                    }
                    else rect.setY(center.getY());
                    rect.setWidth(width);
                    rect.setHeight(height);
                    ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    ((Pane) e.getSource()).getChildren().add(rect);
                    if (((Pane) e.getSource()).equals(drawPane)){ //FUNCIONALIDAD DEL UNDO PARA  figura de dibujo
                        undoHistoryDraw.push(rect);   //  figura de dibujo por el drawPane
                    }
                    else{ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                        undoHistoryNP.push(rect);   // Línea de dibujo por la newPage
                    }
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.CIRCLE && k!= 0) {
                    // Recomputes the ellipse from the release point, replaces the preview and
                    // records the ellipse in the current surface's undo history.
                    center = new Point2D ((initPoint.getX() + x)/2, (initPoint.getY() + y)/2);
                    ellipse.setCenterX(center.getX());
                    ellipse.setCenterY(center.getY());
                    double radiusX = Math.abs(x - center.getX());
                    double radiusY = Math.abs(y - center.getY());
                    ellipse.setRadiusX(radiusX);
                    ellipse.setRadiusY(radiusY);
                    ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                    ((Pane) e.getSource()).getChildren().add(ellipse);
                    k++;
                    if (((Pane) e.getSource()).equals(drawPane))  undoHistoryDraw.push(ellipse);     // figura de dibujo por el drawPane                   
                    else undoHistoryNP.push(ellipse);     // Línea de dibujo por la newPage
                }
                else if (currentTool == Tool.FORMA && currentShape == shape.POLY) {
                    // The closing tolerance is half the stroke width; e.g. size 10 closes the
                    // polygon within ±5 px of the first vertex on both axes. A release exactly on
                    // the first vertex (a press with no drag) only ends the polygon without adding
                    // an edge.
                    tolerance = formMenuPane.sizeValue/2;
                    if(x == initPoint.getX() && y == initPoint.getY()) {
                        firstLine = true;
                    }
                    else {
                        if((initPoint.getX() - tolerance < x && x < initPoint.getX() + tolerance) && (initPoint.getY() - tolerance < y && y < initPoint.getY() + tolerance)) {
                        firstLine = true;
                        }
                        // Adds the released vertex, keeps smoothPath as the displayed child, and
                        // remembers the vertex in lastPoint. The contains check records the
                        // polygon in the undo history only once, however many edges it gets.
                        lineTo = new LineTo(x, y);
                        normalPath.getElements().add(lineTo);
                        smoothPath.getElements().add(lineTo);
                        smoothPath.setSmooth(true);
                        ((Pane) e.getSource()).getChildren().remove(((Pane) e.getSource()).getChildren().size()-1);
                        ((Pane) e.getSource()).getChildren().add(smoothPath);
                        lastPoint = new Point2D(x, y);
                        if (((Pane) e.getSource()).equals(drawPane)){ //FUNCIONALIDAD DEL UNDO PARA  figura de dibujo
                            if (!undoHistoryDraw.contains(smoothPath)) undoHistoryDraw.push(smoothPath);   //  figura de dibujo por el drawPane (una vez)
                        }
                        else{ //FUNCIONALIDAD DEL UNDO PARA LÍNEA DE DIBUJO
                            if (!undoHistoryNP.contains(smoothPath)) undoHistoryNP.push(smoothPath);   // Línea de dibujo por la newPage (una vez)
                        }
                    }
                }
            }
        };
        // Registered only on whiteboard canvases, so SELECT cannot be entered on drawPane. A click
        // arrives after its press and release, so the active tool has already run for it.
        EventHandler<MouseEvent> clickDrawHandler = new EventHandler<MouseEvent> () {
            public void handle (MouseEvent e) {
                x = Math.min(((Pane) e.getSource()).getWidth(),
                             Math.max(e.getX(), 0));  
                y = Math.min(((Pane) e.getSource()).getHeight(),
                             Math.max(e.getY(), 0));
                //revisa si se ha pulsado un objeto de CanvasImage                         
                if(currentTool != Tool.SELECT){ //si tengo dibujo
                    ObservableList<javafx.scene.Node> paths = ((Pane) e.getSource()).getChildren();
                    javafx.scene.Node target = (javafx.scene.Node) e.getTarget();
                    // A click on a CanvasImage part switches to SELECT and focuses that image. A
                    // short stroke left by the same click, a Path with fewer than 10 elements, is
                    // taken out of the page and the whiteboard history. If the last path is
                    // longer, the previous tool comes back and the image loses focus. If the last
                    // child is not a Path, SELECT stays on.
                    if (target.getParent() instanceof CanvasImage) {
                        prevTool = currentTool;
                        currentTool = Tool.SELECT;
                        editingImage = (CanvasImage) target.getParent();
                        editingImage.setFocus();
                        if (paths.get(paths.size()-1) instanceof Path)
                            // el último hijo es un camino
                            if (((Path) paths.get(paths.size()-1)).getElements().size() < 10)
                                // si tiene menos de 10 elementos, lo elimino
                                undoHistoryNP.remove(paths.remove(paths.size()-1)); // y también del historial del undo
                            // si no, se vuelve a la herramienta anterior
                            else {
                                currentTool=prevTool;
                                editingImage.setUnFocus();
                            }
                    }
                }
            };
        };

        // drawPane gets press, drag and release. The whiteboard adds the same three plus the click
        // handler to its canvases.
        drawPane.addEventHandler(MouseEvent.MOUSE_PRESSED, pressDrawHandler);
        drawPane.addEventHandler(MouseEvent.MOUSE_DRAGGED, dragDrawHandler);
        drawPane.addEventHandler(MouseEvent.MOUSE_RELEASED, releaseDrawHandler);
        whiteBoard.addEventHandlerToCanvas(MouseEvent.MOUSE_CLICKED, clickDrawHandler);     
        whiteBoard.addEventHandlerToCanvas(MouseEvent.MOUSE_PRESSED, pressDrawHandler);
        whiteBoard.addEventHandlerToCanvas(MouseEvent.MOUSE_DRAGGED, dragDrawHandler);
        whiteBoard.addEventHandlerToCanvas(MouseEvent.MOUSE_RELEASED, releaseDrawHandler);


    }

    /*******************************************/
    //     MÉTODOS AUXILIARES DE LA INTERFAZ   //
    /*******************************************/
    private void initStagesPrincipales(){
        // secondaryStage arranque transparente sin bordes
        secondaryStage = new Stage(StageStyle.TRANSPARENT);
        // The starting position is a fixed fraction of the screen; e.g. w = 1920 and h = 1080 give
        // about x0 + 1823 and y0 + 283.
        secondaryStage.getIcons().add(ICONO_APP); // Para añadir el icono a la barra de tareas
        secondaryStage.setX(x0 + w*0.94948);
        secondaryStage.setY(y0 + h*0.26204);
        // penMenuStage de las herramientas para la toolbar
        penMenuStage = new Stage(StageStyle.TRANSPARENT);
        penMenuStage.getIcons().add(ICONO_APP);
        // The menu scene starts with penMenuPane as its root. The tool buttons swap the root
        // before showing the stage.
        penMenuScene = new Scene(penMenuPane, penW, penH, Color.TRANSPARENT);
        penMenuStage.setScene(penMenuScene);
    }

    /**
     * Shared builder for the dialogs: a transparent, always-on-top stage centred on the chosen
     * screen. E.g. w = 1920 and ancho = 360 give x = x0 + 780.
     */
    private Stage crearVentanaCentrada(Pane pane, double ancho, double alto) {
        Stage stage = new Stage(StageStyle.TRANSPARENT);
        stage.getIcons().add(ICONO_APP);
        Scene scene = new Scene(pane, ancho, alto, Color.TRANSPARENT);
        stage.setScene(scene);
        stage.setAlwaysOnTop(true);
        stage.setX(x0 + w/2-ancho/2);
        stage.setY(y0 + h/2-alto/2);
        return stage;
    }

    public void mostrarCalConfirmStage(){
        // Built on first use and reused after that; it is always shown at the centre of the
        // screen.
        if(calConfirmStage==null)
            calConfirmStage = crearVentanaCentrada(calConfirmPane, wclose, hclose);
        calConfirmStage.show();
        calConfirmStage.setAlwaysOnTop(true);
    }

    public void agregarListenerCierreStage(Runnable onClose) {
        // Consuming the request stops JavaFX from closing secondaryStage; the supplied runnable
        // runs instead.
        secondaryStage.setOnCloseRequest(event -> {
            event.consume();  // cancela el cierre automático
            onClose.run();    // ejecuta la lógica indicada
        });
    }

    private void mostrarCloseStage() {
        // The dialog is centred when first built. A position stored by a drag while the toolbar
        // lacked focus then overrides that centre.
        if (closeStage == null)
            closeStage = crearVentanaCentrada(closePane, wclose, hclose);
        if (pendingXCloseStage != null) closeStage.setX(pendingXCloseStage);
        if (pendingYCloseStage != null) closeStage.setY(pendingYCloseStage);
        closeStage.show();
        closeStage.setAlwaysOnTop(true);
    }

    private void mostrarDiscStage() {
        // Lazy creation, like the other dialogs; the disconnected pane keeps the same centred
        // size.
        if (discStage == null) {
            discStage = crearVentanaCentrada(discPane, wclose, hclose);
        }
        discStage.show();
        discStage.setAlwaysOnTop(true);
    }

    public void mostrarConStage() {
        // Public, so outside code can show the connect dialog. It is built the first time it is
        // needed.
        if (conStage == null) {
            conStage = crearVentanaCentrada(conPane, wclose, hclose);
        }
        conStage.show();
        conStage.setAlwaysOnTop(true);
    }

    private void mostrarLightStage() {
        // Built once and reused. lightTryAgain and calibrar hide it when it exists.
        if (lightStage == null) {
            lightStage = crearVentanaCentrada(lightPane, wclose, hclose);
        }
        lightStage.show();
        lightStage.setAlwaysOnTop(true);
    }

    private void mostrarDrawStage(){ // interfaz de dibujado sin moverse
        if(drawStage == null){   // si no existe el drawStage
            // Built on first use as a maximized, transparent stage at the screen origin. Its scene
            // has the caller's capture size and holds drawPane.
            drawStage = new Stage(StageStyle.TRANSPARENT);
            drawStage.getIcons().add(ICONO_APP);
            drawStage.setMaximized(true);
            drawStage.setX(x0);
            drawStage.setY(y0);
            drawScene = new Scene(drawPane, width_screen, height_screen);   // lo creamos y le metemos el canvas drawPane
            drawScene.setFill(Color.TRANSPARENT);
            // FUNCIONALIDAD DEL UNDO - drawStage
            drawScene.setOnKeyPressed(e -> {
                if(e.getCode() == KeyCode.Z && e.isShortcutDown() && !undoHistoryDraw.empty()){
                    if (drawPane.getChildren().contains(undoHistoryDraw.lastElement()))
                        drawPane.getChildren().remove(undoHistoryDraw.lastElement());
                    else{
                        Shape aux = undoHistoryDraw.lastElement();
                        aux.setStroke(erasedPathsColorDraw.lastElement());
                        drawPane.getChildren().add(undoHistoryDraw.lastElement());
                        erasedPathsColorDraw.pop();
                    }
                    undoHistoryDraw.pop();
                    firstLine = true;
                }
            });
            drawStage.setScene(drawScene);
        }
        drawStage.show();   // lo mostramos en la pantalla
    }

    public double [] promMovil(double [] mediaArray) {
        // Weighted mean over four consecutive values with weights 4, 3, 2 and 1 divided by 10, so
        // result i needs input slots i to i+3 and the input must have at least 7 entries. E.g. 0,
        // 10, 20, 30 gives (0 + 30 + 40 + 30)/10 = 10.
        int m1 = 4, m2 = 3, m3 = 2, m4 = 1;
        double[] biezAr = {0,0,0,0};
        for (int i=0; i<4; i++){
            biezAr[i] = (m1*mediaArray[i]+m2*mediaArray[i+1]+m3*mediaArray[i+2]+m4*mediaArray[i+3])/(m1+m2+m3+m4);
        }
        return biezAr;
    }
    
    public void setShapeProperties(Shape shape, Color color, double width, double opacity) {
        // Every drawn shape gets a stroke, a width and an opacity with no fill, so the shapes are
        // outlines. The eraser later reads their stroke to save it before marking them.
        shape.setStroke(color);
        shape.setStrokeWidth(width);
        shape.setOpacity(opacity); // Opacidad del camino
        shape.setFill(null);
        // Puntas del camino y juntas suavizadas
        shape.setStrokeLineCap(StrokeLineCap.ROUND); 
        shape.setStrokeLineJoin(StrokeLineJoin.ROUND);
    }

    public void closeCal() {
        // Same sequence as the close button handler, exposed for outside callers: hide the menu,
        // show the close dialog, disable the three roots.
        penMenuStage.hide();                    // ocultamos el menú
        drawPen = false;
        drawPlu = false;
        drawGom = false;
        drawFor = false;
        mostrarCloseStage(); // mostramos el stage
        secondaryStage.getScene().getRoot().setDisable(true);
        penMenuStage.getScene().getRoot().setDisable(true);
        newPageStage.getScene().getRoot().setDisable(true);
    }

    public void openNewPage(){
        newPageStage.show();
        if (drawStage != null) drawStage.hide();   // ocultamos el drawStage
        // newPageMode is called with the value before the change; newPage then becomes true.
        drawMenuPane.newPageMode(newPage);         // cambiamos el color del new page button del drawM
        newPage = true;
    }

    public void closeNewPage(){
        // Shows drawStage again (creating it if needed) and reports the old newPage value before
        // clearing it.
        newPageStage.hide();
        mostrarDrawStage();
        drawMenuPane.newPageMode(newPage);
        newPage = false;
    }

    public String getSSName(File folder) {
        // Returns the first free name among "screenshot", "screenshot1", "screenshot2" and so on.
        // File names are compared with their last four characters removed, so any 3-letter
        // extension counts. E.g. a folder with screenshot.png and screenshot1.jpg gives
        // "screenshot2". An empty folder gives "screenshot". An exception, such as a null listing,
        // is swallowed and the current candidate is returned.
        boolean ocupado = true;
        String candidato = "screenshot";
        int n = 0;
        try {
            File[] archivos = folder.listFiles();
            // Each pass checks the candidate for n against all files. Any match sets ocupado and
            // the loop tries n + 1.
            while (ocupado) {
                ocupado = false;
                for(File archivo : archivos){
                    if(archivo.isFile()) { // Obtengo y comparo cada uno de los nombres
                        String name_ext = archivo.getName();
                        String name = name_ext.substring(0, Math.max(0, name_ext.length()-4));
                        if (n == 0) candidato = "screenshot";
                        else candidato = "screenshot" + Integer.toString(n);
                        if (name.equals(candidato)) ocupado = true;
                    }
                }
                n++;
            }
        } catch (Exception e) { }
        return candidato;
    }

    public void clearAll() {
        // borrado de los caminos (Shapes): removeAll
        if (newPage) {
            ObservableList<javafx.scene.Node> paths = whiteBoard.getCurrentPage().getChildren();
            for (javafx.scene.Node path: paths) {
                if(!(path instanceof CanvasImage)) {
                    if (!erasedAllPaths.contains(path))
                        erasedAllPaths.push((Shape)path);
                    undoHistoryNP.push((Shape)path);
                    erasedPathsColorNP.push(((Shape)path).getStroke());
                }
            }
            whiteBoard.getCurrentPage().getChildren().removeAll(erasedAllPaths); 
            erasedAllPaths.clear();
        }
        else {
            ObservableList<javafx.scene.Node> paths = drawPane.getChildren();
            for (javafx.scene.Node path: paths) {
                undoHistoryDraw.push((Shape)path);
                erasedPathsColorDraw.push(((Shape)path).getStroke());           
            }
            drawPane.getChildren().clear();
        }
    }
    
    public void lightIssues() {
        // Hides the menu, drawStage and the whiteboard, disables the toolbar, then shows the light
        // warning dialog.
        penMenuStage.hide();                    // ocultamos el menú
        drawPen = false;
        drawPlu = false;
        drawGom = false;
        drawFor = false;
        secondaryStage.getScene().getRoot().setDisable(true);
        if (drawStage != null) drawStage.hide();
        penMenuStage.hide();
        newPageStage.hide();
        mostrarLightStage(); // aviso de problemas de luz
    }
    
    public void lightIssuesEtapas() {
        // Shows only the light warning dialog; all other windows keep their state.
        mostrarLightStage();
    }

    public void lightTryAgain() {
        // Re-enables the toolbar's root but leaves the toolbar hidden, and hides the light dialog
        // if it exists.
        secondaryStage.getScene().getRoot().setDisable(false);
        secondaryStage.hide();
        if (lightStage != null) lightStage.hide();
    }

    public void disconnected() {
        penMenuStage.hide();                    // ocultamos el menú
        drawPen = false;
        drawPlu = false;
        drawGom = false;
        drawFor = false;
        mostrarDiscStage(); // mostramos el stage de desconectado
        secondaryStage.getScene().getRoot().setDisable(true);
        penMenuStage.getScene().getRoot().setDisable(true);
        newPageStage.getScene().getRoot().setDisable(true);
    }

    public void calDone() {
        // Undoes what disconnected and closeCal disable: shows the toolbar, re-enables the three
        // roots and shows the tools button at its updated position.
        penMenuStage.hide(); // se oculta esto
        secondaryStage.show(); // se muestra esto
        secondaryStage.getScene().getRoot().setDisable(false);
        penMenuStage.getScene().getRoot().setDisable(false);
        newPageStage.getScene().getRoot().setDisable(false);
        if (toolsButtonStage != null) {
            actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
            toolsButtonStage.show();
        }
    }

    public void testStage() {
        // Shows the DRAW menu and the transparent drawStage and re-enables the roots, but leaves
        // currentMode unchanged. Setting always-on-top to true and then false leaves drawStage
        // with the flag off.
        penMenuStage.hide();                    // ocultamos el menú
        secondaryStage.setScene(drawMenuScene); // cambiamos de escena
        drawPane.setStyle("-fx-background-color: rgba(255, 255, 255, 0.01);");
        mostrarDrawStage();                         // hacemos que el drawStage sea visible
        drawStage.setAlwaysOnTop(true);
        drawStage.setAlwaysOnTop(false);
        secondaryStage.getScene().getRoot().setDisable(false);
        penMenuStage.getScene().getRoot().setDisable(false);
        newPageStage.getScene().getRoot().setDisable(false);
    }

    public void endTestStage() {
        // Returns to the mouse scene and clears the surface that newPage currently selects,
        // pushing its shapes into that surface's undo history.
        secondaryStage.setScene(mouseScene); // cambiamos de escena
        currentMode = Mode.MOUSE;   // cambiamos el modo
        clearAll();
        if (drawStage != null) {
            drawStage.hide();               // ocultamos el drawStage si lo hay
        }   
    }
    
    public void calibrar() {
        // Hides every working window, including the toolbar, and clears the four menu flags.
        // Unlike the close handlers, it does not disable any root.
        penMenuStage.hide();                    // ocultamos el menú
        newPageStage.hide();
        if (lightStage != null) lightStage.hide();
        drawMenuPane.newPageMode(true);             // cambiamos el color del new page button del drawM
        newPage = false;
        secondaryStage.hide();    // ocultamos el secondaryStage
        drawPen = false;
        drawPlu = false;
        drawGom = false;
        drawFor = false;
    }

    public void mostrarToolsButton() {
        // Repositioning and showing are queued with runLater. If the button has not been created
        // yet, nothing happens.
        if (toolsButtonStage != null) {
            javafx.application.Platform.runLater(() -> {
                actualizarPosicionToolsButton(secondaryStage.getX(), secondaryStage.getY());
                toolsButtonStage.show();
            });
        }
    }

    private void actualizarPosicionToolsButton(double x, double y) {
        // No hacer nada si el stage aún no existe
        if (toolsButtonStage == null) return;
        // Offset Y: en modo DRAW el botón va más abajo que en los demás modos
        double offsetY = currentMode == Mode.DRAW ? w*0.29 : w*0.15;
        toolsButtonStage.setX(x);
        toolsButtonStage.setY(y + offsetY);

        if (currentMode == Mode.PAPERLUX) {
            toolsButtonStage.hide(); // en modo PAPERLUX el botón se oculta
        } else if (!toolsButtonStage.isShowing()) {
            toolsButtonStage.show(); // en los otros modos lo volvemos a mostrar
        }
    }

    private void crearToolsButton() {
        // Creamos el botón del menú tools debajo del secondaryStage, al principio se oculta
        // hasta que entremos en el modo mouse, que provocará un show al usar el actualizarPosicionToolsButton()
        javafx.application.Platform.runLater(() -> {
            ImageView icon = new ImageView(new Image("file:Media/tools_icon.png"));
            icon.setFitWidth(width*0.6);
            icon.setFitHeight(width*0.6);
            icon.setPreserveRatio(true);

            Button btn = new Button();
            btn.setGraphic(icon);
            btn.setStyle("-fx-background-color: transparent;"
                           +"-fx-background-radius: 50%;"
                           +"-fx-min-width: "+width+"px;"
                           +"-fx-min-height: "+width+"px;"
                           +"-fx-max-width: "+width+"px;"
                           +"-fx-max-height: "+width+"px;"
                           +"-fx-cursor: hand;"
                           +"-fx-padding: 0;");
            icon.setFitWidth(width);
            icon.setFitHeight(width);
            btn.setOnAction(e -> toolsWindow.toggle());

            StackPane root = new StackPane(btn);
            root.setStyle("-fx-background-color: transparent;");

            toolsButtonStage = new Stage(StageStyle.TRANSPARENT);
            toolsButtonStage.getIcons().add(ICONO_APP);
            toolsButtonStage.setScene(new Scene(root, width, width, Color.TRANSPARENT));
            toolsButtonStage.setAlwaysOnTop(true);
            // Posición inicial: debajo del secondaryStage
            toolsButtonStage.setX(secondaryStage.getX());
            // The first position is under the toolbar at height plus half a width. Moving the
            // toolbar, or entering a mode through the handlers, brings it back to the mode's
            // offset.
            toolsButtonStage.setY(secondaryStage.getY()+height+width*0.5);
            // Se mantiene alineado al secondaryStage cuando este se mueve
            secondaryStage.xProperty().addListener((obs, ox, nx) -> {
                if (toolsButtonStage != null && !toolsButtonStage.isShowing()) return;
                actualizarPosicionToolsButton(nx.doubleValue(), secondaryStage.getY());
            });
            secondaryStage.yProperty().addListener((obs, oy, ny) -> {
                if (toolsButtonStage != null && !toolsButtonStage.isShowing()) return;
                actualizarPosicionToolsButton(secondaryStage.getX(), ny.doubleValue());
            });
        });
    }
}

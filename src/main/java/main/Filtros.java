/*
 * Turns a bright blob seen in a 320x240 camera frame into mouse movement and clicks through a
 * java.awt.Robot, and keeps all click state in static fields that persist across calls. Filter
 * thresholds each frame in HSV, keeps only the largest external contour, and takes its centroid
 * from image moments. It then scales that centroid into the selected screen's rectangle and drives
 * a small state machine for press, hold, double-click and right-click. Two Swing timers close the
 * double-click window and arm the right-click, and clearActiveClickState resets the press whenever
 * the blob vanishes or is rejected. IgnorarContornos builds an inverted, dilated mask of bright
 * spots in cont_img.
 */
package main;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_imgproc.*;

import com.googlecode.javacpp.Loader;

import interfaz.Interface.Mode;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.Timer;

/**
 * 
 * Filtros principales del programa
 * 
 */
public class Filtros {

    /**
     * factor_borde_1 sets the margin cropped from the frame: 320*0.025 = 8 px in x and 240*0.025 =
     * 6 px in y. factor_borde_2 is the fraction of the frame width and height that maps onto the
     * full screen.
     */
    public static double factor_borde_1 = 0.025;
    public static double factor_borde_2 = 0.95;
    public static int x = 0;
    public static int y = 0;
    public static int z = 0;
    public static int error = 0;
    public static int CountContours = 0;

    /**
     * Tolerance, as a fraction of screen width, within which a held press can still become a
     * right-click; on a 1920 px screen this is 0.005*1920 = 9.6 px.
     */
    public static double D = 0.005;

    /**
     * click is true while this class holds the left button, and doubleClick is true while the
     * window after a press is open. disableEvents blocks new presses and releases, and barmove
     * cancels double-click and right-click tracking.
     */
    public static boolean click = false;
    public static boolean doubleClick = false;
    public static boolean disableEvents = false;
    public static boolean barmove = false;
    /**
     * 0 means idle, 1 means a press is held and the right-click timer is running, and 2 means the
     * timer fired and a right-click is due on the next frame with a blob.
     */
    public static int rightClick = 0;

    public static Toolkit myscreen = Toolkit.getDefaultToolkit();
    public static int screenResol = myscreen.getScreenResolution();

    public static boolean point = false;
    /**
     * x0,y0 is the screen point of the last press; it is kept during the double-click window and
     * set to NaN when cleared. x1,y1 records the second point of a double-click.
     */
    public static double x0, y0, x1, y1;
    
    /**
     * cont_img is the single-channel output of IgnorarContornos and is reused on every call; img
     * is Filter's working mask, so both assume 320x240 frames.
     */
    public static IplImage cont_img = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 1);
    private static IplImage img = cvCreateImage(cvSize(320, 240), IPL_DEPTH_8U, 1);
    
    private static Robot rbt;

    private static final SizeFilter sizeFilter;
    
    static {
        // If Robot creation fails, the exception is only printed and rbt stays null.
        try {
            rbt = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
        }
        sizeFilter = new SizeFilter();
    }

    /**
     * Swing timers fire on the event dispatch thread and repeat until stopped. timerDC closes the
     * double-click window 500 ms after a press, and timerRC marks a right-click as due after 400
     * ms.
     */
    public static Timer timerDC = new Timer(500, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doubleClick = false;
        }
    });
    public static Timer timerRC = new Timer(400, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            rightClick = 2;
        }
    });

    private static final int IGNORE_MARGIN = 11;
    /**
     * An 11x11 ellipse anchored at its centre (5,5), so dilation grows each spot by about 5 px on
     * every side.
     */
    private static final IplConvKernel dilateKernel = cvCreateStructuringElementEx(IGNORE_MARGIN, IGNORE_MARGIN, IGNORE_MARGIN / 2, IGNORE_MARGIN / 2, CV_SHAPE_ELLIPSE, null);

    public static void resetSizeFilter() {
        sizeFilter.reset();
    }
    
    public static void calibrateSizeFilter(double corner1Area, double corner2Area, double corner3Area, double corner4Area) {
        sizeFilter.calibrate(corner1Area, corner2Area, corner3Area, corner4Area);
    }

    public static SizeFilter getSizeFilter() {
        return sizeFilter;
    }

    /**
     * Runs whenever a frame yields no usable blob. Outside the double-click window it forgets the
     * last press point, and unless events are disabled it releases a held left button and cancels
     * a pending right-click.
     */
    private static void clearActiveClickState(Robot rbt) {
        if (!doubleClick) { // durante el doble click se guarda el primer punto
            x0 = Double.NaN;
            y0 = Double.NaN;
        }

        if (click && !disableEvents) {
            click = false;
            rbt.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            rightClick = 0;
            timerRC.stop();
        }
    }

    /**
     * Pixels inside the HSV range are widened by the dilation kernel and then inverted, so
     * cont_img is 0 over and around each spot and 255 elsewhere.
     */
    public static IplImage IgnorarContornos(IplImage img_original, IplImage img_hsv, IplImage img_bin, CvScalar minc, CvScalar maxc, CvMemStorage storage) {
        cvCvtColor(img_original, img_hsv, CV_BGR2HSV);
        cvInRangeS(img_hsv, minc, maxc, img_bin);
        cvDilate(img_bin, img_bin, dilateKernel, 1);
        cvNot(img_bin, cont_img);
        return cont_img;
    }
    
    /**
     * Filtro grafico
     */
    public static int Filter(Mode mode, IplImage img_1, IplImage img_hsv, IplImage img_bin, CvScalar maxc, CvScalar minc, CvSeq contour_1, CvMemStorage storage, CvMoments moments, double width_screen, double height_screen, double origen_x, double origen_y, double areaMin) {

        double areaC = 0;
        double posX = 0;
        double posY = 0;
        double pos_x = 0;
        double pos_y = 0;
        double borde_x = 320 * factor_borde_1;
        double borde_y = 240 * factor_borde_1;

        boolean enableSizeFilter = SizeFilter.ENABLE_SIZE_FILTER;

        cvSet(img, CvScalar.BLACK);

        cvCvtColor(img_1, img_hsv, CV_BGR2HSV);
        cvInRangeS(img_hsv, minc, maxc, img_bin);
        // This is a pixel-wise product with the mask from ThreadEtapas. Because 8-bit results
        // saturate, 255*255 stays 255, so each mask pixel either keeps or zeroes the thresholded
        // pixel.
        cvMul(img_bin, ThreadEtapas.cont_img_multiplicada, img, 1);

        // The storage still holds the previous frame's contours, so it is cleared before new ones
        // are found.
        cvClearMemStorage(storage);
        
        try {
            // Any exception here or in the two contour passes counts as no blob: the press state
            // is cleared and 0 is returned.
            cvFindContours(img, storage, contour_1, Loader.sizeof(CvContour.class), CV_RETR_EXTERNAL, CV_CHAIN_APPROX_SIMPLE, cvPoint(0, 0));
        }
        catch (Exception ex) {
            clearActiveClickState(rbt);
            return 0;
        }

        CvSeq contour_2 = contour_1;
        CountContours = 0;
        error = 0;

        try {
            while (contour_1 != null && !contour_1.isNull()) {
                // The oriented area is negated before it is compared. areaMin rises from the
                // caller's minimum to the largest area seen, and CountContours counts each new
                // maximum: areas 5, 30, 12, 40 from a start of 0 give areaMin 40 and a count of 3.
                areaC = cvContourArea(contour_1, CV_WHOLE_SEQ, 1) * -1;
                if (areaC > areaMin) {
                    areaMin = areaC;
                    CountContours++;
                }
                contour_1 = contour_1.h_next();
            }
        }
        catch (Exception ex) {
            clearActiveClickState(rbt);
            return 0;
        }

        try {
            while (contour_2 != null && !contour_2.isNull()) {
                areaC = cvContourArea(contour_2, CV_WHOLE_SEQ, 1) * -1;
                // Contours smaller than the final maximum are filled black, so only the largest
                // blob (and any blob of equal area) reaches the moments.
                if (areaC < areaMin) {
                    cvDrawContours(img, contour_2, CV_RGB(0, 0, 0), CV_RGB(0, 0, 0), 0, CV_FILLED, 8, cvPoint(0, 0));
                }
                contour_2 = contour_2.h_next();
            }
        }
        catch (Exception ex) {
            clearActiveClickState(rbt);
            return 0;
        }

        // More than two successive maxima, or a blob larger than a fifth of the frame (15360 px),
        // sets error to 1; the position is still used.
        if (CountContours > 2 || areaMin > 320 * 240 / 5) {
            error = 1;
        }

        // With binary moments, m00 is the white pixel count and m10/m00, m01/m00 give the
        // centroid. An empty image yields 0/0 = NaN, which the checks below catch.
        cvMoments(img, moments, 1);

        double moment10 = cvGetSpatialMoment(moments, 1, 0);
        double moment01 = cvGetSpatialMoment(moments, 0, 1);
        double m_area = cvGetCentralMoment(moments, 0, 0);

        posX = (moment10 / m_area) - borde_x;
        posY = (moment01 / m_area) - borde_y;

        if (enableSizeFilter) {
            if (Double.isNaN(m_area) || m_area <= 0) {
                clearActiveClickState(rbt);
                return 0;
            }
            boolean isSizeValid = sizeFilter.validateSize(m_area);
            if (!isSizeValid) {
                clearActiveClickState(rbt);
                return 0;
            }
        }

        if (Double.isNaN(posX) || Double.isNaN(posY)) {
            // LA FALTA DE PUNTERO (OBJETO) NO INTERRUMPE EL DOBLE CLICK
            clearActiveClickState(rbt);
            return 0;
        }

        if (!doubleClick) {
            timerDC.stop();
        }

        // Mapping example on a 1920 px wide screen: centroid x 160 gives posX 152, then
        // 152*1920/304 = 960, plus the screen origin. A centroid inside the cropped margin gives
        // posX ≤ 0 and takes the else branch.
        if (posX > 0 && posY > 0) {

            pos_x = posX * width_screen / (320 * factor_borde_2) + origen_x;
            pos_y = posY * height_screen / (240 * factor_borde_2) + origen_y;

            // The press point is replaced only outside the double-click window, so a second press
            // can still click at the first point.
            if (!doubleClick) {
                x0 = pos_x;
                y0 = pos_y;
            }

            rbt.mouseMove((int) pos_x, (int) pos_y);

            //Encontrar un punto nuevamente
            if (!click && !disableEvents) {

                // If a new press comes while the previous window is open (and the mode is not
                // DRAW), it first clicks at the stored first point and then returns to the current
                // point. After that, every new press holds the left button and starts both timers.
                if (doubleClick && mode != Mode.DRAW) {
                    x1 = pos_x;
                    y1 = pos_y;
                    rbt.mouseMove((int) x0, (int) y0);
                    rbt.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    rbt.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    rbt.mouseMove((int) pos_x, (int) pos_y);
                }
                
                rbt.mouseMove((int) pos_x, (int) pos_y);
                rbt.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                doubleClick = true;
                rightClick = 1;
                timerDC.start();
                timerRC.start();
            }

            if (barmove) {
                doubleClick = false;
                rightClick = 0;
                timerDC.stop();
                timerRC.stop();
            }

            // Moving farther than width_screen*D from the press point on either axis cancels the
            // pending right-click; the same width-based threshold is used for y.
            if (rightClick == 1
                    && ((x0 - pos_x > (width_screen * D) || pos_x - x0 > (width_screen * D)
                    || (y0 - pos_y > (width_screen * D) || pos_y - y0 > (width_screen * D))))) {
                rightClick = 0;
                timerRC.stop();
            }

            // Sends three right-clicks, releases the held left button after a 50 ms pause, and
            // sets rightClick back to 0.
            if (rightClick == 2) { // Perform a right-click
                rbt.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                rbt.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
                rbt.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                rbt.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rbt.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                rbt.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                rbt.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
                rightClick = 0;
                timerRC.stop();
                disableEvents = true;
            }
            // click is set on every frame where the blob lies in the active area, so the next
            // frame does not press again.
            click = true;

        } else {
            // A blob inside the cropped margin releases a held press, as if the blob had vanished.
            if (click && !disableEvents) {
                clearActiveClickState(rbt);
            }
        }

        if (rightClick == 0) {
            disableEvents = false;
        }

        return error;

    }

}

package main;

import static com.googlecode.javacv.cpp.opencv_core.*;
import static com.googlecode.javacv.cpp.opencv_highgui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.MouseInfo;
import java.awt.Point;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import interfaz.Interface.Mode;

/**
 * These tests check Bordes.Filter, Filtros.Filter, Filtros.IgnorarContornos and SizeFilter against
 * frames from cvCreateCameraCapture(0), while ImagenCamara.ver draws the lights. JUnit makes a new
 * instance per test, and preparar resets the static state the filters share: a black image, a
 * white multiplier mask, the HSV limits and Bordes.z. Filtros keeps click and double-click state
 * between calls, so tests that move the pointer end with a blank frame to release it.
 */
public class FiltrosTest {

    Modelo modelo = new Modelo();
    CvCapture camara;

    @BeforeEach
    void preparar() throws Exception {
        ImagenCamara.ver();
        camara = cvCreateCameraCapture(0);
        cvSet(ThreadEtapas.cont_img_multiplicada, CvScalar.WHITE);
        modelo.minc = cvScalar(140, 0, 41, 0);
        modelo.maxc = cvScalar(153, 121, 255, 0);
        // Bordes.z is static and carries over between frames, so it is set back to 0 before each
        // test.
        Bordes.z = 0;
    }

    int[] bordes() throws Exception {
        return Bordes.Filter(cvQueryFrame(camara), modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc,
                modelo.contour_original, modelo.storage, modelo.moments, 1, 0, 0);
    }

    /**
     * The 1920 and 1080 passed here set where the pointer goes: image center (160, 120) maps to
     * (960, 540).
     */
    int filtro() {
        return Filtros.Filter(Mode.MOUSE, cvQueryFrame(camara), modelo.img_hsv, modelo.img_bin, modelo.maxc, modelo.minc,
                modelo.contour_original, modelo.storage, modelo.moments, 1920, 1080, 0, 0, 0);
    }

    @Test
    void bordesEncuentraLaLuzEnElSegundoCuadro() throws Exception {
        // A black frame yields 0 for the first two values.
        assertArrayEquals(new int[] {0, 0}, java.util.Arrays.copyOf(bordes(), 2));
        ImagenCamara.ver(new int[] {100, 60, 6});
        // The light appears on the first frame after it is drawn but is reported only on the
        // second, at (100, 60) within 2 pixels and with an area above 50.
        int[] primero = bordes();
        assertEquals(0, primero[0]);
        int[] segundo = bordes();
        assertEquals(100, segundo[0], 2);
        assertEquals(60, segundo[1], 2);
        assertTrue(segundo[2] > 50, "área de la luz");
    }

    @Test
    void filtroLlevaElMouseAlPuntoDeLaPantalla() throws Exception {
        // doubleClick is static and may still be set by an earlier test, so the test waits until
        // it clears.
        ImagenCamara.esperar(() -> !Filtros.doubleClick);
        ImagenCamara.ver(new int[] {160, 120, 5});
        assertEquals(0, filtro());
        Point p = MouseInfo.getPointerInfo().getLocation();
        assertEquals(960, p.x, 8);
        assertEquals(540, p.y, 8);
        ImagenCamara.ver();
        filtro();
        assertFalse(Filtros.click, "sin luz se suelta el click");
        // A second light soon after the first is treated as a double click, which returns x0 to
        // the first point, 960.
        ImagenCamara.ver(new int[] {200, 150, 5});
        filtro();
        assertEquals(960, Filtros.x0, 8, "el doble click vuelve al primer punto");
        ImagenCamara.ver();
        filtro();
    }

    @Test
    void filtroAvisaDeTresLuces() throws Exception {
        // The filter returns 1 for three lights and for one light of radius 75, and 0 for a normal
        // light of radius 7.
        ImagenCamara.ver(new int[] {60, 60, 8}, new int[] {160, 120, 7}, new int[] {260, 180, 6});
        assertEquals(1, filtro());
        ImagenCamara.ver(new int[] {160, 120, 75});
        assertEquals(1, filtro(), "una luz demasiado grande");
        ImagenCamara.ver(new int[] {160, 120, 7});
        assertEquals(0, filtro());
        ImagenCamara.ver();
        filtro();
    }

    @Test
    void mascaraIgnoraLaLuzPresenteAlConstruirla() throws Exception {
        ImagenCamara.ver(new int[] {200, 100, 6});
        // Five frames with the light at (200, 100) are multiplied into the shared mask, so that
        // spot stays dark in later frames.
        for (int i = 0; i < 5; i++) {
            IplImage mascara = Filtros.IgnorarContornos(cvQueryFrame(camara), modelo.img_hsv, modelo.img_bin,
                    cvScalar(140, 0, 21, 0), modelo.maxc, modelo.storage);
            cvMul(ThreadEtapas.cont_img_multiplicada, mascara, ThreadEtapas.cont_img_multiplicada, 1.0);
        }
        // The first call primes detection. The second sees nothing at the masked spot, yet finds a
        // new light at (60, 180).
        bordes();
        assertEquals(0, bordes()[0], "la luz enmascarada no se ve");
        ImagenCamara.ver(new int[] {200, 100, 6}, new int[] {60, 180, 6});
        bordes();
        assertEquals(60, bordes()[0], 2, "otra luz sí se ve");
    }

    @Test
    void tamanoFueraDeLosLimitesDelFiltro() {
        SizeFilter f = new SizeFilter();
        assertTrue(f.validateSize(1), "sin calibrar acepta todo");
        // After calibrate(40, 60, 50, 80) the accepted sizes run from 20 to 800 inclusive; 19 and
        // 801 fail. reset makes every size valid again.
        f.calibrate(40, 60, 50, 80);
        assertFalse(f.validateSize(19));
        assertTrue(f.validateSize(20));
        assertTrue(f.validateSize(800));
        assertFalse(f.validateSize(801));
        f.reset();
        assertTrue(f.validateSize(1));
    }
}

package license;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Tamaño de la pantalla para centrar los mensajes de la licencia
 */
public class ScreenSize {
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public static int widthScreen = screenSize.width;
	public static int heightScreen = screenSize.height;
}

package main;

import static com.googlecode.javacv.cpp.opencv_highgui.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * Finds the expected camera, opens it at 320x240 and keeps it in Modelo.capture1.
 */
public class Camara{

	public static int n = 0;
	private static final Object lock = new Object();
	
	//Comprobacion de Camara
	public static boolean ComprobarCamara(){
	 boolean camera_exist=false;	
	 // The lock serializes probing because Modelo.capture1 is shared static state.
	 synchronized(lock){
	 // This loop index shadows the static field n. Indices 0 to 9 are tried.
	 for (int n = 0; n < 10; n++) {
		    try {
		        Modelo.capture1 = cvCreateCameraCapture(n);

		        if (Modelo.capture1 == null) {
		          System.out.println("No se encontró cámara en el índice: " + n);
		          cvReleaseCapture (Modelo.capture1);
		          // Probing stops at the first index that yields no capture, so later indices are
		          // never tried.
		          break;
		        }
	
		        int contrast = (int) cvGetCaptureProperty(Modelo.capture1, CV_CAP_PROP_CONTRAST);
		        int saturation = (int) cvGetCaptureProperty(Modelo.capture1, CV_CAP_PROP_SATURATION);
	
		        // The device is recognised only by reporting contrast 32 and saturation 0.
		        if (contrast == 32 && saturation == 0) {
		        	System.out.println("Cámara correcta en el índice: " + n);		        	
		        	// Propiedades de Captura
		   		cvSetCaptureProperty(Modelo.capture1, CV_CAP_PROP_FOURCC, CV_FOURCC('M', 'J', 'P', 'G'));
		   	 	// 320x240 matches the fixed buffer that Bordes works on.
		   	 	cvSetCaptureProperty(Modelo.capture1,CV_CAP_PROP_FRAME_WIDTH,320.0);
				cvSetCaptureProperty(Modelo.capture1,CV_CAP_PROP_FRAME_HEIGHT,240.0);
				// The first frame is grabbed here so Modelo.img_original is set before returning
				// true.
				Modelo.img_original=cvQueryFrame(Modelo.capture1);
				camera_exist= true;
		          break;
		        } else { 
		          System.out.println("Cámara incorrecta en el índice: " + n);
		          cvReleaseCapture (Modelo.capture1);
		        }
		    } catch (Exception e) {
		    	System.out.println("Error al intentar acceder a la cámara en el índice " + n + ": " + e.getMessage());
		    	cvReleaseCapture (Modelo.capture1);
		    }
		  }	 
	 // Runs only when no index matched, and prints Windows diagnostics to help explain why.
	 if (!camera_exist) {
		 System.out.println("Dispositivo PaperLux no encontrado");
 		 logDispositivosVideo();
 		 logPermisosCamera();
		 cvReleaseCapture (Modelo.capture1);
	 }	  
	 return camera_exist; 
	 }
   }
	
    /**
     * Método que ejecuta PowerShell para verificar qué dispositivos de video
     * hay conectados según Windows. No implica obtenerlos, solo para consultar.
     */
    private static void logDispositivosVideo() {
        System.out.println(">>> Consultando dispositivos de video en Windows...");
        try {
            // Comando de PowerShell para listar dispositivos Pnp de clase Camera que estén OK
            // FriendlyName es el nombre amigable del dispositivo.
            String script = "Get-PnpDevice -Class Camera -Status OK | Select-Object FriendlyName, Status | Format-List; ";

            // Without -NonInteractive, a prompt could hang the process, and -NoProfile keeps user
            // profiles from changing the output.
            ProcessBuilder pb = new ProcessBuilder(
                "powershell.exe",
                "-NoProfile",
                "-NonInteractive",
                "-ExecutionPolicy", "Bypass",
                "-Command", script
            );
            // Errors are merged into stdout so they print in the same loop.
            pb.redirectErrorStream(true);
            Process p = pb.start();

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            boolean encontroDispositivos = false;

            // Output is read to the end before waiting, so a full pipe cannot block the child.
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    System.out.println(">>> Dispositivo: " + line);
                    encontroDispositivos = true;
                }
            }
            in.close();
            // Waits at most 10 seconds, and a timeout is not reported.
            p.waitFor(10, TimeUnit.SECONDS);

            if (!encontroDispositivos) {
                System.out.println(">>> Windows no detecta ninguna cámara conectada");
            }
        } catch (Exception e) {
            System.out.println(">>> Error consultando dispositivos: " + e.getMessage());
        }
    }

    /**
     * Método que consulta en el registro las CapabilityAccessManager para cámara,
     * y muestra el valor (Allow / Deny) de ConsentStore para la aplicación.
     */
    private static void logPermisosCamera() {
        System.out.println(">>> Verificando permisos de cámara en Windows...");
        try {
            // Leemos el ConsentStore de la cámara
            // Ruta de la clave:
            // HKCU\Software\Microsoft\Windows\CurrentVersion\CapabilityAccessManager\ConsentStore\webcam
            // Cada app que ha pedido permiso tendrá una subclave (por su GUID o Nombre de app).
            // El valor "Value" dentro de cada app indica si la app tiene permitido (Allow) o denegado (Deny).
            
            // Para Java, podemos revisar el permiso global (si existe) o la subclave de la app si está ahí.
            // Aquí leemos el valor global "Value" en la clave webcam (permiso global para toda app) 
            // y luego las subclaves (si existiera alguna app registrada).

            String script = 
              "$path = 'HKCU:\\Software\\Microsoft\\Windows\\CurrentVersion\\CapabilityAccessManager\\ConsentStore\\webcam'; " +
              "if (Test-Path $path) { " +
              "    $val = Get-ItemProperty -Path $path -Name 'Value' -ErrorAction SilentlyContinue; " +
              "    Write-Output ('PermisoGlobal=' + $val.Value); " +
              "    $apps = Get-ChildItem -Path $path -ErrorAction SilentlyContinue; " +
              "    foreach ($app in $apps) { " +
              "        $appVal = Get-ItemProperty -Path $app.PSPath -Name 'Value' -ErrorAction SilentlyContinue; " +
              "        Write-Output ('App=' + $app.PSChildName + ' Permiso=' + $appVal.Value); " +
              "    } " +
              "} else { " +
              "    Write-Output 'RegistroNoEncontrado'; " +
              "}";

            ProcessBuilder pb = new ProcessBuilder(
                "powershell.exe",
                "-NoProfile",
                "-NonInteractive",
                "-ExecutionPolicy", "Bypass",
                "-Command", script
            );
            pb.redirectErrorStream(true);
            Process p = pb.start();

            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;

            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    System.out.println(">>> Permiso: " + line);
                }
            }
            in.close();
            p.waitFor(10, TimeUnit.SECONDS);

        } catch (Exception e) {
            System.out.println(">>> Error verificando permisos: " + e.getMessage());
        }
    }
}

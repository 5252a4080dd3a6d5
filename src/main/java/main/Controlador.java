/*
 * Coordinates the calibration program's Swing windows (Vista) and its JavaFX overlay (Interface)
 * with the worker threads that drive each stage: start, stages, configuration and tutorial. Swing
 * buttons reach actionPerformed, while JavaFX pane clicks get handlers inside Platform.runLater.
 * Every screen change stops the running worker by setting its terminar flag, then builds and
 * starts a new worker object. Code that touches interfaz is queued with runLater after the
 * runnable that creates it, and runLater runs runnables in the order they were posted. Closing
 * from any window or pane ends in AccionBotonCerrar, which stops the workers, releases the camera
 * and exits.
 */
package main;

import com.googlecode.javacv.cpp.opencv_highgui;

import interfaz.Interface;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.stage.Screen;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import main_interface.InitWindow;

public class Controlador implements ActionListener{
	Vista vista;
        Modelo modelo;
        InitWindow initWindow;
	Interface interfaz;
	ThreadInicio inicio;
	ThreadEtapas etapas;
	ThreadConfiguracion configuracion;
	ThreadTutorial Tutorial;
	/**
	 * Set true when a close-calibration button is pressed or calibration is restarted from the
	 * tools button; cleared when the test is confirmed with Listo.
	 */
	boolean closeCal = false;
	public boolean correctCam = true;
	/**
	 * True while a lighting-problem pane is showing; the lighting retry handler and
	 * AccionBotonCalibrar clear it.
	 */
	public boolean lightFlag = false;

	
	/* ===== CAMBIO DE PANTALLA ===== */
	public boolean changeScreen = false;

	public Controlador(Modelo m, Vista v, InitWindow i){
		System.out.println(">>> Controlador constructor iniciado");

                modelo = m;
                vista = v;
                initWindow = i;

		// Interface is a JavaFX object, so it is built on the FX application thread. Closing
		// either the Swing window or the FX stage leads to the same shutdown.
		Platform.runLater(()-> {
		interfaz = new Interface(modelo.pantalla, vista.x, vista.y, vista.width_screen, vista.height_screen);

		WindowAdapter cierreListener = new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					AccionBotonCerrar();
				}
			};
			vista.agregarListenerCierre(cierreListener);
			interfaz.agregarListenerCierreStage(() -> AccionBotonCerrar());
		});
                
		// The workers are only constructed here; inicio is started later by verPrograma. Building
		// etapas now lets AccionBotonCerrar and the reconnect handlers read its fields without a
		// null check.
		inicio = new ThreadInicio(vista, modelo, this);
		etapas = new ThreadEtapas(modelo, vista, this);
		// The FX half of ponerListeners is queued after the runnable above, so interfaz is already
		// assigned when it runs.
		ponerListeners();
		agregarListenerDesconexionPantalla();

	}

	/**
	 * Swing listeners go on the Inicio, Etapas and Test buttons only; the Configuracion and
	 * Tutorial buttons are registered when those windows open.
	 */
	private void ponerListeners(){
		vista.Inicio.botonSiguiente.addActionListener(this);
		vista.Inicio.botonPantalla.addActionListener(this);
		vista.Inicio.botonConfiguracion.addActionListener(this);
		vista.Inicio.botonTutorial.addActionListener(this);
		vista.Inicio.botonCerrarCal.addActionListener(this);
		vista.Etapas.botonCerrarCal.addActionListener(this);
		vista.Etapas.botonVolver.addActionListener(this);
		vista.Test.botonListo.addActionListener(this);
		vista.Test.botonVolver.addActionListener(this);
		vista.Test.botonCerrarCal.addActionListener(this);
		
		Platform.runLater(() -> {
			// Calibrating from the tools button first asks for confirmation and disables the
			// secondary stage until the user picks yes or no.
			interfaz.mousePane.calButtonMask.setOnMouseClicked(e ->{
				interfaz.mostrarCalConfirmStage();
				interfaz.secondaryStage.getScene().getRoot().setDisable(true);
			});
			interfaz.calConfirmPane.yesButtonMask.setOnMouseClicked(e ->{
				if(interfaz.calConfirmStage != null) interfaz.calConfirmStage.hide();
				interfaz.secondaryStage.getScene().getRoot().setDisable(false);
				AccionBotonCalibrar();
			});
			interfaz.calConfirmPane.noButtonMask.setOnMouseClicked(e ->{
				if(interfaz.calConfirmStage != null) interfaz.calConfirmStage.hide();
				interfaz.secondaryStage.getScene().getRoot().setDisable(false);
			});
			interfaz.closePane.yesButtonMask.setOnMouseClicked(e ->{
				AccionBotonCerrar();
			});
			interfaz.closePane.noButtonMask.setOnMouseClicked(e->{
				if(interfaz.closeStage != null) interfaz.closeStage.hide();
				// Re-enables the Swing window that actionPerformed disabled. For Inicio,
				// always-on-top is switched on and then off to bring it to the front without
				// keeping it pinned; the other windows stay on top. With no Swing window current,
				// the JavaFX stages are re-enabled instead.
				if(vista.currentVentana == Vista.Ventana.INICIO){
					vista.Inicio.setEnabled(true);
					vista.Inicio.setAlwaysOnTop(true);
					vista.Inicio.setAlwaysOnTop(false);
				} else if (vista.currentVentana == Vista.Ventana.ETAPAS){
					vista.Etapas.setEnabled(true);
					vista.Etapas.setAlwaysOnTop(true);
				} else if (vista.currentVentana == Vista.Ventana.TEST){
					vista.Test.setEnabled(true);
					vista.Test.setAlwaysOnTop(true);
				} else if (vista.currentVentana == Vista.Ventana.CONFIG){
					vista.Configuracion.setEnabled(true);
					vista.Configuracion.setAlwaysOnTop(true);
				} else if (vista.currentVentana == Vista.Ventana.TUTORIAL){
					vista.getTutorial().setEnabled(true);
					vista.getTutorial().setAlwaysOnTop(true);
				} else{
					interfaz.secondaryStage.getScene().getRoot().setDisable(false);
					interfaz.penMenuStage.getScene().getRoot().setDisable(false);
					interfaz.newPageStage.getScene().getRoot().setDisable(false);

				}
			});
			interfaz.discPane.closeButtonMask.setOnMouseClicked(e-> AccionBotonCerrar());
			interfaz.conPane.tryButtonMask.setOnMouseClicked(e ->{
				if(interfaz.conStage != null) interfaz.conStage.hide();
				// If the stage worker paused for a camera reconnect, it is resumed. Otherwise the
				// camera check restarts: the program opens when a camera is found, and the
				// connection pane appears again when none is.
				if(etapas.waitingForReconnect){
					etapas.reanudar();
				} else{
					initWindow.setVisible(false);
					Camara.n = 0;
					if(Camara.ComprobarCamara())verPrograma();
					else connectCamera();
				}
			});
			interfaz.conPane.closeButtonMask.setOnMouseClicked(e ->{
				if(etapas.waitingForReconnect){
					// The stop flag is set before resuming, so the paused worker wakes with it
					// already set before shutdown.
					etapas.terminar = true;
					etapas.reanudar();
				}
				AccionBotonCerrar();
			});
			interfaz.lightPane.tryButtonMask.setOnMouseClicked(e ->{
				// Retrying after a lighting problem returns to Inicio from the final or test
				// window and starts a new start-stage worker.
				if(vista.currentVentana == Vista.Ventana.FINAL) {
					vista.abrirInicio(modelo.cantidadPantallas);
				}
				else if(vista.currentVentana == Vista.Ventana.TEST){
					vista.abrirInicio(modelo.cantidadPantallas);
					vista.Test.setEnabled(true);
					vista.cerrarTest();
				}
				lightFlag = false;
				interfaz.lightTryAgain();
				inicio = new ThreadInicio(vista, modelo, this);
				inicio.start();
			});
			interfaz.lightPane.closeButtonMask.setOnMouseClicked(e -> AccionBotonCerrar());
		});
	}

	/**
	 * Enters the start stage. It is called after a successful camera check and at the end of a
	 * screen change.
	 */
	public void verPrograma() {
		System.out.println(">>> verPrograma() llamado");

		/* Si no se está cambiando pantalla, se crea un modelo nuevo */
		if(!changeScreen) {
            		modelo = new Modelo();
		}

		changeScreen = false;
		vista.abrirInicio(modelo.cantidadPantallas);
		inicio = new ThreadInicio(vista, modelo, this);
		inicio.start();
	}



	/**
	 * Sets the stop flag on every worker that exists, then waits 500 ms before releasing the
	 * shared capture and exiting. An interrupt during the wait only restores the interrupt flag,
	 * and shutdown continues.
	 */
	private void AccionBotonCerrar(){
		inicio.terminar = true;
		if(configuracion != null) configuracion.terminar = true;
		etapas.terminar = true;
		if(Tutorial != null) Tutorial.terminar = true;
		try{
            		Thread.sleep(500);
        	}catch (Exception e){
            		Thread.currentThread().interrupt();
        	}
		opencv_highgui.cvReleaseCapture(Modelo.capture1);
		System.exit(0);
	}

	/**
	 * Moves the program to another display. The model picks and configures the screen, and the old
	 * Inicio is disposed. A new Vista and a new Interface are built at the new geometry, and
	 * ponerListeners attaches the buttons to the new windows.
	 */
	private void AccionBotonPantalla(){
		changeScreen = true;  //  SETEAMOS FLAG DE CAMBIO DE PANTALLA

        	modelo.cambiarPantalla();
        	modelo.configurarPantalla();

		vista.Inicio.dispose();
		vista = new Vista((int)modelo.width_screen, (int)modelo.height_screen, (int)modelo.origen_x, (int)modelo.origen_y);
		vista.agregarListenerCierre(new WindowAdapter() { // como en el constructor
			@Override
			public void windowClosing(WindowEvent e) {
				AccionBotonCerrar();
			}
		});

		// Keeps the JavaFX runtime alive when all of its stages are closed, so later runLater
		// calls still run.
		Platform.setImplicitExit(false);
		Platform.runLater(() ->{
			interfaz = new Interface(modelo.pantalla, vista.x, vista.y, vista.width_screen, vista.height_screen);
			interfaz.agregarListenerCierreStage(() -> AccionBotonCerrar());
		});

		ponerListeners();
		inicio.terminar = true;
		// Because changeScreen is true, verPrograma reuses the reconfigured modelo.
		verPrograma();
	}

	/**
	 * Saves the configuration slider value, then stops the configuration worker and waits up to
	 * 500 ms for it. Clearing the field makes AccionBotonCerrar skip that worker from then on.
	 */
	private void AccionBotonGuardar(){
		Texto.saveSlider(vista.Configuracion.threshold.getValue());
		if(configuracion != null){
			configuracion.terminar = true;
			try{
				configuracion.join(500);
    		}catch(InterruptedException e){
        		Thread.currentThread().interrupt();
    		}
		configuracion = null;
		}
		vista.abrirInicio(modelo.cantidadPantallas);
		vista.cerrarConfiguracion();
		inicio = new ThreadInicio(vista, modelo, this);
		inicio.start();
	}

	/**
	 * Leaves the start stage and begins the calibration stages with a new worker.
	 */
	private void AccionBotonSiguiente(){
		inicio.terminar = true;
		etapas = new ThreadEtapas(modelo, vista, this);
		etapas.start();
	}

	public void testCanvas(){
		Platform.setImplicitExit(false);
		Platform.runLater(() ->{
			interfaz.testStage();
		});
	}

	/**
	 * ETAPAS and TEST both belong to the etapas worker, so both stop it. The tutorial stops its
	 * own worker. In every case Inicio reopens, the FX test stage is closed and a new start-stage
	 * worker runs.
	 */
	private void AccionBotonVolver(){
		if(vista.currentVentana == Vista.Ventana.ETAPAS){
			etapas.terminar = true;
			vista.abrirInicio(modelo.cantidadPantallas);
			vista.cerrarEtapas();
		} else if(vista.currentVentana == Vista.Ventana.TUTORIAL){
			Tutorial.terminar = true;
			vista.abrirInicio(modelo.cantidadPantallas);
			vista.cerrarTutorial();
		} else if(vista.currentVentana == Vista.Ventana.TEST){
			etapas.terminar = true;
			vista.abrirInicio(modelo.cantidadPantallas);
			vista.cerrarTest();
		}
		Platform.setImplicitExit(false);
		Platform.runLater(() ->{
			interfaz.endTestStage();
		});
		inicio = new ThreadInicio(vista, modelo, this);
		inicio.start();

	}

	/**
	 * Confirms the test. The final window opens, and the FX side marks calibration done, hides the
	 * test stage and shows the tools button.
	 */
	private void AccionBotonListo(){

		vista.abrirEtapaFinal();
		closeCal = false;
		Platform.setImplicitExit(false);
		Platform.runLater(() -> {
			interfaz.calDone();
			interfaz.endTestStage();
			interfaz.mostrarToolsButton();

		});
	}

	private void AccionBotonTutorial(){
		inicio.terminar = true;
		vista.abrirTutorial();
		Tutorial = new ThreadTutorial(vista, modelo, this);
		vista.agregarListenersTutorial(this);
		vista.cerrarInicio();
		Tutorial.start();
	}

	/**
	 * Opens a fixed video link in the system browser. When the platform can't browse or the open
	 * fails, the message is only printed.
	 */
	private void AccionBotonVideo(){
		String url = "https://youtu.be/bWKnAZSUmqo?t=91";
		//Codigo para abrir un link 
  		if (Desktop.isDesktopSupported()) {
    		try {
      			URI uri = new URI(url);
      			Desktop desktop = Desktop.getDesktop();
      			if (desktop.isSupported(Desktop.Action.BROWSE)) {
        			desktop.browse(uri);
      			} else {
        			System.err.println("Desktop browsing not supported");
      			}
    		} catch (Exception e) {
      			System.err.println("Error opening web page: " + e.getMessage());
    		}
  		} else {
    		System.err.println("Desktop not supported");
  		}

	}

	private void AccionBotonConfiguracon(){
		inicio.terminar = true;
		vista.abrirConfiguracion(320);
		configuracion = new ThreadConfiguracion(vista, modelo, this);
		vista.agregarListenersConfiguracion(this);

		vista.cerrarInicio();
		configuracion.start();
	}

	/**
	 * Runs on the FX thread from the confirm pane, so the tools stage can be hidden directly. The
	 * running stage worker is stopped and a new one starts a fresh calibration, with
	 * cancelarEtapaPrueba set on the view.
	 */
	private void AccionBotonCalibrar(){
		interfaz.toolsButtonStage.hide();
		lightFlag = false;
		etapas.terminar = true;
		closeCal = true;
		interfaz.calibrar();
		vista.cancelarEtapaPrueba = true;
		etapas = new ThreadEtapas(modelo, vista, this);
		etapas.start();
	}

	/**
	 * Disables Inicio and shows the disconnected pane; its close button shuts the program down.
	 */
	public void Disconnected(){
		vista.Inicio.setEnabled(false);
		Platform.setImplicitExit(false);
		Platform.runLater(() ->{
			interfaz.disconnected();
		});
	}

	public void connectCamera(){
		System.out.println(">>> connectCamera() llamado");
		Platform.setImplicitExit(false);
		Platform.runLater(() ->{
			interfaz.mostrarConStage();
		});
	}

	/**
	 * Disables whichever stage window is current and shows the lighting pane; its retry handler
	 * returns to Inicio.
	 */
	public void lightIssues(){
		if(vista.currentVentana == Vista.Ventana.ETAPAS){
			vista.Etapas.setEnabled(false);
		}
		else if(vista.currentVentana == Vista.Ventana.TEST){
			vista.Test.setEnabled(false);
		}
		Platform.setImplicitExit(false);
		lightFlag = true;
		Platform.runLater(() ->{
			interfaz.lightIssues();
		});
	}

	/**
	 * Same as lightIssues, but shows the stage-specific lighting pane.
	 */
	public void lightIssuesEtapa(){
		if(vista.currentVentana == Vista.Ventana.ETAPAS){
			vista.Etapas.setEnabled(false);
		}
		else if(vista.currentVentana == Vista.Ventana.TEST){
			vista.Test.setEnabled(false);
		}
		Platform.setImplicitExit(false);
		lightFlag = true;
		Platform.runLater(() ->{
			interfaz.lightIssuesEtapas();
		});
	}

	@Override
    	public void actionPerformed(ActionEvent e){
		// Any close-calibration button disables the current window and drops its always-on-top
		// flag so the FX close dialog can appear above it. The close pane's no button re-enables
		// it.
		if(e.getSource() == vista.Inicio.botonCerrarCal || e.getSource() == vista.Etapas.botonCerrarCal
		|| (vista.Configuracion != null && e.getSource() == vista.Configuracion.botonCerrarCal)
		|| e.getSource() == vista.Test.botonCerrarCal){
			if(vista.currentVentana == Vista.Ventana.INICIO){
				vista.Inicio.setAlwaysOnTop(false);
				vista.Inicio.setEnabled(false);
			}
			else if(vista.currentVentana == Vista.Ventana.ETAPAS){
				vista.Etapas.setAlwaysOnTop(false);
				vista.Etapas.setEnabled(false);
			}
			else if(vista.currentVentana == Vista.Ventana.TEST){
				vista.Test.setAlwaysOnTop(false);
				vista.Test.setEnabled(false);
			}
			else if(vista.currentVentana == Vista.Ventana.CONFIG){
				vista.Configuracion.setAlwaysOnTop(false);
				vista.Configuracion.setEnabled(false);
			}
			closeCal = true;
			Platform.setImplicitExit(false);
			Platform.runLater(() -> {
				interfaz.closeCal();
			});
		}
		// These checks are separate ifs, so one event could start more than one action; each
		// listened button matches only one of them.
		if(e.getSource() == vista.Inicio.botonPantalla){
			AccionBotonPantalla();
		}
		else if(vista.Configuracion != null && e.getSource() == vista.Configuracion.botonListo){
			AccionBotonGuardar();
		}
		if(e.getSource() == vista.Inicio.botonSiguiente){
			AccionBotonSiguiente();
		}
		if(e.getSource() == vista.Etapas.botonVolver || e.getSource() == vista.Test.botonVolver
		|| (vista.Tutorial != null && e.getSource() == vista.Tutorial.botonVolver)){
			AccionBotonVolver();
		}
		if(e.getSource() == vista.Test.botonListo){
			AccionBotonListo();
		}
		if(e.getSource() == vista.Inicio.botonConfiguracion){
			AccionBotonConfiguracon();
		}
		if(e.getSource() == vista.Inicio.botonTutorial){
			AccionBotonTutorial();
		}
		if(vista.Tutorial != null && e.getSource() == vista.Tutorial.botonTutoCompleto){
			AccionBotonVideo();
		}
	}
	
	/**
	 * Detecta cuándo una pantalla (como un HDMI) se desconecta y cierra el
	 * programa si la pantalla seleccionada ya no existe.
	 */
	private void agregarListenerDesconexionPantalla() {

		// The listener is registered on the FX thread, where the Screen list is maintained.
		Platform.runLater(() -> {

			Screen.getScreens().addListener(
					(ListChangeListener<Screen>) change -> {

						/*
						 * Cada vez que cambian las pantallas detectadas por el sistema,
						 * obtenemos nuevamente la lista actualizada.
						 */
						int pantallasActuales = Screen.getScreens().size();

						System.out.println("⚠ Cambio de pantallas detectado. Pantallas disponibles ahora: " + pantallasActuales);

						/*
						 * Si la pantalla seleccionada en modelo.pantalla ya no existe,
						 * se avisa al usuario y se cierra el programa.
						 */
						if (modelo.pantalla >= pantallasActuales) {

							System.out.println("⚠ La pantalla " + modelo.pantalla + " ya no existe (HDMI desconectado). Cerrando programa.");

							/*
							 * Mensaje usando JOptionPane
							 */
							JOptionPane jop = new JOptionPane(
									"Se perdió la conexión con la pantalla externa. El programa se cerrará.",
									JOptionPane.ERROR_MESSAGE
							);

							JDialog dialog = jop.createDialog(null, "PaperLux");
							dialog.setAlwaysOnTop(true);
							// The dialog from createDialog is modal, so shutdown waits until the
							// user dismisses the message.
							dialog.setVisible(true);

							/*
							 * Cerrar el programa:
							 *  - Detiene hilos
							 *  - Libera cámara
							 *  - Llama System.exit(0)
							 */
							AccionBotonCerrar();

						}
					}
			);
		});
	}
}

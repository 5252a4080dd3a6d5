package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import main_interface.VentanaConfig;
import main_interface.VentanaEtapas;
import main_interface.VentanaInicio;
import main_interface.VentanaTest;
import main_interface.VentanaTutorial;

/**
 * Owns the application's windows. Inicio, Etapas and Test are created up front. Configuracion and
 * Tutorial are created on demand and set to null when closed, so reach them through their getters.
 */
public class Vista implements ActionListener{
	//Posibles ventanas a mostrar
	public enum Ventana {
		INICIO,ETAPAS,TEST,CONFIG,FINAL,TUTORIAL
	}
	public Ventana currentVentana = Ventana.INICIO;
	//Parametros de configuracion de la vista
	public int width_screen, height_screen;
	public int x, y; //Ubicacion de las pantallas
	public VentanaInicio Inicio;
	public VentanaEtapas Etapas;
	public VentanaTest Test;
	public VentanaConfig Configuracion;
	public VentanaTutorial Tutorial;
	
	public int pantalla_actual = 0;
	public boolean cancelarEtapaPrueba = true;
	
	
	//Metodos de la clase VISTA
	/************************************************************************************************************/
	public Vista(int w, int h, int x, int y) {//Constructor
		this.width_screen = w;
		this.height_screen = h;
		this.x = x;
		this.y = y;
		initcomponent();
	}
	
	private void initcomponent() {//Incializa las ventanas de la vista
		this.Inicio = new VentanaInicio(x,y,width_screen,height_screen);
		this.Etapas = new VentanaEtapas(x,y,width_screen,height_screen);
		this.Test = new VentanaTest(x,y,width_screen);
	}
	
	//METODOS GENERALES
	public void abrirInicio(int pantallas) {
		currentVentana = Ventana.INICIO;

		
		// Only a single screen changes the layout; any other count shows Inicio as built.
		if(pantallas == 1) {//Si hay solo una pantalla
			Inicio.one_screen();
		}
		
		Inicio.setVisible(true);//Mostrar inicio
	}
	public void cerrarInicio() {//Cerrar la pantalla de inicio, ya se paso a detectar
		Inicio.setVisible(false);
	}
	
	public void abrirEtapa1() {
		currentVentana = Ventana.ETAPAS;

		Etapas.etapa1();
		Etapas.setVisible(true);
		cerrarInicio();
		cerrarTest();//Cerrar la ventana prueba cuando ya se este detectando color
	}
	public void abrirEtapa2() {//Comenzar a mostrar colores detectados
		Etapas.etapa2();
	}
	public void abrirEtapa3() {//Comenzar a calibrar
		Etapas.etapa3();
	}
	public void abrirEtapa4() {//Ya se calibro, mostrar ventana de prueba
		Etapas.etapa4();
	}
	public void abrirEtapaPrueba() {
		currentVentana = Ventana.TEST;
		Test.setVisible(true);
	}
	public void cerrarEtapas() {//Ya se puede quitar esta ventana y continuar con el flujo
		Etapas.setVisible(false);
	}
	public void abrirEtapaFinal() {
		// Only place shown that changes cancelarEtapaPrueba; nothing here sets it back to true.
		cancelarEtapaPrueba = false;
		cerrarTest();
	}
	public void cerrarTest() {//Ya se puede quitar esta ventana y continuar con el flujo
		Test.setVisible(false);
	}
	
	//METODOS PARA LA VENTANA DE CONFIGURACION 
	public void abrirConfiguracion(double w) {//Abre la ventana de ajustes del profe
		currentVentana = Ventana.CONFIG;
		getConfiguracion().setVisible(true);
	}
	/**
	 * After this, the next getConfiguracion() builds a new window, so its listeners must be added
	 * again with agregarListenersConfiguracion.
	 */
	public void cerrarConfiguracion() {
	    if (Configuracion != null) {
	        Configuracion.setVisible(false);
	        // 1. Soltar listeners de ambos botones
	        for (ActionListener al : Configuracion.botonCerrarCal.getActionListeners()) {
	            Configuracion.botonCerrarCal.removeActionListener(al);
	        }
	        for (ActionListener al : Configuracion.botonListo.getActionListeners()) {
	            Configuracion.botonListo.removeActionListener(al);
	        }
	        // 2. Soltar iconos de labels
	        Configuracion.backgroundImage.setIcon(null);
	        Configuracion.labelListo.setIcon(null);
	        // 3. Soltar imágenes
	        Configuracion.img = null;
	        Configuracion.img_detected = null;
	        // 4. Dispose de la ventana
	        Configuracion.dispose();
	        Configuracion = null;
	    }
	}
	
	public void abrirTutorial() {
		currentVentana = Ventana.TUTORIAL;
		getTutorial().setVisible(true);
	}
	
	/**
	 * Like cerrarConfiguracion: the next getTutorial() builds a new window that needs
	 * agregarListenersTutorial again.
	 */
	public void cerrarTutorial() {
	    if (Tutorial != null) {
	        Tutorial.setVisible(false);

	        Tutorial.backgroundImage.setIcon(null);

	        if (Tutorial.bufferedImage != null) {
	            Tutorial.bufferedImage = null; // libera la imagen del video
	        }

	        Tutorial.dispose();
	        Tutorial = null;
	    }
	}

	
	public void cerrarVista() {
		//cerrar locales
		this.Inicio.dispose();
		this.Etapas.dispose();
		this.Test.dispose();
		//cerrar de configuracion y remover listeners
		cerrarConfiguracion();
		//por si las dudas se cierra tutorial
		if (Tutorial != null) {
			Tutorial.dispose();
		}
	}
	
	////Metodos para el video del tutorial
	public VentanaTutorial getTutorial() {
	    if (Tutorial == null) {
	        Tutorial = new VentanaTutorial(x, y, width_screen, height_screen);
	    }
	    return Tutorial;
	}
	public void agregarListenersTutorial(ActionListener listener) {
	    // The same listener receives both buttons' events and must tell them apart by source.
	    getTutorial().botonVolver.addActionListener(listener);
	    getTutorial().botonTutoCompleto.addActionListener(listener);
	}

	
	//Metodos para la configuracion de la ventana Configuracion
	public VentanaConfig getConfiguracion() {
	    if (Configuracion == null) {
	        Configuracion = new VentanaConfig(x, y, width_screen, height_screen);
	    }
	    return Configuracion;
	}

	public void agregarListenersConfiguracion(ActionListener listener) {
	    getConfiguracion().botonCerrarCal.addActionListener(listener);
	    getConfiguracion().botonListo.addActionListener(listener);
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	public void agregarListenerCierre(WindowListener listener) {
		// Only the three windows created up front get the close listener; Configuracion and
		// Tutorial do not.
		this.Inicio.addWindowListener(listener);
		this.Etapas.addWindowListener(listener);
		this.Test.addWindowListener(listener);
	}


}

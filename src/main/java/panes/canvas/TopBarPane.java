package panes.canvas;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * Bar with the previous arrow, the page counter and the next arrow. Each arrow has a colored mask
 * under it and a transparent trigger over it, with the same size and position.
 */
public class TopBarPane extends Pane {
	
	//Elementos del TopBar
		private ImageView prev;
		private ImageView canvasNumberBg;
		private ImageView next;
		
	//AYUDAS
		
		//Imagenes auxiliares, la flecha previous puede cargarse de 2 imagenes distintas:
			// Una es la imagen default de la flecha
			// La otra es la de previous arrow en la primera hoja del whiteboard
		
		private Image arrowImage;
		private Image initArrowImage;
		
		//Texto que muestra la pagina en que estamos en el nro total de paginas
		private Text canvasNumberFg;
		
		//StackPane que agrupa el fondo y el texto del numero de pagina
		private StackPane canvasNumber;
		
		//Paneles que muestran efectos hover, no click y de que se apreto el boton
		private Pane prevMask;
		private Pane nextMask;
		
		//Nodos "trigger" que se ponen delante solo para manejar el evento visual
		private Pane prevTrigger;
		private Pane nextTrigger;
		
		/**
		 * setStyle replaces the whole inline style, so every state string has to carry these size
		 * rules again.
		 */
		private String maskTriggerConfig; //Tiene las medidas que en ningun hover sufren cambios
		private String maskHover; // Tiene las medidas que se usan en hover
		private String maskClick; // Tiene las medidas que se usan en click sostenido
	
	//CONSTRUCTORA
		protected TopBarPane(double screenWidth, double screenHeight, double canvasScale) {
			
			// Asigno un valor para el alto de la barra. Es tal que tome el espacio que no toma el canvas
			// La barra se divide en 2 espacios iguales, el superior es libre, en el inferior se pone el top bar
			
			double barHeight = (screenHeight*(1 - canvasScale)/2);
			
			//Asigno el ancho de la barra
			
			double barWidth = (screenWidth * 0.11458);
			
			//Ubico la barra centrada horizontalmente
			
			double barX = screenWidth/2 -(barWidth/2);
			double barY = 0;
			
			// Asigno medidas a cada imagen
			
			//De momento las asigno a mano en base a la proporcion con respecto al total
			
			double arrowWidth = barWidth*0.1818;
			// The arrows fill about 82% of the bar height, and the mask circles use the same
			// value.
			double arrowHeight = barHeight*0.81967;
			
			double pagesWidth = barWidth*0.409;
			double pagesHeight = arrowHeight;
			
			// Posiciones de cada elemento dentro de la barra
			
			double leftArrowX = 0;
			// This centers the arrows vertically. For example, barHeight 50 gives arrowHeight
			// about 41 and a top margin of about 4.5.
			double leftArrowY = (barHeight - arrowHeight)/2;
			
			double pagesX = arrowWidth + barWidth * 0.1136;
			double pagesY = leftArrowY;
				
			// The parts add up to the bar width: arrow 0.1818, gap 0.1136, pages 0.409, gap 0.1136
			// and arrow 0.1818 come to about 1. With barWidth 220 the right arrow starts at 180
			// and ends at 220.
			double rightArrowX = pagesX + pagesWidth+ barWidth * 0.1136;
			double rightArrowY = leftArrowY;
			
			// Medidas y posiciones de las mascaras
			
			double maskRadius = barHeight *0.81967;
			double prevMaskX = -barWidth * 0.0227;
			double prevMaskY = barHeight * 0.11475;
			double nextMaskX = barWidth * 0.795;
			double nextMaskY = prevMaskY;
			
			
			
			// Inicializo los paneles de las flechas
			// El panel es aquel que se usa para solucionar el problema de ser imagenes cuadras con fondo transparente
			// Si un panel va un poquito mas alla de los bordes de la imagen no se va a ver porque siempre el panel va a estar por debajo de la imagen
			// Los paneles prevMask y nextMask se usan para mostrar el estado de la mascara (click, clicksup, hover(default))
			// Los paneles prevTrigger y nextTrigger se usan como "trigger", quedan por encima de todo y su fin es simple el de mandar un evento para que reaccionen
			maskTriggerConfig = "-fx-background-radius: " + maskRadius +"px; " +
					"-fx-min-width: " + maskRadius + "px; " +
					"-fx-min-height: " + maskRadius + "px; " +
					"-fx-max-width: " + maskRadius + "px; " +
					"-fx-max-height: " + maskRadius+ "px;";
			
			// The base style sets no background color, so the idle mask is invisible. Only hover
			// and click paint it.
			maskHover = maskTriggerConfig + "-fx-background-color: #E8E8E8;";
			maskClick = maskTriggerConfig + "-fx-background-color: #D9D9D9;";
			
			//Asigno las imagenes a su objeto
			arrowImage = new Image("file:Media//canvas/Flecha.png", arrowWidth, arrowHeight, false, true);
			initArrowImage = new Image("file:Media//canvas/FlechaInicial.png", arrowWidth, arrowHeight, false, true);
			
			//Asigno previous arrow
			prev = new ImageView(initArrowImage);
			prev.relocate(leftArrowX, leftArrowY);
			
			//Inicializo el fondo danzante
			prevMask = new Pane();
			prevMask.setStyle(maskTriggerConfig);
			prevMask.relocate(prevMaskX, prevMaskY);
			
			//Inicializo la capa que recibe el evento
			prevTrigger = new Pane();
			prevTrigger.setStyle(maskTriggerConfig);
			prevTrigger.relocate(prevMaskX, prevMaskY);
			
			//Seteo los modos de funcionar el boton (Modos masks)
			
			prevTrigger.setOnMouseEntered(e -> {
				prevMask.setStyle(maskHover);
			});
			prevTrigger.setOnMouseExited(e -> {
				prevMask.setStyle(maskTriggerConfig);
			});
			
			prevTrigger.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> {
				prevMask.setStyle(maskClick);
			});
			prevTrigger.addEventHandler(MouseEvent.MOUSE_RELEASED, e -> {
				// Releasing goes back to the hover color, not the idle one.
				prevMask.setStyle(maskHover);
			});
			
			//Igual que la prev ( Right => nextMask // Left => prevMask)
			nextMask = new Pane();
			nextMask.setStyle(maskTriggerConfig);
			nextMask.relocate(nextMaskX, nextMaskY);
			
			nextTrigger = new Pane();
			nextTrigger.setStyle(maskTriggerConfig);
			nextTrigger.relocate(nextMaskX, nextMaskY);
			
			// Again modos masks
			nextTrigger.setOnMouseEntered(e -> {
				nextMask.setStyle(maskHover);
			});
			nextTrigger.setOnMouseExited(e -> {
				nextMask.setStyle(maskTriggerConfig);
			});
			nextTrigger.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> {
				nextMask.setStyle(maskClick);
			});
			nextTrigger.addEventHandler(MouseEvent.MOUSE_RELEASED, e -> {
				nextMask.setStyle(maskHover);
			});
			
			//Crea el background para el number
			canvasNumberBg = new ImageView(new Image("file:Media//canvas/Paginas.png", pagesWidth, pagesHeight, false, true));
			
			//Usare un texto para mostrar de que pagina en que esta
			canvasNumberFg = new Text("1/1");
			canvasNumberFg.setWrappingWidth(pagesWidth);
			canvasNumberFg.setTextAlignment(TextAlignment.CENTER);
			canvasNumberFg.relocate(0, pagesHeight * 0.7);
			
			//Esto deberia agrupar por orden todo el botoncito para ubicarlo correctamente
			
			canvasNumber = new StackPane(canvasNumberBg, canvasNumberFg);
			canvasNumber.setAlignment(Pos.CENTER);
			canvasNumber.relocate(pagesX, pagesY);
			
			// Asigno next
			
			next = new ImageView(arrowImage);
			// This mirrors the same arrow image horizontally so it points right. next never takes
			// the initial image.
			next.setScaleX(-1);
			next.relocate(rightArrowX, rightArrowY);
			
			this.relocate(barX, barY);	
			
			// Child order is the drawing order. The masks sit at the bottom and the triggers on
			// top, so the triggers get the mouse over the arrows.
			this.getChildren().addAll(prevMask, nextMask, prev, canvasNumber, next, prevTrigger, nextTrigger);
		}
		
		
		
	//METODOS PROTEGIDOS
		protected void setNextHandler(EventHandler<MouseEvent> handler) {
			// The handler is added, not replaced, so each call registers one more click handler.
			nextTrigger.addEventHandler(MouseEvent.MOUSE_CLICKED, handler);
		}
		
		protected void setPrevHandler(EventHandler<MouseEvent> handler) {
			prevTrigger.addEventHandler(MouseEvent.MOUSE_CLICKED, handler);
		}
		
		/**
		 * currentIndex counts from 1. Only page 1 shows the initial previous arrow, and the next
		 * arrow never changes.
		 */
		protected void setNewBounds(int currentIndex, int lastIndex) {
			canvasNumberFg.setText(String.valueOf(currentIndex) + "/" + String.valueOf(lastIndex));
			if(currentIndex == 1) {
				prev.setImage(initArrowImage);
			}else {
				prev.setImage(arrowImage);
			}
			
		}
	
}

/*
 * Runs the license-activation window. The user types a key split across four boxes, and pressing
 * Next starts a background thread that looks the key up in a licenses table over JDBC. It compares
 * the row's two stored machine slots with this machine's network hardware address, and a match in
 * either slot accepts the key. Otherwise the first empty slot is claimed by writing the address,
 * and claiming the first slot also stores a registration date and an expiry date derived from the
 * row's Duration. The shared Connection, statement and result fields are reused by every query in
 * one check, so the connect-query-write-close order in comprobarLicencia must be kept.
 */
package license;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import main_interface.CloseButton;
import main_interface.ImageScale;
import main_interface.NextButton;

public class VentanaLicencia extends JFrame implements KeyListener {
	
	private static final long serialVersionUID = 640532682684875838L;
			
	/**
	 * Source of the filler characters that codeSN mixes between the encoded ones, so two encodings
	 * of the same serial differ.
	 */
	private SecureRandom rand=new SecureRandom();

	//Background
	public JLabel backgroundImage;
	public NextButton botonSiguiente;
	public CloseButton botonCerrarCal;
	
	public JTextFieldLimit keyText1,keyText2,keyText3,keyText4;
	public String inputKey;
	
	public int validSN=0; //Flag para saber en qué SN escribir
	
	/**
	 * Holds the mac and mac2 columns of the matching row, or the pair "error","error" when no row
	 * matched or the query failed; either column may be null when that slot is unclaimed.
	 */
	public String[] requestedSNs; //SerialNumbers devueltos por la DB 
	public String requestedDuration ; //Duración de la licencia según requerimiento
	public String regDate,expDate,codedDate; //Fecha de registro, fecha de expiración y fecha codificada
	public String SerialNumber,codedSN;
	
	public JLabel errorLabel;
	public JLabel verifyingLabel;
	public JLabel validLabel;

	public Connection conn;
	
	/**
	 * Overwritten by each query method and only meaningful until the next query on the same
	 * connection.
	 */
	private ResultSet rs;
	private PreparedStatement preparedStmt;
		
	/**
	 * Variable determinante para el flujo del programa
	 */
	public boolean license_ok=false;
	public boolean verifyingFlag=false; 
	
	/**
	 * Takes the bounds of the area to cover and places the window at 70% of its size, offset by
	 * 15% on each side so it sits centered; with width 1000 and x 0 the window is 700 wide and
	 * starts at 150. Every child bound is a fraction of that window size, written as width*0.7*f.
	 */
	public VentanaLicencia(int x, int y, int width, int height){
		
		// Must come before the transparent background colour, since Java rejects a translucent
		// background on a decorated frame.
		setUndecorated(true);
		setBackground( new Color(1.0f, 1.0f, 1.0f, 0.0f));
	    setBounds((int)(0.15*width)+x,(int)(0.15*height)+y,(int)(0.7*width), (int)(0.7*height));
						
		ImageIcon icon=new ImageIcon("Media//paperlux_icon.png");
		setIconImage(icon.getImage());
		
		//PORTABLE V.31
		JLabel versionsoftware=new JLabel("Portable V.31");
	    versionsoftware.setBounds((int)(0.28*width),(int)(height*0.7*0.93), (int)(width*0.7*0.1775),(int)(height*0.7*0.06));    								    
        int fontSize =(int)(height*0.7*0.026);
        versionsoftware.setFont(new Font("Arial Rounded MT Bold", Font.PLAIN, fontSize));
	    versionsoftware.setForeground(new Color(170,144,234));
        versionsoftware.setHorizontalAlignment(SwingConstants.CENTER);
        versionsoftware.setOpaque(false);
        add(versionsoftware);				
		
        //Text boxes
		keyText1=new JTextFieldLimit(5,5);
		keyText1.setBounds((int)(width*0.7*0.147),(int)(height*0.7*0.6147),(int)(width*0.7*0.1427),(int)(height*0.7*0.06876)); 	
		keyText1.setFont(new Font("Century Gothic", Font.PLAIN, 25));
		keyText1.setForeground(Color.WHITE);
		keyText1.setHorizontalAlignment(SwingConstants.CENTER);
		keyText1.setOpaque(false);
		keyText1.addKeyListener(this);
        add(keyText1);
        
		keyText2=new JTextFieldLimit(5,5);
		keyText2.setBounds((int)(width*0.7*0.336),(int)(height*0.7*0.6147),(int)(width*0.7*0.1427),(int)(height*0.7*0.06876)); 	
		keyText2.setFont(new Font("Century Gothic", Font.PLAIN, 25));
		keyText2.setForeground(Color.WHITE);
		keyText2.setHorizontalAlignment(SwingConstants.CENTER);
		keyText2.setOpaque(false);
		keyText2.addKeyListener(this);
        add(keyText2);
        
		keyText3=new JTextFieldLimit(5,5);
		keyText3.setBounds((int)(width*0.7*0.524),(int)(height*0.7*0.6147),(int)(width*0.7*0.1427),(int)(height*0.7*0.06876)); 	
		keyText3.setFont(new Font("Century Gothic", Font.PLAIN, 25));
		keyText3.setForeground(Color.WHITE);
		keyText3.setHorizontalAlignment(SwingConstants.CENTER);
		keyText3.setOpaque(false);
		keyText3.addKeyListener(this);
        add(keyText3);
        
		keyText4=new JTextFieldLimit(5,5);
		keyText4.setBounds((int)(width*0.7*0.7126),(int)(height*0.7*0.6147),(int)(width*0.7*0.1427),(int)(height*0.7*0.06876)); 	
		keyText4.setFont(new Font("Century Gothic", Font.PLAIN, 25));
		keyText4.setForeground(Color.WHITE);
		keyText4.setHorizontalAlignment(SwingConstants.CENTER);
		keyText4.setOpaque(false);
		keyText4.addKeyListener(this);
        add(keyText4);
        
		botonSiguiente=new NextButton((int)(width*0.7*0.8293),(int)(height*0.7*0.869),(int)(width*0.7*0.1247),(int)(height*0.7*0.065));
		botonSiguiente.setVisible(true);
		// The check runs on its own thread so the database round trips do not freeze the event
		// thread while the verifying image is shown.
		botonSiguiente.addActionListener(e -> new Thread(this::comprobarLicencia).start());
		add(botonSiguiente);
		
		//CLOSE BUTTON
		botonCerrarCal=new CloseButton((int)(width*0.7*0.9543),(int)(height*0.7*0.02),(int)(width*0.7*0.03),(int)(width*0.7*0.03),(int)(width*0.7*0.03));
		botonCerrarCal.setVisible(true);
		add(botonCerrarCal);
						
		//VERIFYING
        verifyingLabel =new JLabel();
        verifyingLabel.setBounds((int)(width*0.7*0.3915),(int)(height*0.7*0.7),(int)(width*0.7*0.222),(int)(width*0.7*0.222*0.1316));        
        verifyingLabel.setIcon(ImageScale.Scale("Media/comprobando.png",(int)(width*0.7*0.222),(int)(width*0.7*0.222*0.1316)));
        verifyingLabel.setVisible(false);
        add(verifyingLabel);	
		
		//VALID LICENSE
        validLabel =new JLabel();
        validLabel.setBounds((int)(width*0.7*0.41),(int)(height*0.7*0.7),(int)(width*0.7*0.2),(int)(width*0.7*0.2*0.129));        
        validLabel.setIcon(ImageScale.Scale("Media/licencia_valida.png",(int)(width*0.7*0.2),(int)(width*0.7*0.2*0.129)));
        validLabel.setVisible(false);
        add(validLabel);	

		//ERROR MESSAGE
        errorLabel =new JLabel();
        errorLabel.setBounds((int)(width*0.7*0.336),(int)(height*0.7*0.7),(int)(width*0.7*0.33),(int)(width*0.7*0.33*0.0875));        
        errorLabel.setIcon(ImageScale.Scale("Media/license_msg.png",(int)(width*0.7*0.33),(int)(width*0.7*0.33*0.0875)));
        errorLabel.setVisible(false);
        add(errorLabel);	
				
		//FONDO
        backgroundImage =new JLabel();
        backgroundImage.setBounds(0,0,(int)(0.7*width),(int)(0.7*height));        
        backgroundImage.setIcon(ImageScale.Scale("Media/license_bg.png",(int)(0.7*width),(int)(0.7*height)));
        backgroundImage.setVisible(true);
        add(backgroundImage);																
	}
			
	/**
	 * Comprueba la clave de las cajas con el servidor de licencias (botón siguiente)
	 */
	public void comprobarLicencia() {
		// Stays true for the whole check and is cleared only after the connection work has
		// finished or an exception was caught.
		verifyingFlag = true;
		errorLabel.setVisible(false);
		verifyingLabel.setVisible(true);
		// The key is the four box texts joined in left-to-right order with no separator.
		inputKey = keyText1.getText() + keyText2.getText() + keyText3.getText() + keyText4.getText();
		try {
			// Connection settings come from system properties, falling back to a local database;
			// if connecting fails, connectDB shows a dialog and ends the process, so the lines
			// below never run without a connection.
			connectDB(System.getProperty("paperlux.licencias.url", "jdbc:mysql://localhost:3306/paperlux"),
					System.getProperty("paperlux.licencias.usuario", "paperlux"),
					System.getProperty("paperlux.licencias.clave", "paperlux"));
			requestedSNs = getSerialNumbersQuery(inputKey);
			SerialNumber = getMAC();
			// "error" in slot one means no row has this key, so no slot is compared or claimed and
			// the key is rejected.
			if (!requestedSNs[0].equals("error")) {
				// Comparison is against the exact string getMAC builds, so stored values must use
				// the same uppercase, dash-separated form.
				if (SerialNumber.equals(requestedSNs[0]) || SerialNumber.equals(requestedSNs[1])) {
					license_ok = true;
				} else {
					// Only an empty or null slot can be claimed, and slot one is preferred; when
					// both hold other machines, validSN stays 0 and nothing is written.
					if (requestedSNs[0] == null || requestedSNs[0].isEmpty()) validSN = 1;
					else if (requestedSNs[1] == null || requestedSNs[1].isEmpty()) validSN = 2;
					if (validSN != 0) {
						requestedDuration = getDurationQuery(inputKey);
						LocalDate hoy = LocalDate.now();
						regDate = hoy.toString();
						// Duration is read as a whole number of days, so a value of 30 gives an
						// expiry thirty days after today; a non-numeric value throws here, is
						// caught below, and leaves the license rejected.
						expDate = hoy.plusDays(Long.parseLong(requestedDuration)).toString();
						writeMACinDB();
						license_ok = true;
					}
				}
			}
			// On the claiming path writeMACinDB has already closed the connection, so the isClosed
			// test avoids closing it twice.
			if (!conn.isClosed()) conn.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		verifyingLabel.setVisible(false);
		verifyingFlag = false;
		// On success the window is disposed; on any failure it stays open with the error image, so
		// the user can correct the key and press Next again.
		if (license_ok) {
			validLabel.setVisible(true);
			dispose();
		} else {
			errorLabel.setVisible(true);
		}
	}

	/**
	 * MAC del adaptador de red de esta máquina (SerialNumber)
	 */
	public String getMAC() throws Exception {
		// Takes the first interface, in the order the platform lists them, that has a non-empty
		// hardware address and is not loopback.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = ni.getHardwareAddress();
			if (mac != null && mac.length > 0 && !ni.isLoopback()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					// Each byte becomes two uppercase hex digits with a dash between bytes, so the
					// bytes 0x0A, 0x1B and 0xFF give "0A-1B-FF".
					sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
				}
				return sb.toString();
			}
		}
		return "";
	}

	public void connectDB(String url,String user,String pass) throws SQLException{
		
		try{
			conn = DriverManager.getConnection(url,user,pass);
			
		}catch(Exception e){						 		
	 		// A failed connection is reported in an error dialog centered on the screen; the
	 		// dialog is modal, so setVisible blocks until the user closes it, and only then does
	 		// the process exit with status 0.
	 		JOptionPane jop = new JOptionPane("Error conectando con la base de datos: "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
			JDialog dialog = jop.createDialog(null, "PaperLux");
			dialog.setLocation(ScreenSize.widthScreen/2 - jop.getSize().width/2, ScreenSize.heightScreen/2 - jop.getSize().height/2);
			dialog.setVisible(true);
			dialog.setAlwaysOnTop(true);
	 		System.exit(0);	
		}		
	}
	
	public String[] getSerialNumbersQuery(String pass) throws SQLException{
			
		String query = "SELECT mac,mac2 FROM licenses WHERE pass = ?";
		// Starts as the "error" pair so that a missing row and a failed query both return "error"
		// in slot one, which comprobarLicencia treats as an unknown key.
		String[] SNs= {"error","error"};

        // create the java statement
        try {
		preparedStmt = conn.prepareStatement(query);
		preparedStmt.setString(1,pass);
		
        // execute the query, and get a java resultset
        rs = preparedStmt.executeQuery();
        
        // Only the first row is read; if several rows share the key, the others are ignored.
        if(rs.next()){
        	
        	SNs[0] = rs.getString(1);
			SNs[1] = rs.getString(2);
			System.out.format("Respuesta SN1 DB: %s\n",SNs[0]);
			System.out.format("Respuesta SN2 DB: %s\n",SNs[1]);			
        }
      
        }catch (Exception e){
            System.err.println(e.getMessage());
        }
		return SNs;
	}
	
	/**
	 * Writes to mac when validSN is 1 and to mac2 for any other value, so comprobarLicencia must
	 * set validSN before this runs; errors are printed and swallowed, so the caller cannot tell
	 * whether the row changed.
	 */
	public void setSerialNumberQuery(String mac,String pass) throws SQLException{
		
		String query;
		//1) Lo escribe en el mac o en el mac2 según validSN
		if(validSN==1) query = "UPDATE licenses SET mac = ? WHERE pass = ?";
		else query = "UPDATE licenses SET mac2 = ? WHERE pass = ?";
			
        try {
			preparedStmt = conn.prepareStatement(query);
			preparedStmt.setString(1,mac);
			preparedStmt.setString(2,pass);
			preparedStmt.executeUpdate();
        }catch (Exception e){
            System.err.println(e.getMessage());
            System.out.println("error en set");
        }
		
	}
	
	/**
	 * Returns the Duration column as text, or "-1" when no row matches or the query fails; the
	 * caller parses the result as a day count.
	 */
	public String getDurationQuery(String pass) throws SQLException{

		String query = "SELECT Duration FROM licenses WHERE pass = ?";
              
        // create the java statement
        try {
		preparedStmt = conn.prepareStatement(query);
		preparedStmt.setString(1,pass);
		
        // execute the query, and get a java resultset
        rs = preparedStmt.executeQuery();
        if(rs.next()){        	
			String value = rs.getString(1);			
			return value;			
        }
        else{
        	return "-1";
        }
       
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
        }
		return "-1";		
	}	

	/**
	 * A failed update is printed and swallowed, as in setSerialNumberQuery and setExpDateQuery.
	 */
	public void setRegDateQuery(String date,String pass) throws SQLException{
		
		String query;
		query = "UPDATE licenses SET RegisterDate = ? WHERE pass = ?";
			
        try {
			preparedStmt = conn.prepareStatement(query);
			preparedStmt.setString(1,date);
			preparedStmt.setString(2,pass);
			preparedStmt.executeUpdate();
        }catch (Exception e){
            System.err.println(e.getMessage());
            System.out.println("error en set rdate");
        }
		
	}
		
	public void setExpDateQuery(String date,String pass) throws SQLException{
		
		String query;
		query = "UPDATE licenses SET ExpirationDate = ? WHERE pass = ?";
			
        try {
			preparedStmt = conn.prepareStatement(query);
			preparedStmt.setString(1,date);
			preparedStmt.setString(2,pass);
			preparedStmt.executeUpdate();
        }catch (Exception e){
            System.err.println(e.getMessage());
            System.out.println("error en set edate");
        }
		
	}
	
	/**
	 * Writes this machine's address into the slot chosen by validSN, then closes the shared
	 * connection. The setters print their own failures, so the dialog-and-exit branch below is
	 * reached only by exceptions that escape them, such as one from close.
	 */
	public void writeMACinDB(){
		
		try {			
			setSerialNumberQuery(SerialNumber,inputKey);
			
			// Dates are stored only when claiming the first slot, so a second machine joining an
			// activated key keeps the first registration and expiry.
			if(validSN==1) {
				setRegDateQuery(regDate,inputKey); // Si se está escribiendo la MAC 1, también se escriben las fechas de registro y expiración				
				setExpDateQuery(expDate,inputKey);
				System.out.format("Se escribirá:\nMAC: %s",SerialNumber);					
			}																		

			conn.close();			
		}
		catch(Exception e)
		{
	 		JOptionPane jop = new JOptionPane("Error conectando con la base de datos: "+e.getMessage(), JOptionPane.ERROR_MESSAGE);
			JDialog dialog = jop.createDialog(null, "PaperLux");
			dialog.setLocation(ScreenSize.widthScreen/2 - jop.getSize().width/2, ScreenSize.heightScreen/2 - jop.getSize().height/2);
			dialog.setVisible(true);
			dialog.setAlwaysOnTop(true);
	 		System.exit(0);
		}			
	}	
	
	/**
	 * Encodes a serial by mapping each character through two alphabets: the character at position
	 * k of passKey0 is replaced by the character at position k of passKey1. The output is 5 random
	 * fillers, then each encoded character followed by one filler, then 4 more fillers. A
	 * 17-character address from getMAC therefore gives 2*17+9 = 43 characters. Fillers are drawn
	 * from the first 61 characters of passKey1.
	 */
	public String codeSN(String serialnumber){		
		
		String passKey0="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.-_:,/#$!%&* ";				
		String passKey1="xbA9TYgGWHnclBJ8QPMisjDqf1e0Ca3EXzvKOtS6dI57LRmoFkN4UuV2yhpwrZ"; 

		int n=serialnumber.length();
		char[] passKeyChar1=passKey1.toCharArray();
		char[] macChar=serialnumber.toCharArray();
		char codMAC[]=new char[2*n+9]; // 5 al principio, 2 por caracter, 4 al final
		
		//Pongo 5 caracteres aleatorios al principio (i de 0 a 5) 		
		for(int i=0;i<5;i++){
			codMAC[i]=passKeyChar1[rand.nextInt(61)];		
		}
		//Letras de la MAC codificadas con los arreglos passKey0 y passKey1
		for(int i=5;i<2*n+5;i+=2){ 			
			// Output position i reads input character (i-5)/2, so i = 5 reads input 0 and i = 7
			// reads input 1; a character absent from passKey0 gives index -1 and throws.
			codMAC[i]  =passKeyChar1[passKey0.indexOf(macChar[(i-5)/2])] ;					
			codMAC[i+1]=passKeyChar1[rand.nextInt(61)];
		}
 
		//Pongo 4 caracteres aleatorios al final
		for(int i=2*n+5;i<2*n+9;i++){
			codMAC[i]=passKeyChar1[rand.nextInt(61)];		
		}
						
		return String.copyValueOf(codMAC);
	}
	
		@Override
		public void keyTyped(KeyEvent e) {
			
		}
		
		@Override
		public void keyPressed(KeyEvent e) {  
			// The cast holds because this listener is registered only on the four key boxes.
			JTextFieldLimit s= (JTextFieldLimit)e.getSource();
			// Left or backspace at the start of a box jumps to the end of the previous box; the
			// first box has no previous box, so nothing moves there.
			if(((e.getKeyCode()==KeyEvent.VK_LEFT)||(e.getKeyCode()==KeyEvent.VK_BACK_SPACE))&&(s.getCaretPosition()==0)){
				if (s.equals(keyText4)){
					keyText3.requestFocus(); 
					keyText3.setCaretPosition(keyText3.getText().length());   
				}else if (s.equals(keyText3)){
					keyText2.requestFocus(); 
					keyText2.setCaretPosition(keyText2.getText().length());
				}else if (s.equals(keyText2)){
					keyText1.requestFocus(); 
					keyText1.setCaretPosition(keyText1.getText().length());
				}
			}else if((e.getKeyCode()==KeyEvent.VK_RIGHT)&&(s.getCaretPosition()==s.getText().length())){
				if (s.equals(keyText1)){
					keyText2.requestFocus(); 
					keyText2.setCaretPosition(0);   
				}else if (s.equals(keyText2)){
					keyText3.requestFocus(); 
					keyText3.setCaretPosition(0);
				}else if (s.equals(keyText3)){
					keyText4.requestFocus(); 
					keyText4.setCaretPosition(0);
				}				
			}
		}//END OF KEY PRESSED METHOD
		                        
				        		
		@Override
		public void keyReleased(KeyEvent e) {

		}			
}

package de.callalor.xe.plugins.pki.message;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Base class of all message dialogs. Holds the message, the title and
 * the optional icon of the dialog.
 */
public abstract class MessageDialog {
	
	/**
	 * Package-private so subclasses read them directly; any of the three may be null.
	 */
	String message;
	String title;
	Icon icon;

	/**
	 * Initialises the message, the title and the icon of the dialog.
	 */
	public MessageDialog(String mes, String t, Icon i) {
		title = t;
		message = mes;
		icon = i;
	}

	/**
	 * Being private, this can't be used by subclasses, so each one must call the three-argument
	 * constructor.
	 */
	private MessageDialog() {
	
	} 


	/**
	 * Shows the message dialog.
	 * @param parent indicates the parent component, where the message should be rendered.
	 */
	public void showDialog(Component parent) {
		// Without an icon, the overload is used that lets JOptionPane choose the default icon for
		// the message type.
		if (icon == null){
			JOptionPane.showMessageDialog(parent, message, title, getMessageType()); 
		} else {
			JOptionPane.showMessageDialog(parent, message, title, getMessageType(), icon);      
		}		
	}
	
	/**
	 * Returns the JOptionPane message type used when showing the message box.
	 * @return message type   
	 */
	public abstract int getMessageType();
	
	/**
	 * Returns the message, or an empty string if there is none
	 */
	public  String getMessage(){
		if (message==null) return("");
		else return(message);
	}
}

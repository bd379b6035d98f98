package de.callalor.xe.plugins.pki.message;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Implements an error message.
 */
public class ErrorDialog extends MessageDialog {

	

	/**
	 * Creates a new error Dialog with a message, a title and an icon.
	 * @param mes is the Message shown in the error message dialog as a String
	 */
	public ErrorDialog(String mes, String title, Icon icon) {
		super(mes, title, icon);
	}

	/**
	 * @see de.callalor.xe.plugins.pki.message.MessageDialog#getMessageType
	 */
	public int getMessageType() {
		// The inherited showDialog passes this to JOptionPane, which picks the default error icon
		// when no icon was given.
		return(JOptionPane.ERROR_MESSAGE);
	}
}

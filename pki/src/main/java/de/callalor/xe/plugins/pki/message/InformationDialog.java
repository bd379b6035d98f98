package de.callalor.xe.plugins.pki.message;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Implements an information message.
 */
public class InformationDialog extends MessageDialog {

	

	/**
	 * Creates a new Information Dialog with a message, a title and an icon.
	 * @param mes is the Message shown in the information message dialog as a String
	 */
	public InformationDialog(String mes, String title, Icon icon) {
		super(mes, title, icon);
	}

	/**
	 * @see de.callalor.xe.plugins.pki.message.MessageDialog#getMessageType
	 */
	public int getMessageType() {
		// The inherited showDialog passes this to JOptionPane, which picks the default information
		// icon when no icon was given.
		return(JOptionPane.INFORMATION_MESSAGE);
	}
}

package de.callalor.xe.plugins.pki.message;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Implements a warning message.
 */
public class WarningDialog extends MessageDialog {

	

	/**
	 * Creates a new warning Dialog with a message, a title and an icon.
	 * @param mes is the Message shown in the warning message dialog as a String
	 */
	public WarningDialog(String mes, String title, Icon icon) {
		super(mes, title, icon);
	}

	/**
	 * @see de.callalor.xe.plugins.pki.message.MessageDialog#getMessageType
	 */
	public int getMessageType() {
		// The inherited showDialog passes this to JOptionPane, which picks the default warning
		// icon when no icon was given.
		return(JOptionPane.WARNING_MESSAGE);
	}
}

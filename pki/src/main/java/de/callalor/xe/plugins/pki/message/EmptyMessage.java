package de.callalor.xe.plugins.pki.message;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Implements an empty message. The kind of behaviour that is associated
 * with this class is that it will not show a message.
 */
public class EmptyMessage extends MessageDialog {

	

	/**
	 * Creates a new Empty Message Dialog with a message, a title and an icon.
	 * @param mes is the Message of the empty message dialog as a String
	 */
	public EmptyMessage(String mes, String title, Icon icon) {
		// The message, title and icon are stored even though showDialog never displays them, so
		// getMessage still returns the text.
		super(mes, title, icon);
		
	}

	/**
	 * Doesn't show any message box.
	 */
	public void showDialog(Component parent) {
		
	}
	
	/**
	 * @see de.callalor.xe.plugins.pki.message.MessageDialog#getMessageType
	 */
	public int getMessageType() {
		// Only satisfies the abstract contract; nothing is ever shown, so this type has no visible
		// effect.
		return(JOptionPane.INFORMATION_MESSAGE);
	}
}

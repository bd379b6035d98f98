package de.callalor.xe.plugins.pki.message;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Implements an empty message. The kind of behaviour that is associated
 * with this class is that it will not show a message nor do anything else.
 */
public class PhantomMessageDialog extends MessageDialog {

	

	/**
	 * Creates a new Phantom Message Dialog with a message, a title and an icon.
	 * @param mes is the Message of the phantom message dialog as a String
	 */
	public PhantomMessageDialog(String mes, String title, Icon icon) {
		// The arguments are kept only for getMessage; showDialog does nothing, so no box is ever
		// shown.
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
		// Only satisfies the abstract contract, since this dialog never displays anything.
		return(JOptionPane.INFORMATION_MESSAGE);
	}
}

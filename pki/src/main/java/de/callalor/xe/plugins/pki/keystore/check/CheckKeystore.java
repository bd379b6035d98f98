package de.callalor.xe.plugins.pki.keystore.check;

import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Component;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Checks that the default keystore exists and offers to create it if not.
 */
public class CheckKeystore {

	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.check.CheckKeystore");

	private Component parent;

	public CheckKeystore(Component parent) {
		this.parent = parent;
	}

	public boolean isKeystoreExists() {
		return KeystoreManager.existsDefaultKeystore();
	}

	/**
	 * Asks whether a new keystore should be created.
	 * 
	 * @return true if the user answered yes
	 */
	public boolean showOptionDialog() {
		Object[] options = { res.getString("btn.yes.text"), res.getString("btn.no.text") };
		int answer = JOptionPane.showOptionDialog(parent, res.getString("dialog.message"),
				res.getString("dialog.title"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Returns true if the keystore exists, or if the user agreed to create it and it exists
	 * after the modal initialize dialog has closed.
	 */
	public boolean checkKeystore(Frame parent) {
		if (isKeystoreExists()) {
			return true;
		}
		if (!showOptionDialog()) {
			return false;
		}
		KeystoreInitializeDialogImpl dialog = new KeystoreInitializeDialogImpl(parent, true);
		SwingUtility.center(dialog);
		dialog.setVisible(true);
		return isKeystoreExists();
	}
}

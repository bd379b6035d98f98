package de.callalor.xe.plugins.pki.keystore.check;

import de.callalor.xe.plugins.pki.keystore.KeystoreManager;

import java.awt.Component;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Checks that the default keystore holds a private key or the temporary key of a request,
 * and offers to create a request if not.
 */
public class CheckPrivKeyExist {

	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.check.CheckPrivKeyExist");

	private Component parent;

	public CheckPrivKeyExist(Component parent) {
		this.parent = parent;
	}

	/**
	 * Asks whether a certificate request should be created.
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
	 * @param keystorePwd the keystore password; if null the user is asked for it.
	 * @return false also if the keystore can't be opened with the password.
	 */
	public boolean isPrivKeyExist(String keystorePwd) {
		if (keystorePwd == null) {
			JPasswordField field = new JPasswordField();
			if (JOptionPane.showConfirmDialog(parent, field, res.getString("password.title"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
			keystorePwd = new String(field.getPassword());
		}
		try {
			KeystoreManager km = KeystoreManager.getDefaultInstance(keystorePwd);
			return km.containsSelfSignPK() || km.containsPrivateKey();
		} catch (KeyStoreException e) {
			return false;
		} catch (NoSuchProviderException e) {
			return false;
		}
	}
}

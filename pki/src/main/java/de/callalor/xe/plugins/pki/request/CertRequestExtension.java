/*
 * Adds a menu entry that opens the modal certificate request dialog, but first makes sure a
 * keystore exists. Without one, the user is asked whether to create it and may go through the
 * keystore initialize dialog. If that ends with still no keystore, request.exists is stored as
 * false for this extension and no request dialog appears. At start-up, initialize shows
 * AskToMakeRequestDialog only when that dialog says it must be shown.
 */
package de.callalor.xe.plugins.pki.request;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.AbstractExtension;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class CertRequestExtension extends AbstractExtension {
	
	private ConfigurationManager cm = ConfigurationManager.getInstance();
      
	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.request.MenuMessage");

	private static ResourceBundle menuRes = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.MenuMessage");
	
	/**
	 * Fixed to true regardless of keystore or configuration state.
	 */
	public boolean isDisabled() {
		return true;
	}

	public String getMenuItem() {
		return res.getString("menu_item");
	}

	public void invoke(RootAPI rootAPI) {
		showDialog(rootAPI.getRootFrame());
	}
	
	public String getTopLevelMenuItem() {
		return menuRes.getString("menu");
	}

	public String getCategory() {
		return menuRes.getString("category.request");
	}

	/**
	 * The dialog is modal, so setVisible returns only after it closes.
	 */
	private void showRequestDialog(Frame parent) {
		CertRequestDialogImpl certRequestDialog = 
			new CertRequestDialogImpl(parent, true);

		SwingUtility.center(certRequestDialog);
		certRequestDialog.setVisible(true);
	}
	
	public void showDialog(JFrame parent) {

		CheckKeystore ck = new CheckKeystore(parent);

		// Declining the offer to create a keystore records request.exists as false and stops here.
		if (!ck.isKeystoreExists()) {
			if (!ck.showOptionDialog()) {
				cm.setProperty(this, "request.exists", "false");
				return;
			}
			KeystoreInitializeDialogImpl keystoreInitializeDialog = 
				new KeystoreInitializeDialogImpl(parent, true);

			SwingUtility.center(keystoreInitializeDialog);
			keystoreInitializeDialog.setVisible(true);
		
			// The keystore is checked again after the initialize dialog returns, since the user
			// may have left it without creating one.
			if (!ck.isKeystoreExists()) {
				cm.setProperty(this, "request.exists", "false");
				return;
			} else {
				showRequestDialog(parent);
			}

		} else {
			showRequestDialog(parent);
		}
	}

	public void initialize(JFrame frame) {
		AskToMakeRequestDialog askToMakeRequestDialog = 
			new AskToMakeRequestDialog(frame, true);
		if (askToMakeRequestDialog.mustShowDialog()) { 
			askToMakeRequestDialog.showDialog();
		} else {
			return;
		}
	}
}

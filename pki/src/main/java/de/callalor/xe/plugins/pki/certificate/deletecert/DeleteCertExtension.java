/*
 * Adds a certificate-deletion entry to the application's menus and opens the modal delete dialog
 * when it is chosen. Before that dialog opens, invoke makes sure a keystore exists and may run the
 * keystore initialization dialog first. When no keystore results, the "request.exists" property is
 * set to "false" for this extension and no delete dialog is shown.
 */
package de.callalor.xe.plugins.pki.certificate.deletecert;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.AbstractExtension;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Frame;
import java.util.ResourceBundle;

public class DeleteCertExtension extends AbstractExtension {
    
    private ConfigurationManager cm = ConfigurationManager.getInstance();
	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.deletecert.MenuMessage");
	private static ResourceBundle menuRes = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.MenuMessage");
	
	public String getMenuItem() {
		return res.getString("menu_item");
	}	

    /**
     * If the user declines to create a keystore, the flow stops here. Otherwise the existence
     * check runs again after the initialization dialog closes, because that dialog can be closed
     * without creating a keystore.
     */
    public void invoke(RootAPI root) {

        CheckKeystore check = new CheckKeystore(root.getRootFrame());
        if (!check.isKeystoreExists()) {
          if (!check.showOptionDialog()) {
            cm.setProperty(this,"request.exists", "false");
            return;
          } else {
              
          	KeystoreInitializeDialogImpl dialog = new KeystoreInitializeDialogImpl(root.getRootFrame(), true);
          	SwingUtility.center(dialog);
          	dialog.setVisible(true);
          
          	// The initialization dialog is modal, so this check runs only after the user has
          	// closed it.
          	if (!check.isKeystoreExists()) {
          		cm.setProperty(this,"request.exists", "false");
          	} else {
          	    showDialog(root.getRootFrame());
          	}
          }
        } else {
            showDialog(root.getRootFrame());
        }
    }

	public String getTopLevelMenuItem() {
		return menuRes.getString("menu");
	}
	
	public String getCategory() {
		return menuRes.getString("category.certificate");
	}

    /**
     * The dialog is modal, so this call blocks until the user closes it.
     */
    private void showDialog(Frame rootFrame) {
        DeleteCertDialogImpl dialog = new DeleteCertDialogImpl(rootFrame, true);
        SwingUtility.center(dialog);
        dialog.setVisible(true);
    }
    
    public boolean isDisabled(){
        // this function is switched off
            return true;
    }
}

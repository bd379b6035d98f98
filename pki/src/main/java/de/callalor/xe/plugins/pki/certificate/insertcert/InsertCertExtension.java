/*
 * A plugin menu entry that makes sure a keystore exists before opening the modal certificate
 * insertion dialog. If no keystore is found, the user is asked whether to create one; declining
 * records "request.exists" as false and stops. Accepting opens the keystore initialization dialog.
 * After it closes, the keystore is checked again, and the insert dialog opens only if the keystore
 * now exists. The menu texts come from two resource bundles, and isDisabled reports true.
 */
package de.callalor.xe.plugins.pki.certificate.insertcert;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.AbstractExtension;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JDialog;

public class InsertCertExtension extends AbstractExtension {

    private ConfigurationManager cm = ConfigurationManager.getInstance();
    private static ResourceBundle res = ResourceBundle.getBundle(
        "properties.de.callalor.xe.plugins.pki.certificate.insertcert.MenuMessage");
    private static ResourceBundle menuRes = ResourceBundle.getBundle(
        "properties.de.callalor.xe.plugins.pki.MenuMessage");

    public InsertCertExtension() {
    }

    public String getMenuItem() {
        return res.getString("menu_item");
    }

    public void invoke(RootAPI rootAPI) {
        CheckKeystore checkKeystore = new CheckKeystore(rootAPI.getRootFrame());
        if (!checkKeystore.isKeystoreExists()) {
            if (!checkKeystore.showOptionDialog()) {
                cm.setProperty(this, "request.exists", "false");
                return;
            }
            JDialog dlg = new KeystoreInitializeDialogImpl(rootAPI.getRootFrame(),true);
            SwingUtility.center(dlg);
            dlg.setVisible(true);
            // The keystore is checked again because the initialization dialog may close without
            // creating one. That case records the same "request.exists" false as declining the
            // prompt.
            if (!checkKeystore.isKeystoreExists()) {
                cm.setProperty(this, "request.exists", "false");
                return;
            }
            else
                showDialog(rootAPI.getRootFrame());
        }
        else
            showDialog(rootAPI.getRootFrame());
    }

    public String getTopLevelMenuItem() {
        return menuRes.getString("menu");
    }

    public String getCategory() {
        return menuRes.getString("category.certificate");
    }

    private void showDialog(Frame frame) {
        JDialog dlg = new InsertCertDialogImpl( frame, true);
        SwingUtility.center(dlg);
        dlg.setVisible(true);
    }

    public boolean isDisabled() {
        return true;
    }
}

package de.callalor.xe.plugins.pki.certificate.installcert;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.AbstractExtension;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.keystore.check.CheckPrivKeyExist;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.plugins.pki.request.CertRequestDialogImpl;
import de.callalor.xe.ui.SwingUtility;

import java.awt.Frame;
import java.util.ResourceBundle;

public class CertificateInstallExstension extends AbstractExtension {

  private ConfigurationManager cm = ConfigurationManager.getInstance();
  private static ResourceBundle res =
      ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.installcert.MenuMessage");
      
  private static ResourceBundle menuRes =
          ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.MenuMessage");
  
  /**
   * This stays null unless the keystore was created through this extension. The instance keeps the
   * value for later invocations, and it is passed to every isPrivKeyExist call.
   */
  private String keystorePassword = null;

  public CertificateInstallExstension() {
  }

  public String getMenuItem() {
    return res.getString("menu_item");
  }

  /**
   * Methode invoked when the user clicks on the menu item associated with this
   * extension. Used to invoke dialog that will allow the user to import
   * certificate. First it checks that the keystore exists, if not offers to
   * create it. Then it checks if the private key has been created, if not
   * offers to create it.
   */
  public void invoke(RootAPI rootAPI) {

    CheckKeystore ck = new CheckKeystore(rootAPI.getRootFrame());
    CheckPrivKeyExist checkPrivKey = new CheckPrivKeyExist(rootAPI
        .getRootFrame());
    // Both ways the keystore can end up missing set "request.exists" to "false" and stop: the user
    // declining, or the creation dialog closing without one.
    if (!ck.isKeystoreExists()) {
      if (!ck.showOptionDialog())
        cm.setProperty(this, "request.exists", "false");
      else {
        // create the keystore
        KeystoreInitializeDialogImpl initDialog = new KeystoreInitializeDialogImpl(
            rootAPI.getRootFrame(), true);
        SwingUtility.center(initDialog);
        // The dialog is modal, so this call blocks until the user closes it. Only after that are
        // the password and keystore read.
        initDialog.setVisible(true);
        this.keystorePassword = initDialog.getKeystorePass();
        // The keystore is checked again because the user may have cancelled the creation dialog.
        if (!ck.isKeystoreExists())
          cm.setProperty(this, "request.exists", "false");
        else {
          checkPrivKeyAndShowDialog(checkPrivKey, rootAPI.getRootFrame());
        }
      }
    } else {
      checkPrivKeyAndShowDialog(checkPrivKey, rootAPI.getRootFrame());
    }

  }

//Top-level menu of this extension
  public String getTopLevelMenuItem()
  {
      return menuRes.getString("menu");
  }
  
//Menu category of this extension
  public String getCategory()
  {
      return menuRes.getString("category.certificate");
  }
  
  
  private void showDialog(Frame rootFrame) {
    CertificateInstallDialogImpl dialog = new CertificateInstallDialogImpl(
        rootFrame, true);
    // This keeps the height from pack and widens the dialog to 650 pixels.
    dialog.setSize(650, dialog.getHeight());
    SwingUtility.center(dialog);

    dialog.setVisible(true);

  }

  /*
   * Checks if the private key exists. If so display the
   * CertificateInstallDialogImpl otherwise display option dialog used to
   * create the private key.
   */
  private void checkPrivKeyAndShowDialog(CheckPrivKeyExist checkPrivKey,
      Frame rootFrame) {
    if (!checkPrivKey.isPrivKeyExist(keystorePassword)) {
      if (!checkPrivKey.showOptionDialog())
        return;
      else {
        // let's create request: create instance of the cert request dialog
        CertRequestDialogImpl certRequest = new CertRequestDialogImpl(
            rootFrame, true);
        SwingUtility.center(certRequest);
        certRequest.setVisible(true);
        // check that the private key has been created, if not do not display
        // installcert
        if (!checkPrivKey.isPrivKeyExist(keystorePassword))
          return;
        else
          showDialog(rootFrame);
      }
    } else
      showDialog(rootFrame);
  }

  public boolean isDisabled() {
    return true;
  }
}

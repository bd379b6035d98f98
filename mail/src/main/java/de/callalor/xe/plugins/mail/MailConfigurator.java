/*
 * Shows the mail settings as the EMail page of the setup by reusing the field panel of a non-modal
 * MailConfigDialog, loading through its readValues and saving through its storeValues.
 */
package de.callalor.xe.plugins.mail;

import de.callalor.xe.plugins.AbstractConfiguratorPlugin;
import de.callalor.xe.setup.SetupException;

import javax.swing.JPanel;

public class MailConfigurator extends AbstractConfiguratorPlugin {
  private MailConfigDialog dlg = new MailConfigDialog(null, false);

  public String getPageName() {
    return "EMail";
  }

  public void initPage() {
    dlg.readValues();
  }

  public void doChanges() throws SetupException {
    dlg.storeValues();
  }

  /**
   * Only resets the shown fields; the configuration changes only when doChanges stores them.
   */
  public void restoreDefaults() {
    dlg.subjectTextField.setText(MailConfigDialog.SUBJECT_DEFAULT);
    dlg.recipientTextField.setText(MailConfigDialog.RECIPIENT_DEFAULT);
    dlg.senderTextField.setText(MailConfigDialog.SENDER_DEFAULT);
    dlg.textTextArea.setText(MailConfigDialog.TEXT_DEFAULT);
    dlg.serverTextField.setText(MailConfigDialog.SERVER_DEFAULT);
  }

  public JPanel getPanel() {
    return dlg.centerPanel;
  }

  public String getVendor() {
    return "Example Vendor Ltd";
  }

}

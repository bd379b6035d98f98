/*
 * Swing dialog that collects a certificate text, a keystore password and a private key password,
 * and passes them to a CertificateInstall helper, which reads them back through this object's
 * getters. The constructor builds the layout and then packs. The insert and update buttons first
 * run CheckKeystore against the parent frame. If that check passes, they call the helper and show
 * the MessageDialog it returns; if it fails, the input fields are cleared. The dialog also serves
 * as a ConfigurationPage: its content panel can be embedded as a setup page, onOpen clears the
 * fields, and the other page lifecycle methods do nothing.
 */
package de.callalor.xe.plugins.pki.certificate.installcert;

import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Wird verwendet, um die Zertifikate in den Keystore zu speichern.
 */

public class CertificateInstallDialogImpl extends JDialog
                                          implements CertificateInstallDialog,
                                                     ConfigurationPage {
  /**
   * Prefix handed to ImageLoader together with this class to locate signing.jpg and
   * get_certificate.jpg.
   */
  private static final String imagesPrefix            = "/images";
  /**
   * Starts as true and is returned unchanged by isCanceled; no method in this class assigns it.
   */
  private boolean             isCanceledState         = true;
  private JPanel              contentPane             = new JPanel();
  private JButton             insertButton            = new JButton();
  private JButton             updateButton            = new JButton();
  private JButton             cancelButton            = new JButton();
  private JPanel              btnPanel                = new JPanel();
  private BorderLayout        contentPaneLayout       = new BorderLayout();
  private FlowLayout          btnPaneLayout           = new FlowLayout();
  private JPanel              mainPanel               = new JPanel();
  /**
   * Holds a CertEditorPane behind a JPanel type; every access to the editor casts back, so putting
   * another JPanel type here would throw ClassCastException in initGUI.
   */
  private JPanel              certificatePanel        = new CertEditorPane();
  private JPanel              entryIconPanel          = new JPanel();
  private JPanel              certEntryPanel          = new JPanel();
  private JPanel              iconPanel               = new JPanel();
  private JLabel              iconLabel               = new JLabel();
  private JLabel              lblKeystorePass         = new JLabel();
  private JLabel              lblPrivKeyPass          = new JLabel();
  private JPasswordField      keystorePassFld         = new JPasswordField();
  private JPasswordField      privKeyPassFld          = new JPasswordField();
  private JScrollPane         certScrollPane;
  private JComboBox<String>   privKeyComboBox         = new JComboBox<>();
  private JLabel              lblPrivKey              = new JLabel();
  private PopupMenu           popup;
  private MenuItem            popPasteMenu;
  private Clipboard           clipb;
  /**
   * Created at the end of initGUI with this dialog, so it obtains alias, passwords and certificate
   * text through the getters below.
   */
  private CertificateInstall  certIm;
  private static ResourceBundle res =
      ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.installcert.Messages");
  private static ResourceBundle keystoreRes =
      ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.Keystore");
  /**
   * Kept so CheckKeystore.checkKeystore can be given the owning frame in both button handlers.
   */
  private Frame parent;
  
  /**
   * Creates the dialog
   * @param parent Frame
   * @param modal boolean
   */
  public CertificateInstallDialogImpl(Frame parent, boolean modal) {
    // With modal true, setVisible(true) blocks the caller until the dialog is hidden or disposed.
    super(parent, modal);
    this.parent = parent;
    initGUI();
    // Runs after initGUI so the sizes come from the filled components; this replaces the 524x375
    // size set in initGUI, while the 0,0 location remains.
    pack();
  }

  /**
   * Inits the GUI of this class
   */
  private void initGUI() {
    setFonts();
    privKeyComboBox.setMaximumSize(new Dimension(150, 10));
    privKeyComboBox.setMinimumSize(new Dimension(150, 10));
    // Closing through the window frame goes through closeDialog, which hides and disposes the
    // dialog but leaves the field contents alone.
    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent evt) {
          closeDialog(evt);
        }
      });
    contentPane.setLayout(contentPaneLayout);
    insertButton.setText(res.getString("btn.insert.text"));
    insertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        insertButtonActionPerformed(evt);
      }
    });
    updateButton.setText(res.getString("btn.update.text"));
    updateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        updateButtonActionPerformed(evt);
      }
    });
    cancelButton.setText(res.getString("btn.cancel.text"));    

    // Cancel hides and disposes without clearing the fields, unlike the successful insert and
    // update paths.
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
      }
    });
    btnPanel.setLayout(btnPaneLayout);
    btnPanel.add(insertButton);
      btnPanel.add(updateButton);
    btnPanel.add(cancelButton);

    contentPane.add(mainPanel, BorderLayout.CENTER);

    contentPane.add(btnPanel, BorderLayout.SOUTH);
    getContentPane().add(contentPane, BorderLayout.CENTER);
    setTitle(res.getString("dialog.title"));
    setBounds(new Rectangle(0, 0, 524, 375));
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(certificatePanel, BorderLayout.CENTER);
    mainPanel.add(entryIconPanel, BorderLayout.SOUTH);
    certificatePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
        createLineBorder(new Color(153, 153, 153), 2),
                                                       res.getString(
        "panel.certificate.title"), TitledBorder.LEADING,
        TitledBorder.TOP,
                                                       new Font("SanfSerif",
        Font.BOLD, 12),
                                                       new Color(60,
        60, 60)));
    entryIconPanel.setBorder(BorderFactory.createEtchedBorder());
    entryIconPanel.setLayout(new BorderLayout());
    entryIconPanel.add(certEntryPanel, BorderLayout.CENTER);
    entryIconPanel.add(iconPanel, BorderLayout.EAST);
    certEntryPanel.setLayout(new GridBagLayout());
    // Grid rows: row 1 holds the keystore password and row 2 the key password. Labels sit in
    // column 0, fields in column 1. An ipadx of 150 widens each field by 150 pixels beyond its own
    // preferred width.
    certEntryPanel.add(privKeyPassFld, new GridBagConstraints(1, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.CENTER,
                                                             GridBagConstraints.
                                                             BOTH,
                                                             new Insets(5, 10,
        0, 10), 150, 0));
    certEntryPanel.add(keystorePassFld, new GridBagConstraints(1, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.CENTER,
                                                               GridBagConstraints.
                                                               BOTH,
                                                               new Insets(5, 10,
        0, 10), 150, 0));
    certEntryPanel.add(lblPrivKeyPass, new GridBagConstraints(0, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST,
                                                               GridBagConstraints.
                                                               BOTH,
                                                               new Insets(5, 10,
        0, 0), 0, 0));
    certEntryPanel.add(lblKeystorePass, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST,
                                                               GridBagConstraints.
                                                               BOTH,
                                                               new Insets(5, 10,
        0, 0), 0, 0));
    iconPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    iconPanel.setLayout(new BorderLayout());
    iconPanel.add(iconLabel, BorderLayout.CENTER);
    // The icon is resolved through ImageLoader under imagesPrefix relative to this class.
    iconLabel.setIcon(new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,this.getClass(),"signing.jpg")));
    lblKeystorePass.setText(res.getString("lbl.keystorePassword.text"));
    lblPrivKeyPass.setText(res.getString("lbl.keyPassword.text"));
    keystorePassFld.setText("");
    privKeyPassFld.setText("");
    ((CertEditorPane) certificatePanel).getEditorPane().setText("");
    ((CertEditorPane) certificatePanel).getEditorPane().setFont(new Font(
        "Monospaced", Font.PLAIN, 13));
    ((CertEditorPane) certificatePanel).getEditorPane().setMinimumSize(new
        Dimension(500, 170));
    ((CertEditorPane) certificatePanel).getEditorPane().setPreferredSize(new
        Dimension(628, 250));
    privKeyComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        privKeyComboBoxActionPerformed(e);
      }
    });

    // Setting the preferred size to its current value fixes it, so later changes to the field
    // contents or font no longer alter the size that pack computes.
    keystorePassFld.setPreferredSize(keystorePassFld.getPreferredSize());
    privKeyPassFld.setPreferredSize(privKeyPassFld.getPreferredSize());
    // Must stay after all components exist, because the helper reads them through this dialog.
    certIm = new CertificateInstall(this);
  }

  /**
   * Called first in initGUI so that the fonts are in place before pack measures the components.
   */
  private void setFonts() {
    UserInterface xeUserInterface = UserInterface.getInstance();
    Font          dialogFont      = xeUserInterface.getDialogFont();
    setFont(dialogFont);
    cancelButton.setFont(dialogFont);
    insertButton.setFont(dialogFont);
    updateButton.setFont(dialogFont);
    lblKeystorePass.setFont(dialogFont);
    lblPrivKey.setFont(dialogFont);
    lblPrivKeyPass.setFont(dialogFont);

  }

  /**
   * On a passing keystore check, the dialog returned by updateCertWithPrivKey is shown, then the
   * fields are cleared and the dialog is disposed. On a failing check, only the fields are cleared
   * and the dialog stays open.
   */
  private void updateButtonActionPerformed(ActionEvent e) {
    CheckKeystore ck = new CheckKeystore(this);
    if (ck.checkKeystore(parent)) {
      MessageDialog dialog = null;
      dialog = certIm.updateCertWithPrivKey();
      dialog.showDialog(this);
      cleanAllFields();
      dispose();
    } else {
      cleanAllFields();
    }
  }

  /**
   * Adds the given private key names to the combo box.
   */
  public void initComboBox(String[] privKeysArray) {
    // Appends without removing existing items, so a second call adds the names again; a null array
    // throws NullPointerException.
    for (int i = 0; i < privKeysArray.length; i++) {
      String name = privKeysArray[i];
      privKeyComboBox.addItem(name);
    }
  }

  /**
   * Fills the combo box with the private keys found in $USERHOME$/crypto
   */
  private void setCoboBox() {
    // Scans getPrivKeyFolder and adds every file whose name contains ".prk", with that text
    // removed, e.g. "alice.prk" becomes "alice". A missing folder, or a path that is not a
    // directory, leaves the combo box unchanged.
    File privKeyFolder = new File(getPrivKeyFolder());
    if (privKeyFolder.exists() && privKeyFolder.isDirectory()) {
      File privKeyFilesArray[] = privKeyFolder.listFiles();
      for (int i = 0; i < privKeyFilesArray.length; i++) {
        File f = privKeyFilesArray[i];
        String name = f.getName();
        if (name.indexOf(".prk") != -1) {
          name = name.replaceAll(".prk", "");
          privKeyComboBox.addItem(name);
        }
      }
    }
  }

  /**
   * Copies the selected item in the combo box to the toolTip
   * @param e ActionEvent
   */
  private void privKeyComboBoxActionPerformed(ActionEvent e) {
    // Mirrors the selected name into the tooltip, so a name wider than the 150 pixel box can still
    // be read on hover; a null selection sets a null tooltip.
    String selItem = (String)privKeyComboBox.getSelectedItem();
    privKeyComboBox.setSelectedItem(selItem);
    privKeyComboBox.setToolTipText(selItem);
  }

  /**
   * Check the keystore and then insert the certificate in
   * keystore
   * @param e Action
   */
  private void insertButtonActionPerformed(ActionEvent e) {
    // On success, a SuccessfulMessage is not shown itself; instead a localized info box with its
    // own icon appears, the fields are cleared and the dialog closes. On any other result, the
    // returned dialog is shown and the input stays, so the user can correct it. If the keystore
    // check fails, only the fields are cleared.
    CheckKeystore ck = new CheckKeystore(this);
    if (ck.checkKeystore(parent)) {
      MessageDialog dialog = null;
      dialog = certIm.insertCert();
      if (dialog instanceof SuccessfulMessage) {
        showMessageDialog(res.getString("message.okDialog.text"),
                          res.getString("message.okDialog.title"),
                          JOptionPane.INFORMATION_MESSAGE,
                          new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(imagesPrefix,this.getClass(),
                          "get_certificate.jpg")));
        cleanAllFields();
        closeDialog(null);
      } else {
        dialog.showDialog(this);
      }
    } else {
      cleanAllFields();
    } 
  }

  public boolean isCanceled() {
    return isCanceledState;
  }

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
    // The event argument is ignored, which is why the insert path can pass null.
    setVisible(false);
    dispose();
  }

  public String getAlias() {
    // Returns null when the combo box has no items.
    return ( String ) privKeyComboBox.getSelectedItem();
  }

  public String getKeystorePass() {
    // Converts the char array from getPassword into a String; an empty field yields "".
    return String.valueOf(keystorePassFld.getPassword());
  }

  public String getKeyPass() {
    return String.valueOf(privKeyPassFld.getPassword());
  }
  
  public String getCertificate(){
    return ((CertEditorPane)certificatePanel).getEditorPane().getText();
  }
  
  public String getPrivKeyFolder(){
    // Ends with a separator so that a file name can be appended, e.g. user.home "/home/u" gives
    // "/home/u/crypto/".
    return new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("crypto").append(File.separator).toString();
  }
  
  public String getKeystoreFolder(){
    // Reads the system property whose name is stored under the key "mainfolder", then appends the
    // separator and "subfolder". There is no trailing separator, unlike getPrivKeyFolder. An unset
    // property is appended by StringBuffer as "null".
    return new StringBuffer()
        .append(System.getProperty(keystoreRes.getString("mainfolder")))
        .append(File.separator).append(keystoreRes.getString("subfolder"))
        .toString();
  }

  /**
   * Shows the dialog with given parameter. This is in fact a custom version of the JOptionPane.showMessageDialog.
   * It allows us to get the icon we want to display in the message dialog
   * @param mess String
   * @param title String
   * @param messType int
   * @param icon Icon
   */
  private void showMessageDialog(String mess, String title, int messType, Icon icon){
    // Passing this dialog as the parent places the message box over the dialog, and the explicit
    // icon replaces the default one of the message type.
    JOptionPane.showMessageDialog(this, mess, title, messType, icon);
  }
  
  public JPanel getDlgContentPane(){
    return contentPane;
  }
  
  public JEditorPane getEditorPane(){
    return ((CertEditorPane)certificatePanel).getEditorPane();
  }

  public void removeCloseButton(){
    // Removes the cancel button from whatever container holds it; once removed its parent is null,
    // so repeated calls do nothing.
    Container cont = cancelButton.getParent();
    if (cont != null) cont.remove(cancelButton);
  }
  
  public void removePasswords(){
    // Clears only the two password fields and leaves the certificate text and the selected alias
    // as they are.
    keystorePassFld.setText("");
    privKeyPassFld.setText("");
  }

  /* (non-Javadoc)
   * @see de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstallDialog#cleanAllFields()
   */
  public void cleanAllFields() {
    ((CertEditorPane)certificatePanel).cleanCertificateField();
    // Runs after the certificate editor is emptied, so both the certificate and the passwords are
    // cleared by one call.
    removePasswords();
  }

  public String getPageTitle() {
    return res.getString("page.title");
  }

  public String getPageName() {
    return res.getString("page.name");
  }

  public JPanel getPanel() {
    // Returns the same panel that sits inside this dialog; a Swing component has only one parent,
    // so adding it to a setup page takes it out of the dialog.
    return getDlgContentPane();
  }

  /**
   * Page lifecycle hooks such as this one are deliberately empty; the page keeps no state to
   * create or release.
   */
  public void destroyPage() {
  }

  public void initPage() {
    // does nothing
  }

  /**
   * 
   * clean all fields when tab is openned 
   */
  public void onOpen() {
    // Each time the page opens, the previous certificate text and passwords are wiped.
    cleanAllFields();
  }

  public boolean canClose() {
    // Always allows the page to close; nothing entered on it is checked or kept.
    return true;
  }

  /**
   * Setup save, load, apply and reset hooks do nothing, because this page stores no settings.
   */
  public void doChanges() throws SetupException {
  }

  public void restoreDefaults() {
  }

  public void loadSetup() throws SetupException {
  }

  public void saveSetup() throws SetupException {
  }
}

/*
 * Provides a Swing dialog that collects subject fields (CN, OU, O, C, e-mail) and two passwords,
 * then turns them into a certificate request whose text appears in a read-only editor pane. On OK,
 * CheckKeystore validates the keystore first; only then is CertRequestCreater, which is handed
 * this dialog, asked to build the request and a temporary certificate. The passwords are wiped
 * after every attempt, and a failed keystore check also wipes the whole form. The same content
 * panel also serves as a configuration page through the ConfigurationPage methods, where each
 * opening clears the form. isCanceledState starts true and turns false only once a request text is
 * shown.
 */
package de.callalor.xe.plugins.pki.request;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.RequestMessage;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class CertRequestDialogImpl extends JDialog implements
		CertRequestDialog, ConfigurationPage {
	private ConfigurationManager cm = ConfigurationManager.getInstance();

	private static final String imagesPrefix = "/images";

	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.request.Dialog");

	private static ResourceBundle keystoreRes = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.Keystore");

	/**
	 * Cancel, the window close button and a failed keystore check all leave this true, so
	 * isCanceled tells a caller whether a request was actually produced.
	 */
	private boolean isCanceledState = true;

	private JPanel contentPane = new JPanel();

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JPanel btnPanel = new JPanel();

	private BorderLayout contentPaneLayout = new BorderLayout();

	private FlowLayout btnPaneLayout = new FlowLayout();

	private JPanel mainPanel = new JPanel();

	private JPanel entryIconPanel = new JPanel();

	/**
	 * Declared as JPanel but always created as CertRequestEditorPane, which is why later code
	 * casts it back to reach the editor and its clear method.
	 */
	private JPanel certRequestEditorPanel = new CertRequestEditorPane();

	private JPanel jPanel4 = new JPanel();

	private JPanel iconPanel = new JPanel();

	private JPanel certRequestEntryPanel = new JPanel();

	private JPanel jPanel7 = new JPanel();

	private JLabel lblCN = new JLabel();

	private JLabel lblOU = new JLabel();

	private JLabel lblO = new JLabel();

	private JLabel lblC = new JLabel();

	private JLabel lblE = new JLabel();

	private JTextField txtFldCN = new JTextField();

	private JTextField txtFldOU = new JTextField();

	private JTextField txtFldO = new JTextField();

	private JTextField txtFldC = new JTextField();

	private JTextField txtFldE = new JTextField();

	private JLabel lblKeystorePassword = new JLabel();

	private JPasswordField passFldKeystorePassword = new JPasswordField();

	private JLabel lblKeyPassword = new JLabel();

	private JPasswordField passFldKeyPassword = new JPasswordField();

	private JLabel iconLabel = new JLabel();

	private PopupMenu popup; // popup

	private MenuItem popCopyMenu;

	private Clipboard clipb; // clipboard

	/**
	 * Kept so the keystore check on OK can be given the owner frame rather than this dialog.
	 */
	private Frame parent;

	public CertRequestDialogImpl(Frame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;

		initGUI();
		// pack runs after initGUI, so the dialog ends up at the preferred size of its laid-out
		// components instead of the size passed to setBounds there.
		pack();
	}

	/**
	 * Initialise des Dialogs.
	 */
	private void initGUI() {

		// setFonts only touches the dialog, the two buttons and the labels; text fields, password
		// fields and the titled borders keep their own fonts.
		setFonts();

		// Closing through the window decoration does the same as Cancel: hide and dispose, with
		// isCanceledState left unchanged.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}
		});

		contentPane.setLayout(contentPaneLayout);

		okButton.setText(res.getString("btn.ok.text"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});

		cancelButton.setText(res.getString("btn.cancel.text"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});

		btnPanel.setLayout(btnPaneLayout);
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);

		contentPane.add(mainPanel, BorderLayout.CENTER);
		contentPane.add(btnPanel, BorderLayout.SOUTH);

		getContentPane().add(contentPane, BorderLayout.CENTER);
		setTitle(res.getString("dialog.title"));
		setBounds(new Rectangle(0, 0, 523, 476));

		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(entryIconPanel, BorderLayout.NORTH);
		mainPanel.add(certRequestEditorPanel, BorderLayout.CENTER);
		entryIconPanel.setLayout(new BorderLayout());
		entryIconPanel.add(certRequestEntryPanel, BorderLayout.CENTER);
		entryIconPanel.add(iconPanel, BorderLayout.EAST);

		// The request panel sits in the centre of mainPanel, so it takes any extra height; the
		// input grid and the icon share the top row.
		certRequestEditorPanel
				.setBorder(BorderFactory.createTitledBorder(BorderFactory
						.createLineBorder(new Color(153, 153, 153), 2),
						res.getString("panel.certificate_request.title"), TitledBorder.LEADING,
						TitledBorder.TOP, new Font("SansSerif", Font.BOLD, 11),
						new Color(60, 60, 60)));
		certRequestEditorPanel.setPreferredSize(new Dimension(564, 210));

		iconPanel.setLayout(new BorderLayout());
		iconPanel.add(iconLabel, BorderLayout.CENTER);
		iconPanel.setBackground(Color.WHITE);

		certRequestEntryPanel.setLayout(new GridBagLayout());
		certRequestEntryPanel
				.setBorder(BorderFactory.createTitledBorder(BorderFactory
						.createLineBorder(new Color(153, 153, 153), 2),
						res.getString("panel.inputs.title"), TitledBorder.LEADING,
						TitledBorder.TOP, new Font("SansSerif", Font.BOLD, 11),
						new Color(60, 60, 60)));

		// The inputs form a two-column grid: labels in column 0, fields in column 1. Rows 0 to 4
		// hold CN, OU, O, C and e-mail, row 5 stays empty, row 6 holds the key password and row 7
		// the keystore password. The keystore password row has a bottom inset of 5 that keeps a
		// gap to the border, and the weightx of 1.0 on the fields gives them the extra width.
		certRequestEntryPanel.add(passFldKeystorePassword,
				new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 5, 5, 5), 0, 0));
		certRequestEntryPanel.add(passFldKeyPassword, new GridBagConstraints(1,
				6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(txtFldE, new GridBagConstraints(1, 4, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(txtFldC, new GridBagConstraints(1, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(txtFldO, new GridBagConstraints(1, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(txtFldOU, new GridBagConstraints(1, 1, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(txtFldCN, new GridBagConstraints(1, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		certRequestEntryPanel.add(lblKeystorePassword, new GridBagConstraints(
				0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		certRequestEntryPanel.add(lblKeyPassword, new GridBagConstraints(0, 6,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		certRequestEntryPanel.add(lblE, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 0), 0, 0));
		certRequestEntryPanel.add(lblC, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		certRequestEntryPanel.add(lblO, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		certRequestEntryPanel.add(lblOU, new GridBagConstraints(0, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		certRequestEntryPanel.add(lblCN, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		lblCN.setText(res.getString("lbl.cn.text"));
		lblOU.setText(res.getString("lbl.ou.text"));
		lblO.setText(res.getString("lbl.o.text"));
		lblC.setText(res.getString("lbl.c.text"));
		lblE.setText(res.getString("lbl.e.text"));
		lblKeyPassword.setText(res.getString("lbl.prv_key_password.text"));
		lblKeystorePassword
				.setText(res.getString("lbl.keystore_password.text"));

		// The dialog opens with empty subject fields and empty passwords.
		cleanAllEntries();

		iconLabel.setIcon(new ImageIcon(ImageLoader.getInstance()
				.loadImageByPrefix(imagesPrefix, getClass(),
						"certificate.jpg")));
		iconLabel.setBorder(BorderFactory.createLineBorder(
				new Color(153, 153, 153), 4));

		((CertRequestEditorPane) certRequestEditorPanel).getEditorPane()
				.setText("");
		((CertRequestEditorPane) certRequestEditorPanel).getEditorPane()
				.setAutoscrolls(true);
		((CertRequestEditorPane) certRequestEditorPanel).getEditorPane()
				.setFont(new Font("Monospaced", Font.PLAIN, 12));

		((CertRequestEditorPane) certRequestEditorPanel).getEditorPane()
				.setEditable(false);

	}

	private void setFonts() {
		UserInterface ui = UserInterface.getInstance();

		Font dialogFont = ui.getDialogFont();

		setFont(dialogFont);
		okButton.setFont(dialogFont);
		cancelButton.setFont(dialogFont);
		lblC.setFont(dialogFont);
		lblCN.setFont(dialogFont);
		lblE.setFont(dialogFont);
		lblKeyPassword.setFont(dialogFont);
		lblKeystorePassword.setFont(dialogFont);
		lblO.setFont(dialogFont);
		lblOU.setFont(dialogFont);
	}

	public boolean isCanceled() {
		return isCanceledState;
	}

	/**
	 * Schliessen des Dialogs.
	 * 
	 * @param e
	 */
	final void closeDialog(WindowEvent e) {
		setVisible(false);
		dispose();
	}

	/**
	 * If the keystore check fails, every input and the shown request text are cleared and nothing
	 * is created. If it passes, the creator returns a MessageDialog; only a RequestMessage counts
	 * as success, and any other message shows its own dialog over this one.
	 */
	private void okButtonActionPerformed(ActionEvent e) {

		CheckKeystore ck = new CheckKeystore(this);
		if (ck.checkKeystore(parent)) {
			CertRequestCreater certRequestCreater = new CertRequestCreater(this);
			MessageDialog requestResultMessage = certRequestCreater
					.createCertRequestAndTempCert();

			if (requestResultMessage instanceof RequestMessage) {
				String requestString = requestResultMessage.getMessage();

				((CertRequestEditorPane) certRequestEditorPanel)
						.getEditorPane().setText(requestString);
				// Set only on this branch, so isCanceled turns false only once a request text is
				// on screen.
				isCanceledState = false;

				String messageText = res.getString("message.okDialog.text");
				String messageTitle = res.getString("message.okDialog.title");

				ImageIcon messageIcon = new ImageIcon(ImageLoader
						.getInstance().loadImageByPrefix(imagesPrefix,
								getClass(), "e-mail.jpg"));

				showMessageDialog(messageText, messageTitle, JOptionPane.INFORMATION_MESSAGE,
						messageIcon);
			} else {
				requestResultMessage.showDialog(this);
			}
			// Runs after both outcomes of the creation, so even a failed attempt needs the
			// passwords typed again; the subject fields stay filled.
			removePassword();
		} else {
			// A failed keystore check empties the subject fields and the request pane too, not
			// just the passwords.
			cleanAllFields();
		}
	}

	private void showMessageDialog(String message, String title, int messageType, Icon icon) {
		JOptionPane.showMessageDialog(this, message, title, messageType, icon);
	}

	public String getCN() {
		return txtFldCN.getText();
	}

	public String getEmail() {
		return txtFldE.getText();
	}

	public String getOU() {
		return txtFldOU.getText();
	}

	public String getO() {
		return txtFldO.getText();
	}

	/**
	 * The dialog has no locality or state field; both this getter and getST return null rather
	 * than an empty string.
	 */
	public String getL() {
		return null;
	}

	public String getST() {
		return null;
	}

	public String getC() {
		return txtFldC.getText();
	}

	/**
	 * The field hands out a char array that is turned into a String here; an empty field gives an
	 * empty string, not null.
	 */
	public String getPrvKeyPassword() {
		return new String(passFldKeyPassword.getPassword());
	}

	public String getKeystorePassword() {
		return new String(passFldKeystorePassword.getPassword());
	}

	/**
	 * The bundle's mainfolder entry names a system property, not a path; its value is joined by
	 * the platform separator with the subfolder entry. For example, a property value of /home/user
	 * and a subfolder of keys give /home/user/keys on Unix. If the property is unset, getProperty
	 * returns null and StringBuffer writes the text null at the start.
	 */
	public String getKeystoreFolder() {
		StringBuffer fullKeystorePath = new StringBuffer();

		String mainFolderPath = System.getProperty(keystoreRes
				.getString("mainfolder"));
		String subFolderPath = keystoreRes.getString("subfolder");

		fullKeystorePath.append(mainFolderPath).append(File.separator).append(
				subFolderPath);

		return fullKeystorePath.toString();
	}

	/**
	 * A fixed signature algorithm; no input in the dialog changes it.
	 */
	public String getSignAlg() {
		return "SHA256WithRSA";
	}

	/**
	 * Derived from the CN: lower-cased with the default locale, with each plain space turned into
	 * an underscore, so Test User becomes test_user. Tabs and other whitespace stay as they are,
	 * and an empty CN gives an empty alias.
	 */
	public String getPrvKeyAlias() {
		return getCN().toLowerCase().replaceAll(" ", "_");
	}

	/**
	 * Clears only the two password fields; it is called after each request attempt and by
	 * cleanAllEntries.
	 */
	public void removePassword() {
		passFldKeyPassword.setText("");
		passFldKeystorePassword.setText("");
	}

	public void cleanAllEntries() {
		txtFldCN.setText("");
		txtFldOU.setText("");
		txtFldO.setText("");
		txtFldC.setText("");
		txtFldE.setText("");
		removePassword();
	}

	public void cleanRequestField() {
		((CertRequestEditorPane) certRequestEditorPanel).cleanEditorPane();
	}

	/**
	 * Resets the whole form: subject fields, both passwords and the request text. It is used on a
	 * failed keystore check and each time the setup page opens.
	 */
	public void cleanAllFields() {
		cleanAllEntries();
		cleanRequestField();
	}

	public JPanel getDlgContentPane() {
		return this.contentPane;
	}

	/**
	 * Removes Cancel from the button panel if it is attached there; a second call finds no parent
	 * and does nothing.
	 */
	public void removeCloseButton() {
		Container container = cancelButton.getParent();
		if(container != null) {
			container.remove(cancelButton);
		}
	}
	
	public String getPageTitle() {
		return res.getString("page.title");
	}
	
	public String getPageName() {
		return res.getString("page.name");
	}
	
	/**
	 * A Swing component sits in one container at a time, so placing this panel in a setup page
	 * takes it out of this dialog's content pane.
	 */
	public JPanel getPanel() {
		return getDlgContentPane();
	}

	/**
	 * These page lifecycle and setup hooks keep no state: nothing is loaded, saved or restored,
	 * and canClose always allows closing.
	 */
	public void destroyPage() {
	}

	public void initPage() {
	}

	/**
	 * Each opening of the page starts from an empty form, discarding earlier inputs and any
	 * request text.
	 */
	public void onOpen() {
		cleanAllFields();
	}

	public void onClose() {
	}

	public boolean canClose() {
		return true;
	}

	public void doChanges() throws SetupException {
	}

	public void restoreDefaults() {
	}

	public void loadSetup() throws SetupException {
	}

	public void saveSetup() throws SetupException {
	}
}

/*
 * Swing dialog that unlocks a signing key in three steps: keystore password, private-key alias,
 * then the key's own password. Leaving or pressing Enter in the keystore field runs
 * checkKeystorePassword, which loads the keystore through KeystoreManager and fills the alias
 * list. The same triggers on the key password field run checkCertificatePassword, which reads the
 * key and its certificate chain into shared fields. clearKey resets those fields and disables
 * Sign. After the dialog closes, callers read the result through isValidKey, getPrivateKey and
 * getCertificateChain.
 */
package de.callalor.xe.plugins.xmlsec.ui;

import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.ui.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

public class SigningDialog extends javax.swing.JDialog {

	/**
	 * Supplies every title, label and button text; a key missing from the bundle makes getString
	 * throw MissingResourceException while the dialog is being built.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(
		"properties.de.callalor.xe.plugins.xmlsec.Messages");

	JLabel iconLabel = new JLabel();
	JPanel headerPanel = new JPanel();
	JLabel headerLabel = new JLabel();
	/**
	 * Stays null until checkKeystorePassword runs; it is replaced on each successful load, so
	 * aliases and keys always come from the most recent password entered.
	 */
	private KeystoreManager keystoreManager = null;
	private PrivateKey privKey = null;
	private X509Certificate[] certChain = null;
	/**
	 * True only after checkCertificatePassword has read a non-null key; clearKey is the one place
	 * that sets it back to false.
	 */
	private boolean keyValid = false;
	private JPanel keyPanel = new JPanel();
	private JLabel keystorePasswordLabel = new JLabel();
	private JLabel certificateLabel = new JLabel();
	private JLabel certificatePasswordLabel = new JLabel();
	private JPasswordField keystorePasswordField = new JPasswordField();
	private JComboBox cerificateCombo = new JComboBox();
	private JPasswordField certificatePasswordField = new JPasswordField();
	private JPanel buttonPanel = new JPanel();
	private JButton signButton = new JButton();
	private JButton cancelButton = new JButton();


	/**
	 * The whole component tree is built here, so the dialog is complete before the caller makes it
	 * visible.
	 */
	public SigningDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initGUI();

	}


	private void initGUI() {

		// Closing through the window frame counts as a cancel: clearKey drops any unlocked key, so
		// isValidKey then returns false.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent we) {
				clearKey();
				closeDialog(we);
			}
		});

		pack();

		// Replaces the empty panel created by the field initializer, so it must run before the
		// panel is added to the content pane.
		headerPanel = SwingUtility.createHeaderPanel(
			"  " + res.getString("SIGNING_DIALOG_HEADER") + "  ",
			getClass(),
			"images/de/callalor/xe/plugins/xmlsec/ui/signature.jpg");
		setTitle(res.getString("SIGNING_DIALOG_TITLE"));

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(keyPanel, BorderLayout.CENTER);
		getContentPane().add(headerPanel, BorderLayout.NORTH);

		keyPanel.setLayout(new GridBagLayout());
		keyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), res.getString("SIGNING_DIALOG_TITLE"), TitledBorder.CENTER, TitledBorder.TOP, new Font("SansSerif", Font.PLAIN, 11),
			new java.awt.Color(60, 60, 60)));


		// Column 0 holds the labels (weight 0.3) and column 1 the inputs (weight 0.2); row 0 is
		// the keystore password, row 1 the alias list, row 2 the key password.
		keyPanel.add(certificatePasswordField, new GridBagConstraints(1, 2, 1, 1, 0.2, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


		keyPanel.add(cerificateCombo, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


		keyPanel.add(keystorePasswordField, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


		keyPanel.add(certificatePasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));



		keyPanel.add(certificateLabel, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));



		keyPanel.add(keystorePasswordLabel, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		keystorePasswordLabel.setText(res.getString("KEYSTORE_PASSWORD"));
		keystorePasswordLabel.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());
		keystorePasswordLabel.setToolTipText("");
		
		
		certificateLabel.setText(res.getString("CHOOSE_CERT"));
		certificateLabel.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());
		// The alias and key-password steps start disabled; only setKeyStepEnabled(true), after a
		// keystore with aliases is found, turns them on.
		certificateLabel.setEnabled(false);
		certificatePasswordLabel.setText(res.getString("PK_PASSWORD"));
		certificatePasswordLabel.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());
		certificatePasswordLabel.setEnabled(false);

		keystorePasswordField.setText("");
		// Both focus loss and Enter run the check, so it can run several times with the same
		// password, and each run reloads the keystore.
		keystorePasswordField.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				
			}
			public void focusLost(FocusEvent e) {
				checkKeystorePassword();
			}
		});

		keystorePasswordField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				checkKeystorePassword();
			}
		});

		certificatePasswordField.setText("");
		certificatePasswordField.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				
			}
			public void focusLost(FocusEvent e) {
				checkCertificatePassword();
			}
		});

		certificatePasswordField.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				checkCertificatePassword();
			}
		});
		certificatePasswordField.setEnabled(false);

		signButton.setText(res.getString("SIGN"));
		signButton.setActionCommand("sign");
		// Starts disabled; only a successful key read in checkCertificatePassword enables it, and
		// clearKey disables it again.
		signButton.setEnabled(false);
		signButton.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());
		buttonPanel.add(signButton);
		buttonPanel.add(cancelButton);

		cancelButton.setText(res.getString("CANCEL"));
		cancelButton.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());

		cerificateCombo.setEnabled(false);
		cerificateCombo.setFont(de.callalor.xe.ui.UserInterface.getInstance().getDialogFont());


		setSize(getPreferredSize());

		signButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				signPerformed(ev);
			}
		});	

		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				cancelPerformed(ev);
			}
		});
	}

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {
		// Hiding the dialog lets a modal setVisible(true) call in the caller return; dispose then
		// releases the window's native resources.
		setVisible(false);
		dispose();
	}


	/**
	 * Converts the password field's char array to a String and asks KeystoreManager for the
	 * default keystore opened with it.
	 */
	private void checkKeystorePassword() {
		try {
			keystoreManager = KeystoreManager.getDefaultInstance(new String(keystorePasswordField.getPassword()));
			// The certificate step is enabled only when the keystore opens and holds at least one
			// private-key alias. A KeyStoreException disables the certificate step and drops any
			// unlocked key; a provider error only prints the trace.
			if (keystoreManager != null && keystoreManager.getAllPKAliases() != null && keystoreManager.getAllPKAliases().length > 0) {
				setKeyStepEnabled(true);
				final String aliases[] = keystoreManager.getAllPKAliases();
				// the check runs on every focus loss and Enter, so refill instead of appending
				cerificateCombo.removeAllItems();
				for (int i=0; i<aliases.length; i++) {
					final String alias = aliases[i];
					cerificateCombo.addItem(alias);
				}
			} else {
				setKeyStepEnabled(false);
				clearKey();
			}
		} catch (KeyStoreException e) {
			e.printStackTrace();
			setKeyStepEnabled(false);
			clearKey();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the alias currently selected in the combo together with the key password, so changing
	 * the alias alone does not re-read the key until this field is left or Enter is pressed again.
	 */
	private void checkCertificatePassword() {
		try {
			privKey = keystoreManager.getPrivateKey((String) cerificateCombo.getSelectedItem(), new String(certificatePasswordField.getPassword()));
			if(privKey != null) {
				// The chain is looked up under the same alias as the key, so the key and the chain
				// returned by the getters belong together.
				certChain = keystoreManager.getCertificateChainForPrivateKey((String) cerificateCombo.getSelectedItem());
				signButton.setEnabled(true);
				keyValid = true;
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			clearKey();
		}
	}

	/** Enables or disables the alias list and the key password, with their labels. */
	private void setKeyStepEnabled(boolean enabled) {
		certificatePasswordField.setEnabled(enabled);
		certificatePasswordLabel.setEnabled(enabled);
		certificateLabel.setEnabled(enabled);
		cerificateCombo.setEnabled(enabled);
	}

	/**
	 * Resets the key, the chain and the validity flag together and disables Sign, so callers never
	 * see a chain without a key or a valid flag without both.
	 */
	private void clearKey() {
		privKey = null;
		certChain = null;
		keyValid = false;
		signButton.setEnabled(false);
	}
	
	/**
	 * Read by the caller after the dialog closes; it is true only if Sign was pressed after a key
	 * had been read.
	 */
	public boolean isValidKey() {
		return keyValid;
	}
	
	public PrivateKey getPrivateKey() {
		return privKey;
	}
	
	public X509Certificate[] getCertificateChain() {
		return certChain;
	}

	/**
	 * Sign closes the dialog and the key and chain read stay available through the getters.
	 * Cancel discards them before closing.
	 */
	public void signPerformed(ActionEvent ev) {
		// No further check is made here, because Sign is enabled only while a key read has
		// succeeded.
		closeDialog(null);
	}
	
	public void cancelPerformed(ActionEvent ev) {
		// Clearing before closing makes the getters return null and isValidKey false to the
		// caller.
		clearKey();
		closeDialog(null);
	}
}

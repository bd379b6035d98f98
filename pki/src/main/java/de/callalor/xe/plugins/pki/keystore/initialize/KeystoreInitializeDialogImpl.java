/*
 * Dialog that creates the default keystore. OK first checks the first password against the rule,
 * then checks that both fields agree. Only then does it ask KeystoreManager for the default
 * instance with that password and store it. On success it keeps the password and closes; on any
 * failure it shows an error box and empties both fields for a new try. Cancel only disposes, so
 * getKeystorePass stays null. CheckKeystore opens this dialog modally, so its call returns after
 * either button, and then it checks again whether the keystore exists.
 */
package de.callalor.xe.plugins.pki.keystore.initialize;

import de.callalor.xe.plugins.pki.keystore.KeystoreManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password of the new default keystore (twice) and writes the empty keystore.
 */
public class KeystoreInitializeDialogImpl extends JDialog {

	private static ResourceBundle res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialog");

	private JPanel contentPane = new JPanel(new BorderLayout());

	private JPasswordField passFld = new JPasswordField(15);

	private JPasswordField passRepeatFld = new JPasswordField(15);

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	/**
	 * The password of the created keystore; stays null until a keystore was written.
	 */
	private String keystorePass = null;

	/**
	 * With modal true, setVisible blocks the caller until dispose; the flow test passes false so
	 * it can drive the buttons directly.
	 */
	public KeystoreInitializeDialogImpl(Frame parent, boolean modal) {
		super(parent, modal);
		initGUI();
		// pack runs after initGUI, so the size fits the finished rows and buttons.
		pack();
	}

	private void initGUI() {
		setTitle(res.getString("dialog.title"));
		JPanel entryPanel = new JPanel(new GridBagLayout());
		addRow(entryPanel, 0, res.getString("lbl.password.text"), passFld);
		addRow(entryPanel, 1, res.getString("lbl.password_repeat.text"), passRepeatFld);

		okButton.setText(res.getString("btn.ok.text"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed();
			}
		});
		cancelButton.setText(res.getString("btn.cancel.text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel btnPanel = new JPanel(new FlowLayout());
		btnPanel.add(okButton);
		btnPanel.add(cancelButton);

		contentPane.add(new JLabel("  " + res.getString("pane.header.message")), BorderLayout.NORTH);
		contentPane.add(entryPanel, BorderLayout.CENTER);
		contentPane.add(btnPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPane, BorderLayout.CENTER);
	}

	/**
	 * The label goes in column 0 at its natural size, and the field in column 1 with weightx 1.0
	 * and horizontal fill, so any extra width goes to the field.
	 */
	private void addRow(JPanel panel, int row, String text, JPasswordField field) {
		panel.add(new JLabel(text), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
	}

	/**
	 * The same rule as for the passwords of a request: at least 6 characters, no whitespace.
	 */
	private void okButtonActionPerformed() {
		String pwd = new String(passFld.getPassword());
		// matches tests the whole string, hence the .* on each side: "abc12" fails on its length,
		// "abc 123" fails on its space, and "storepass1" passes.
		if (pwd.length() < 6 || pwd.matches(".*\\s.*")) {
			showError(res.getString("message.password.invalid"));
		} else if (!pwd.equals(new String(passRepeatFld.getPassword()))) {
			showError(res.getString("message.password.different"));
		} else {
			try {
				KeystoreManager.getDefaultInstance(pwd).storeKeystore();
				// The password is kept only after storeKeystore has succeeded; the return skips
				// the clearing below.
				keystorePass = pwd;
				dispose();
				return;
			} catch (KeyStoreException e) {
				showError(e.getMessage());
			} catch (NoSuchProviderException e) {
				showError(e.getMessage());
			}
		}
		// Reached after every error above, so a rejected attempt always starts again from empty
		// fields.
		passFld.setText("");
		passRepeatFld.setText("");
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(this, message, res.getString("error.title"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return the password of the created keystore, null if none was created.
	 */
	public String getKeystorePass() {
		return keystorePass;
	}

	public JPanel getDlgContentPane() {
		return contentPane;
	}
}

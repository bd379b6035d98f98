/*
 * Builds a Swing panel where the user types the keystore password and checks one X.509 certificate
 * against the default keystore, with the result shown in a read-only protocol area. Pressing OK
 * first makes sure a keystore exists, offering to create one through an initialization dialog. It
 * then opens the keystore with the typed password, checks the certificate and, if its alias is not
 * stored yet, asks whether to add it. Each handled outcome clears the password field, and keystore
 * errors appear in an error dialog while certificate errors go to the protocol area.
 */
package de.callalor.xe.plugins.pki.certificate.certcheck;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class CertCheckPanel extends JPanel {

    private boolean isCanceledState = true;
        
	private JPanel contentPane = new JPanel();
	private JButton okButton = new JButton();
	private JPanel btnPanel = new JPanel();
	private BorderLayout contentPaneLayout = new BorderLayout();
	private FlowLayout btnPaneLayout = new FlowLayout();
	private JPanel passwordPanel = new JPanel();
	private JLabel passwordLabel = new JLabel();
	private JPasswordField passwordField = new JPasswordField();
	private JScrollPane protocolScrollPane = new JScrollPane();
	private JTextArea protocolTextArea = new JTextArea();
	private Font font = UserInterface.getInstance().getDialogFont();
	private Font titleFont = UserInterface.getInstance().getOutlinerFont();
     
	private X509Certificate certificate = null;
	private KeystoreManager km = null;
	private JDialog dialog;
    private ConfigurationManager cm = ConfigurationManager.getInstance();
	
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.certcheck.CertCheckPanel");
	
	/**
	 * The certificate is stored before the GUI is built; the dialog is only read later by
	 * checkKeystore, whose parent it casts to JFrame when a keystore has to be created.
	 */
	public CertCheckPanel(X509Certificate certificate, JDialog dialog) {
          this.certificate = certificate;
          this.initGUI();
          this.dialog = dialog;
	}
	
	
	private void initGUI() {
		this.setLayout(new BorderLayout());
		contentPane.setLayout(this.contentPaneLayout);
		this.okButton.setFont(font);
		this.okButton.setText(res.getString("ok.button"));
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});
		
		// Fixes the field width at 120 pixels, because a flow layout would otherwise size it from
		// its empty content.
		this.passwordField.setPreferredSize(new Dimension(120,23));
		this.btnPanel.setLayout(this.btnPaneLayout);
		this.btnPanel.add(this.okButton);
		
		// The protocol area takes the free center space, with the password entry above it and the
		// OK button below.
		this.contentPane.add(this.protocolScrollPane, BorderLayout.CENTER);
		this.contentPane.add(this.btnPanel, BorderLayout.SOUTH);
		this.contentPane.add(this.passwordPanel, BorderLayout.NORTH);
		
		
		this.add(this.contentPane, BorderLayout.CENTER);
		this.passwordLabel.setText(res.getString("label.password"));
		this.passwordLabel.setFont(font);
		
		passwordPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(new
						Color(153,153,153),1),
						res.getString("password.title"),TitledBorder.LEADING,TitledBorder.TOP,titleFont,
						new Color(60,60,60)));
		passwordPanel.add(passwordLabel);
		passwordPanel.add(passwordField);
		
		// Putting the text area into the viewport makes it the scrolled view, so long protocol
		// text gets scroll bars.
		protocolScrollPane.getViewport().add(protocolTextArea);
		protocolScrollPane.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(new
						Color(153,153,153),1),
						res.getString("protocol.title"),TitledBorder.LEADING,TitledBorder.TOP,titleFont,
						new Color(60,60,60)));
		
		this.protocolTextArea.setEditable(false);
		// Runs after all children are added, so the preferred size accounts for them.
		this.setSize(this.getPreferredSize());
	}
	
	
	public boolean isCanceled(){
		return isCanceledState;
	}
	
	/**
	 * Turns the char array into the String form that KeystoreManager.getDefaultInstance takes.
	 */
	private String getPassword() {
		return new String(passwordField.getPassword());
	}
	
	
	private void okButtonActionPerformed(ActionEvent event) {
	    
	    // No keystore, because the user refused to create one or closed initialization without
	    // creating it, ends the check with both fields emptied.
	    if(!checkKeystore()) {
	        protocolTextArea.setText("");
	        passwordField.setText("");
	        
	        return;
	    }
	    
        try {
            km = KeystoreManager.getDefaultInstance(getPassword());
            
            // A wrong password is raised as a KeyStoreException so that it reaches the same
            // error-dialog handler as other keystore failures.
            if(!km.isKeystorePassRight()) {
                passwordField.setText("");
                
                throw new KeyStoreException(res.getString("keystore.password.wrong"));
            }
            
            // A failing check throws a CertificateException or other GeneralSecurityException,
            // whose message then becomes the protocol text instead of the OK text.
            km.checkCertificate(certificate, true);			
            String alias = CertificateManager.getInstance().getAliasForCert(certificate);
            
			// The OK text is set before the add prompt, so it stays even when the user declines
			// adding the certificate.
			protocolTextArea.setText(res.getString("ok.text"));
			if(!km.containsCertAlias(alias)) {
                String yes = res.getString("yes_no_dialog.btn.yes.text");
                String no = res.getString("yes_no_dialog.btn.no.text");
                String[] options = {yes, no};
                    
                // The dialog returns the index of the chosen button; "yes" is index 0, which
                // equals YES_OPTION, while "no" (1) or closing the window (-1) adds nothing.
                if( JOptionPane.showOptionDialog(
                    this,
                    res.getString("yes_no_dialog.message"),
                    res.getString("yes_no_dialog.title"),
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]
                ) == JOptionPane.YES_OPTION) {
                    km.addCertificate(alias, certificate);
                }
			}
            
            passwordField.setText("");
        } catch (KeyStoreException kStoreEx) {
            // Keystore and provider failures empty the protocol and report through a modal error
            // dialog, unlike certificate failures below.
            protocolTextArea.setText("");
            
            new ErrorDialog(kStoreEx.getMessage(), res.getString("error.title"), null).showDialog(this);
            passwordField.setText("");
            
            System.out.println("KeyStoreException-->CertCheckPanel.okButtonActionPerformed():"+kStoreEx.getMessage());
        } catch (NoSuchProviderException nProEx) {
            protocolTextArea.setText("");
            
            new ErrorDialog(nProEx.getMessage(), res.getString("error.title"), null).showDialog(this);
            passwordField.setText("");
            
            System.out.println("NoSuchProviderException-->CertCheckPanel.okButtonActionPerformed():"+nProEx.getMessage());
        } catch (CertificateException certEx) {
            protocolTextArea.setText(certEx.getMessage());
            passwordField.setText("");
            
            System.out.println("CertificateException-->CertCheckPanel.okButtonActionPerformed():"+certEx.getMessage());
        } catch (GeneralSecurityException gSecEx) {
            // This handler comes after the more specific ones because KeyStoreException,
            // NoSuchProviderException and CertificateException are all GeneralSecurityException
            // subclasses.
            protocolTextArea.setText(gSecEx.getMessage());
            passwordField.setText("");
            
            System.out.println("GeneralSecurityException-->CertCheckPanel.okButtonActionPerformed():"+gSecEx.getMessage());
        } 
	}

	/**
	 * Returns the inner panel holding every control, not this panel itself, so a dialog can use it
	 * as its content pane.
	 */
	public JPanel getDlgContentPane() {
		return this.contentPane;
	}
	
	/**
	 * Returns true when a keystore exists, either already or after the user created one through
	 * the initialization dialog.
	 */
	private boolean checkKeystore() {
        JFrame parentFrame;
        CheckKeystore check = new CheckKeystore(this);
            
        if(!check.isKeystoreExists()) {
            if(!check.showOptionDialog()) {
                // Sets "request.exists" to false in the configuration under this panel before
                // refusing.
                cm.setProperty(this, "request.exists", "false");
                return false;
            }
            
            // The owning dialog's parent must be a JFrame here, or this cast throws
            // ClassCastException.
            parentFrame = (JFrame)this.dialog.getParent();
            KeystoreInitializeDialogImpl dlg = new KeystoreInitializeDialogImpl(parentFrame, true);
            SwingUtility.center(dlg);
            dlg.setVisible(true);
            
            // Existence is tested again after the initialization dialog closes, since the user may
            // have left it without creating a keystore.
            if(!check.isKeystoreExists()) {			
                cm.setProperty(this, "request.exists", "false");
                return false;
            }
        }
        return true;
    } 
}

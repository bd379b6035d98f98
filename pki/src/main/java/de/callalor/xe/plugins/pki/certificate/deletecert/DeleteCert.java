/*
 * Deletes user-selected certificates from the default keystore and lists its certificates for a
 * dialog that implements DeleteCertDialog. Both public operations call initialize to open the
 * keystore with the dialog's password, then verify that password before doing anything else.
 * deleteCert returns a MessageDialog for its caller to show, while getCertificatesFromKeystore
 * shows its own errors and returns the list. A certificate whose alias also holds a private key is
 * not deleted, and an issuer certificate is deleted only after confirmation.
 */
package de.callalor.xe.plugins.pki.certificate.deletecert;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.certificate.XECACertificate;
import de.callalor.xe.plugins.pki.certificate.XESignCertificate;
import de.callalor.xe.plugins.pki.certificate.XESubjectCertificate;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;
import de.callalor.xe.plugins.pki.message.WarningDialog;

import java.awt.Component;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DeleteCert {
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.deletecert.DeleteCert");
    
	/**
	 * The dialog must also be a java.awt.Component, because it is cast to one as the parent of
	 * every message shown here.
	 */
	private DeleteCertDialog dlg;
	
	private String keystorePass;
	private KeystoreManager km;

	
	public DeleteCert(DeleteCertDialog dialog) {
		this.dlg = dialog;
	}
    
	/**
	 * Keeps the class from being created without a dialog, which every method reads.
	 */
	private DeleteCert() {
	}
	
	/**
	 * Rereads the password and reopens the keystore on each call; the returned SuccessfulMessage
	 * only marks success for the instanceof tests of the callers, and km is set only then.
	 */
	private MessageDialog initialize() {    
		keystorePass = dlg.getKeystorePass();
		
        try {
            km = KeystoreManager.getDefaultInstance(keystorePass);
        } catch (KeyStoreException kse) {
            System.out.println("KeyStoreException-->DeleteCert.initialize():" + kse.getMessage());
            return new ErrorDialog(kse.getMessage(), res.getString("dialog.error.title"), null);            
        } catch (NoSuchProviderException nspe) {
            System.out.println("NoSuchProviderException-->DeleteCert.initialize():" + nspe.getMessage());
            return new ErrorDialog(nspe.getMessage(), res.getString("dialog.error.title"), null);
        }
        
        return new SuccessfulMessage("ok", "ok", null);
	}

    public MessageDialog deleteCert() {
    	MessageDialog msg = initialize();
        if (!(msg instanceof SuccessfulMessage)) return msg;
    	
        if(!km.isKeystorePassRight()) {
			return new ErrorDialog(res.getString("keystore.pass.wrong"),
					res.getString("dialog.error.title"), null);
		}
                    
	    X509Certificate[] certs = dlg.getCertsForDelete();
	    // An empty selection yields a warning instead of a success message.
	    if (certs.length == 0) {
    		return new WarningDialog(res.getString("dialog.certificate.apsent.message"),
    				res.getString("dialog.certificate.apsent.title"), null);
	    }
    
	    // Each certificate is handled on its own: a private-key refusal is shown at once and the
	    // loop goes on, while a KeyStoreException stops it, keeping earlier deletions and
	    // reporting a wrong password whatever its cause.
	    for (int i = 0; i < certs.length; i++) {
	    	X509Certificate cert = certs[i];
	    	
			try {
			    String alias = CertificateManager.getInstance().getAliasForCert(cert);
			
			    if (km.containsPKAlias(alias)) {
			        // Tabs in the certificate info are replaced by three spaces for display in the
			        // dialog.
			        MessageDialog response = new ErrorDialog(res.getString("priv_key_cert.no_delete") + "\n\n" +
			                CertificateManager.getInstance().getCertificateInfo(cert).replaceAll("\t", "   "),
			                res.getString("dialog.error.title"), null);
			        response.showDialog((Component)dlg);
			    } else
			    if (km.isIssuerCert(cert)) {    
			        String yes = res.getString("yes_no_dialog.btn.yes.text");
			        String no = res.getString("yes_no_dialog.btn.no.text");
			        String[] options = {yes, no};
			        
			        if(JOptionPane.showOptionDialog((Component)dlg,
			           res.getString("yes_no_dialog.message.begin") + "\n\n"
					   + CertificateManager.getInstance().getCertificateInfo(cert).replaceAll("\t", "   ") + "\n"
					   + res.getString("yes_no_dialog.message.end"),
			           res.getString("yes_no_dialog.title"),
			           JOptionPane.YES_NO_OPTION, 
			           JOptionPane.QUESTION_MESSAGE,
			           null,
			           options,
			           options[0]
			        ) == JOptionPane.YES_OPTION) {
			        	// Only the "yes" button (index 0, equal to YES_OPTION) deletes; "no" or
			        	// closing the prompt keeps the issuer certificate.
			        	km.deleteCertificate(alias);
			        }
			    } else {
			        km.deleteCertificate(alias);
			    }
			} catch (KeyStoreException kse) {
				System.out.println("KeyStoreException-->DeleteCert.deleteCert():" + kse.getMessage());
				return new ErrorDialog(
					res.getString("keystore.pass.wrong"),
					res.getString("dialog.error.title"), null);
			}
	    }
    
	    // Success is reported even when some certificates were refused or kept.
	    return new SuccessfulMessage(
				res.getString("delete_certs.successful"), 
				res.getString("dialog.information.title"), null);
	}
    
    /**
     * Returns null when the keystore cannot be opened, an empty list when the password is wrong,
     * and otherwise every stored certificate wrapped by its kind.
     */
    public List getCertificatesFromKeystore() {
		MessageDialog msg = initialize();
        if (!(msg instanceof SuccessfulMessage)) {
        	msg.showDialog((Component)dlg);
        	return null;
        }
        List data = new ArrayList();
    	
        if(!km.isKeystorePassRight()) {
        	new ErrorDialog(res.getString("keystore.pass.wrong"), res.getString("dialog.error.title"), null).showDialog((Component)dlg);
			return data;                    
		}                  

	    for (Enumeration e = km.getAllCertificates(); e.hasMoreElements();) {
	        X509Certificate cert = (X509Certificate)e.nextElement();

	        // The private-key test comes first, so a CA certificate whose alias holds a private
	        // key is listed as a sign certificate.
	        if(isSignCertificate(cert)) {
	        	data.add(new XESignCertificate("SIGN_CERTIFICATE", cert));
	        } else
	        if(CertificateManager.getInstance().isCA(cert)) {
	            data.add(new XECACertificate("CA_CERTIFICATE", cert));
	        } else {
	        	data.add(new XESubjectCertificate("CERTIFICATE", cert));
	        }
	    }
	    
	    return data;
    }


	/**
	 * Scans all private-key aliases and answers true if any equals the alias derived from the
	 * certificate.
	 */
	private boolean isSignCertificate(X509Certificate cert) {
		String[] aliases = km.getAllPKAliases();
		String certAlias = CertificateManager.getInstance().getAliasForCert(cert);
		boolean isSignCert = false;
		
		for(int i = 0; i < aliases.length; i++) {
			if(certAlias.equals(aliases[i])) {
				isSignCert = true;
			}
		}
		
		return isSignCert;
	}
}

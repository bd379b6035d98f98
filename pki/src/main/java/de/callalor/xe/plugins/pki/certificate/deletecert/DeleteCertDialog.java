/*
 * Gives the delete logic its content pane, selected certificates and keystore password.
 */
package de.callalor.xe.plugins.pki.certificate.deletecert;

import java.security.cert.X509Certificate;

import javax.swing.JPanel;

public interface DeleteCertDialog {
      
	public JPanel getDlgContentPane();
  public X509Certificate[] getCertsForDelete();
	public String getKeystorePass();
}

/*
 * Supplies the form values CertificateInstall.initialize copies: certificate text, passwords,
 * alias, keystore and key folders.
 */
package de.callalor.xe.plugins.pki.certificate.installcert;


public interface CertificateInstallDialog {

	public String getAlias();

	public String getKeystorePass();
	
	public String getKeyPass();
	
	public String getCertificate(); 
	
  public String getPrivKeyFolder();

	public String getKeystoreFolder();
}

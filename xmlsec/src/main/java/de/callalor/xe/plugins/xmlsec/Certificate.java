/*
 * Holds one X509 certificate in a changeable holder; the constructor stores its argument through
 * the setter, so both paths behave alike.
 */
package de.callalor.xe.plugins.xmlsec;

import java.security.cert.X509Certificate;

public class Certificate {

	private X509Certificate certificate=null;
	
	public Certificate(X509Certificate certificate) {
		super();
		setCertificate(certificate);
	}
	
	public X509Certificate getCertificate() {
		return certificate;
	}
	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}
}

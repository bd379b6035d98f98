/*
 * Certificate subclass whose constructor hands its type and X.509 certificate unchanged to
 * XECertificate.
 */
package de.callalor.xe.plugins.pki.certificate;

import java.security.cert.X509Certificate;

public class XESubjectCertificate extends XECertificate{

	public XESubjectCertificate(String type, X509Certificate certificate) {
		super(type,certificate);
	}

}

/*
 * A CA certificate wrapper that adds nothing beyond XECertificate's type and certificate.
 */
package de.callalor.xe.plugins.pki.certificate;

import java.security.cert.X509Certificate;

public class XECACertificate extends XECertificate {

    public XECACertificate(String type, X509Certificate cert) {
        super(type , cert);
    }
}

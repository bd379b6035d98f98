package de.callalor.xe.plugins.pki.certificate;

import java.security.cert.X509Certificate;

/**
 * This class abstracts a certificate on the "user" level. It holds the type of certificate for displaying
 * purposes, and the encapsulated certificate itself, which is a X509Certificate.
 */
public class XECertificate {

    private X509Certificate cert;
    private String certType;

    public XECertificate(String type, X509Certificate cert) {
        this.cert = cert;
        this.certType = type;
    }

    private XECertificate() {
    }

    public String getType() {
        return certType;
    }

    public X509Certificate getCertificate() {
        return cert;
    }
}

/*
 * Supplies the keystore password and the user-selected certificates to insertion code.
 */
package de.callalor.xe.plugins.pki.certificate.insertcert;

import java.security.cert.X509Certificate;

public interface InsertCertDialog {
    
    public String getKeystorePass();
    
    public X509Certificate[] getCertsForInsert();
}

/*
 * Registers a security provider named DTrust, version 1.0, that maps a DESRSA cipher, a
 * SHA1withRSA signature and an X.509 certificate factory to classes in this package, with several
 * alternative names, including an OID form, resolving to the signature.
 */
package com.calvalia.library.security.provider.dtrust;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public final class D_Trust extends Provider {

	private static final String INFO = "D-Trust SmartCard Provider";

	public D_Trust() {
		super("DTrust", 1.0, INFO);

		// The entries are put inside a privileged block so that, under a security manager,
		// registering them depends on this provider's own permissions rather than its caller's.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				put("Cipher.DESRSA",
						"com.calvalia.library.security.provider.dtrust.CnmDESRSACipher");
				put("Signature.SHA1withRSA", "com.calvalia.library.security.provider.dtrust.cnmSHARSASignature");
				put("Alg.Alias.Signature.RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA-1/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHAwithRSA", "SHA1withRSA");
				put("Alg.Alias.Signature.RSAWithSHA1", "SHA1withRSA");
				put("Alg.Alias.Signature.RSASHA1", "SHA1withRSA");
				put("Alg.Alias.Signature.SHARSA", "SHA1withRSA");
				put("Alg.Alias.Signature.OID.1.2.840.113549.1.1.5", "SHA1withRSA");
				put("CertificateFactory.X509","com.calvalia.library.security.provider.dtrust.X509DTrustFactory");
				return null;
			}
		});
		

	}

}

/*
 * Registers a JCA security provider named cnmProvider, version 1.0. Its only signature service,
 * SHA1withRSA, is implemented by the class cnmRSASignature, and several alias names resolve to
 * that service.
 */
package com.calvalia.library.security.provider;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public class cnmProvider extends Provider {
	private static final String INFO = "Example Signing Corp RSA signing with smart card; SHA-1 digests;  X.509 certificates)";

	// Constructor
	public cnmProvider() {
		super("cnmProvider", 1.0, INFO);

		/*
		 * And our supported services
		 */

		AccessController.doPrivileged(new PrivilegedAction() {
			// The entries are added inside doPrivileged so that the provider's own permissions
			// apply, even when the calling code lacks permission to change provider properties.
			public Object run() {
				put(
					"Signature.SHA1withRSA",
					"com.calvalia.library.security.provider.cnmRSASignature");
				// Each alias entry maps an extra name to the standard name, so requesting any of
				// them yields the same SHA1withRSA implementation.
				put("Alg.Alias.Signature.SmartCard", "SHA1withRSA");
				put(
					"Alg.Alias.Signature.http://www.w3.org./2000/09/xmldsig#rsa-sha1",
					"SHA1withRSA");
				put("Alg.Alias.Signature.RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA-1/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHA1/RSA", "SHA1withRSA");
				put("Alg.Alias.Signature.SHAwithRSA", "SHA1withRSA");
				put("Alg.Alias.Signature.RSAWithSHA1", "SHA1withRSA");
				return null;
			}
		});
	}
}

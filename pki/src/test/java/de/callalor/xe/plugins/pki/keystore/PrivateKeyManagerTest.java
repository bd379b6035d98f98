/*
 * Round-trip checks for the two password-protected stores. A private key file reopens to the same
 * PKCS#8 bytes only with the password it was written with. A keystore written into a temporary
 * folder reopens, empty, with its own password, while any other password gives KeyStoreException.
 */
package de.callalor.xe.plugins.pki.keystore;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

import org.junit.Test;

public class PrivateKeyManagerTest {
	private static final String PBE_OID = "1.2.840.113549.1.12.1.3";

	@Test
	public void keyFileOpensOnlyWithItsPassword() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// 1024 bits keeps key generation short; the key size plays no part in the check.
		gen.initialize(1024);
		PrivateKey key = gen.generateKeyPair().getPrivate();
		File f = File.createTempFile("key", ".prk");
		f.deleteOnExit();
		PrivateKeyManager.exportPrivateKeyWithPass(f, PBE_OID, key, "secret1");
		assertArrayEquals(key.getEncoded(),
				PrivateKeyManager.importPrivateKeyWithPassword(f, PBE_OID, "secret1").getEncoded());
		try {
			PrivateKeyManager.importPrivateKeyWithPassword(f, PBE_OID, "wrong12");
			fail();
		} catch (InvalidKeySpecException expected) {
		}
	}

	@Test
	public void keystoreOpensOnlyWithItsPassword() throws Exception {
		File dir = Files.createTempDirectory("ks").toFile();
		KeystoreManager.getInstance(dir, "secret1").storeKeystore();
		assertEquals(0, KeystoreManager.getInstance(dir, "secret1").getAllPKAliases().length);
		try {
			KeystoreManager.getInstance(dir, "wrong12");
			fail();
		} catch (KeyStoreException expected) {
		}
		// File.delete fails on a non-empty directory, so the files are deleted first.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}
}

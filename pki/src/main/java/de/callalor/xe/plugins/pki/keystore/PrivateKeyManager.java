/*
 * Protects an RSA private key with a password and reads it back. Export draws a fresh salt, builds
 * a PBE key from the password through createPBEKey, encrypts the key's PKCS#8 encoding and writes
 * it together with the cipher's parameters. Import reads those parameters back from the file and
 * decrypts with a key made the same way. Both sides must be given the same PBE OID, because the
 * cipher is chosen by that argument and not by the algorithm recorded in the file.
 */
package de.callalor.xe.plugins.pki.keystore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Writes and reads private key files: a DER encoded PKCS#8 EncryptedPrivateKeyInfo,
 * encrypted under a password based cipher given by its OID.
 */
public class PrivateKeyManager {

	private static final String PROVIDER = "SunJCE";

	private PrivateKeyManager() {}

	/**
	 * The same OID names both this key factory and, in the callers, the cipher, so the key and the
	 * cipher algorithm always agree.
	 */
	private static SecretKey createPBEKey(String pbeOid, String pwd)
	throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		return SecretKeyFactory.getInstance(pbeOid, PROVIDER)
			.generateSecret(new PBEKeySpec(pwd.toCharArray()));
	}

	public static void exportPrivateKeyWithPass(File f, String pbeOid, PrivateKey key, String pwd)
	throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException,
	NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
	IllegalBlockSizeException, IOException {
		// Each export gets a new random 20-byte salt, so two exports of one key under one password
		// give different files.
		byte[] salt = new byte[20];
		new SecureRandom().nextBytes(salt);
		Cipher cipher = Cipher.getInstance(pbeOid, PROVIDER);
		cipher.init(Cipher.ENCRYPT_MODE, createPBEKey(pbeOid, pwd), new PBEParameterSpec(salt, 2048));
		byte[] encrypted;
		try {
			encrypted = cipher.doFinal(key.getEncoded());
		} catch (BadPaddingException e) {
			// only thrown when decrypting
			throw new IllegalStateException(e.getMessage());
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			// cipher.getParameters() carries the salt and the 2048 iterations into the file, and
			// the import reads them back from there.
			out.write(new EncryptedPrivateKeyInfo(cipher.getParameters(), encrypted).getEncoded());
		} finally {
			out.close();
		}
	}

	public static PrivateKey importPrivateKeyWithPassword(File f, String pbeOid, String pwd)
	throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
	NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidParameterSpecException,
	InvalidKeySpecException {
		EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(Files.readAllBytes(f.toPath()));
		PBEParameterSpec spec = info.getAlgParameters()
			.getParameterSpec(PBEParameterSpec.class);
		Cipher cipher = Cipher.getInstance(pbeOid, PROVIDER);
		// The spec must come from the file rather than from fixed values, because the salt differs
		// per file; getKeySpec then decrypts with this cipher, and the result is parsed only as an
		// RSA key.
		cipher.init(Cipher.DECRYPT_MODE, createPBEKey(pbeOid, pwd), spec);
		// a wrong password gives undecodable data: InvalidKeySpecException
		return KeyFactory.getInstance("RSA").generatePrivate(info.getKeySpec(cipher));
	}
}

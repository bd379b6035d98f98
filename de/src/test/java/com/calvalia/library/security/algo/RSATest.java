/*
 * Exercises RSA's paddings with one shared 1024-bit key pair: PKCS1 encrypts with the private key
 * and decrypts with the public one, PKCS5 the other way round, and a PKCS5 block must fail PKCS1
 * decoding.
 */
package com.calvalia.library.security.algo;

import static org.junit.Assert.assertArrayEquals;

import com.calvalia.library.security.CryptoException;

import java.security.KeyPair;
import java.security.interfaces.RSAKey;

import org.junit.Test;

public class RSATest {

	private static final KeyPair KEYS = RSA.generateKeyPair(1024);
	private static final byte[] DATA = "a short message".getBytes();

	@Test
	public void roundTripsWithItsPaddings() throws Exception {
		RSA pkcs1 = new RSA(RSA.gsK_RSA_PADDING_PKCS1);
		byte[] signed = pkcs1.encrypt(DATA, (RSAKey) KEYS.getPrivate());
		assertArrayEquals(DATA, pkcs1.decrypt(signed, (RSAKey) KEYS.getPublic()));
		RSA pkcs5 = new RSA(RSA.gsK_RSA_PADDING_PKCS5);
		byte[] sealed = pkcs5.encrypt(DATA, (RSAKey) KEYS.getPublic());
		assertArrayEquals(DATA, pkcs5.decrypt(sealed, (RSAKey) KEYS.getPrivate()));
	}

	@Test
	public void pkcs1FillsExactlyOneBlock() throws Exception {
		// 125 bytes plus 3 padding bytes fill a 1024-bit block exactly
		byte[] data = new byte[125];
		java.util.Arrays.fill(data, (byte) 'x');
		RSA pkcs1 = new RSA(RSA.gsK_RSA_PADDING_PKCS1);
		// One more data byte would need 129 bytes, beyond the 128-byte modulus, so this is the
		// largest PKCS1 payload.
		assertArrayEquals(data, pkcs1.decrypt(pkcs1.encrypt(data, (RSAKey) KEYS.getPrivate()), (RSAKey) KEYS.getPublic()));
	}

	@Test(expected = CryptoException.class)
	public void rejectsBlockWithoutPkcs1Padding() throws Exception {
		byte[] sealed = new RSA(RSA.gsK_RSA_PADDING_PKCS5).encrypt(DATA, (RSAKey) KEYS.getPublic());
		// Key and data match, so the expected CryptoException tests the padding choice alone.
		new RSA(RSA.gsK_RSA_PADDING_PKCS1).decrypt(sealed, (RSAKey) KEYS.getPrivate());
	}
}

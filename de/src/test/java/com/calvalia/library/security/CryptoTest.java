/*
 * Hybrid encryption through Crypto: encryptMixed seals data for an RSA public key, either as a
 * returned token or written to a stream, and decryptMixed opens it with the private key. The tests
 * cover both forms, a DES session key passed in, and input that arrives in small reads.
 */
package com.calvalia.library.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvalia.library.security.algo.DES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

import org.junit.Test;

public class CryptoTest {

	@Test
	public void hybridEncryptionRoundTrips() {
		KeyPair keys = Crypto.generateAsymKey();
		byte[] data = "Rechnung 4711, bitte vertraulich".getBytes();
		byte[] token = Crypto.encryptMixed(data, keys.getPublic());
		assertArrayEquals(data, Crypto.decryptMixed(token, keys.getPrivate()));
		// new tokens name AES after magic, version and name length; DES tokens still read
		assertEquals("AES", new String(token, 12, 3));
		// The third argument supplies a DES key, and decryptMixed opens the result through the
		// same call with no extra hint.
		assertArrayEquals(data, Crypto.decryptMixed(Crypto.encryptMixed(data, keys.getPublic(), DES.generateKey()), keys.getPrivate()));
	}

	@Test
	public void streamTokenHasItsReportedLengthAndSurvivesShortReads() {
		KeyPair keys = Crypto.generateAsymKey();
		byte[] data = "Rechnung 4711, bitte vertraulich".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int length = Crypto.encryptMixed(data, keys.getPublic(), out);
		assertEquals(out.size(), length);
		// a network stream hands out at most a few bytes per read
		InputStream chunked = new FilterInputStream(new ByteArrayInputStream(out.toByteArray())) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Capping every read at 5 bytes makes the test pass only if decryptMixed keeps
				// reading until each part of the token is complete.
				return super.read(b, off, Math.min(len, 5));
			}
		};
		assertArrayEquals(data, Crypto.decryptMixed(chunked, keys.getPrivate(), null, 0));
	}
}

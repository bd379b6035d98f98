package com.calvalia.library.security;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPair;

import org.junit.Test;

public class CryptoTest {

	@Test
	public void hybridEncryptionRoundTrips() {
		KeyPair keys = Crypto.generateAsymKey();
		byte[] data = "Rechnung 4711, bitte vertraulich".getBytes();
		byte[] token = Crypto.encryptMixed(data, keys.getPublic());
		assertArrayEquals(data, Crypto.decryptMixed(token, keys.getPrivate()));
	}
}

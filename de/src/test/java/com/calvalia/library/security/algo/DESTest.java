/*
 * Checks DES against the standard single-block vector through encryptValue and decryptValue on
 * 64-bit longs, and against the JDK's DES/ECB/PKCS5Padding cipher for whole buffers.
 */
package com.calvalia.library.security.algo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.Key;
import java.util.HexFormat;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DESTest {

	@Test
	public void encryptsTheStandardTestVector() {
		DES des = new DES(HexFormat.of().parseHex("133457799BBCDFF1"));
		assertEquals(0x85E813540F0AB405L, des.encryptValue(0x0123456789ABCDEFL));
		assertEquals(0x0123456789ABCDEFL, des.decryptValue(0x85E813540F0AB405L));
	}

	@Test
	public void encodesAsTheJdkDes() throws Exception {
		Key key = DES.generateKey();
		// 203 bytes leave 3 in the last block, so padding adds 5 and both ciphers must give 208
		// bytes; the fixed seed keeps the data the same on each run.
		byte[] data = new byte[203];
		new Random(7).nextBytes(data);
		Cipher jdk = Cipher.getInstance("DES/ECB/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getEncoded(), "DES"));
		byte[] encoded = DES.encode(data, key);
		assertArrayEquals(jdk.doFinal(data), encoded);
		assertArrayEquals(data, DES.decode(encoded, key));
	}
}

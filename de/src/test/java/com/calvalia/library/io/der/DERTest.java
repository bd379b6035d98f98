/*
 * Round-trips ASN.1 through DERTag, DEREncoder and DERDecoder: trees built with the DERTag
 * factories are encoded to bytes and decoded back, and getData then yields a Vector for a SEQUENCE
 * and a plain Java value for a primitive. The expected bytes come from the JDK's own key encoding
 * or from hex literals, so each test pins the exact wire form as well as the round trip.
 */
package com.calvalia.library.io.der;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvalia.library.security.algo.RSA;

import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Vector;

import org.junit.Test;

public class DERTest {

	@Test
	public void encodesAndDecodesRsaKeyAsTheJdkDoes() throws Exception {
		RSAPublicKey key = (RSAPublicKey) RSA.generateKeyPair(1024).getPublic();
		DERTag seq = DERTag.createSequence();
		seq.addElement(DERTag.fromInt(key.getModulus()));
		seq.addElement(DERTag.fromInt(key.getPublicExponent()));
		byte[] der = new DEREncoder(null).getEncoded(seq);
		// the JDK's X.509 form of the key ends with this SEQUENCE
		byte[] x509 = key.getEncoded();
		// Comparing only the trailing der.length bytes checks the encoder byte for byte against
		// the JDK.
		assertArrayEquals(Arrays.copyOfRange(x509, x509.length - der.length, x509.length), der);
		Vector items = (Vector) new DERDecoder(der).decode().getData();
		// The modulus decodes to a BigInteger and the exponent to an Integer; both asserts use
		// equals, so the value classes must match as well as the numbers.
		assertEquals(key.getModulus(), ((DERTag) items.get(0)).getData());
		assertEquals(65537, ((DERTag) items.get(1)).getData());
	}

	@Test
	public void signedIntegersAndOtherTypesRoundTrip() throws Exception {
		DERTag seq = DERTag.createSequence();
		seq.addElement(DERTag.fromInt(128));
		seq.addElement(DERTag.fromInt(-129));
		seq.addElement(DERTag.createOID("1.2.840.113549.1.1.1"));
		seq.addElement(DERTag.fromString("Hi", 19));
		seq.addElement(DERTag.fromBoolean(true));
		seq.addElement(DERTag.fromNull());
		byte[] der = new DEREncoder(null).getEncoded(seq);
		// 128 gets a leading zero byte so its high bit does not read as negative, and -129 takes
		// two bytes in two's complement.
		assertEquals("301c020200800202ff7f06092a864886f70d010101130248690101ff0500", HexFormat.of().formatHex(der));
		Vector items = (Vector) new DERDecoder(der).decode().getData();
		assertEquals(128, ((DERTag) items.get(0)).getData());
		assertEquals(-129, ((DERTag) items.get(1)).getData());
		assertEquals("1.2.840.113549.1.1.1", ((DERTag) items.get(2)).getData());
		assertEquals("Hi", ((DERTag) items.get(3)).getData());
		assertEquals(Boolean.TRUE, ((DERTag) items.get(4)).getData());
		// NULL carries no value, so only its tag 5 is checked.
		assertEquals(5, ((DERTag) items.get(5)).getTag());
	}

	@Test
	public void longEnumeratedAndEmptyStringKeepTheFollowingElements() throws Exception {
		// SEQUENCE { ENUMERATED of 5 bytes, PrintableString "", INTEGER 7 }
		byte[] der = HexFormat.of().parseHex("300b0a0501020304051300020107");
		// Misreading either length would shift the INTEGER 7 away from index 2 or drop it.
		Vector items = (Vector) new DERDecoder(der).decode().getData();
		assertEquals(3, items.size());
		assertEquals("", ((DERTag) items.get(1)).getData());
		assertEquals(7, ((DERTag) items.get(2)).getData());
	}

	@Test
	public void oidLengthCountsArcsOfZeroAndOfWholeSevenBitGroups() throws Exception {
		// Arc 0 still takes a byte: 2*40+5, 29, 32 and 0 give four content bytes; 16384 is 2 to
		// the 14th and needs three 7-bit groups after the single byte 42 for 1.2, again four.
		assertEquals("0604551d2000", HexFormat.of().formatHex(new DEREncoder(null).getEncoded(DERTag.createOID("2.5.29.32.0"))));
		assertEquals("06042a818000", HexFormat.of().formatHex(new DEREncoder(null).getEncoded(DERTag.createOID("1.2.16384"))));
	}

	/**
	 * The timeout fails the test if a negative arc sends createOID into an endless loop instead of
	 * returning null.
	 */
	@Test(timeout = 5000)
	public void oidWithANegativeArcIsRejectedLikeOtherBadInput() throws Exception {
		assertNull(DERTag.createOID("1.2.-5"));
		assertNull(DERTag.createOID("1.-50.3"));
	}

	@Test
	public void utf8StringIsEncoded() throws Exception {
		// Length 7 counts UTF-8 bytes: five characters, of which the two non-ASCII letters take
		// two bytes each.
		DERTag tag = new DERTag(0, false, 12, "Gr\u00fc\u00dfe", 7);
		assertEquals("0c074772c3bcc39f65", HexFormat.of().formatHex(new DEREncoder(null).getEncoded(tag)));
	}
}

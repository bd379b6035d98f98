/*
 * Renders bytes as space-separated lowercase hex pairs, sixteen per line; an empty array yields an
 * empty string.
 */
package com.calvalia.library.security.pkcs11;

public class HexString {
	public static String toHexString(byte[] value) {
		int chunksize = 16;
		StringBuffer strbuf = new StringBuffer();

		int countcols = 0;

		if (value.length > 0) {
			for (int i = 0; i < value.length; i++) {
				// Pads bytes whose high nibble is zero, so 0x0A becomes "0a " rather than "a ".
				if ((value[i] & 0xF0) == 0) {
					strbuf.append("0");
				}
				strbuf.append(Integer.toString(value[i] & 0xff, 16) + " ");
				if (++countcols == chunksize) {
					countcols = 0;
					strbuf.append("\n");
				}
			}
		}
		return strbuf.toString();
	}
}

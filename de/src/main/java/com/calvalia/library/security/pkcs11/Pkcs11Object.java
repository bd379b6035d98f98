/*
 * Holds one attribute type code with a long value; only the constructor sets them, and getters
 * expose them read-only.
 */
package com.calvalia.library.security.pkcs11;

public class Pkcs11Object {
	private long mlAttributeType;
	private long mlAttributeValue;

	public long getAttributeValue() {
		return mlAttributeValue;
	}


	public Pkcs11Object(long alType, long alValue) {
		mlAttributeType = alType;
		mlAttributeValue = alValue;
	}

	public long getAttributeType() {
		return mlAttributeType;
	}

}

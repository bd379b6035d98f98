/*
 * Checked exception that the native driver, slot, token and session calls declare for failures.
 */
package com.calvalia.library.security.pkcs11.nat;

public class NativePkcs11Exception extends Exception {

	public NativePkcs11Exception(String pMsg) {
		super(pMsg);
	}
}

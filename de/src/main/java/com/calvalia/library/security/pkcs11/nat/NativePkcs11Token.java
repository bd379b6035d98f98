/*
 * Per-slot token view that copies the driver handle and slot id. It offers native queries for the
 * token info, the list of supported mechanism type codes and the details of one mechanism type.
 */
package com.calvalia.library.security.pkcs11.nat;

import com.calvalia.library.security.pkcs11.Info.Pkcs11MechanismInfo;
import com.calvalia.library.security.pkcs11.Info.Pkcs11TokenInfo;

public class NativePkcs11Token {
	
	private long mlFunctionList = 0;
	private long mlSlotID = 0;

	/**
	* Creates a token object for the given slot of the driver.
	*/
	public NativePkcs11Token(NativePkcs11Driver pPkcs11Driver, long plSlotID) {
		mlFunctionList = pPkcs11Driver.getFunctionList();
		mlSlotID = plSlotID;
	}

	public native Pkcs11TokenInfo getTokenInfo() throws NativePkcs11Exception; 

	public native long[] getMechanismList() throws NativePkcs11Exception;

	public native Pkcs11MechanismInfo getMechanismInfo(long plType) throws NativePkcs11Exception;

}

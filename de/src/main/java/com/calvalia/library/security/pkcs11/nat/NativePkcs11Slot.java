/*
 * Lightweight view of one slot that keeps the driver handle and slot id. It asks the native layer
 * for slot info, and tokenPresent reads bit 0 of the returned flags.
 */
package com.calvalia.library.security.pkcs11.nat;

import com.calvalia.library.security.pkcs11.Info.Pkcs11SlotInfo;

public class NativePkcs11Slot {
	private long mlFunctionList = 0;
	private long mlSlotID = 0;
	
	/**
	 * Values for the flags argument of the driver's waitForSlotEvent: 1 returns at once, 0 waits
	 * for an event.
	 */
	public final static long CKF_DONT_BLOCK = 1;
	public final static long CKF_BLOCK = 0;

	//-------------------------------------------------------------------------
		public NativePkcs11Slot( NativePkcs11Driver pPkcs11Driver, long pSlotID) {
		mlFunctionList = pPkcs11Driver.getFunctionList();		
		mlSlotID = pSlotID;
	}

	//-------------------------------------------------------------------------
	public long getSlotID() {
		return mlSlotID;
	}

	//-------------------------------------------------------------------------
	public boolean tokenPresent() throws NativePkcs11Exception {
		// Each call queries the native layer again, so the answer reflects the current slot state.
		Pkcs11SlotInfo aInfo = this.getSlotInfo();
		// Bit 0 of the slot flags: token present.
		if ((aInfo.getFlags() & 1L) == 0L)
			return false;
		else
			return true;		
	}

	//-------------------------------------------------------------------------
	public native Pkcs11SlotInfo getSlotInfo() 
		throws NativePkcs11Exception;  
 
}

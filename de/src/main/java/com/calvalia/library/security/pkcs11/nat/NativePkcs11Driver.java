/*
 * Native bridge to one driver library whose calls follow the PKCS#11 API. The constructor loads
 * the JNI wrapper, gets a long handle for the named driver and initializes the driver. Slot, token
 * and session objects later copy that handle through getFunctionList.
 */
package com.calvalia.library.security.pkcs11.nat;

import com.calvalia.library.security.pkcs11.Info.Pkcs11DriverInfo;

public class NativePkcs11Driver {
	private long mlFunctionList;
	private String msDriverName;
	public static boolean gbWrapperLoaded = false;
	private static final String gsK_NativeWrapper = "pkcs11wrapper";

	// Methoden
	public NativePkcs11Driver(String pDriverName) throws NativePkcs11Exception {
		// Load the wrapper, then the driver library, then initialize the driver.
		if (!gbWrapperLoaded) {
			// Must run before the first native call of this class, otherwise the JVM throws
			// UnsatisfiedLinkError; the name is mapped to a platform-specific file name.
			System.loadLibrary(gsK_NativeWrapper);

		}
		msDriverName = pDriverName;
		mlFunctionList = loadNativeLibrary(pDriverName);

		Initialize();

	}

	private native int Initialize() throws NativePkcs11Exception;

	public native int Finalize() throws NativePkcs11Exception;

	public native long loadNativeLibrary(String pName) throws NativePkcs11Exception;

	public native Pkcs11DriverInfo getDriverInfo() throws NativePkcs11Exception;

	public native int waitForSlotEvent(long flags);

	public native long[] getSlotList(boolean tokenPresent) throws NativePkcs11Exception;

	public String getDriverName() {
		return msDriverName;
	}

	public long getFunctionList() {
		return mlFunctionList;
	}

}

/*
 * Represents one session on a slot of a native driver, opened at once by either constructor, with
 * or without a callback. The Java side tracks only whether the session is open and logged in.
 * Callers log in, run the native sign, verify, encrypt, decrypt, digest, object and attribute
 * calls, then log out and close. The logout and close wrappers clear their flag first, so each
 * calls native code at most once. Native results are int status codes, and the wrappers take 0 as
 * success.
 */
package com.calvalia.library.security.pkcs11.nat;

import com.calvalia.library.security.pkcs11.Pkcs11Callback;

public class NativePkcs11Session {
	
	private NativePkcs11Driver 	mPkcs11Driver;
	private int 					miSessionID = 0;
	private long 					mlSlotID = 0;
	private long 					mlFunctionList = 0;
	private Pkcs11Callback 				mCallback;
	private boolean 				mbLoggedIn = false;
	private boolean 				mbOpened = false;
	
	/**
	 * Flag bits for opening a session, matching PKCS#11 CKF_RW_SESSION (2) and CKF_SERIAL_SESSION
	 * (4); 0 sets neither bit, which gives a read-only session.
	 */
	private static final  long RO_SESSION = 0;
	private static final  long RW_SESSION = 2;
	private static final  long SERIAL_SESSION = 4;

	//-------------------------------------------------------------------------
	public NativePkcs11Session( NativePkcs11Driver pPkcs11Driver, long pSlotID) throws NativePkcs11Exception {
		mPkcs11Driver = pPkcs11Driver;
		mlFunctionList = mPkcs11Driver.getFunctionList();
		
		mlSlotID = pSlotID;
		// Only the serial bit (4) is passed, without the read/write bit (2); if openSession
		// throws, the constructor fails before any flag is set.
		miSessionID = openSession( mlSlotID, SERIAL_SESSION );

//		WIRD HIER gleich geoeffnet
		mbOpened = true;
		mbLoggedIn = false;
	
	}

	//-------------------------------------------------------------------------
	public NativePkcs11Session( NativePkcs11Driver pPkcs11Driver, long pSlotID, Pkcs11Callback pTreiberapplication) throws NativePkcs11Exception {
		mPkcs11Driver = pPkcs11Driver;		
		mlFunctionList = mPkcs11Driver.getFunctionList();
		mlSlotID = pSlotID;
		mCallback = pTreiberapplication;
		// Works like the plain constructor, but the callback object is also handed to the native
		// open call.
		miSessionID = openCallbackSession( mlSlotID, SERIAL_SESSION, mCallback );

//		hier gleich auf
		mbOpened = true;
		mbLoggedIn = false;
	}

	//-------------------------------------------------------------------------
	/**
	 * Logs in with the given pin.
	 * @param pPin byte array containing the pin.
	*/
	public int loginSession( byte[] pPin) {
		// A result of 0 is success and marks the session logged in; any other status code is
		// returned unchanged, and the flag keeps its old value.
		int iResult = login(pPin);
		if (iResult == 0)
			mbLoggedIn = true;
		return iResult;  
	}
	
	//-------------------------------------------------------------------------
	public boolean logoutSession() {
		if( mbLoggedIn) {
			// The flag is cleared before the native logout, so even a failed logout leaves the
			// session marked logged out, and a second call returns true without calling native
			// code.
			mbLoggedIn = false;
			int iResult = logout( );
			if( iResult != 0)
				return false;
			return true;
		} 
		else
			return true;		
	}

	//-------------------------------------------------------------------------
	public boolean close() {
	if( mbOpened) {
		// Cleared first for the same reason as in logoutSession, so a failed or throwing
		// closeSession is not retried and later calls return true. Exceptions from the native
		// close are printed and reported as false instead of being thrown.
		mbOpened = false;

			try {
				int iResult = closeSession();
				if( iResult != 0)
					return false;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} else 
			return true;
	}

	//-------------------------------------------------------------------------
	public int getSessionID() {
	  return miSessionID;
	}

	
// natives 

	private native int openSession( long pSlotID, long pFlags ) throws NativePkcs11Exception;

	private native int closeSession() throws NativePkcs11Exception;

	private native int openCallbackSession( long pslotID, long pFlags, Pkcs11Callback pTreiberapplication ) throws NativePkcs11Exception;
	
	private native int login( byte[] pPin );

	private native int logout( );
	
	/**
	 * Attribute and object calls take handles and attribute type codes as longs; setAttributeValue
	 * gets the value bytes together with an explicit length.
	 */
	public native int setAttributeValue( long pObject, long pAType, byte pAValue[], long pAValueLen )  throws NativePkcs11Exception;

	public native byte[] getAttributeValue( long pObject, long pAttrib)  throws NativePkcs11Exception;

	/**
	 * The verify, sign, encrypt, digest and decrypt groups follow the PKCS#11 pattern: an Init
	 * call selects the mechanism and key, then comes either one single-part call or a series of
	 * Update calls ended by Final. Every array is passed together with a separate length.
	 */
	public native int verifyInit ( long pMechanism, long pKey ) throws NativePkcs11Exception;

	public native int verify ( byte[] pData , long pDataLen, byte[] pSignature, long pSignatureLen ) throws NativePkcs11Exception;
	
	public native int verifyUpdate ( byte[] pPart , long pPartLen ) throws NativePkcs11Exception;

	public native int verifyFinal ( byte[] pSignature, long pSignatureLen ) throws NativePkcs11Exception;	
	
	public native int signInit ( long pMechanism, long pKey ) throws NativePkcs11Exception;

	public native int sign (  byte[] pData , long pDataLen, byte[] pSignature, long pSignatureLen ) throws NativePkcs11Exception;

	public native int signUpdate ( byte[] pPart , long pPartLen ) throws NativePkcs11Exception;

	public native int signFinal ( byte[] pSignature, long pSignatureLen ) throws NativePkcs11Exception;

	public native int encryptInit ( long pMechanism, long pKey ) throws NativePkcs11Exception;

	public native int encrypt (  byte[] pData , long pDataLen, byte[] pEncryptedData, long pEncryptedDataLen ) throws NativePkcs11Exception;

	public native int encryptUpdate ( byte[] pPart , long pPartLen, byte[] pEncryptedPart, long pEncryptedPartLen ) throws NativePkcs11Exception;

	public native int encryptFinal ( byte[] pLastEncryptedPart, long pLastEncryptedPartLen ) throws NativePkcs11Exception;	
	
	public native int digestInit ( long pHash_Algorithm  ) throws NativePkcs11Exception;
	
	public native int digestUpdate ( byte[] pPart , long pPartLen ) throws NativePkcs11Exception;
	
	public native int digestKey ( long pKey ) throws NativePkcs11Exception;
	
	public native int digest ( byte[] pData , long pPartLen, byte[] pDigested_Data, long pDigested_DataLen  ) throws NativePkcs11Exception;

	public native int digestFinal ( byte[] pDigested_Data, long pDigested_DataLen ) throws NativePkcs11Exception;

	/**
	 * Takes the search template as a plain Object and returns the handles of the matching objects.
	 */
	public native long[] findObjects( Object pKeyTemplate ) throws NativePkcs11Exception;	

	public native int decryptInit ( long pMechanism, long pKey ) throws NativePkcs11Exception;
	
	public native int decrypt (  byte[] pEncryptedData , long pEncryptedDataLen, byte[] pData, long pDataLen ) throws NativePkcs11Exception;

	public native int decryptUpdate ( byte[] pEncryptedPart , long pEncryptedPartLen,byte[] pPart ,  long pPartLen ) throws NativePkcs11Exception;

	public native int decryptFinal (   byte[] pLastPart, long pLastPartLen ) throws NativePkcs11Exception;	

}

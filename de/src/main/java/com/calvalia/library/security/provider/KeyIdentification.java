/*
 * Acts as a PrivateKey for a key kept on a smart-card token. It records the driver library name,
 * slot, token label, key number and certificate, and takes algorithm, format, key usage and
 * identity from that certificate. Signing and decryption log in on demand, asking for a PIN
 * through the dialog when the token needs one, then hand the work to the Driver held in
 * mLoginDriver. Login state lives only in memory: writeObject and readObject store the identifying
 * fields, and readObject resets the key to logged out. Two instances are equal when issuer DN and
 * serial number match.
 */
package com.calvalia.library.security.provider;

import com.calvalia.client.gui.allg.jdlgPinCode;
import com.calvalia.library.security.VerificationData;
import com.calvalia.library.security.cert.X509CertHelper;
import com.calvalia.library.security.provider.driver.Driver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

/** 
 * This class should be the indentification of a smart card related Private Key.
 */
public class KeyIdentification implements PrivateKey, Serializable   {

    public static final long serialVersionUID = -29362637108354087L;
    
    /**
     * Bit flags for getDescription that can be combined; for example, 0x0005 selects the subject
     * CN and the token label.
     */
    static final public int  	giK_Description_DN_Name = 0x0001; 
    static final public int 	giK_Description_Usage    = 0x0002;
    static final public int 	giK_Description_Token    = 0x0004;
    
	//	DLL's     
	protected String	mDllName;
	protected long		mSlotID;
	protected String	mToken; /* descriptive ID of the token */
	protected int		miKeyNumber;
	protected X509Certificate	mCert;
	
	/**
	 * Key usage bits copied from the certificate in the constructor and in readObject; setCert
	 * does not refresh them.
	 */
	private boolean[]  mKeyUsage;

	// Logged In states.
	protected boolean mIsLogin;
	/**
	 * Driver that performed the login, set through setLoginState or setLoginDriver. It is used by
	 * logout, the PIN-state queries and the sign and decrypt calls.
	 */
	protected Driver  mLoginDriver;   
	// Exclusive state of the key.
	protected boolean mbIsExclusive;
	
	 // need to login Tocken    
	private boolean	mTokenLoginStatus;
	
	
	// Time in milli seconds.
	private static int giK_Default_Login_Time = 60000;
	
	// Login time in milli seconds.
	protected int miLoginTime;
    
	/**
	 * The certificate must not be null, because its key usage is read at once. The login time
	 * starts at the literal 60000 rather than the current static default, so setDefaultLoginTime
	 * does not affect new keys.
	 */
	public KeyIdentification(X509Certificate pCert, String pDllName,
		String pToken, int pKeyNumber, long psSlotID,
		boolean pNeedLogin) {

		mDllName = pDllName;
		mToken = pToken;
		mSlotID = psSlotID;
		mCert = pCert;
		miKeyNumber = pKeyNumber;    	
		miLoginTime = 60000;
		mKeyUsage = mCert.getKeyUsage();

		// Login-Status.
		mIsLogin = false;
		mLoginDriver = null;
		mbIsExclusive = false;
		
		// Token login status.
		mTokenLoginStatus = pNeedLogin;
	}

	//--------------------------------------------------------------------------
	public void setExclusiveState(boolean pbIsExclusive) {
		this.mbIsExclusive = pbIsExclusive;
	}

	//--------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see java.security.Key#getAlgorithm()
	 */
	public String getAlgorithm() { 
		// Algorithm and format are taken from the public key in the certificate, which belongs to
		// the same key pair.
		return ( getPublicKey()).getAlgorithm();
	}

	//--------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see java.security.Key#getFormat()
	 */
	public String getFormat() {
		return ( getPublicKey()).getFormat();
	}

	//--------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded() { 
		// No encoded form is offered; callers use engineSign and engineDecrypt instead.
		return null;
	}

	//--------------------------------------------------------------------------
	public int getKeyNumber() {
		return miKeyNumber;
	}

	//--------------------------------------------------------------------------
	public void setKeyNumber(int pKeyNumber) {
		miKeyNumber = pKeyNumber;
	}

	//--------------------------------------------------------------------------
	public String getDllName() {
		return mDllName;
	}

	//--------------------------------------------------------------------------
	public void setDllName(String pDllName) {
		mDllName = pDllName;
	}

	//--------------------------------------------------------------------------
	public void setLoginFlag(boolean pbLogin) {
		// Changes only the flag and keeps mLoginDriver, unlike setLoginState and setLoginDriver.
		mIsLogin = pbLogin;
	}

	//--------------------------------------------------------------------------
	public void setLoginState(boolean pbLogin, Driver pDriver) {
		mIsLogin = pbLogin;
		mLoginDriver = pDriver;
	}
	    
	//--------------------------------------------------------------------------
	public int login(byte[] pPIN) {
		// Once the key is logged in, the PIN is not checked again and giK_LoginOK is returned; a
		// null PIN gives giK_LoginError without calling any driver. This method does not set the
		// login flag or the login driver itself.
		if (mIsLogin)
			return Driver.giK_LoginOK; // Already Login.
		else {
			if (pPIN == null)
				return Driver.giK_LoginError;
			else {
				int iSC = Driver.giK_LoginError;
				// If a call throws, the exception is printed and the last status assigned is
				// returned, which is giK_LoginError when the first call threw.
				try {
					iSC = Driver.getInstance(this).login(pPIN, this);

					// Retry once with a fresh driver instance.
					if (iSC == Driver.giK_WrongLoginDriver) {
						iSC = Driver.getInstance(this).login(pPIN, this);
					}
				} catch (Exception genE) {
					genE.printStackTrace();
				}
				return iSC;
			}
		}
	}

	//--------------------------------------------------------------------------
	/* Asks for the PIN and logs in, if the token needs a login. */

	public int login() {

		// Tokens that need no login, and keys already logged in, get giK_LoginOK without a dialog;
		// a null PIN from the dialog yields giK_LoginError.
		if ((mIsLogin) || (!mTokenLoginStatus))
			return Driver.giK_LoginOK;
		else {
			byte[] pin = jdlgPinCode.getDefaultPinDialog().getPINFor(this);

			if (pin == null)
				return Driver.giK_LoginError;
			else
				return login(pin);
		}
	}

	//--------------------------------------------------------------------------
	  public boolean logout() {
		  // Hands off to the driver that logged the key in; a key that is not logged in counts as
		  // logged out successfully. The flag itself is not cleared here.
		  if (mIsLogin)
			  return mLoginDriver.logout(this);
		  else
			  return true;
	  }
	  
	//--------------------------------------------------------------------------
	/**
	 *    
	 * @return Common Name of the key always of Subject field.
	 */
	public String getCertSubjectCommonName() {
		return X509CertHelper.getSubjectCN(mCert);
	}
	
	 
	 //--------------------------------------------------------------------------
	 private String getCertIssuerDN() {
		 // Uses the string form of the issuer Principal; equals compares these strings ignoring
		 // case.
		 return getCert().getIssuerDN().toString();
	 }
	    
	 //--------------------------------------------------------------------------  
	 public X509Certificate getCert() {
		 return mCert;
	 }
	    
	 //--------------------------------------------------------------------------  
	public void setCert(X509Certificate pCert) {
		  mCert = pCert;
	}
	    
	//--------------------------------------------------------------------------
	private PublicKey getPublicKey() {
		return getCert().getPublicKey();
	}
	
	//--------------------------------------------------------------------------
	public BigInteger getCertSerialNumber() {
       return mCert.getSerialNumber();
    }
	
    //--------------------------------------------------------------------------
    /**
     *  Returns the login time in milli seconds.
     */
    public int getLoginTime() {
    	return miLoginTime;
    }

    //--------------------------------------------------------------------------
    /**
    *
    * Sets the login time in milli seconds.
    *
    */
    
    public void setLoginTime(int timeout) {
    	miLoginTime = timeout;
    }

	//--------------------------------------------------------------------------
	public void setLoginDriver(Driver pDriver) {
		// Setting the driver also marks the key as logged in.
		mIsLogin = true;
		mLoginDriver = pDriver;
	}

	//--------------------------------------------------------------------------
	public boolean wasPinWrongEntered() {
	
		// A token without a login requirement involves no PIN, so the answer is false. Otherwise
		// the logged-in driver is asked, or else a driver from Driver.getInstance. Any exception
		// answers true, so the caller stops asking for a PIN.
		if( !mTokenLoginStatus)
			return false;
		else {			
			try {
				// Calling the driver to ask for the state.
				if( mIsLogin) {
					return ( mLoginDriver.wasPinWrongEnteredFor( this));
				} else {
					return ( Driver.getInstance( this).wasPinWrongEnteredFor( this));
				}
			} catch( Exception pExp) {
				return true;        // Do not try again.
			}
		}
	} 


	//--------------------------------------------------------------------------
    public boolean isPinEnterFinalyTry() {   	
    	
    	// Follows the same decision order as wasPinWrongEntered, but asks whether the next PIN
    	// entry is the last allowed try.
    	if( !mTokenLoginStatus)
    		return false;
    	else {    		
        	try {
        		// Calling the driver to ask for the state.
        		if( mIsLogin) {
        			return ( mLoginDriver.isPinEnterFinalTryFor( this));
        		} else {
        			return ( Driver.getInstance( this).isPinEnterFinalTryFor( this));
        		}
        	} catch( Exception pExp) {
        		return true;        // Do not try again.
        	}
    	}
    } 


    //--------------------------------------------------------------------------
    /**
     * return a description of the certificate. 
     * Parameter defines bits included in the description.
     * @param puiFlags token included, DN, Fields included.
     */
    public String getDescription( boolean[] pbUsage, int puiFlags) {

        // Negative flags give null, and 0 gives an empty string. ' / ' separates the CN, serial
        // and usage list, but only '/' precedes the token, so flags 7 give 'CN / serial /
        // usages/token'.
        if( puiFlags < 0)
             return null;

        StringBuffer aBuffer = new StringBuffer();

        // Add the distinguished name from the certificate.
        int  iPrevisdes = 0;     // is one previous item append.

        if( (giK_Description_DN_Name & puiFlags) > 0) {
        	aBuffer.append( getCertSubjectCommonName() );
        	iPrevisdes = 1;
        }

        if( (giK_Description_Usage & puiFlags) > 0) {
            if( iPrevisdes != 0)  
                aBuffer.append( " / ");
            aBuffer.append( getCertSerialNumber().toString());
            aBuffer.append( " / ");
            aBuffer.append( getDescriptionUsage( pbUsage) );
            iPrevisdes = 1;
        }

        if( (giK_Description_Token & puiFlags) > 0) {
            if( iPrevisdes != 0)  
                aBuffer.append( '/');
            aBuffer.append( getToken() );
        }

        return aBuffer.toString();
    }
    
    //--------------------------------------------------------------------------
    /**
     * Function translate the complete binary usage to a human readable description.
     */
    private String getDescriptionUsage( boolean[] pbUsage) {

        // A null filter describes every usage in the certificate; otherwise only usages set in
        // both the certificate and pbUsage are listed. For example, certificate {true,false,true}
        // and filter {true,true,false} list only entry 0. pbUsage must not be longer than
        // mKeyUsage, since the same counter indexes both.
        if( pbUsage == null)
            return getDescriptionAllPossibleUsage();
        else {
            StringBuffer aDescription = new StringBuffer();

            for( int iUsage=0; iUsage < pbUsage.length; iUsage++) {
                if( mKeyUsage[iUsage] && pbUsage[ iUsage]) {
                    // The description strings share the index of the key usage bits.
                    aDescription.append( X509CertHelper.gsK_KeyUsageDescriptions[iUsage]);
                    aDescription.append(";");
                }
            }
            // Delete last ";"
            if( aDescription.length() != 0)
                aDescription.deleteCharAt( aDescription.length() - 1);
            return aDescription.toString();
        }
    }

    //--------------------------------------------------------------------------
    public String getDescriptionAllPossibleUsage() {

        // Lists every usage bit set in the certificate, joined by ';' with the trailing separator
        // removed, so bits 0 and 2 give the two matching descriptions as 'a;b'.
        StringBuffer aDescription = new StringBuffer();

        for( int iUsage=0; iUsage < mKeyUsage.length; iUsage++) {
            if( mKeyUsage[iUsage]) {
                aDescription.append( X509CertHelper.gsK_KeyUsageDescriptions[iUsage]);
                aDescription.append(";");
            }
        }

        // Delete last ";"
        if( aDescription.length() != 0)
            aDescription.deleteCharAt( aDescription.length() - 1);

        return aDescription.toString();
    }

	//--------------------------------------------------------------------------
    public boolean isLoggedIn() {
   	  return mIsLogin;
    }

	//--------------------------------------------------------------------------
	public boolean permitSign() {

		// Key usage bits 0 and 1: digital signature, non repudiation.
		if (mKeyUsage[X509CertHelper.giK_KeyUsage_DigitalSignature]
					  || mKeyUsage[X509CertHelper.giK_KeyUsage_NonRepudiation])

			return true;
		else
			return false;
	}

	//--------------------------------------------------------------------------
	/**
	* This function controls, if no bit in the input matches to the bit in the
	* certificate. If no bit is set in the input, this is no reason to say, the
	* the input matches the certificate. Result is, that also in the case we will
	* find no right usage for signing, function will return false.
	* @param pbUsage input usage rights
	* @return false if no bit of the false field matches to the bits in the
	* certificate.
	*/
	public boolean isUsageIdent( boolean[] pbUsage) {
	
		// Returns true at the first index where both the certificate and the input have the bit
		// set. For example, certificate {false,true} and input {true,true} match at index 1, and
		// an all-false input never matches. The input must not be longer than mKeyUsage.
		if( pbUsage == null || pbUsage.length == 0)
			return false;

		boolean bIdent = false;
    
		for( int iUsage=0; iUsage < pbUsage.length; iUsage++) {
			// Equal values combined with pbUsage[iUsage] being true means both bits are true.
			if( (new Boolean(mKeyUsage[iUsage])).equals(new Boolean(pbUsage[iUsage])) 
				&& pbUsage[iUsage]) {
				bIdent = true;
				break;
			}   		
		}
		return bIdent;
	}

	//--------------------------------------------------------------------------
	public String getToken() {
		return mToken;
	}

	//--------------------------------------------------------------------------
	public void setToken(String pToken) {
		mToken = pToken;
	}

	//--------------------------------------------------------------------------
	public VerificationData engineSign(byte[] sb) throws Exception {
	
		// Logs in first only when the key is not logged in and the token needs a login, and throws
		// if that fails. Either way the signature comes from mLoginDriver, so for tokens without
		// login that driver must already have been set through setLoginDriver or setLoginState.
		if ((!mIsLogin) && (mTokenLoginStatus)) {

			// Try to authenticate.
			int iSC = login();
			if (iSC != Driver.giK_LoginOK)
				throw new Exception("key log in wrong");
		}

		// Perform signing.
		return mLoginDriver.engineSign(sb, this);
	}

	//--------------------------------------------------------------------------
	public byte[] engineDecrypt(byte[] inputdata, int decryptedLength) throws Exception {
		// Applies the same login rule as engineSign before handing the decryption to the login
		// driver.
		if ((!mIsLogin) && mTokenLoginStatus) {

			// Try to authenticate.
			int iSC = login();
			if (iSC != Driver.giK_LoginOK)
				throw new Exception("key log in wrong");
		}

		return mLoginDriver.engineDecrypt(inputdata, decryptedLength, this);
	}

	//--------------------------------------------------------------------------
	public void writeObject(ObjectOutputStream out) throws IOException {
		// Writes the identifying fields in a fixed order that readObject must mirror; the login
		// state, the driver and the token-login requirement are not written.
		out.writeObject(mDllName);
		out.writeLong(mSlotID);
		out.writeObject(mToken);
		out.writeInt(miKeyNumber);
		out.writeObject(mCert);
		out.writeInt(miLoginTime);
		out.writeBoolean(mbIsExclusive);
	}
	        
	//--------------------------------------------------------------------------
	public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the fields back in exactly the order writeObject wrote them.
		mDllName = (String) in.readObject();
		mSlotID = in.readLong();
		mToken = (String) in.readObject();
		miKeyNumber = in.readInt();
		mCert = (X509Certificate) in.readObject();
		miLoginTime = in.readInt();

		mbIsExclusive = in.readBoolean();
		// Key usage is rebuilt from the restored certificate instead of being stored.
		mKeyUsage = mCert.getKeyUsage();
	
		// A restored key is always logged out, since the driver is not serialized.
		mIsLogin = false;
		mLoginDriver = null;
	}

	//--------------------------------------------------------------------------
	/**
	* Compares issuer DN and serial number of the certificates.
	* @param pObj compare key identification.
	*/    
	public boolean equals(Object pObj) {

		if( pObj instanceof KeyIdentification) {

			// The issuer DN is compared ignoring case and the serial number exactly, so two
			// objects for the same certificate are equal even with different slots, tokens or
			// driver names.
			if( getCertIssuerDN().equalsIgnoreCase( 
				((KeyIdentification)pObj).getCertIssuerDN()) 
				&& getCertSerialNumber().equals( 
				((KeyIdentification)pObj).getCertSerialNumber()))
				return true;
			else 
				return false;
		}
		else {
			// For other types, Object.equals compares identity, which is false for any object
			// other than this one, including null.
			return super.equals( pObj);
		}	    	
	}

	//--------------------------------------------------------------------------
	public String toString() {
		StringBuffer aBuffer = new StringBuffer();
		
		aBuffer.append("\n Dll: ");
		aBuffer.append(getDllName());
		aBuffer.append("\n Token: ");
		aBuffer.append(getToken());
		aBuffer.append("\n Token ID: ");
		aBuffer.append(mSlotID);
		aBuffer.append("\n Token need login: ");
		aBuffer.append(mTokenLoginStatus);
		aBuffer.append("\n Key is logged in: ");
		aBuffer.append(mIsLogin);
		
		// The driver name is shown only for logged-in keys, with 'null' when no driver is set.
		if( mIsLogin) {
			aBuffer.append("\n LoginTreiber: ");
			if( mLoginDriver == null)
				aBuffer.append( "null");
			else				
				aBuffer.append( mLoginDriver.getDllName());
		}

		aBuffer.append("\n Certificate: \n");
		aBuffer.append("    CertSerialNumber: ");
		aBuffer.append(getCertSerialNumber());
		aBuffer.append("\n    SubjectDN-Name: ");
		aBuffer.append(getCertSubjectCommonName());
		aBuffer.append("\n    UsageField: ");
		aBuffer.append(getDescriptionAllPossibleUsage());
		aBuffer.append("\n -----------------------------");
				
		return aBuffer.toString();
	}
	
    //--------------------------------------------------------------------------
    static public int getDefaultLoginTime() {
    	// Process-wide default kept in a static field; the constructor does not read it.
    	return giK_Default_Login_Time;
    }

    //--------------------------------------------------------------------------
    static public void setDefaultLoginTime( int piTimeout) {
       giK_Default_Login_Time = piTimeout;
    }

	//--------------------------------------------------------------------------
	public boolean isExclusive() {
		return mbIsExclusive;
	}

	//--------------------------------------------------------------------------
	public long getSlotID() {
		return mSlotID;
	}

	//--------------------------------------------------------------------------
	public void setSlotID(long SlotID) {
		mSlotID = SlotID;
	}
	
	//--------------------------------------------------------------------------
	public void setTokenLoginStatus(boolean pbInitTokenLoginStatus) {    	
		mTokenLoginStatus = pbInitTokenLoginStatus;
	}

	//--------------------------------------------------------------------------
	public boolean isTokenLoginNeeded() {
		return mTokenLoginStatus;
	}


}

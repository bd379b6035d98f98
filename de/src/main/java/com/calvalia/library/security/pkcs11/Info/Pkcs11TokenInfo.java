/*
 * Holds a snapshot of one token's reported state: identity strings, flag word, session counts, PIN
 * length limits, memory figures, versions and a time string. All of it is set once through the
 * constructor and never changed. The flag word drives the derived methods. isLoginNeeded tests the
 * login-required bit, while isUserPinWrongEntered and isUserPinEnterFinalTry each test their PIN
 * bit only after isLoginNeeded returns true. flagString turns the known bits into names, and
 * printTokenInfo uses it when it dumps every field to standard output.
 */
package com.calvalia.library.security.pkcs11.Info;

import com.calvalia.library.security.pkcs11.HexString;

/**
 * Provides information about a Pkcs #11 Token
 * 
 */
public class Pkcs11TokenInfo 
{
    private String msLabel;
    private String msManufacturer;
    private String msModel;
    private String msSerialNumber;

    /**
     * Single flag word read by flagString, isLoginNeeded and the two PIN checks; every derived
     * answer comes from it, so a change to how it is stored affects all of them.
     */
    private long mlFlags;
    /**
     * Session figures are kept exactly as reported; nothing here compares SessionCount with
     * MaxSessionCount, or RWSessionCount with MaxRWSessionCount.
     */
    private long mlMaxSessionCount;
    private long mlSessionCount; 
    private long mlMaxRWSessionCount;
    
    private long mlRWSessionCount;
    private long mlMaxPinLen;
    private long mlMinPinLen;
    /**
     * Memory figures are kept as long values; only printTokenInfo narrows them to int for display.
     */
    private long mlTotalPublicMemory;
    
    private long mlFreePublicMemory;
    private long mlTotalPrivateMemory;
    private long mlFreePrivateMemory;
    
    /**
     * Version arrays are kept as passed, not copied, so the getters return the caller's own
     * arrays.
     */
    private byte[] mbaHardwareVersion;
    private byte[] mbaFirmwareVersion;
    /**
     * Kept as the string given to the constructor; nothing here parses or checks its format.
     */
    private String msUtcTime; 
    
    public long getFreePrivateMemory()
    {
        return mlFreePrivateMemory;
    }
    
    public byte[] getHardwareVersion()
    {
        return mbaHardwareVersion;
    }
    
    /**
     * Returns true only when both the login-required bit 0x4 and the USER_PIN_FINAL_TRY bit
     * 0x00020000 are set. With flags 0x00020000 alone, isLoginNeeded is false, so the result is
     * false even though the final-try bit is on.
     */
    public boolean isUserPinEnterFinalTry()
    {
        if (isLoginNeeded())
            if (0 != (0x00020000 & getFlags()))
                return true;
        
        return false;
    }
    
    /**
     * Max Session Count
     * @return the maximum session count
     */
    public long getMaxSessionCount()
    {
        return mlMaxSessionCount;
    }
    
    /**
     * Max Read Write Session Count
     * @return the maximum read/write session count
     */
    public long getMaxRWSessionCount()
    {
        return mlMaxRWSessionCount;
    }
    
    public long getMaxPinLen()
    {
        return mlMaxPinLen;
    }
    
    /**
     * 
     * Pkcs11 Token information
     * 
     * @param Label Token Label
     * @param Manufacturer Token Manufacturer
     * @param Model Model
     * @param SerialNumber Serial Number
     * @param Flags Flags
     * @param MaxSessionCount Max Session Count
     * @param SessionCount Actual Session Count
     * @param MaxRWSessionCount Max Read Write Session Count
     * @param RWSessionCount Read Write Session Count
     * @param MaxPinLen Maximum Pin Length
     * @param MinPinLen Minimum Pin Length
     * @param TotalPublicMemory Total Public Memory
     * @param FreePublicMemory Free Public Memory
     * @param TotalPrivateMemory Total Private Memory
     * @param FreePrivateMemory Free Private Memory
     * @param HardwareVersion Hardware Version
     * @param FirmwareVersion Firmware Version
     * @param UtcTime Utc Time
     */
    public Pkcs11TokenInfo(String Label, String Manufacturer, String Model, String SerialNumber, long Flags,
                       long MaxSessionCount, long SessionCount, long MaxRWSessionCount,
                       long RWSessionCount, long MaxPinLen, long MinPinLen, long TotalPublicMemory,
                       long FreePublicMemory, long TotalPrivateMemory, long FreePrivateMemory,
                       byte[] HardwareVersion, byte[] FirmwareVersion, String UtcTime)
    {
        // Arguments are stored without any checks, so null strings or arrays reach the getters and
        // printTokenInfo unchanged.
        msLabel = Label;
        msManufacturer = Manufacturer;
        msModel = Model;
        msSerialNumber = SerialNumber;   
        mlFlags = Flags;
        mlMaxSessionCount = MaxSessionCount; 
        mlSessionCount = SessionCount;
        mlMaxRWSessionCount = MaxRWSessionCount;
        mlRWSessionCount = RWSessionCount;
        mlMaxPinLen = MaxPinLen;
        mlMinPinLen = MinPinLen;
        mlTotalPublicMemory = TotalPublicMemory;
        mlFreePublicMemory = FreePublicMemory;
        mlTotalPrivateMemory = TotalPrivateMemory;
        mlFreePrivateMemory = FreePrivateMemory;
        mbaHardwareVersion = HardwareVersion;
        mbaFirmwareVersion = FirmwareVersion;
        msUtcTime = UtcTime;
    }
    
    /**
     *    
     * @return space separated names of the flags that are set
     */
    public String flagString()
    {
        // Test for each flag constant
        long CKF_RNG = getFlags() & 0x00000001L;
        long CKF_WRITE_PROTECTED = getFlags() & 0x00000002L;
        long CKF_LOGIN_REQUIRED = getFlags() & 0x00000004L;
        long CKF_USER_PIN_INITIALIZED = getFlags() & 0x00000008L;
        long CKF_PROTECTED_AUTHENTICATION_PATH = getFlags() & 0x00000100L; 
        // This is the same bit isUserPinWrongEntered tests, and USER_PIN_FINAL_TRY below is the
        // one isUserPinEnterFinalTry tests.
        long CKF_USER_PIN_COUNT_LOW = getFlags() & 0x00010000L;
        long CKF_USER_PIN_FINAL_TRY = getFlags() & 0x00020000L;
        long CKF_USER_PIN_LOCKED = getFlags() & 0x00040000L;
        long CKF_SO_PIN_COUNT_LOW = getFlags() & 0x00100000L;
        long CKF_SO_PIN_FINAL_TRY = getFlags() & 0x00200000L;
        long CKF_SO_PIN_LOCKED = getFlags() & 0x00400000L;

        // Build up a string to describe the state of the specified flag variable
        StringBuffer sb = new StringBuffer();
        // Names are appended in this fixed order, each followed by a space, so a non-empty result
        // ends in a space; unknown bits are skipped, and flags of 0 give an empty string. Example:
        // flags 0x00020004 set LOGIN_REQUIRED and USER_PIN_FINAL_TRY, giving "LOGIN_REQUIRED
        // USER_PIN_FINAL_TRY ".
        if (CKF_RNG != 0)
            sb.append("RNG ");
        if (CKF_WRITE_PROTECTED != 0)
            sb.append("WRITE_PROTECTED ");
        if (CKF_LOGIN_REQUIRED != 0)
            sb.append("LOGIN_REQUIRED ");        
        if (CKF_USER_PIN_INITIALIZED != 0)
            sb.append("USER_PIN_INITIALIZED ");     
        if (CKF_PROTECTED_AUTHENTICATION_PATH != 0)
            sb.append("PROTECTED_AUTHENTICATION_PATH ");         
        if (CKF_USER_PIN_COUNT_LOW != 0)
            sb.append("USER_PIN_COUNT_LOW ");     
        if (CKF_USER_PIN_FINAL_TRY != 0)
            sb.append("USER_PIN_FINAL_TRY ");     
        if (CKF_USER_PIN_LOCKED != 0)
            sb.append("USER_PIN_LOCKED ");     
        if (CKF_SO_PIN_COUNT_LOW != 0)
            sb.append("SO_PIN_COUNT_LOW ");      
        if (CKF_SO_PIN_FINAL_TRY != 0)
            sb.append("SO_PIN_FINAL_TRY ");      
        if (CKF_SO_PIN_LOCKED != 0)
            sb.append("SO_PIN_LOCKED ");      
    
        return sb.toString();
    }
		
    /**
     * Unlike the slot and driver printouts, this shows the flags by name through flagString rather
     * than as a number, and prints the four memory figures after a cast to int.
     */
    public void printTokenInfo()
    {
        System.out.println("-------------------------------------------------------------");                        
        System.out.println("Token Info:");
        System.out.println("-------------------------------------------------------------");           
        System.out.println("Label                 : " + msLabel);
        System.out.println("Manufacturer          : " + msManufacturer);
        System.out.println("Model                 : " + msModel);
        System.out.println("Serial Number         : " + msSerialNumber);
        System.out.println("Flags                 : " + flagString());
        System.out.println("Max Session Count     : " + mlMaxSessionCount);
        System.out.println("Session Count         : " + mlSessionCount);
        System.out.println("Max RW Session Count  : " + mlMaxRWSessionCount);
        System.out.println("RW Session Count      : " + mlRWSessionCount);
        System.out.println("Max PIN Len           : " + mlMaxPinLen);
        System.out.println("Min PIN Len           : " + mlMinPinLen);
        System.out.println("Total Public Memory   : " + (int)mlTotalPublicMemory);
        System.out.println("Free Public Memory    : " + (int)mlFreePublicMemory);
        System.out.println("Total Private Memory  : " + (int)mlTotalPrivateMemory);
        System.out.println("Free Private Memory   : " + (int)mlFreePrivateMemory);
        System.out.println("Hardware Version      : " + HexString.toHexString(mbaHardwareVersion));
        System.out.println("Firmware Version      : " + HexString.toHexString(mbaFirmwareVersion));
        System.out.println("UTC Time              : " + msUtcTime);
        System.out.println("-------------------------------------------------------------");                
    }

    public String getSerialNumber()
    {
        return msSerialNumber;
    }

    public byte[] getFirmwareVersion()
    {
        return mbaFirmwareVersion;
    }

    public String getUtcTime()
    {
        return msUtcTime;
    }

    public String getManufacturer()
    {
        return msManufacturer;
    }

    public long getSessionCount()
    {
        return mlSessionCount;
    }

    public long getRWSessionCount()
    {
        return mlRWSessionCount;
    }

    public long getMinPinLen()
    {
        return mlMinPinLen;
    }
    
    /**
     * Tests bit 0x4, the LOGIN_REQUIRED bit in flagString; the int literal widens to long, so
     * flags 0x4 give true and flags 0x00020000 give false. Both PIN checks depend on this result.
     */
    public boolean isLoginNeeded()
    {
        if(0 == (getFlags() & 0x00000004))
            return false;
        
        return true;
    }
    
    /**
     * Returns true only when the login bit 0x4 and the USER_PIN_COUNT_LOW bit 0x00010000 are both
     * set. Flags 0x00010004 give true, while flags 0x00010000 give false because isLoginNeeded
     * fails first.
     */
    public boolean isUserPinWrongEntered()
    {
        if (isLoginNeeded())
        {
            if (0 != (0x00010000 & getFlags()))
                return true;
        }
        
        return false;        
    }
    
    public long getTotalPublicMemory()
    {
        return mlTotalPublicMemory;
    }

    public String getLabel()
    {
        return msLabel;
    }

    public String getModel()
    {
        return msModel;
    }

    public long getFlags()
    {
        return mlFlags;
    }

    public long getFreePublicMemory()
    {
        return mlFreePublicMemory;
    }

    public long getTotalPrivateMemory()
    {
        return mlTotalPrivateMemory;
    }
}

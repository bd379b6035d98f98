/*
 * Holds the description, manufacturer, flag word and hardware and firmware versions reported for
 * one slot, all set once by the constructor. flagString decodes the three low flag bits into
 * names. printSlotInfo instead dumps the raw fields to standard output, with the flags as a
 * decimal number and the versions as hex through HexString.
 */
package com.calvalia.library.security.pkcs11.Info;

import com.calvalia.library.security.pkcs11.HexString;

/**
 * Pkcs11Slotinformation class
 * 
 */
public class Pkcs11SlotInfo 
{
    private String msSlotDescription;
    private String msManufacturerID;
    private long mlFlags;
    
    /**
     * Both version arrays are stored as passed, not copied, and the getters return the same
     * references, so changes made by either side are seen by the other.
     */
    private byte[] mbaHardwareVersion;
    private byte[] mbaFirmwareVersion;
    
    public String getSlotDescription()
    {
        return msSlotDescription;
    }

    /**
     * Slot inforomation
     * 
     * @param SlotDescription Slot Description 
     * @param ManufacturerID Manufaturer
     * @param Flags Flags
     * @param HardwareVersion Hardware Version
     * @param FirmwareVersion Firmware Version
     */
    public Pkcs11SlotInfo(String SlotDescription, String ManufacturerID, long Flags, byte[] HardwareVersion, byte[] FirmwareVersion)
    {
        msSlotDescription = SlotDescription;
        msManufacturerID = ManufacturerID;
        mlFlags = Flags;
        mbaHardwareVersion = HardwareVersion;
        mbaFirmwareVersion = FirmwareVersion;
    }
    
    /**
     * Masks the flag word with bits 0x1, 0x2 and 0x4 and appends a name for each set bit in that
     * fixed order; other bits are ignored, and a flag word of 0 gives an empty string. Example:
     * flags 0x5 keep bits 0x1 and 0x4, giving "TOKEN_PRESENT HW_SLOT".
     */
    public String flagString()
    {
        // Test for each flag constant
        long CKF_TOKEN_PRESENT = getFlags() & 0x00000001L;
        long CKF_REMOVABLE_DEVICE = getFlags() & 0x00000002L;
        long CKF_HW_SLOT = getFlags() & 0x00000004L;

        // Build up a string to describe the state of the specified flag variable
        StringBuffer sb = new StringBuffer();
        if (CKF_TOKEN_PRESENT != 0)
            sb.append("TOKEN_PRESENT ");
        if (CKF_REMOVABLE_DEVICE != 0)
            sb.append("REMOVABLE_DEVICE ");
        if (CKF_HW_SLOT != 0)
            sb.append("HW_SLOT");
        
        return sb.toString();
    }
    
    /**
     * Uses the raw decimal flag value rather than flagString, so flags 0x5 print as "5".
     */
    public void printSlotInfo()
    {
        System.out.println("-------------------------------------------------------------");                
        System.out.println("Slot Info");
        System.out.println("-------------------------------------------------------------");               
        System.out.println("Slot Description : " + msSlotDescription);
        System.out.println("Manufacturer     : " + msManufacturerID);
        System.out.println("Flags            : " + Long.toString(mlFlags));
        System.out.println("Hardware Version : " + HexString.toHexString(mbaHardwareVersion));
        System.out.println("Firmware Version : " + HexString.toHexString(mbaFirmwareVersion));
        System.out.println("-------------------------------------------------------------");        
    }
    
    public byte[] getFirmwareVersion()
    {
        return mbaFirmwareVersion;
    }

    public String getManufacturerID()
    {
        return msManufacturerID;
    }

    public long getFlags()
    {
        return mlFlags;
    }
    
    public byte[] getHardwareVersion()
    {
        return mbaHardwareVersion;
    }
}

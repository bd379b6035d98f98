/*
 * Holds the general information reported for a PKCS#11 driver. The values are set once through the
 * constructor and are then only read, either through the getters or by printDriverInfo, which
 * writes them to standard output. The two version fields are byte arrays printed through
 * HexString, while the flags are printed as a plain decimal number.
 */
package com.calvalia.library.security.pkcs11.Info;

import com.calvalia.library.security.pkcs11.HexString;

/**
 * Pkcs11DriverInfo class- keeps information about Vendor specific PKCS#11 driver
 * 
 */
public class Pkcs11DriverInfo 
{
    /**
     * Stored as given, not copied, so the caller and this object share the same array; the same
     * holds for mbaLibraryVersion, and the getters hand back these same references.
     */
    private byte[] mbaCryptokiVersion; // Cryptoki interface version
    private String msManufacturer;
    
    private long mlFlags;
    private String msLibraryDescription;
    
    private byte[] mbaLibraryVersion;
    
    public Pkcs11DriverInfo(byte[] CryptokiVersion, String Manufacturer, long Flags, String LibraryDescription, byte[] LibraryVersion)
    {
        mbaCryptokiVersion = CryptokiVersion;
        msManufacturer = Manufacturer;
        mlFlags = Flags;
        msLibraryDescription = LibraryDescription;
        mbaLibraryVersion = LibraryVersion;
    }
    
    /**
     * Writes a fixed banner and one labelled line per field to System.out; the flags show only as
     * a decimal number, so a flag value of 5 prints "5" with no bit names.
     */
    public void printDriverInfo()
    {
        System.out.println("-------------------------------------------------------------");    
        System.out.println("General Info");
        System.out.println("-------------------------------------------------------------");            
        System.out.println("Cryptoki Version : " + HexString.toHexString(mbaCryptokiVersion));
        System.out.println("Manufacturer     : " + msManufacturer);          
        System.out.println("Flags            : " + Long.toString(mlFlags));      
        System.out.println("Library Descrptn : " + msLibraryDescription);     
        System.out.println("Library Version  : " + HexString.toHexString(mbaLibraryVersion));                  
        System.out.println("-------------------------------------------------------------");        
    }   
    
    public String getLibraryDescription()
    {
        return msLibraryDescription;
    }

    public byte[] getCryptokiVersion()
    {
        return mbaCryptokiVersion;
    }

    public byte[] getLibraryVersion()
    {
        return mbaLibraryVersion;
    }

    public String getManufacturer()
    {
        return msManufacturer;
    }

    public long getFlags()
    {
        return mlFlags;
    }
}

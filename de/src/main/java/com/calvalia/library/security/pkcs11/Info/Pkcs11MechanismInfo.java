/*
 * Holds the facts reported for one mechanism: its type code, the key size range and a flag word.
 * They are set once in the constructor and afterwards are only read back through the getters or
 * printed by printMechanismInfo; nothing here changes them.
 */
package com.calvalia.library.security.pkcs11.Info;

import com.calvalia.library.security.pkcs11.Pkcs11MechanismType;

/**
 * Pkcs11MechanismInfo class keeps information about mechanisms supported by the token
 * 
 * 
 */
public class Pkcs11MechanismInfo 
{
    /**
     * Raw mechanism type code; it is turned into a readable name only when printing, through
     * Pkcs11MechanismType.getString.
     */
    private long mlMechType;
    private long mlMinKeySize;
    private long mlMaxKeySize;
    private long mlFlags;
    
    /**
     * Mechanism Inforomation class
     * 
     * @param MechType Mechanism Type
     * @param MinKeySize Minimum Key Size
     * @param MaxKeySize Maximum Key Size
     * @param Flags Flags
     */
    public Pkcs11MechanismInfo(long MechType, long MinKeySize, long MaxKeySize, long Flags)
    {
        mlMechType = MechType;
        mlMinKeySize = MinKeySize;
        mlMaxKeySize = MaxKeySize;
        mlFlags = Flags;
    }
    
    /**
     * Prints a banner and one labelled line per field; the type is passed to
     * Pkcs11MechanismType.getString after a cast to int, while the key sizes and flags print as
     * decimal numbers.
     */
    public void printMechanismInfo()
    {
        System.out.println("-------------------------------------------------------------");            
        System.out.println("Mechanism Info");
        System.out.println("-------------------------------------------------------------");            
        System.out.println("Type         : " + Pkcs11MechanismType.getString((int)mlMechType));      
        System.out.println("MinKeySize   : " + Long.toString(mlMinKeySize));              
        System.out.println("MaxKeySize   : " + Long.toString(mlMaxKeySize));                      
        System.out.println("Flags        : " + Long.toString(mlFlags));                  
        System.out.println("-------------------------------------------------------------");            
    }
    
    public long getMinKeySize()
    {
        return mlMinKeySize;
    }

    public long getMechanismType()
    {
        return mlMechType;
    }

    public long getMaxKeySize()
    {
        return mlMaxKeySize;
    }
    
    public long getFlags()
    {
        return mlFlags;
    }
}

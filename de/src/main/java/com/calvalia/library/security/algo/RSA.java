package com.calvalia.library.security.algo;

import com.calvalia.library.security.CryptoException;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * just a RSA implementation with selectable padding.
 **/

public class RSA 
{

	public static final String gsK_RSA_PADDING_NONE = "NONE";

	public static final String gsK_RSA_PADDING_X509 = "X509";
	
	public static final String gsK_RSA_PADDING_PKCS1 = "PKCS1";
	
	public static final String gsK_RSA_PADDING_PKCS5 = "PKCS5";
	

	/**
	 * encrypts data in place without padding the data. The length of the data must be
   * multiple of the block size that is calculated out of the modulus.
	 * @param data a field filled with data to encrypt; receives the result.
	 * @param exponent the exponent.
	 * @param modulus the modulus.
	 * @see encryptDataNoPadding(byte[] data, BigInteger exponent, BigInteger modulus)
	 * @exception CryptoException when the length of data is no multiple of the block size.
	 */
	public static void encryptMeNoPadding(byte[] data, BigInteger exponent, BigInteger modulus) throws CryptoException
	{
		// Key Block Bytes (inv: Mod % 8 == 0)
		final int nM = modulus.bitLength();
		
		// Data Block Bytes
		final int nD = nM / 8;
		
		int nDataLen = data.length;
		
		// Verschlüsselungsmodulus ist ungültig, z.B. nM % 8 == 4
		if(nM % 8 != 0)
		{
			throw new CryptoException("Ungültige Schlüssellänge: " + nM);
		}
		
		// Datenlänge ist kein Vielfaches der Blockgröße (nD)
		if(nDataLen % nD != 0)
		{
			throw new CryptoException("Datenlänge ist kein Vielfaches der Blockgröße: " + nDataLen + ", " + nD);
		}
		
		byte []byTmp = new byte[nD];	
		
		for (int i = 0; i < nDataLen; i += nD) 
		{
		    // Quelle sichern
		    System.arraycopy(data, i, byTmp, 0, nD);
		    java.util.Arrays.fill(data, i, i + nD, (byte)0);
			
		    // Payload Verschlüsseln
			encryptBlockNoPadding(byTmp, data, i, nD, exponent, modulus);
		}
	}
	
  // field of extra padding used for this instance.
  protected String msPadding;
  
  /**
   * just creates a new RSA-Encryption that uses the NONE padding.
   * @see RSA.RSA(String padding)
   * @see RSA.encrypt(byte[] data, RSAKey)
   * @see RSA.decrypt(byte[] data, RSAKey)
   */
  public RSA() 
  {
  	msPadding = gsK_RSA_PADDING_NONE;
  }
  
  /**
   * Creates a new RSA Algorithm with the given padding method.
   * @param padding the padding as string from the one of the strings:
   *  "NONE", "X509", "PKCS1", "PKCS5"
   *  @see RSA.encrypt(byte[] data, RSAKey)
   *  @see RSA.decrypt(byte[] data, RSAKey)
   */
  public RSA(String padding) 
  {
  	super();
  	msPadding = padding;
  }

  /**
   * encrypts data without padding the data. The length of the data must be
   * multiple of the block size that is calculated out of the modulus.
   */
  public static byte[] encryptDataNoPadding (byte[] data, BigInteger exponent, BigInteger modulus)
                                  throws com.calvalia.library.security.CryptoException {
    byte[] result = new byte[data.length];
      
    // Key Block Bytes (inv: Mod % 8 == 0)
    int nM = modulus.bitLength();
      
    // Data Block Bytes
    int nD = nM / 8;
      
    int nDataLen = data.length;
      
    // Verschlüsselungsmodulus ist ungültig, z.B. nM % 8 == 4
    if (nM % 8 != 0)
      throw new com.calvalia.library.security.CryptoException("Ung\u00fcltige Schl\u00fcssell\u00e4nge: " + nM);
      
    // Datenlänge ist kein Vielfaches der Blockgröße (nD)
    if ((nDataLen % nD) != 0)
      throw new com.calvalia.library.security.CryptoException("Datenl\u00e4nge ist kein Vielfaches der Blockgr\u00f6\u00dfe: " + nDataLen + ", " + nD);
      
    byte[] byTmp = new byte[nD];
      
    for (int i = 0; i < nDataLen; i += nD) {
          // Quelle sichern
      System.arraycopy(data, i, byTmp, 0, nD);
          // Payload Verschlüsseln
      encryptBlockNoPadding(byTmp, result, i, nD, exponent, modulus);
    }
      
    return result;
  }
    
    
  protected static void copyBlockAligned(byte[] byIn, int nInPos, int nInLen, byte[] byOut, int nOutPos, int nOutLen)
  {
    // copySrcPosAligned
    int nSrcOffset = Math.max(0, nInLen - nOutLen);
      
    // copyDstPosAligned
    int nDstOffset = Math.max(0, nOutLen - nInLen);
      
    // copy positions
    nInPos += nSrcOffset;
    nOutPos += nDstOffset;
	
    // copy length
    int nLen = Math.min(nOutLen, nInLen);
      
    System.arraycopy(byIn, nInPos, byOut, nOutPos, nLen);
  }

    
  public static void main(String args[])
  {
    java.security.interfaces.RSAPrivateKey privkey = null;
    java.security.interfaces.RSAPublicKey pubkey = null;
	  
    /* Generate Private and Public Keys */
    try
    {
      java.security.KeyPairGenerator keyGen = java.security.KeyPairGenerator.getInstance("RSA");
      keyGen.initialize(1024);
	 
      java.security.KeyPair keypair = keyGen.generateKeyPair();
	 
      privkey = (java.security.interfaces.RSAPrivateKey)keypair.getPrivate();
      pubkey = (java.security.interfaces.RSAPublicKey)keypair.getPublic();
    }
    catch(Exception exce)
    {
      exce.printStackTrace();
      return;
    }
	  
    System.out.println("PrivKey:" + privkey.getAlgorithm());
    System.out.println("PubKey:" + pubkey.getAlgorithm());
	  
    String key = args[0];
	  
    System.out.println(key);
	  
    int lkey = key.length();
    // start of the printed window around the placed key
    final int nAligned = 116;
	  
    byte[] data = new byte[256];
    for (int i=0; i<data.length; i++) data[i] = (byte)('A' + i%26);
      
    /* Place key into the data block and print the resulting plain text block */
    System.arraycopy(key.getBytes(), 0, data, 120, lkey);
    String strOut = new String(data, nAligned, lkey+8);
    System.out.println(strOut);
      
      
    /* Now encrypt the plain text block using the private key of the key pair generated */
    RSA rsa = new RSA();
	  
    // Verschlüsselungsdaten testen
    try
    {
      byte[] encrypted = rsa.encryptDataNoPadding(data, privkey.getPrivateExponent(), privkey.getModulus());
      strOut = new String(encrypted, nAligned, lkey+8);
      data = null;
      System.out.println(strOut);
	    
      /* Now decrypt the result above using the public key */
      data = rsa.encryptDataNoPadding(encrypted, pubkey.getPublicExponent(), pubkey.getModulus());
    }
    catch(Exception excD)
    {
      excD.printStackTrace();
    }
      
      
    /* Print result of de-cryption */
    strOut = new String(data, nAligned, lkey+8);
    System.out.println(strOut);
  }
    
  
  protected static void encryptBlockNoPadding(byte[] byIn, final byte[] byOut, final int nOutPos, int nLen, BigInteger exponent, BigInteger modulus)
  {
    byte[] byTmp = encryptBlockRaw(byIn, exponent, modulus);
      
    // right align payload
    copyBlockAligned(byTmp, 0, byTmp.length, byOut, nOutPos, nLen);
  }
    
    
  protected static byte[] encryptBlockNoPadding(byte[] byIn, BigInteger exponent, BigInteger modulus)
  {
    byte[] byTmp = encryptBlockRaw(byIn, exponent, modulus);
    byte[] byOut = new byte[modulus.bitLength()/8];
      
    // right align payload
    copyBlockAligned(byTmp, 0, byTmp.length, byOut, 0, byOut.length);
    return byOut;
  }
    
  
    
  /**
   * Generates RSA keypair with standard key size 1024 bits.
   * @return a pair of RSA Keys, or null if generation failed.
   */
  public static KeyPair generateKeyPair()
  {
    return generateKeyPair(1024);
  }
  
  
  /**
   * Generates RSA keypair with a given size.
   * @return a pair of RSA Keys, or null if generation failed.
   */
  public static KeyPair generateKeyPair(int keySize)
  {
    KeyPair keyPair = null;
    
    try
    {
      java.security.KeyPairGenerator keyGen = java.security.KeyPairGenerator.getInstance("RSA");
      keyGen.initialize(keySize);
      keyPair = keyGen.generateKeyPair();
    }
    catch(Exception exce)
    {
      exce.printStackTrace();
    }
    
    return keyPair;
  }
  
  /**
   * encrypts bytes with the current padding method using an algorithm with the
   * exponent and modulus from the key.
   * @param dataToEncrypt the data to encrypt.
   * @param signatureKey the key to encrypt the data.
   */
  public byte[] encrypt(byte[] dataToEncrypt, RSAKey signatureKey)
                                       throws CryptoException
  {
    BigInteger exponent;
    if (signatureKey instanceof RSAPublicKey)
      exponent = ((RSAPublicKey)signatureKey).getPublicExponent();
    else if (signatureKey instanceof RSAPrivateKey)
      exponent = ((RSAPrivateKey)signatureKey).getPrivateExponent();
    else
      throw new CryptoException("Nicht unterst\u00fctzte Schl\u00fcsselklasse: " + signatureKey.getClass().getName());
    
    BigInteger modulus = signatureKey.getModulus();
    
    // Datenblockgröße nD
    int nD = modulus.bitLength()/8;
    
    if (msPadding.equalsIgnoreCase(gsK_RSA_PADDING_NONE)) {
      
      return RSA.encryptDataNoPadding(dataToEncrypt, exponent, modulus);
    }
    // pad with 00 01 FF .. FF 00 in front of the data
    else if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_PKCS1))
    {
	  // Datenlänge + Padding (3)
	  final int nLen = (dataToEncrypt.length+3+nD-1) / nD * nD;
      byte[] paddedBytes = new byte[nLen];
      
      System.arraycopy(dataToEncrypt, 0,
                       paddedBytes,   paddedBytes.length - dataToEncrypt.length,
                       dataToEncrypt.length);
      paddedBytes[0] = 0;
      paddedBytes[1] = 1;
      for (int i = 2; i < paddedBytes.length - dataToEncrypt.length - 1; i++) {
        paddedBytes[i] = -1;
      }
      paddedBytes[paddedBytes.length - dataToEncrypt.length - 1] = 0;
      return RSA.encryptDataNoPadding(paddedBytes, exponent, modulus);
    }
    
    // pad with leading zeros up to the next block boundary
    else	
      if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_X509))
      { 
	  // Datenlänge + Padding (0)
	  final int nLen = (dataToEncrypt.length+nD-1) / nD * nD;
        byte[] paddedBytes = new byte[nLen];
        
        System.arraycopy(dataToEncrypt, 0,
                         paddedBytes,   paddedBytes.length - dataToEncrypt.length,
                         dataToEncrypt.length);
        
        return RSA.encryptDataNoPadding(paddedBytes, exponent, modulus);
      }
      else if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_PKCS5))
      {
	  // Datenlänge + Padding (0 + (nLen Bytes))
	  final int nLen = (dataToEncrypt.length + nD) / nD * nD;
        byte[] paddedBytes = new byte[nLen];
	    
        System.arraycopy(dataToEncrypt, 0,
                         paddedBytes,   paddedBytes.length - dataToEncrypt.length,
                         dataToEncrypt.length);
	    
        byte padding = (byte)(paddedBytes.length - dataToEncrypt.length);
        
        for (int i = 0; i < paddedBytes.length - dataToEncrypt.length; i++) 
        {
          paddedBytes[i] = padding;
        }
      
        return RSA.encryptDataNoPadding(paddedBytes, exponent, modulus);
      }
      else
        throw new CryptoException("Nicht unterst\u00fctzter Padding Mode");
  }
    
  /**
   * encrypts one block and returns the result of the modular exponentiation
   * as new byte array.
   * @param data the data to encrypt.
   * @param exponent the exponent.
   * @param modulus the modulus.
   * @return the encrypted block.
   */
  protected static byte[] encryptBlockRaw(byte[] data, BigInteger exponent, BigInteger modulus) 
  {
    BigInteger x = new BigInteger(1,data).modPow(exponent,modulus);
    return x.toByteArray();
  }
    
    
  /**
   * decrypts the given byte-data and removes the padding of the current
   * padding method.
   */
  public byte[] decrypt(byte[] dataToDecrypt, RSAKey signatureKey)
                                 throws CryptoException
  {
    if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_NONE)
      || msPadding.equalsIgnoreCase(gsK_RSA_PADDING_X509))
    {
      // decryption is the same modular exponentiation as encryption
      return (new RSA(gsK_RSA_PADDING_NONE)).encrypt(dataToDecrypt, signatureKey);
    }
    else if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_PKCS1))
    {
      // decryption is the same modular exponentiation as encryption
      byte[] rgbyDecrypted = (new RSA(gsK_RSA_PADDING_NONE)).encrypt(dataToDecrypt, signatureKey);
      
      // security
      if(rgbyDecrypted[0] != 0)
        throw new CryptoException("Falsches Padding nach PKCS1");
	  
      if(rgbyDecrypted[1] != 1 && rgbyDecrypted[1] != 2)
        throw new CryptoException("Falsches Padding nach PKCS1");
	  
      // detect padding end
      int i=2;
      
      while( ((i < (rgbyDecrypted.length - 1)) )
          && rgbyDecrypted[i] != 0 )
        i++;
    
      if(rgbyDecrypted[i] != 0)
        throw new CryptoException("Falsches Padding nach PKCS1");
    
      i++;
	  
      byte[] byData = new byte[rgbyDecrypted.length - i];
	  
      System.arraycopy(rgbyDecrypted, i, byData, 0, byData.length);
      
      return byData;
    }
    
    
    // strip padding according to prefix (1-256) padded bytes
    else if(msPadding.equalsIgnoreCase(gsK_RSA_PADDING_PKCS5))
    {
      // decryption is the same modular exponentiation as encryption
      byte[] decrypted = (new RSA(gsK_RSA_PADDING_NONE)).encrypt(dataToDecrypt, signatureKey);
      int lPadding = decrypted[0] == 0 ? 256 : (decrypted[0]+256) % 256; 
	  
      byte[] unpadded = new byte[decrypted.length - lPadding];
      
      System.arraycopy(decrypted, lPadding, unpadded, 0, unpadded.length);
    
      return unpadded;
    }
    else
      throw new CryptoException("Nicht unterst\u00fctzter Padding Mode");
  }
}

/*
 * Signs by having a smart-card key sign a SHA-1 digest of the data fed in, and verifies by raw RSA
 * decryption of a signature with a public key, then checks that the result is a PKCS#1 type 1
 * block holding that digest. Both engineUpdate overloads feed one shared digest, which engineSign
 * and engineVerify finish and reset. An optional cnmVerifyParameter, set through
 * engineSetParameter, can supply the public key from its user certificate. Its verify level can
 * skip the check entirely or add certificate checks after the signature check. engineInitSign must
 * come before signing, and engineInitVerify before verifying.
 */
package com.calvalia.library.security.provider;

import com.calvalia.library.security.VerificationData;
import com.calvalia.library.security.algo.RSA;
import com.calvalia.library.security.cert.X509CertVerifier;
import com.calvalia.library.security.provider.driver.Driver;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

public class cnmRSASignature extends   Signature
{
  /**
   * Running SHA-1 digest of every byte passed to engineUpdate; signing and verifying share it, and
   * it is reset after each finished operation.
   */
  private MessageDigest mDataSHA                     = null;
  private KeyIdentification mKeyIdent                = null;
  private PublicKey mPublKey                         = null;
  /**
   * Assigned only by engineSetParameter and never cleared, so once set it decides every later
   * verification and the fallback key in engineInitVerify.
   */
  private cnmVerifyParameter mVerifyParam            = null;

  // DER encoded DigestInfo prefix for a SHA-1 digest
  private static final byte[] SHA1_DIGEST_INFO_PREFIX = {
    0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e,
    0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14 };

  public cnmRSASignature() throws NoSuchAlgorithmException
  {
    // The engine is registered under the algorithm name "SmartCard"; the digest is created once
    // here, so a missing SHA provider makes construction fail.
    super("SmartCard");
    mDataSHA = MessageDigest.getInstance("SHA");
  }


  /**
   * Accepts only cnmVerifyParameter instances; any other spec, including null, fails the
   * instanceof test and is rejected.
   */
  protected void engineSetParameter(AlgorithmParameterSpec akt)
                                                throws InvalidAlgorithmParameterException
  {
    if (akt instanceof cnmVerifyParameter)
    {
      mVerifyParam = (cnmVerifyParameter)akt;
    }
    else
    {
      throw new InvalidAlgorithmParameterException("bad verify parameter, not 'cnmVerifyParameter' ");
    }
    
  }


  protected void engineInitSign(PrivateKey privK) throws InvalidKeyException
  {
    if (!(privK instanceof KeyIdentification))
    {
      throw new InvalidKeyException("not a KeyIdentification private key: " + privK);
    }
    
    // Driver.init returns true only once at least one card driver has loaded, so signing keys
    // cannot be initialised without a loaded driver.
    if(!Driver.init())
      throw new InvalidKeyException("can't init the smart card driver.");


    mKeyIdent = (KeyIdentification)privK;
  }

  protected void engineInitVerify(PublicKey pub) throws InvalidKeyException
  {
    // Drops any data fed before this call, so verification covers only bytes updated afterwards.
    mDataSHA.reset();

    // A null key falls back to the public key of the parameter's user certificate; if that
    // certificate is null, mPublKey keeps whatever key it held before.
    if (pub == null)
    {
      if (mVerifyParam  == null)
      {
        throw new InvalidKeyException("invalid public key :" + pub);
      }
      X509Certificate ucert = mVerifyParam.getUserCertificat();
      if (ucert != null)
      {
        mPublKey = ucert.getPublicKey();
      }
    }
    else
    {
      mPublKey = pub;
    }
  } 

  protected byte[] engineSign() throws SignatureException
  {
    try
    {
      // The card signs the finished digest rather than the raw data; digest() also resets the
      // running SHA-1, so a failure below still leaves it empty.
      VerificationData vData = mKeyIdent.engineSign(mDataSHA.digest());

      mDataSHA.reset();

      if(vData != null)
      {
        return vData.getSignatur();
      }
      else
      {
        throw new SignatureException("error encoding signature; signature = null.");
      }
      

    }
    catch(Exception ex)
    {
      // Every failure, including the null result above, is rethrown keeping only the message text.
      throw new SignatureException(ex.getMessage());
    }
  }

  protected int engineSign(byte[] b,
			   int offset,
			   int len) throws SignatureException
  {
    byte signature[] = engineSign();

    if(signature!= null)
    {
      // Only len is compared with the signature size: a 128-byte signature with len 128 is copied
      // to b at offset and 128 is returned, while len 127 throws.
      if(signature.length <= len)
      {
        System.arraycopy(signature,0,b,offset,signature.length);
        return signature.length;
      }
      else
      {
        throw new SignatureException("value of parameter  'len'=" +
                 len + "is less than the actual signature length");
      }
    }
    else
    {
      return 0;
    }
  }


  protected boolean engineVerify(byte[] sig) throws SignatureException
  {
    boolean bOK;


    if(mVerifyParam == null)
    {
      bOK = engineVerifyWithoutParameter( sig);
    }
    else
    {
      bOK = engineVerifyWithParameter(sig);
    }
    
    // At level 0 the digest was never read, so this reset is what discards the data fed for that
    // verification.
    mDataSHA.reset();


    return bOK;
  }

  private boolean engineVerifyWithoutParameter(byte[] sig) throws SignatureException
  {
    try
    {
      byte[] nachricht = mDataSHA.digest();

      RSA rsa = new RSA("NONE");

      // The public key must implement RSAKey; a ClassCastException here surfaces as a
      // SignatureException.
      RSAKey rsaKey    = (RSAKey)mPublKey;
      byte[] decrypt   = rsa.decrypt(sig, rsaKey);
      // Modulus size in bytes, rounded up: a 1024-bit modulus gives (1024+7)/8 = 128, and a
      // 1025-bit one gives 129.
      int modLen       = (rsaKey.getModulus().bitLength() + 7) / 8;
      
      // the decrypted signature must be a complete PKCS#1 type 1 block
      // holding the 20 byte SHA digest
      return isPkcs1Type1Block(decrypt, nachricht, modLen);
    }
    catch(Exception ex)
    {
      throw new SignatureException(ex.getMessage());
    }

  }

  /**
   * The block may have the full modulus length starting with 0x00, or be one byte shorter without
   * that byte; with modLen 128, length 128 must start 0x00 0x01, length 127 must start 0x01, and
   * any other length fails.
   */
  public static boolean isPkcs1Type1Block(byte[] em, byte[] hash, int modLen)
  {
    if (em == null || hash == null) return false;
    int pos = 0;
    if (em.length == modLen)
    {
      if (em[0] != 0x00) return false;
      pos = 1;
    }
    else if (em.length != modLen - 1)
    {
      return false;
    }
    if (pos >= em.length || em[pos++] != 0x01) return false;
    int padStart = pos;
    while (pos < em.length && em[pos] == (byte)0xFF) pos++;
    // At least eight 0xFF padding bytes must be followed by a 0x00 separator; running off the end
    // of the block fails.
    if (pos - padStart < 8 || pos >= em.length || em[pos] != 0x00) return false;
    pos++;
    byte[] rest = Arrays.copyOfRange(em, pos, em.length);
    // What remains may be the bare digest or the prefix followed by the digest; for a 20-byte
    // SHA-1 hash it must be 20 bytes or the prefix length plus 20, and any other length compares
    // unequal.
    if (rest.length == hash.length)
    {
      return MessageDigest.isEqual(rest, hash);
    }
    byte[] expected = new byte[SHA1_DIGEST_INFO_PREFIX.length + hash.length];
    System.arraycopy(SHA1_DIGEST_INFO_PREFIX, 0, expected, 0, SHA1_DIGEST_INFO_PREFIX.length);
    System.arraycopy(hash, 0, expected, SHA1_DIGEST_INFO_PREFIX.length, hash.length);
    return MessageDigest.isEqual(rest, expected);
  }

  private boolean engineVerifyWithParameter(byte[] sig) throws SignatureException
  {
    // Level 1 checks the signature only, level 2 adds verifyCert on the user certificate with both
    // flags false, and level 3 or higher sets both flags true.
    int VerifyLevel  =  mVerifyParam.getVerifyLevel();

    // level 0: nothing is verified
    if (VerifyLevel == 0)
    {
      return true;
    }

    // level 1 and above: the signature itself must match
    if (VerifyLevel >= 1)
    {
      if (!engineVerifyWithoutParameter(sig))
      {
        return false;
      }
      if (VerifyLevel == 1)
      {
        return true;
      }
    }

    // cnmVerifyParameter's constructor lowers the level to 1 when no certificate is given, so
    // levels 2 and 3 see a non-null certificate when built that way.
    X509Certificate ucert = mVerifyParam.getUserCertificat();

    if (VerifyLevel == 2)
    {
      return X509CertVerifier.verifyCert(ucert,null,false,false) == X509CertVerifier.giK_Verify_CertValid;
    }

    if (VerifyLevel >= 3)
    {
      return X509CertVerifier.verifyCert(ucert,null,true,true) == X509CertVerifier.giK_Verify_CertValid;
    }

    // Reached only for negative levels, which cnmVerifyParameter's constructor rejects.
    return false;

  }

  protected void engineUpdate(byte[] bar, int i, int len)
  {
    mDataSHA.update(bar, i, len);
  }

  protected void engineUpdate(byte b)
  {
    mDataSHA.update(b);
  }




  public String toString()
  {
    return "RSA Signature with  Smart Card";
  }
  
    /**
     * Named parameters are ignored, and engineGetParameter below returns null for every name.
     */
    protected void engineSetParameter(String name, Object value)
            throws InvalidParameterException
    {
     }
  
  protected java.lang.Object engineGetParameter(String param)
           throws InvalidParameterException  
  {
    return null;
   }

}

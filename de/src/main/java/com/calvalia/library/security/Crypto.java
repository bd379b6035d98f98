package com.calvalia.library.security;

import com.calvalia.client.gui.allg.jdlgPinCode;
import com.calvalia.library.lang.Meta;
import com.calvalia.library.security.algo.RSA;
import com.calvalia.library.security.cert.X509CertVerifier;
import com.calvalia.library.security.provider.KeyIdentification;
import com.calvalia.library.security.provider.cnmRSASignature;
import com.calvalia.library.security.provider.driver.Driver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class Crypto.
 */
public class Crypto {

    /**
     * Magic number heading a mixed cypher block.
     */
    private static final int giK_MixedCypherMagic = 0x434E4D43;

    /** The gi k_ mixed cypher version. */
    private static final int giK_MixedCypherVersion = 0x10000;

    /** The Constant giK_VerifyNone. */
    public static final int giK_VerifyNone = 0;

    /** The Constant giK_VerifySignature. */
    public static final int giK_VerifySignature = 1;

    /** The Constant giK_VerifyCertificate. */
    public static final int giK_VerifyCertificate = 2;

    /** The Constant giK_VerifyCRL. */
    public static final int giK_VerifyCRL = 3;

    /**
     * Decrypt asym token.
     *
     * @param data
     *            the data
     * @param decryptedLength
     *            the decryptedLength
     * @return the byte[]
     * @throws Exception
     *             the exception
     */
    public static byte[] decryptAsymToken(byte[] data, int decryptedLength) throws Exception {
        KeyIdentification key = jdlgPinCode.getDefaultPinDialog().getActiveKey();
        if (key != null)
            return key.engineDecrypt(data, decryptedLength);
        else
            return null;
    }

    /**
     * Decrypt asym token.
     *
     * @param data
     *            the data
     * @param decryptedLength
     *            the decryptedLength
     * @param pPK
     *            the p pk
     * @return the byte[]
     * @throws Exception
     *             the exception
     */
    public static byte[] decryptAsymToken(byte[] data, int decryptedLength, KeyIdentification pPK) throws Exception {
        if (pPK == null)
            return null;
        if (pPK.login() == Driver.giK_LoginOK)
            return pPK.engineDecrypt(data, decryptedLength);
        else
            throw new Exception("wrong key login");
    }

    /**
     * Decrypt asym token.
     *
     * @param data
     *            the data
     * @param decryptedLength
     *            the decryptedLength
     * @param pPasswordFlag
     *            the p password flag
     * @return the byte[]
     * @throws Exception
     *             the exception
     */
    public static byte[] decryptAsymToken(byte[] data, int decryptedLength, boolean[] pPasswordFlag) throws Exception {
        KeyIdentification key = jdlgPinCode.getDefaultPinDialog(pPasswordFlag).getActiveKey();
        if (key != null)
            return key.engineDecrypt(data, decryptedLength);
        else
            return null;
    }

    /**
     * Decrypt mixed token.
     *
     * @param is
     *            the is
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] decryptMixedToken(InputStream is, KeyIdentification pPK) {

        try {
            Key symKey;
            DataInputStream dis = new DataInputStream(is);
            byte tempArray[];

            if (dis.readInt() != giK_MixedCypherMagic) {

                return null;
            }
            if ((dis.readInt() & 0x7fff0000) != giK_MixedCypherVersion) {

                return null;
            }
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            String name = new String(tempArray);

            int decryptedLength = dis.readInt();
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            symKey = generateSymKey(decryptAsymToken(tempArray, decryptedLength, pPK), name);
            if (symKey == null) {

                return null;
            }
            dis.readInt();
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            return decryptSym(tempArray, symKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Decrypt mixed token.
     *
     * @param token
     *            the token
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] decryptMixedToken(byte[] token, KeyIdentification pPK) {
        return decryptMixedToken(new ByteArrayInputStream(token), pPK);
    }

    /**
     * Decrypt mixed token.
     *
     * @param token
     *            the token
     * @return the byte[]
     */
    public static byte[] decryptMixedToken(byte[] token) {
        return decryptMixedToken(new ByteArrayInputStream(token), jdlgPinCode.getDefaultPinDialog().getActiveKey());
    }

    /**
     * Decrypt mixed token.
     *
     * @param is
     *            the is
     * @return the byte[]
     */
    public static byte[] decryptMixedToken(InputStream is) {
        return decryptMixedToken(is, jdlgPinCode.getDefaultPinDialog().getActiveKey());
    }

    /**
     * Verify.
     *
     * @param data
     *            the data
     * @param signature
     *            the signature
     * @param pCert
     *            the p cert
     * @param level
     *            the level
     * @return true, if successful
     */
    public static boolean verify(byte[] data, byte[] signature, X509Certificate pCert, int level) {

        try {
            level = Integer.parseInt(System.getProperty("cnm.jsecure.crypto.VerificationLevel"));
        } catch (Exception e) {
        }
        System.out.println("Verification Level: " + level);
        if (level == giK_VerifyNone) {

            return true;
        }
        if (level >= giK_VerifySignature) { // Signatur pruefen

            System.out.println("Prueflevel 1");

            try {


                MessageDigest sha1 = MessageDigest.getInstance("SHA");
                // internen Hash errechnen
                byte[] digest = sha1.digest(data);
                RSA rsa = new RSA("NONE");
                // mit dem Schluessel des Zertifikats die Signatur pruefen
                byte[] decryptedSignature = rsa.decrypt(signature, (RSAKey) pCert.getPublicKey());

                int modLen = (((RSAKey) pCert.getPublicKey()).getModulus().bitLength() + 7) / 8;
                if (!cnmRSASignature.isPkcs1Type1Block(decryptedSignature, digest, modLen)) {

                    return false;
                }
            } catch (Exception exc) {
                exc.printStackTrace();

                return false;
            }
            if (level == giK_VerifySignature) {

                return true;
            }

        }
        if (level == giK_VerifyCertificate) { // Zertifikat pruefen

            System.out.println("Prueflevel 2");
            int error = X509CertVerifier.verifyCert(pCert, null, false, false);
            if (error != X509CertVerifier.giK_Verify_CertValid) {

                return false;
            } else {

                return true;
            }
        }
        if (level >= giK_VerifyCRL) { // CRL pruefen

            System.out.println("Prueflevel 3");
            int error = X509CertVerifier.verifyCert(pCert, null, true, true);
            if (error != X509CertVerifier.giK_Verify_CertValid) {

                return false;
            } else {

                return true;
            }
        }
        return false;

    }

    /**
     * Decrypt asym.
     *
     * @param data
     *            the data
     * @param decryptedLength
     *            the decryptedLength
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] decryptAsym(byte[] data, int decryptedLength, PrivateKey pPK) {
        if (!(pPK instanceof RSAKey))
            return null;
        else {
            RSA rsa = new RSA("PKCS5");
            try {
                return rsa.decrypt(data, (RSAKey) pPK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Encrypt asym.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] encryptAsym(byte[] data, PublicKey pPK) {
        if (!(pPK instanceof RSAKey))
            return null;
        else {
            RSA rsa = new RSA("PKCS5");
            try {
                return rsa.encrypt(data, (RSAKey) pPK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decrypt mixed.
     *
     * @param is
     *            the is
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] decryptMixed(InputStream is, PrivateKey pPK) {
        return decryptMixed(is, pPK, null, 0);
    }

    /**
     * Decrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] decryptMixed(byte[] data, PrivateKey pPK) {
        return decryptMixed(new ByteArrayInputStream(data), pPK);
    }

    /**
     * Decrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @param keys
     *            the keys
     * @param keyStoreIndex
     *            the key store index
     * @return the byte[]
     */
    public static byte[] decryptMixed(byte[] data, PrivateKey pPK, Key[] keys, int keyStoreIndex) {
        return decryptMixed(new ByteArrayInputStream(data), pPK, keys, keyStoreIndex);
    }

    /**
     * Decrypt mixed.
     *
     * @param is
     *            the is
     * @param pPK
     *            the p pk
     * @param keys
     *            the keys
     * @param keyStoreIndex
     *            the key store index
     * @return the byte[]
     */
    public static byte[] decryptMixed(InputStream is, PrivateKey pPK, Key[] keys, int keyStoreIndex) {
        try {
            Key symKey;
            DataInputStream dis = new DataInputStream(is);
            byte tempArray[];

            if (dis.readInt() != giK_MixedCypherMagic) {

                return null;
            }
            if ((dis.readInt() & 0x7fff0000) != giK_MixedCypherVersion) {

                return null;
            }
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            String name = new String(tempArray);

            int decryptedLength = dis.readInt();
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            symKey = generateSymKey(decryptAsym(tempArray, decryptedLength, pPK), name);
            if (symKey == null)
                return null;
            if (keys != null && keyStoreIndex < keys.length)
                keys[keyStoreIndex] = symKey;
            dis.readInt();
            tempArray = new byte[dis.readInt()];
            dis.readFully(tempArray);

            return decryptSym(tempArray, symKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] encryptMixed(byte[] data, PublicKey pPK) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (encryptMixed(data, pPK, bos) == 0)
            return null;
        return bos.toByteArray();
    }

    /**
     * Encrypt mixed.
     *
     * @param obj
     *            the obj
     * @param pPK
     *            the p pk
     * @return the byte[]
     */
    public static byte[] encryptMixed(Object obj, PublicKey pPK) {
        if (obj instanceof Serializable)
            return encryptMixed(Meta.serialize(obj), pPK);
        else
            return null;
    }

    /**
     * Encrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @param symKey
     *            the sym key
     * @return the byte[]
     */
    public static byte[] encryptMixed(byte[] data, PublicKey pPK, Key symKey) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (encryptMixed(data, pPK, symKey, bos) == 0)
            return null;
        return bos.toByteArray();
    }

    /**
     * Encrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @param os
     *            the os
     * @return the int
     */
    public static int encryptMixed(byte[] data, PublicKey pPK, OutputStream os) {
        return encryptMixed(data, pPK, generateSymKey(), os);
    }

    /**
     * Encrypt mixed.
     *
     * @param obj
     *            the obj
     * @param pPK
     *            the p pk
     * @param os
     *            the os
     * @return the int
     */
    public static int encryptMixed(Object obj, PublicKey pPK, OutputStream os) {
        if (obj instanceof Serializable)
            return encryptMixed(Meta.serialize(obj), pPK, os);
        else
            return 0;
    }

    /**
     * Encrypt mixed.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @param symKey
     *            the sym key
     * @param os
     *            the os
     * @return the int
     */
    public static int encryptMixed(byte[] data, PublicKey pPK, Key symKey, OutputStream os) {
        try {
            byte tempArray[];
            int parts[] = new int[2], number = 7;
            tempArray = symKey.getEncoded();
            parts[0] = tempArray.length;
            tempArray = encryptAsym(tempArray, pPK);
            if (tempArray == null)
                return 0;
            parts[1] = tempArray.length;
            DataOutputStream dos = new DataOutputStream(os);
            dos.writeInt(giK_MixedCypherMagic);
            dos.writeInt(giK_MixedCypherVersion);

            String name = symKey.getAlgorithm();
            dos.writeInt(name.length());
            dos.write(name.getBytes());
            dos.writeInt(parts[0]);
            dos.writeInt(parts[1]);
            dos.write(tempArray);
            tempArray = encryptSym(data, symKey);

            dos.writeInt(data.length);
            dos.writeInt(tempArray.length);
            dos.write(tempArray);

            return name.length() + parts[1] + tempArray.length + 4 * number; // Laenge erzeugter Daten
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decrypt mixed object.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the object
     */
    public static Object decryptObjectMixed(byte[] data, PrivateKey pPK) {
        return Meta.deserialize(decryptMixed(data, pPK));
    }

    /**
     * Encrypt sym.
     *
     * @param data
     *            the data
     * @param symKey
     *            the sym key
     * @return the byte[]
     */
    public static byte[] encryptSym(byte[] data, Key symKey) {
        if (symKey.getAlgorithm().equalsIgnoreCase("DES"))
            return com.calvalia.library.security.algo.DES.encode(data, symKey);
        else if (symKey.getAlgorithm().equalsIgnoreCase("AES"))
            return cryptAES(Cipher.ENCRYPT_MODE, data, symKey);
        else
            return null;
    }

    /**
     * Decrypt sym.
     *
     * @param data
     *            the data
     * @param symKey
     *            the sym key
     * @return the byte[]
     */
    public static byte[] decryptSym(byte[] data, Key symKey) {
        if (symKey.getAlgorithm().equalsIgnoreCase("DES"))
            return com.calvalia.library.security.algo.DES.decode(data, symKey);
        else if (symKey.getAlgorithm().equalsIgnoreCase("AES"))
            return cryptAES(Cipher.DECRYPT_MODE, data, symKey);
        else
            return null;
    }

    /**
     * AES in GCM mode; the random 12 byte IV leads the encrypted data.
     */
    private static byte[] cryptAES(int mode, byte[] data, Key symKey) {
        try {
            byte[] iv = new byte[12];
            if (mode == Cipher.ENCRYPT_MODE)
                new SecureRandom().nextBytes(iv);
            else
                System.arraycopy(data, 0, iv, 0, iv.length);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, symKey, new GCMParameterSpec(128, iv));
            if (mode == Cipher.DECRYPT_MODE)
                return cipher.doFinal(data, iv.length, data.length - iv.length);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(iv);
            bos.write(cipher.doFinal(data));
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generate sym key.
     *
     * @return the key
     */
    public static Key generateSymKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Generate sym key.
     *
     * @param data
     *            the data
     * @param name
     *            the name
     * @return the key
     */
    public static Key generateSymKey(byte[] data, String name) {
        if (name.equalsIgnoreCase("DES"))
            return com.calvalia.library.security.algo.DES.generateKey(data);
        else if (name.equalsIgnoreCase("AES"))
            return new SecretKeySpec(data, "AES");
        else
            return null;
    }

    /**
     * Generate asym key.
     *
     * @return the key pair
     */
    public static KeyPair generateAsymKey() {
        return com.calvalia.library.security.algo.RSA.generateKeyPair();
    }

    /**
     * Sign data.
     *
     * @param data
     *            the data
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signData(byte[] data) throws Exception {
        KeyIdentification pPK = null;
        byte[] hashBytes = null;
        // Generate an SHA message digest of the data

        MessageDigest hash = MessageDigest.getInstance("SHA");
        hash.update(data);
        hashBytes = hash.digest();
        pPK = jdlgPinCode.getDefaultPinDialog().getActiveKey();
        if (pPK != null)
            return pPK.engineSign(hashBytes);
        else
            return null;
    }

    /**
     * Sign data.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signData(byte[] data, KeyIdentification pPK) throws Exception {
        byte[] hashBytes = null;
        if (pPK == null)
            return null;
        // Generate an SHA message digest of the data
        MessageDigest hash = MessageDigest.getInstance("SHA");
        hash.update(data);
        hashBytes = hash.digest();
        if (pPK.login() == Driver.giK_LoginOK)
            return pPK.engineSign(hashBytes);

        else
            throw new Exception(" key login wrong");
    }

    /**
     * Sign data.
     *
     * @param data
     *            the data
     * @param pPasswordFlag
     *            the p password flag
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signData(byte[] data, boolean[] pPasswordFlag) throws Exception {
        KeyIdentification pPK = null;
        byte[] hashBytes = null;
        // Generate an SHA message digest of the data
        MessageDigest hash = MessageDigest.getInstance("SHA");
        hash.update(data);
        hashBytes = hash.digest();
        pPK = jdlgPinCode.getDefaultPinDialog(pPasswordFlag).getActiveKey();
        if (pPK != null)
            return pPK.engineSign(hashBytes);
        else
            return null;
    }

    /**
     * Sign hash.
     *
     * @param data
     *            the data
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signHash(byte[] data) throws Exception {
        KeyIdentification pPK = null;
        pPK = jdlgPinCode.getDefaultPinDialog().getActiveKey();
        if (pPK != null)
            return pPK.engineSign(data);
        else
            return null;
    }

    /**
     * Sign hash.
     *
     * @param data
     *            the data
     * @param pPK
     *            the p pk
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signHash(byte[] data, KeyIdentification pPK) throws Exception {
        if (pPK == null)
            return null;
        if (pPK.login() == Driver.giK_LoginOK)
            return pPK.engineSign(data);

        else
            throw new Exception("key login wrong");
    }

    /**
     * Sign hash.
     *
     * @param data
     *            the data
     * @param pPasswordFlag
     *            the p password flag
     * @return the verification data
     * @throws Exception
     *             the exception
     */
    public static VerificationData signHash(byte[] data, boolean[] pPasswordFlag) throws Exception {
        KeyIdentification pPK = null;
        pPK = jdlgPinCode.getDefaultPinDialog(pPasswordFlag).getActiveKey();
        if (pPK != null)
            return pPK.engineSign(data);
        else
            return null;
    }

    /**
     * Inits the verifier.
     *
     * @param resource
     *            the resource
     * @return true, if successful
     */
    public static boolean initVerifier(String resource) {

        return X509CertVerifier.init(resource);
    }

    /**
     * Inits the smartcard.
     *
     * @return true, if successful
     */
    public static boolean initSmartcard() {
        try {
            return Driver.init();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Inits the smartcard.
     *
     * @param driverName
     *            the driver name
     * @return true, if successful
     */
    public static boolean initSmartcard(String driverName) {
        if (!Crypto.initSmartcard())
            return false;
        try {
            Driver.getInstance(driverName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;

    }

}

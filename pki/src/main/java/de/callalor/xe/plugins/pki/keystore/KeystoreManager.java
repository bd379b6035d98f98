package de.callalor.xe.plugins.pki.keystore;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Class that represents a Keystore as it is defined for CIO.
 * It contains all functionality needed as public or private Keys, SelfSignKeys
 * and Certificates have to be saved in one Keystore.
 * Add, delete or compare functions simplify the workload with the keystore.
*/

public class KeystoreManager {

	// this is representing the keystore
	private KeyStore  		myKeystore     = null;
	private String    		myKeystorePass;
	private File      		myKeyStoreFile = null;
	
	private static ResourceBundle 	res = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.Message");
	private static ResourceBundle   keystoreRes = 
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.Keystore");
	
    // Keystore constants ///////////////////////
	private static final String KEYSTOREFILENAME =
		keystoreRes.getString("keystore.file.name");

	private KeystoreManager() {}
	
	/**
	 * Get the path of the keystore file.
	 * 
	 * @return the fully qualified filename of the keystore.
	 */
	public String  getFilePath() {
	    return myKeyStoreFile.getAbsolutePath(); 
	}
	
	
	/**
	 * This Method creates the default KeystoreManager for the new PKI,
	 * using the default keystore password.
	 * 
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 */
	public static KeystoreManager getDefaultInstance() 
	throws KeyStoreException, NoSuchProviderException {
       File keyStoreFolder = new File(
					System.getProperty(keystoreRes.getString("mainfolder")) + 
					File.separator +
					keystoreRes.getString("subfolder"));
       keyStoreFolder.mkdirs();
       return KeystoreManager.getInstance(
		keyStoreFolder, 
		keystoreRes.getString("keystore.password"));
	}

	
	/**
	 * This Method creates the default KeystoreManager for the new PKI,
	 * using the given keystore password.
	 * 
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 */
	public static KeystoreManager getDefaultInstance(String pwd) 
	throws KeyStoreException, NoSuchProviderException {
       File keyStoreFolder = new File(
					System.getProperty(keystoreRes.getString("mainfolder")) + 
					File.separator +
					keystoreRes.getString("subfolder"));
       keyStoreFolder.mkdirs();
       return KeystoreManager.getInstance(
		keyStoreFolder, pwd);
	}


	/**
	 * Initialize the keystore manager, takes the keystore folder and the password.
	 * 
	 * @throws KeyStoreException if the password is empty, the folder does not exist,
	 *         the existing keystore could not be loaded or a new keystore could not be created.
	 */
	public static KeystoreManager getInstance(File keystoreDir, String pwd) 
	throws KeyStoreException, NoSuchProviderException 
	{
		KeystoreManager ksm = new KeystoreManager();
		
    	Security.insertProviderAt(new BouncyCastleProvider(), 2);
        ksm.myKeystore = KeyStore.getInstance("JKS","SUN");

        if ((pwd == null) || (pwd.length() == 0) )
           throw new KeyStoreException(res.getString("password.fail"));
        
	    ksm.myKeystorePass = pwd;

	    if( !keystoreDir.exists() ) {
	       // file not found
	       throw new KeyStoreException( res.getString( "folder.not.exist" ) );
	    } 
	    
	    ksm.myKeyStoreFile = new File(keystoreDir, KEYSTOREFILENAME);
	    
	    if(ksm.myKeyStoreFile.exists()) {
	       ksm.loadKeystore();
	    } else {
	       try {
        		ksm.myKeystore.load(null,ksm.myKeystorePass.toCharArray());
        	} catch(Exception e) {
        		KeyStoreException e2 = new KeyStoreException(e.getMessage());
        		e2.setStackTrace(e.getStackTrace());
        		throw e2;
        	}	    	
	    }
	    
		// means: if we reach this line, it is ok.
		return ksm;
	}

	/**
	 * Method which checks if the default keystore exists
	 */
	public static boolean existsDefaultKeystore(){
		if(new File(
				System.getProperty(keystoreRes.getString("mainfolder")) + 
				File.separator +
				keystoreRes.getString("subfolder")+
				File.separator+
				KEYSTOREFILENAME).exists())  {
		   return true;
		} else {
		   return false;
		}
	}
	
	/**
	 * This Method is used to open the Keystore from its file.
	 * A wrong password or a damaged file is thrown as KeyStoreException.
	 */
	public void loadKeystore() throws KeyStoreException {
		try {
			FileInputStream in = new FileInputStream(myKeyStoreFile);
			try {
            myKeystore.load(in,myKeystorePass.toCharArray());
			} finally {
			in.close();
			}
		} catch(Exception e) {
		   String eMessage = e.getMessage();
		   if (eMessage == null || eMessage.length() == 0) {
		       eMessage = ".";
		   } else {
		       eMessage = ":"+eMessage;
		   }
			String message = res.getString("load.error")+eMessage;
			KeyStoreException e2 = new KeyStoreException(message);
			e2.setStackTrace(e.getStackTrace());
			throw e2;
		}
	}
	
	/**
	 * Get the number of entries in the CIO_Keystore
	 */
	public int getNumberOfEntries() {
		// any exception will result in returning 0 aliases
		try { return myKeystore.size(); } catch(Exception e) { return 0; }
	}
	
	/** 
	 * Get all aliases for the private Keys which are inside 
	 * the keystore with alias + key alias suffix.
	 */
	public String[] getAllPKAliases() {
	    try {
			Vector vec  = new Vector(myKeystore.size(), 1);
			for(Enumeration e = myKeystore.aliases(); e.hasMoreElements(); ) {
					String alias = (String)e.nextElement();
					if(myKeystore.isKeyEntry(alias)) {
					  if(alias.lastIndexOf(keystoreRes.getString("key.alias")) != -1 ) {
						  alias = rebuildPrivateKeyAlias(alias);
						  vec.add(alias);
					  }
					}
			}
			// find out number of keys and fill array
			String[] aliases = new String[vec.size()];
			for(int i=0; i<aliases.length; i++) {
				aliases[i] = (String)vec.get(i);
			}
			return aliases;
		} catch(KeyStoreException e) {
		   return null;
		}
	}

	/** 
	 * Get all aliases for the self signed PrivateKeys which are inside 
	 * the keystore with alias + temp key alias suffix.
	 */
	public String[] getAllSelfSignPKAliases() {
	    try {
			Vector vec  = new Vector(myKeystore.size(), 1);
			for(Enumeration e = myKeystore.aliases(); e.hasMoreElements(); ) {
					String alias = (String)e.nextElement();
					if(myKeystore.isKeyEntry(alias)) {
					  if(alias.lastIndexOf(keystoreRes.getString("temp.key.alias")) != -1 ) {
						  alias = rebuildSelfSignPKAlias(alias);
						  vec.add(alias);
					  }
					}
			}
			// find out number of keys and fill array
			String[] aliases = new String[vec.size()];
			for(int i=0; i<aliases.length; i++) {
				aliases[i] = (String)vec.get(i);
			}
			return aliases;
		} catch(KeyStoreException e) {
		   return null;
		}
	}

	/** 
	 * Get all aliases from the keystore.
	 */
	private String[] getAllAliases() {
	    try {
			Vector vec  = new Vector(myKeystore.size(), 1);
			for(Enumeration e = myKeystore.aliases(); e.hasMoreElements(); ) {
				String alias = (String)e.nextElement();
				vec.add(alias);
			}
			// find out number of keys and fill array
			String[] aliases = new String[vec.size()];
			for(int i=0; i<aliases.length; i++) {
				aliases[i] = (String)vec.get(i);
			}
			return (aliases.length != 0)?aliases:null;
		} catch(KeyStoreException e) {
		   return null;
		}
	}	
	
	
    /**
     * Get all certificates from the keystore which are saved
	 * as certificate entries.
     *
     * @return an Enumeration of X.509 Certificates (java.security.cert.Certificate)
     */
    public Enumeration getAllCertificates() {
	    try {
		   Vector vec = new Vector(myKeystore.size(), 1);
    	   for(Enumeration e = myKeystore.aliases(); e.hasMoreElements();) {
				String alias = (String)e.nextElement();
				if(myKeystore.isCertificateEntry(alias)) {
				  vec.add(myKeystore.getCertificate(alias));
				}
			}
			return vec.elements();
		} catch(KeyStoreException e) {
			return (new Vector()).elements();
	    }	
    }

	/**
	 * Get the Certificate for the given alias.
	 * 
	 * @throws KeyStoreException if the keystore or alias could not be accessed
	 */
	public X509Certificate getCertificate(String alias) 
	throws KeyStoreException 
	{
		return (X509Certificate)myKeystore.getCertificate(buildCertificateAlias(alias));
	}

	/**
	 * Get the Certificate chain for the given alias.
	 * 
	 * @throws KeyStoreException if the keystore or alias could not be accessed
	 */	
	public X509Certificate[] getCertificateChainForPrivateKey(String alias) 
	throws KeyStoreException 
	{
		Certificate[] certs = 
		  myKeystore.getCertificateChain(buildPrivateKeyAlias(alias));
		X509Certificate[] dest = new X509Certificate[certs.length];
		for (int i=0; i<dest.length; i++) {
			dest[i] = (X509Certificate)certs[i];
		}
		return dest;
	}

	/**
	 * Get the Certificate chain for the given alias.
	 * 
	 * @throws KeyStoreException if the keystore or alias could not be accessed
	 */	
	public X509Certificate[] getCertificateChainForSelfSignPK(String alias) 
	throws KeyStoreException 
	{
		Certificate[] certs = 
		  myKeystore.getCertificateChain(buildSelfSignPKAlias(alias));
		X509Certificate[] dest = new X509Certificate[certs.length];
		for (int i=0; i<dest.length; i++) {
			dest[i] = (X509Certificate)certs[i];
		}
		return dest;
	}

	/**
	 * Get the PrivateKey for the given alias.
	 * 
	 * @throws GeneralSecurityException if the keystore or alias could not be accessed
	 */	
	public PrivateKey getPrivateKey(
		String alias, String password) 
	throws GeneralSecurityException
	{
    	return (PrivateKey)myKeystore.getKey(
    	               buildPrivateKeyAlias(alias) , password.toCharArray());
	}

	/**
	 * Get the SelfSignPK for the given alias.
	 * 
	 * @throws GeneralSecurityException if the keystore or alias could not be accessed
	 */	
	public PrivateKey getSelfSignPK(
		String alias, String password) 
	throws GeneralSecurityException
	{
    	return (PrivateKey)myKeystore.getKey(
    	               buildSelfSignPKAlias(alias) , password.toCharArray());
	}
	
	/**
	 * Adds a certificate to the Keystore.
	 * 
	 * @throws KeyStoreException if the keystore or alias could not be accessed
	 */
	public void addCertificate(
		String alias, X509Certificate cert) 
	throws KeyStoreException, CertificateException 
	{
        try {
           checkCertificate(cert,false);
        } catch(GeneralSecurityException e) {
           CertificateException e2 = new CertificateException(e.getMessage());
           e2.setStackTrace(e.getStackTrace());
           throw e2;
        }
        alias = buildCertificateAlias(alias);
		if(myKeystore.containsAlias(alias))
		    myKeystore.deleteEntry(alias);
	    myKeystore.setCertificateEntry(alias, cert );
	    try {
	      storeKeystore();
	    } catch(KeyStoreException e) {
	        myKeystore.deleteEntry(alias);
	        throw e;
	    }
	}

	
	/**
	 * retrieves the Certificatepath for the given Certificate.
	 * This method can only be used when all necessary CertificatePathParts are saved
	 * in the CIO keystore, otherwise an Exception is thrown.
	 *
	 * @param leaf this is the X509Certificate where the chain is needed.
	 */
	public X509Certificate[] getCertificateChain(X509Certificate leaf) 
	throws KeyStoreException, CertificateException 
	{
        Vector certVec = new Vector();
        X509Certificate certPathPart = null;
	    certVec.add(leaf);
        
	    X500Principal subject = leaf.getSubjectX500Principal();
	    X500Principal issuer = leaf.getIssuerX500Principal();
	    
	    while(!issuer.equals(subject)) 
	    {
	        certPathPart = retrieveIssuerCertiticate(leaf);
	        if(certPathPart != null) {
        		try {
                   certPathPart.checkValidity();
                } catch(GeneralSecurityException e) {
                    String eMessage = e.getMessage();
                    if (eMessage == null || eMessage.length() == 0) {
                        eMessage = ".";
                    } else {
                        eMessage = ":"+eMessage;
                    }
                   CertificateException e2 = new CertificateException(eMessage);
                   e2.setStackTrace(e.getStackTrace());
                   throw e2;
                }
			    certVec.add(certPathPart);
			    leaf = certPathPart;
	        } else {
	            throw new CertificateException(getIssuerNotFoundMessage(leaf));
	        }
	        subject = leaf.getSubjectX500Principal(); 
	        issuer = leaf.getIssuerX500Principal();
	    }   
	    
	    // all right, CertificatePath could be created :)
	    X509Certificate[] certs = new X509Certificate[certVec.size()];
	    for(int i = 0; i<certVec.size(); i++) {
	       certs[i] = (X509Certificate)certVec.get(i);
	    }
	    
		return certs;
	}

    /**
     * Check the whole certificatechain as it is inside the array.
	 * The first item is the leaf of these chain and has to be signed
	 * by the second item and so on...
	 * 
     * @param certArr an array of certificates.
     * @throws CertificateException if the chain can not be verified.
     */
    public void checkCertificate(X509Certificate[] certArr) 
    throws CertificateException, GeneralSecurityException {
        // first check the certificate alone
        X509Certificate cert = certArr[0];
        checkValidity(cert);
        
        for(int i=1; i<certArr.length; i++) {
            X509Certificate cert2 = certArr[i];
           // check VALIDITY of cert2
           checkValidity(cert2);

           // cert has to get signed by cert2 !
           checkCertificate(certArr[(i-1)], cert2);
        }
    }

    /**
     * check if this certificate is valid.
     * 
     * @param cert This is the certificate that should be tested.
     * @throws CertificateException if the certificate is expired
     *         or not active yet.
     */
    public void checkValidity(X509Certificate cert) 
    throws CertificateException {
       try {
           cert.checkValidity();
       } catch(CertificateExpiredException e) {
           // message contains troubleaving certificate
	       String eMessage = e.getMessage();
	       if (eMessage == null || eMessage.length() == 0) {
	           eMessage = ".";
	       } else {
	           eMessage = ":"+eMessage;
	       }
	       eMessage = getCertOutOfDateMessage(cert);
           CertificateException e2 = new CertificateException(eMessage);
           e2.setStackTrace(e.getStackTrace());
           throw e2;
       } catch(CertificateNotYetValidException e) {
           // message contains troubleaving certificate
   	       String eMessage = e.getMessage();
   	       if (eMessage == null || eMessage.length() == 0) {
   	           eMessage = ".";
   	       } else {
   	           eMessage = ":"+eMessage;
   	       }
           eMessage = getCertNotValidMessage(cert);
           CertificateException e2 = new CertificateException(eMessage);
           e2.setStackTrace(e.getStackTrace());
           throw e2;
       }
    }


    /**
     * check if this certificate is signed by issuerCert,
     * 
     * @param cert This is the certificate that should be tested.
     * @param issuerCert this is the certificate who has to signed cert
     * @throws CertificateException if cert is not signed by issuerCert.
     */
    public void checkCertificate(X509Certificate cert, X509Certificate issuerCert) 
    throws CertificateException, GeneralSecurityException {
        
        // cert has to get verified by issuerCert !
       try {
           cert.verify(issuerCert.getPublicKey());
       } catch(InvalidKeyException e) {
           // message contains troubleaving certificate
   	       String eMessage = e.getMessage();
   	       if (eMessage == null || eMessage.length() == 0) {
   	           eMessage = ".";
   	       } else {
   	           eMessage = ":"+eMessage;
   	       }
           eMessage = getNotIssuerMessage(cert,issuerCert);
           CertificateException e2 = new CertificateException(eMessage);
           e2.setStackTrace(e.getStackTrace());
           throw e2;
       } catch(SignatureException e) {
           // message contains troubleaving certificate
	       String eMessage = e.getMessage();
	       if (eMessage == null || eMessage.length() == 0) {
	           eMessage = ".";
	       } else {
	           eMessage = ":"+eMessage;
	       }
           eMessage = getNotIssuerMessage(cert,issuerCert);
           CertificateException e2 = new CertificateException(eMessage);
           e2.setStackTrace(e.getStackTrace());
           throw e2;
       
       }
   }
    
		
	/**
	 * Get the issuer certificate of this certificate from the keystore.
	 * 
	 * @return the issuer certificate, or null if none is found.
	 */
	private X509Certificate retrieveIssuerCertiticate(X509Certificate cert) 
	{
	    X500Principal parentDN = cert.getIssuerX500Principal();
	    Enumeration e = getAllCertificates();
	    
	    X509Certificate myCert = null;
	    X500Principal otherDN = null;
	    
	    while(e.hasMoreElements()) {
			myCert = (X509Certificate)e.nextElement();
			otherDN = myCert.getSubjectX500Principal();
			if(otherDN.equals(parentDN)) {
			    return myCert;
			} 
	    }
	    
		return null;
	}

	
	/**
	 * save the contents of the keystore to file.
	 * 
	 * @throws KeyStoreException if the keystore object could not be saved.
	 */
	public void storeKeystore()
	throws KeyStoreException 
	{
		try {
		    FileOutputStream out = 
		    	new FileOutputStream(myKeyStoreFile);
		    try {
    		myKeystore.store(out,myKeystorePass.toCharArray());
		    } finally {
		    out.close();
		    }
		} catch(Exception e) {
            String eMessage = e.getMessage();
            if (eMessage == null || eMessage.length() == 0) {
                eMessage = ".";
            } else {
                eMessage = ":"+eMessage;
            }
			String message = res.getString("store.error")+eMessage;
			KeyStoreException e2 = new KeyStoreException(message);
			e2.setStackTrace(e.getStackTrace());
			throw e2;
		}
	}
	
	/*
	 * Stores an existing PrivateKey again with the chain of the given certificate
	 */
	public void updatePrivateKey(String ksAlias, String keypass, X509Certificate cert)
	throws KeyStoreException, CertificateException, GeneralSecurityException {
	    String keyAlias = buildPrivateKeyAlias(ksAlias);
	    PrivateKey key = (PrivateKey)
	       myKeystore.getKey(keyAlias, keypass.toCharArray());
	    addPrivateKey(ksAlias, key, keypass, cert);
	    
	}

	
	/**
	 * Stores a new PrivateKey into the CIO_Keystore 
	 */
	public void addPrivateKey(
		String ksAlias, PrivateKey key, String keypass, X509Certificate cert) 
	throws KeyStoreException, CertificateException 
	{
        // the X509Certificate has to match the private key !!        
       
		// now get the certificatechain and validate it
        X509Certificate[] certArr = getCertificateChain(cert);
        try{
           checkCertificate(certArr);
        } catch(GeneralSecurityException e) {
           CertificateException e2 = new CertificateException(e.getMessage());
           e2.setStackTrace(e.getStackTrace());
           throw e2;
        }
   		String keyAlias = buildPrivateKeyAlias(ksAlias);
		if(myKeystore.containsAlias(keyAlias)) {
		    myKeystore.deleteEntry(keyAlias);
		}
	    myKeystore.setKeyEntry(keyAlias, key, 
            keypass.toCharArray(), certArr);
	    try {
	    	// is this the right position to store the keystore ?
	    	// seams like there are a lot of different possiblities
	      	storeKeystore();
	    } catch(KeyStoreException e) {
	        myKeystore.deleteEntry(keyAlias);        
	        throw e;
	    }
	}

	
	/**
	 * Stores a new SelfSignPAir into the CIO_Keystore 
	 */
	public void addSelfSignPK(
		String ksAlias, PrivateKey key, String keypass, X509Certificate cert) 
	throws KeyStoreException, CertificateException 
	{
        // the X509Certificate has to match the private key !!        
       
		// now get the certificatechain and validate it
        X509Certificate[] certArr = getCertificateChain(cert);
        try{
           checkCertificate(certArr);
        } catch(GeneralSecurityException e) {
           CertificateException e2 = new CertificateException(e.getMessage());
           e2.setStackTrace(e.getStackTrace());
           throw e2;
        }
   		String keyAlias = buildSelfSignPKAlias(ksAlias);
		if(myKeystore.containsAlias(keyAlias)) {
		    myKeystore.deleteEntry(keyAlias);
		}
	    myKeystore.setKeyEntry(keyAlias, key, 
            keypass.toCharArray(), certArr);
	    try {
	      storeKeystore();
	    } catch(KeyStoreException e) {
	        myKeystore.deleteEntry(keyAlias);        
	        throw e;
	    }
	}


	
	/**
	 * Deletes the alias, no error if this alias didn't exist
	 */
	public void deleteCertificate(String alias)
	throws KeyStoreException
	{
		alias = buildCertificateAlias(alias);
		myKeystore.deleteEntry(alias);
		storeKeystore();
	}
	
	/**
	 * Deletes the alias, no error if this alias didn't exist
	 */
	public void deletePrivateKey(String alias)
	throws KeyStoreException
	{
		alias = buildPrivateKeyAlias(alias);
		myKeystore.deleteEntry(alias);
		storeKeystore();
	}

	/**
	 * Deletes the alias, no error if this alias didn't exist
	 */
	public void deleteSelfSignPK(String alias)
	throws KeyStoreException
	{
		alias = buildSelfSignPKAlias(alias);
		myKeystore.deleteEntry(alias);
		storeKeystore();
	}


	
	/**
	 * Check if the CIO_Keystore contains the given alias
	 */
	private boolean containsAlias(String alias)
	throws KeyStoreException {
	   return myKeystore.containsAlias(alias);
	}


	/**
	 * Get the alias for private keys, this alias is 
	 * different to the certificate alias!!
	 * 
	 * @return the alias + key alias suffix in the right format
	 */ 
	private String buildPrivateKeyAlias(String alias)
	{
	    return alias + keystoreRes.getString("key.alias");
	}


	/**
	 * Get the alias for selfSignPK, this alias is 
	 * different to private keys and to the certificate alias!!
	 * 
	 * @return the alias + temp key alias suffix in the right format
	 */ 
	private String buildSelfSignPKAlias(String alias)
	{
	    return alias + keystoreRes.getString("temp.key.alias");
	}



	/**
	 * Get the alias for certificates, this alias is 
	 * different to the private key alias!!
	 * 
	 * @return the alias + certificate alias suffix in the right format
	 */ 
	private String buildCertificateAlias(String alias)
	{
	    return alias + keystoreRes.getString("cert.alias");
	}
	
	
	private String rebuildPrivateKeyAlias(String alias) {
	    return alias.substring(0, alias.lastIndexOf(keystoreRes.getString("key.alias")));
	}
	
	private String rebuildSelfSignPKAlias(String alias) {
	    return alias.substring(0, alias.lastIndexOf(keystoreRes.getString("temp.key.alias")));
	}
	
	private String rebuildCertificateAlias(String alias) {
	    return alias.substring(0, alias.lastIndexOf(keystoreRes.getString("cert.alias")));
	}
    
	public boolean testPriKeyWithPubKey(PrivateKey priKey, PublicKey pubKey) {
		return (((RSAPrivateKey)priKey).getModulus().equals(
		         ((RSAPublicKey)pubKey).getModulus()));
	}
	public boolean testCertWithPrivKey(Certificate cert, PrivateKey priKey) {
		return(testPriKeyWithPubKey(priKey, cert.getPublicKey()));
	}
	

    public boolean isCA(X509Certificate cert) {
        return (cert.getSubjectX500Principal()).equals(cert.getIssuerX500Principal());
    }
    
    
    /**
     * Check that the certificate is signed by an issuer from the keystore,
	 * recursively up to a self signed CA certificate.
	 * 
     * @param cert the certificate to check.
     * @param checkCA if true the self signed CA certificate itself has to be
     *        inside the keystore.
     * @throws CertificateException if the chain can not be verified.
     */
    public void checkCertificate(X509Certificate cert, boolean checkCA) 
    throws KeyStoreException, CertificateException, GeneralSecurityException {
        if(isCA(cert)) {
            if(checkCA) {
                checkCertAlone(cert);
            }
            return;
        } else {
            X509Certificate foundCert = null;
            boolean signerFound = false;
            boolean validSignerFound = false;
            String exceptionMsg = "";
            for(Enumeration en = getAllCertificates(); en.hasMoreElements();) {
                foundCert = (X509Certificate)en.nextElement();
                if(cert.getIssuerX500Principal().equals(foundCert.getSubjectX500Principal())) {
                    signerFound = true;
                    try {
                        checkCertificate(cert, foundCert);
                        validSignerFound = true;
                    } catch(CertificateException e) {
                        if(isCA(foundCert)) {
                            throw e;
                        } else {
                            exceptionMsg = exceptionMsg + "\n" + getNotIssuerMessage(cert,foundCert)+"\n";
                        }
                    }
                    if(validSignerFound) {
                        checkValidity(cert);
                        checkCertificate(foundCert, checkCA);
                        return;
                    }
                }
            }
            if(signerFound) {
                throw new CertificateException(exceptionMsg+"\n"+getIssuerNotFoundMessage());
            } else {
                throw new CertificateException(getIssuerNotFoundMessage(cert));
            }
        }
    }

    
    
	
	/**
	 * check if the given certificate alias is inside the keystore
	 */
	public boolean containsCertAlias(String alias)
	throws KeyStoreException {
		return containsAlias(buildCertificateAlias(alias));
	}

	/**
	 * check if the given private key alias is inside the keystore
	 */
	public boolean containsPKAlias(String alias)
	throws KeyStoreException {
		return containsAlias(buildPrivateKeyAlias(alias));
	}


	/**
	 * check if the given selfsign pk alias is inside the keystore
	 */
	public boolean containsSelfSignPKAlias(String alias)
	throws KeyStoreException {
		return containsAlias(buildSelfSignPKAlias(alias));
	}
    
    
    private void checkCertAlone(X509Certificate cert)
    throws CertificateException {
        for(Enumeration en = getAllCertificates(); en.hasMoreElements();) {
            X509Certificate entryCert = (X509Certificate)en.nextElement();
            if((cert.getSubjectX500Principal().equals(entryCert.getSubjectX500Principal())) &&
               (cert.getIssuerX500Principal().equals(entryCert.getIssuerX500Principal()))) {
                if(!cert.equals((entryCert))) {
                    throw new CertificateException(getCertNotValidMessage(cert));
                } else {
                    checkValidity(cert);
                    return;
                }
            }
        }
        throw new CertificateException(getCertNotFoundMessage(cert));
    }
    
    private String getNotIssuerMessage(X509Certificate cert, X509Certificate issuerCert) {
        return res.getString("cert.not.issuer1")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(issuerCert)
        	+"\n"+
        	res.getString("cert.not.issuer2")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(cert);
    }

    
    private String getIssuerNotFoundMessage() {
        return res.getString("issuer.not.found.or.cert.corrupt");
    }
    private String getIssuerNotFoundMessage(X509Certificate cert) {
        return res.getString("issuer.not.found1")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(cert)
        	+"\n"+
        	res.getString("issuer.not.found2");
    }

    
    private String getCertNotValidMessage(X509Certificate cert) {
        return res.getString("cert.not.valid1")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(cert)
        	+"\n"+
        	res.getString("cert.not.valid2");
    }
    private String getCertNotFoundMessage(X509Certificate cert) {
        return res.getString("cert.not.found1")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(cert)
        	+"\n"+
        	res.getString("cert.not.found2");
    }
    private String getCertOutOfDateMessage(X509Certificate cert) {
        return res.getString("cert.out.of.date1")
        	+"\n"+
        	CertificateManager.getInstance().getCertificateInfo(cert)
        	+"\n"+
        	res.getString("cert.out.of.date2");
    }

    public boolean isIssuerCert(X509Certificate cert) {
        X509Certificate foundCert = null;
        
        for(Enumeration en = getAllCertificates(); en.hasMoreElements();) {
            foundCert = (X509Certificate)en.nextElement();
            if(cert.getSubjectX500Principal().equals(foundCert.getIssuerX500Principal())) {
                try{
                    checkCertificate(foundCert, cert);
                    return true;
                } catch(CertificateException e) {
                    ;
                } catch(GeneralSecurityException e) {
                    ;
                }
            }
        }    
        return false;
    }

    
    
    /*
	 * Look after if the keystore has a selfSignedPK inside.
	 * 
	 * @return true if at least one selfSignedPK is found
	 */
	public boolean containsSelfSignPK() 
	{ 
		String[] aliases = getAllSelfSignPKAliases(); 
		if (aliases == null) return false;
		if (aliases.length > 0) {
			return true;
		}
		return false;
	}
	
	
    /*
	 * Look after if the keystore has a private key inside.
	 * 
	 * @return true if at least one private key is found
	 */
	public boolean containsPrivateKey() 
	{ 
		String[] aliases = getAllPKAliases(); 
		if (aliases == null) return false;
		if (aliases.length > 0) return true;
		return false;
	}
	

	/**
	 * Tests the keystore password by adding and removing a helper certificate.
	 * 
	 * @return false if the keystore could not be accessed
	 */
	public boolean isKeystorePassRight() {
		try {
			addCertificate(
			"helpCert", 
			CertificateManager.getInstance().
			   createCertFromB64(
			      "-----BEGIN CERTIFICATE-----\n"+
                    "MIICXDCCAcWgAwIBAgIGAPT8q5BlMA0GCSqGSIb3DQEBBAUAMD8xCzAJBgNVBAYTAnh4MQowCAYD\n" +
                    "VQQKEwF4MQowCAYDVQQLEwF4MRgwFgYDVQQDEw9oZWxwQ2VydGlmaWNhdGUwIBcNMDMwNTA2MDg1\n" +
                    "MjAyWhgPNTAwMDEwMDkyMjAwMDBaMD8xCzAJBgNVBAYTAnh4MQowCAYDVQQKEwF4MQowCAYDVQQL\n" +
                    "EwF4MRgwFgYDVQQDEw9oZWxwQ2VydGlmaWNhdGUwgZ0wDQYJKoZIhvcNAQEBBQADgYsAMIGHAoGB\n" +
                    "AOwW7yRp+sPhcPtZ2cwT2BUhbkuVhJf6thCxixE4t9AEfJMpCNB2Ol/zaSiFQtUAD7QoXelxA40n\n" +
                    "v03XGKohrChJtr0s3wxfXQFskYvGAYK8uw0v5ANAEuXp1wfKdErdUXej8Oj9z/z62rpR2GqYkRLW\n" +
                    "Lc97qo8zZTJq//GVMF7ZAgERo2MwYTAdBgNVHQ4EFgQUOhi1WYUGaFB5K3/NAHdmkNNsig8wHwYD\n" +
                    "VR0jBBgwFoAUOhi1WYUGaFB5K3/NAHdmkNNsig8wDAYDVR0TBAUwAwEBADARBglghkgBhvhCAQEE\n" +
                    "BAMCBPAwDQYJKoZIhvcNAQEEBQADgYEAXwbb60ecfOR+om6xgyOAT6jzLdnhIco3XHmcJj7fwZjk\n" +
                    "3CXyoXp/4NkBtZw0FCGVetFvVIMRkPwU/QT9+5Ipt9Rk6kCUwE6yrnfjxe5AP5aPW4G4qoXQm3EQ\n" +
                    "V1nAZm9VKxaeIUomgXYITvSMfCd92A+U5NcjUS5QJqB7C3CougM=\n"+
                    "-----END CERTIFICATE-----"));
			deleteCertificate("helpCert");
		} catch(KeyStoreException e) {
	        System.out.println("KeyStoreException-->KeystoreManager.isKeystorePassRight()" + e.getMessage());
			return false;
		} catch(CertificateException e) {
	        System.out.println("CertificateException-->KeystoreManager.isKeystorePassRight()" + e.getMessage());
		}
		return true;		
	}

	
	public boolean isIssuer(X509Certificate cert, X509Certificate possibleIssuer) {
		if (cert.getIssuerX500Principal().equals(possibleIssuer.getSubjectX500Principal())) {
			try {
				checkCertificate(cert, possibleIssuer);
				return true;
			} catch (CertificateException e) {
				return false;
			} catch (GeneralSecurityException e) {
				return false;
			}
			
		}
		return false;
	}
	
}// KeystoreManager

/*
 * Installs an X.509 certificate, given as Base64 text from a CertificateInstallDialog, into a
 * keystore opened in a folder the dialog names. Each public entry point first calls initialize to
 * copy the dialog's values into fields, opens the keystore through KeystoreManager, builds the
 * certificate with CertificateManager, then pairs it with a private key. insertCert moves the key
 * from a temporary self-signed entry whose public key matches, importCertWithPrivKey reads an
 * encrypted key file from disk, and updateCertWithPrivKey stores an existing key again with the
 * new certificate. Checked failures are printed and turned into an ErrorDialog or a
 * resource-bundle message instead of being thrown.
 */
package de.callalor.xe.plugins.pki.certificate.installcert;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.keystore.PrivateKeyManager;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.crypto.NoSuchPaddingException;

public class CertificateInstall {
	/**
	 * Base64 certificate text from the dialog; this and the other string fields stay null until
	 * initialize runs.
	 */
	private String cert;
	private String keystorePass;
	private String keyPass;
	private String keystoreFolder;
	private String privKeyFolder;
	private String alias;
	
	private CertificateInstallDialog dialog;

  /**
   * Keystore handle that each entry point assigns before its later steps use it.
   */
  private KeystoreManager km;

	private static ResourceBundle res;

  static {
    // Loaded once when the class is initialized; every user-facing message and title below is
    // looked up here by key.
    res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstall");
  }

	public CertificateInstall(CertificateInstallDialog dialog) {
		this.dialog = dialog;
	}
	
	private CertificateInstall() {
	}
	
	/**
	 * Must run before testParameters or any keystore step, because those read only the fields set
	 * here; callers map the declared exceptions to errors.
	 */
	public void initialize() throws KeyStoreException, NoSuchProviderException {
		cert = dialog.getCertificate();
		keystorePass = dialog.getKeystorePass();
		keyPass = dialog.getKeyPass();
		keystoreFolder = dialog.getKeystoreFolder();
		privKeyFolder = dialog.getPrivKeyFolder();
		alias = dialog.getAlias();
	}
	
	
	/**
	 * Checks run in order and the first failure decides the error; a SuccessfulMessage is the pass
	 * marker that callers test with instanceof.
	 */
	private MessageDialog testParameters () { 		
		if (!checkInput(cert, 1, false)) {
			return new ErrorDialog(res.getString("message.certificate.missing"),res.getString("error.title"),null);
		}
		if (!checkInput(keystorePass, 6, true)) {
			return new ErrorDialog(res.getString("message.keystore_password.missing"),res.getString("error.title"),null);
		}
		if (!checkInput(keyPass, 6, true)) {
			return new ErrorDialog(res.getString("message.key_alias_password.missing"),res.getString("error.title"),null);
		}
		return new SuccessfulMessage("ok","ok",null);
	}

  /**
   * Only the first whitespace-separated token counts. For example, "secret" with length 6 and
   * checkPassw true passes, "my secret" fails because "my" is too short, and " secret" fails the
   * password check because the trimmed token no longer equals the input; for the certificate only
   * a non-blank first token is required.
   */
  private boolean checkInput(String input, int inputLength, boolean checkPassw) {
    boolean isOK = true;
    String key = "";

    StringTokenizer userInput = new StringTokenizer(input);

    if( !userInput.hasMoreTokens()){
  		isOK = false;
  	} else {
  	    key = userInput.nextToken();
  	    isOK = key.length() >= inputLength;
  	    if (checkPassw ){
  	    	isOK = isOK && input.equals(key);
  	    }
    }

    return isOK;
  }
	

	/**
	 * On success returns the SuccessfulMessage from testParameters; any failed step returns an
	 * ErrorDialog at once, leaving the later steps undone.
	 */
	public MessageDialog insertCert() {
    MessageDialog md;
	  try {
  		initialize();
  	} catch (KeyStoreException kse) {
  	  System.out.println("KeyStoreException  e -->CertificateInstall.insertCert():" + kse.getMessage());
      return new ErrorDialog("ERROR", res.getString("error.title"), null);
  	} catch (NoSuchProviderException ne) {
  	  System.out.println("NoSuchProviderException  e -->CertificateInstall.insertCert():" + ne.getMessage());
      return new ErrorDialog("ERROR", res.getString("error.title"), null);
  	}
    
	md = testParameters();  
  
	if (md instanceof SuccessfulMessage) {

      File fi = new File (this.keystoreFolder);
      // Creates the keystore folder and any missing parents so the keystore can be opened there;
      // the boolean result is not checked.
      fi.mkdirs();
        
      try {
        this.km = KeystoreManager.getInstance(fi, keystorePass);
			} catch (KeyStoreException kse) {
	      System.out.println("KeyStoreException  e5 -->CertificateInstall.insertCert():" + kse.getMessage());
        return new ErrorDialog(res.getString("exception.keystore"), res.getString("error.title"), null);
			} catch (NoSuchProviderException ne) {
			  System.out.println("NoSuchProviderException  e5 -->CertificateInstall.insertCert():" + ne.getMessage());
        return new ErrorDialog("ERROR", res.getString("error.title"), null);
			}		
      
      // Shadows the field of the same name, so this.cert below still means the Base64 text.
      X509Certificate cert = null;
      try {
        cert = CertificateManager.getInstance().createCertFromB64(this.cert);
      } catch (CertificateException ce) {
        System.out.println("CertificateException  e1 -->CertificateInstall.insertCert():" + ce.getMessage());
        return new ErrorDialog(res.getString("exception.certificate.create"), res.getString("error.title"), null);
      }
      
			CertificateManager.getInstance().getNameOf("CN", cert.getSubjectDN().getName());
			// The alias for the final entry is taken from the certificate itself; the dialog's
			// alias field is not used on this path.
			String alias = CertificateManager.getInstance().getAliasForCert(cert);
			
      // Alias of the temporary self-signed entry that should hold the private key matching this
      // certificate.
      String aliasTemp = CertificateManager.getInstance().getAliasForSelfSignedCert(cert);
      System.out.println(aliasTemp);
			
      X509Certificate [] certChainTemp = null;

      try {
        System.out.println(this.km);
        certChainTemp= this.km.getCertificateChainForSelfSignPK(aliasTemp);
      } catch (NullPointerException npe) {
        System.out.println("NullPointerException  e2 -->CertificateInstall.insertCert():" + npe.getMessage());
        return new ErrorDialog(res.getString("exception.null_pointer.temp_cert"), res.getString("error.title"), null);
      } catch (KeyStoreException kse) {
        System.out.println("KeyStoreException  e2 -->CertificateInstall.insertCert():" + kse.getMessage());
        return new ErrorDialog(res.getString("exception.keystore"), res.getString("error.title"), null);
      }
					
			// The first element of the chain is treated as the certificate that belongs to the
			// stored key.
			X509Certificate userCertTemp = certChainTemp[0];
			
			// Only when the public keys match does the temporary private key belong to the new
			// certificate; otherwise the install is refused.
			if (cert.getPublicKey().equals(userCertTemp.getPublicKey())) {
				try {
          // The key is read and stored under the new alias before the temporary entry is deleted,
          // so if storing fails the exception skips the deletion and the temporary key remains.
          PrivateKey tempPK = this.km.getSelfSignPK(aliasTemp, keyPass);
          this.km.addPrivateKey(alias, tempPK, keyPass, cert);
          this.km.deleteSelfSignPK(aliasTemp);
          this.km.addCertificate(alias, cert);
				} catch (UnrecoverableKeyException uke) {
          System.out.println("UnrecoverableKeyException  e4 -->CertificateInstall.insertCert():" + uke.getMessage());
          return new ErrorDialog(res.getString("exception.unrecoverable_key"), res.getString("error.title"), null);
        } catch (KeyStoreException kse) {
          System.out.println("KeyStoreException  e4 -->CertificateInstall.insertCert():" + kse.getMessage());
          return new ErrorDialog(res.getString("exception.keystore"), res.getString("error.title"), null);
        } catch (CertificateException ce) {
          System.out.println("CertificateException  e4 -->CertificateInstall.insertCert():" + ce.getMessage());
          return new ErrorDialog(res.getString("exception.certificate.no_ca"), res.getString("error.title"), null);
        } catch (NoSuchProviderException nspe) {
          System.out.println("NoSuchProviderException  e4 -->CertificateInstall.insertCert():" + nspe.getMessage());
          return new ErrorDialog("ERROR", res.getString("error.title"), null);
        } catch (GeneralSecurityException gse){
          System.out.println("GeneralSecurityException  e3 -->CertificateInstall.insertCert():" + gse.getMessage());
          return new ErrorDialog("ERROR", res.getString("error.title"), null);
        }
			} else {
         return new ErrorDialog(res.getString("temp_cert.apsent"), res.getString("error.title"), null);
			}
	
		}
		return md;
	}

  /**
   * Delegates Base64 decoding and certificate creation to the shared CertificateManager instance.
   */
  private X509Certificate buildCertificate(String cert) throws CertificateException {
    CertificateManager cm = CertificateManager.getInstance();

    return cm.createCertFromB64(cert);
  }
	
	
	/**
	 * Returns "ok" on success, otherwise a message string from the bundle or "ERROR"; unlike the
	 * other entry points it does not run testParameters.
	 */
	public String importCertWithPrivKey() {
    try {
  		initialize();
  	} catch (KeyStoreException kse) {
  	  System.out.println("CertificateInstall.importCertWithPrivKey().initialize()-->"+kse.getMessage());
      return res.getString("exception.keystore");
  	      
  	} catch (NoSuchProviderException ne) {
  	  System.out.println("CertificateInstall.importCertWithPrivKey().initialize()-->"+ne.getMessage());
      return res.getString("exception.no_such_provider");
  	}
    
    try {
      File fi = new File (this.keystoreFolder);
      fi.mkdirs();
      km = KeystoreManager.getInstance(fi, keystorePass);
    } catch (KeyStoreException e2) {
      e2.printStackTrace();
      return "ERROR";
    } catch (NoSuchProviderException e3) {
      e3.printStackTrace();
      return "ERROR";
    } 
    X509Certificate cert = null;
    try {
        cert = buildCertificate(this.cert);
        System.out.println(cert.toString());
    }catch (CertificateException e1) {
      System.out.println("CertificateInstall.importCertWithPrivKey().createCertFromB64()-->"+e1.getMessage());
      return res.getString("exception.certificate.create");
    }

    PrivateKey pk;
    try{
      // Joined without a separator, so privKeyFolder must end with one; for example "/keys/" and
      // alias "bob" give "/keys/bob.prk".
      String privateKeyPathAndName = this.privKeyFolder + this.alias + ".prk";
    // The key file is decrypted with keyPass using the algorithm named by this object identifier,
    // then stored with the certificate under the dialog's alias.
    pk = PrivateKeyManager.importPrivateKeyWithPassword(new File(privateKeyPathAndName), "1.2.840.113549.1.12.1.3", this.keyPass);
    km.addPrivateKey(this.alias, pk, this.keyPass, cert);
    } catch (IOException e5) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e5.getMessage());
      return res.getString("exception.io");
    } catch (CertificateException e5) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e5.getMessage());
      return res.getString("exception.certificate.verify");
    } catch (InvalidKeyException e5) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e5.getMessage());
      return res.getString("exception.invalid_key");
    } catch (NoSuchAlgorithmException e4) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e4.getMessage());
      return res.getString("exception.no_such_algorithm");
    } catch (NoSuchProviderException e5) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e5.getMessage());
      return res.getString("exception.no_such_privider");
    } catch (NoSuchPaddingException e8) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e8.getMessage());
      return res.getString("exception.no_such_padding");
    } catch (InvalidAlgorithmParameterException e) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e.getMessage());
      return res.getString("exception.invalid_algoritm_parameter");
    } catch (InvalidParameterSpecException e1) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e1.getMessage());
      return res.getString("exception.invalid_parameter_spec");
    } catch (KeyStoreException e4) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e4.getMessage());
      return res.getString("exception.keystore");
    } catch (InvalidKeySpecException e7) {
      System.out.println("CertificateInstall.importCertWithPrivKey().importPrivateKeyWithPassword()-->"+e7.getMessage());
      return res.getString("exception.invalid_key_spec") ;
    }
      // Reached only if reading the key and storing it both succeed.
      return "ok";    					     	
	}
	
      
  /**
   * Replaces the certificate of an existing key entry whose alias is derived from the new
   * certificate, keeping the same private key.
   */
  public MessageDialog updateCertWithPrivKey() {
    MessageDialog md;

    try {
      initialize();
    }
    catch (KeyStoreException kse) {
      return new ErrorDialog(res.getString("exception.keystore"),
                             res.getString("title.error"), null);
    }
    catch (NoSuchProviderException ne) {
      return new ErrorDialog(res.getString("exception.no_such_provider"),
                             res.getString("error.title"), null);
    }

    md = testParameters();

    if (md instanceof SuccessfulMessage) {

      File fi = new File(this.keystoreFolder);
      fi.mkdirs();

      try {
        km = KeystoreManager.getInstance(fi, keystorePass);
      }
      catch (KeyStoreException kse) {
        return new ErrorDialog(res.getString("exception.keystore"),
                               res.getString("title.error"), null);
      }
      catch (NoSuchProviderException ne) {
        return new ErrorDialog(res.getString("exception.no_such_provider"),
                               res.getString("error.title"), null);
      }

      X509Certificate cert = null;
      try {
        cert = buildCertificate(this.cert);
      }
      catch (CertificateException ce) {
        return new ErrorDialog(res.getString("exception.certificate.create"),
                               res.getString("title.error"), null);
      }


      String alias = CertificateManager.getInstance().getAliasForCert(cert);


      X509Certificate[] certChainTemp = null;

      try {
        // Looks up the chain of the key entry already stored under the derived alias; a
        // NullPointerException from this lookup is reported as the old-certificate error.
        certChainTemp = km.getCertificateChainForPrivateKey(alias);
      }
      catch (NullPointerException npe) {
        return new ErrorDialog(res.getString("exception.null_pointer.oldCert"),
                               res.getString("title.error"), null);
      }
      catch (KeyStoreException kse) {
        return new ErrorDialog(res.getString("exception.keystore"),
                               res.getString("title.error"), null);
      }

      X509Certificate userCertTemp = certChainTemp[0];

      // The new certificate must carry the same public key as the old one, or the stored private
      // key would not match it.
      if (cert.getPublicKey().equals(userCertTemp.getPublicKey())) {
        try {
          // The existing key is read with keyPass and written back under the same alias together
          // with the new certificate.
          PrivateKey userPK = km.getPrivateKey(alias, this.keyPass);
          km.addPrivateKey(alias, userPK, this.keyPass, cert);
          km.addCertificate(alias, cert);
        }
        catch (UnrecoverableKeyException uke) {
          return new ErrorDialog(res.getString("exception.unrecoverable_key"),
                                 res.getString("title.error"), null);
        }
        catch (KeyStoreException kse) {
          return new ErrorDialog(res.getString("exception.keystore"),
                                 res.getString("title.error"), null);
        }
        catch (CertificateException ce) {
          return new ErrorDialog(res.getString("exception.certificate.no_ca"),
                                 res.getString("title.error"), null);
        }
        catch (NoSuchProviderException nspe) {
          return new ErrorDialog(res.getString("exception.no_such_provider"),
                                 res.getString("error.title"), null);
        }
        catch (GeneralSecurityException gse) {
          gse.printStackTrace();
          return new ErrorDialog("Error", "error", null);
        }
      }
      else {
        return new ErrorDialog("oldCert public key is not equal newCert public key",
                               res.getString("title.error"), null);
      }
      // Only this path returns the update message; the earlier SuccessfulMessage from
      // testParameters is replaced here.
      md = new SuccessfulMessage(res.getString("update.ok"),
                                 res.getString("title.ok"), null);
    }
    return md;
  }
}

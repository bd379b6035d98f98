package de.callalor.xe.plugins.pki.certificate.insertcert;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.NoCACertDialog;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;

import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 *
 * Diese Klasse speichert aufgrunddessen, ob es sich bei Zertifikaten um CA-Zertifikate handelt  oder nicht.
 * Anschliessend werden alle CA-Zertifikate im Keystore gespeichert. Fuer "non-ca" Zertifikate erstellt
 * InsertCerts eine Liste und gibt sie dann frei.
 */

public class InsertCerts {
  private InsertCertDialogImpl dlg;
  private String keystorePass;
  private X509Certificate[] certs;

  private KeystoreManager km;
  private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.insertcert.InsertCerts");

  public InsertCerts(InsertCertDialogImpl dlg) {
    this.dlg = dlg;
  }

  /**
   * Reads the password and certificates from the dialog and opens the default keystore. Returns
   * null only when the password is accepted, so km and certs are usable only after a null result.
   */
  private MessageDialog initialize() {
    keystorePass = dlg.getKeystorePass();
    certs = dlg.getCertsForInsert();
    try {
      km = KeystoreManager.getDefaultInstance(keystorePass);
      if (km.isKeystorePassRight())
        return null;
      else
         return new ErrorDialog(res.getString("keystore.pass.wrong.message"),
					 res.getString("keystore.pass.wrong.title"),
					 null);
    }
    catch(KeyStoreException kse) {
     System.out.println("KeyStoreException-->InsertCerts.initialize():"+kse.getMessage());
     return new ErrorDialog(kse.getMessage(),"ERROR",null);
	}
    catch(NoSuchProviderException nspe) {
     System.out.println("NoSuchProviderException-->InsertCerts.initialize():"+nspe.getMessage());
     return new ErrorDialog(nspe.getMessage(),"ERROR",null);
	}
  }

  /**
   * @return MessageDialog, das anschliessend in der aufrufenden Methode benutzt wird.
   */
  public MessageDialog insertCerts() {

    MessageDialog messDialog = null;

    // Any dialog returned here ends the insert before any certificate is stored.
    if ( (messDialog = initialize()) != null)
      return messDialog;

    // An empty selection is reported as an error, not as success.
    if (certs.length == 0)
      return new ErrorDialog(res.getString("dialog.error.message"),
                             res.getString("dialog.error.title"),
                             null);
    // CA certificates are stored first. Only non-CA certificates and CAs that failed to store come back for the loop below.
    List nonCASet = insertCAs(certs);
    String noCACertMessage = "";
    X509Certificate cert;
    String alias;

    for (int i = 0; i < nonCASet.size(); i++) {
      cert = (X509Certificate) nonCASet.get(i);
      alias = CertificateManager.getInstance().getAliasForCert(cert);
      try {
        km.addCertificate(alias, cert);

      }
      catch (KeyStoreException e) {
        System.out.println("KeyStoreException-->InsertCerts.insertCerts():"+e.getMessage());
        // A keystore failure stops the loop. Certificates already added are not removed here.
        return new ErrorDialog(e.getMessage(),"ERROR",null);
      }
      catch(CertificateException cex) {
        System.out.println("CertificateException-->InsertCerts.insertCerts():"+cex.getMessage());
        // Certificate rejections are collected, one per line, and the loop goes on. Any collected
        // text turns the result into a NoCACertDialog instead of success.
        noCACertMessage = noCACertMessage +"\n"+cex.getMessage()+"\n";
      }
    }
    if (!noCACertMessage.equals(""))
      return new NoCACertDialog(noCACertMessage,
                                res.getString("dialog.no_ca_cert.title"),
                                null);
    return new SuccessfulMessage(res.getString("dialog.ok.message"),
                                 res.getString("dialog.ok.title"),
                                 null);
  }

  /**
   * Befuellt eine Liste mit certs.
   * Diese Liste kann anschliessend benutzt werden, um die Zertifikate, die nicht im keystore gespeichert wurden, weiter
   * zu behandeln(keystore!).
   * @param certs array mit X509Certificates, die theoretisch im keystore gespeichert werden muessen.
   * @return List mit non-ca Zertifikaten und nicht gespeicherten CA-Zertifikaten.
   *
   */
  private List insertCAs(X509Certificate[] certs) {
    ArrayList nonCACertSet = new ArrayList();
    String alias;
    for (int i = 0; i < certs.length; i++) {
      X509Certificate cert = certs[i];
      // A CA whose storing fails is printed and returned with the non-CA certificates.
      if (CertificateManager.getInstance().isCA(cert)) { // if cert==ca
        try {
           alias = CertificateManager.getInstance().getAliasForCert(cert);
           km.addCertificate(alias, cert);
           // Stored CAs are nulled in the passed array, which is the same array held in certs.
           certs[i] = null;
        }
        catch (KeyStoreException e2) {
          System.out.println("KeyStoreException-->InsertCerts.insertCAs():"+e2.getMessage());
          nonCACertSet.add(cert);
        }
        catch(CertificateException cex) {
          System.out.println("CertificateException-->InsertCerts.insertCAs():"+cex.getMessage());
          nonCACertSet.add(cert);
        }
      }
      else
        nonCACertSet.add(certs[i]);
    }
    return nonCACertSet;
  }

  /**
   * Speichert ein Zertifikat im Keystore.
   * @param km KeystoreManager
   * @param cert Zertifikat
   * @throws KeyStoreException
   * @throws CertificateException
   */
  public static void insertCert(KeystoreManager km, X509Certificate cert) throws KeyStoreException, CertificateException {
    // Uses the same alias derivation as the insert loops.
    String alias = CertificateManager.getInstance().getAliasForCert(cert);
    km.addCertificate(alias, cert);
  }
}

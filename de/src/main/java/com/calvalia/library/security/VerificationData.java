package com.calvalia.library.security;

import com.calvalia.library.security.cert.X509CertHelper;
import com.calvalia.library.util.Binary;

import java.io.Serializable;
import java.security.cert.CRL;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Diese Klasse dient zur Bereitstellung von Signaturprüfdaten. Eine
 * VerificationData kann mit Hilfe der Methoden, die mit get...() anfangen,
 * um Prüfdaten abgefragt werden, und mit Hilfe von set...() um diese gesetzt
 * werden.
 */
public class VerificationData implements Serializable {
  static final long serialVersionUID = 176327473485376364L;

  private byte[] mSignatur;

  private X509Certificate mUserCert;

  private Vector mCACerts;

  private CRL mUserCRL;

  private Vector mCA_CRLs;

  /**
   * Diese Methode setzt die Signatur, die dieses VerificationData enthält.
   * 
   * @param sig
   *          die Signatur
   */
  public void setSignatur(byte[] sig) {
    mSignatur = sig;
  }

  /**
   * Diese Methode erlaubt das Abfragen der Signatur, die dieses
   * VerificationData enthält
   * 
   * @return die Signatur
   */
  public byte[] getSignatur() {
    return mSignatur;
  }

  public java.lang.String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("\n Benutzerzertificat: ");
    ret.append(this.getUserCert().getSerialNumber().toString());
    ret.append(" ");
    ret.append(X509CertHelper.getSubjectCN(this.getUserCert()));
    ret.append(" Issuer: ");
    ret.append(this.getUserCert().getIssuerDN().getName());
    ret.append("\n-------------- ");

    ret.append("\n BenutzerCRL:");
    if (mUserCRL == null) {
      ret.append("null");
    }
    else {
      ret.append(mUserCRL.toString());
    }
    ret.append("\n-------------- ");

    ret.append("\n CA Zertifikaten: insgesammt ");
    if (mCACerts != null) {
      ret.append(mCACerts.size());
      for (int i = 0; i < mCACerts.size(); i++) {
        X509Certificate aCACert = (X509Certificate) mCACerts.elementAt(i);
        ret.append("\n [").append(i).append("] ");
        ret.append(aCACert.getSerialNumber().toString());
        ret.append(" ");
        ret.append(X509CertHelper.getSubjectCN(aCACert));
        ret.append(" Issuer: ");
        ret.append(aCACert.getIssuerDN().getName());
      }
    }
    else {
      ret.append("null");
    }
    ret.append("\n-------------- ");

    ret.append("\nCRL f\u00fcr CA Zertifikaten:");
    if (mCA_CRLs == null) {
      ret.append("null");
    }
    else {
      ret.append(mCA_CRLs.toString());
    }
    ret.append("\n-------------- ");

    ret.append("\nSignatur:");
    if (mSignatur == null) {
      ret.append("null");
    }
    else {
      ret.append("Hexadezimal:");
      ret.append(com.calvalia.library.util.Binary.hexify(mSignatur));
    }
    ret.append("\n----------------");

    return ret.toString();
  }

  /**
   * Creates a new instance of VerificationData. These variables can be also set
   * with methods. The null value can be used, if you don't whant to set e.g.
   * the users CRL by now. Then you can set it with setUserCRL later.<p>
   * 
   * @param sig
   *          Signatur
   * @param userCert
   *          X509 Format
   * @param caCerts
   *          die Zertifikate der CAs
   * @param usrCRL
   *          Zertifikatsrevozierungsliste des Benutzers
   * @param caCRLs
   *          number of components must be equal to caCerts parameter.
   * @throws java.lang.Exception
   *           Wird geworfen, wenn die übergebenen Vektoren nicht dieselbe
   *           Größe haben.
   */
  public VerificationData(byte[] sig, X509Certificate userCert, Vector caCerts,
      CRL usrCRL, Vector caCRLs) throws Exception {

    if (caCRLs != null && caCerts != null && caCRLs.size() != caCerts.size())
      throw new Exception("the size of vectors must be equal");
    mSignatur = sig;
    mUserCert = userCert;
    mCACerts = caCerts;
    mUserCRL = usrCRL;
    mCA_CRLs = caCRLs;
  }

  public VerificationData(byte[] sig, X509Certificate userCert, Vector caCerts)
      throws Exception {
    this(sig, userCert, caCerts, null, null);
    newCRLs(caCerts.size());
  }

  public VerificationData(byte[] sig, X509Certificate userCert)
      throws Exception {
    this(sig, userCert, null, null, null);
  }

  public VerificationData() throws Exception {
    this(null, null, null, null, null);
  }

  /**
   * sucht in der Liste nach dem CRL für das übergebene Zertifikat und gibt
   * null zurück, wenn das Zertifikat nicht in der Liste steht. Die Liste der
   * Zertifikate und CRLs sind über den gleichen Index assoziiert.
   * 
   * @param aCert
   *          das CA-Zertifikat, dessen CRL gefragt ist.
   * @return das CRL, das zum übergebenen CA-Zertifikat assoziiert ist oder null,
   *         wenn das Zertifikat nicht in der Liste steht.
   */
  public CRL findCRLFor(X509Certificate aCert) {
    int index = mCACerts.indexOf(aCert);
    if (index == -1) {
      return null;
    }
    return findCRLFor(index);
  }

  /**
   * gibt das CRL am übergebenen Index zurück. Der übergebene Index entspricht
   * dem Index des Zertifikates, dessen CRL gesucht wird.
   * 
   * @param index
   *          der Index des CAs, dessen CRL gesucht wird
   * @return das CRL an dem übergebenen Index.
   */
  public CRL findCRLFor(int index) {
    return (CRL) mCA_CRLs.elementAt(index);
  }

  /**
   * fügt ein neues CRL in die Liste der CRLs ein. Das CRL wird am Index des
   * übergebenen Zertifikats eingefügt.
   * 
   * @param aCRL
   *          das CRL, das in die Liste der CRLs eingefügt wird.
   * @param aCert
   *          das CA-Zertifikat, zu dem das CRL gehört
   * @return false, wenn das Zertifikat nicht in der Liste der Zertifikate
   *         steht. Sonst das Ergebnis von insert(CRL, int).
   */
  public boolean insert(CRL aCRL, X509Certificate aCert) {
    int index = mCACerts.indexOf(aCert);
    if (index == -1) {
      return false;
    }
    return insert(aCRL, index);
  }

  /**
   * fügt das übergebene CRL in der Liste der CA_CRLs am übergebenen Index
   * ein und ersetzt dabei das bisherige Element.
   * 
   * @param aCRL
   *          das CRL, das eingefügt wird
   * @param index
   *          Index der Einfügung
   * @return false, wenn der übergebene Index außerhalb der Liste der
   *         CA-Zertifikate liegt. Sonst true.
   */
  public boolean insert(CRL aCRL, int index) {
    if (index >= mCACerts.size()) {
      return false;
    }
    mCA_CRLs.remove(index);
    mCA_CRLs.insertElementAt(aCRL, index);
    return true;
  }

  /**
   * Diese Methode ermöglicht das Setzen vom CRL des Benutzers.
   * 
   * @param aCRL
   *          die Zertifikatliste.
   */
  public void setUserCRL(CRL aCRL) {
    mUserCRL = aCRL;
  }

  /**
   * Diese Methode erlaubt die Zertifikatrevozierliste des Benutzers
   * abzufragen.
   * 
   * @return die Zertifikatrevozierliste des Benutzers, die dieses
   *         VerificationData enthält.
   */
  public CRL getUserCRL() {
    return mUserCRL;
  }

  private void newCRLs(int caCertsSize) {
    mCA_CRLs = new Vector();
    for (int i = caCertsSize - 1; i >= 0; i--) {
      mCA_CRLs.add(null);
    }
  }

  /**
   * Diese Methode dient zum Setzen des Zertifikats des Benutzers
   * 
   * @param userCert
   *          das Zertifikat
   */
  public void setUserCert(X509Certificate userCert) {
    mUserCert = userCert;
  }

  /**
   * Diese Methode erlaubt das Abfragen des Zertifikats des Benutzers, das dieses
   * VerificationData enthält
   * 
   * @return das Zertifikat
   */
  public X509Certificate getUserCert() {
    return mUserCert;
  }

  /**
   * Diese Methode dient zum Setzen von allen CA Zertifikaten, die für Prüfungen
   * verwendet werden. Die Liste der CA_CRLs wird dabei neu angelegt.
   * 
   * @param caCerts
   *          alle Zertifikate der CAs
   */
  public void setCACerts(Vector caCerts) {
    mCACerts = caCerts;
    newCRLs(caCerts.size());
  }

  /**
   * Diese Methode erlaubt das Abfragen der Zertifikate der CAs
   * 
   * @return alle Zertifikate der CAs.
   */
  public Vector getCACerts() {
    return mCACerts;
  }

  /**
   * Diese Methode dient zum Setzen von allen CRLs für die Zertifikate der CA,
   * die für Prüfungen verwendet werden.
   * 
   * @param caCRLs
   *          die CRLs der CAs
   * @return 0, wenn der übergebene Vector dieselbe Länge wie der Vector der
   *         CA-Zertifikate hat. Wird -1 zurückgegeben, wenn dieses Objekt noch
   *         keine Liste von CA-Zertifikaten hat (null), und die Anzahl der
   *         CA-Zertifikate, wenn die Längen nicht übereinstimmen.
   */
  public int setCA_CRLs(Vector caCRLs) {
    if (mCACerts == null) {
      return -1;
    }
    else
      if (mCACerts.size() != caCRLs.size()) {
        return mCACerts.size();
      }
    mCA_CRLs = caCRLs;
    return 0;
  }

  /**
   * Diese Methode erlaubt das Abfragen der CRLs für die Zertifikate der CAs.
   * 
   * @return alle CRLs für die Zertifikate der CA.
   */
  public Vector getCA_CRLs() {
    return mCA_CRLs;
  }
}

/*
 * Builds X.509 subject names, creates PKCS#10 certification requests signed with a caller-supplied
 * key, and moves those requests to and from files or strings as raw DER or header/Base64/footer
 * text. createDN and createCertRequest produce a request, the export methods write it, and the
 * import methods parse it back, with importCertReq handing text content to
 * importCertReqFromString. Methods are reached through a lazily created single instance, and they
 * keep no state between calls. main chains these steps with CertificateManager to issue a
 * certificate from a request file and store it with its private key in a keystore.
 */
package de.callalor.xe.plugins.pki.request;

import java.util.Base64;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;


public class CertRequestManager
{

  /**
   * Created on the first getInstance call and returned unchanged on every later call.
   */
  private static CertRequestManager instance = null;
  
  public static CertRequestManager getInstance()
  {
    if (instance == null)
      instance = new CertRequestManager();

    return instance;
  }

  private CertRequestManager()    
  {
  }

  /**
   * Each null or empty argument is skipped, and the others are added in the fixed order C, ST, L,
   * O, OU, CN, E, whatever the parameter order. For example, CN="SUBJECT", O="acme1" and the rest
   * empty give the order [O, CN]. The vector fixes the order of the name and the table holds the
   * values, so the two must be filled together.
   */
  public X509Principal createDN(String CN, String E, String OU, String O, String L, String ST, String C)
  {
    // enum for DN
    Hashtable attrs = new Hashtable();

    // vector for the enum
    Vector ord = new Vector();

    if (C != null && !C.equals("")
    ) {
      attrs.put(X509Principal.C, C);
      ord.addElement(X509Principal.C);
    }

    if (ST != null && !ST.equals("")
    ) {
      attrs.put(X509Principal.ST, ST);
      ord.addElement(X509Principal.ST);
    }

    if (L != null && !L.equals("")
    ) {
      attrs.put(X509Principal.L, L);
      ord.addElement(X509Principal.L);
    }

    if (O != null && !O.equals("")
    ) {
      attrs.put(X509Principal.O, O);
      ord.addElement(X509Principal.O);
    }

    if (OU != null && !OU.equals("")
    ) {
      attrs.put(X509Principal.OU, OU);
      ord.addElement(X509Principal.OU);
    }

    if (CN != null && !CN.equals("")
    ) {
      attrs.put(X509Principal.CN, CN);
      ord.addElement(X509Principal.CN);
    }


    if (E != null && !E.equals("")
    ) {
      attrs.put(X509Principal.E, E);
      ord.addElement(X509Principal.E);
    }

    return new X509Principal(ord, attrs);
  }

  /**
   * Passes null as the request attributes, so the request carries only the subject and public key.
   * It is signed with priv using signatureAlg, and the named provider must already be registered
   * in Security.
   */
  public PKCS10CertificationRequest createCertRequest(
    String signatureAlg,
    X509Name subject,
    PublicKey pub,
    PrivateKey priv,
    String BCProvider)

    throws InvalidKeyException,
      NoSuchAlgorithmException,
      NoSuchProviderException,
      SignatureException

  {
    return new PKCS10CertificationRequest(
      signatureAlg,
      subject,
      pub, null, priv, BCProvider);
  }


  /**
   * In binary mode the raw DER encoding is written. Otherwise the output is header, then Base64 in
   * 76-character lines separated by "\n", then footer, with no line break added before or after
   * the Base64. Any such breaks must therefore be part of header and footer.
   */
  public void exportCertReq(
    String file,
    PKCS10CertificationRequest req,
    String header,
    String footer,
    boolean binary) throws IOException
  {
    byte[] pkcs = req.getEncoded();
    try (FileOutputStream fOut = new FileOutputStream(file)) {

      if (binary) {
        fOut.write(pkcs);
      }
      else {
        // Utf8
        Writer writer = new OutputStreamWriter(fOut, Charset.forName("UTF-8"));
        writer.write(header);
        String b64 =  Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(pkcs);
        writer.write(b64);
        writer.write(footer);
        // The OutputStreamWriter buffers its output, so without this flush the text could be lost
        // when the underlying stream is closed.
        writer.flush();
      }

      fOut.close();
    }
  }


  /**
   * Builds the same header/Base64/footer text as the text mode of exportCertReq, so the result can
   * be read back with importCertReqFromString.
   */
  public String exportCertReqAsString(
    PKCS10CertificationRequest req,
    String header,
    String footer)
  {
      byte[] pkcs = req.getEncoded();
      String result = "";

      result = result + header;


      String b64 =  Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(pkcs);
      result = result + b64;

      result = result + footer;

      return result;
  }


  /**
   * The Base64 part is cut out by length alone: the first header.length() characters and the last
   * footer.length() characters are dropped. The input must therefore start exactly with header and
   * end exactly with footer, with no whitespace around them.
   */
  public PKCS10CertificationRequest importCertReqFromString(String fromClipboard, String header, String footer)
    throws IOException
  {
    int head = fromClipboard.indexOf(header) + header.length();
    int foot = fromClipboard.indexOf(footer);

    System.out.println("head=" + header);
    System.out.println("foot=" + footer);

    // head and foot come from indexOf and appear only in this output. The substring below does not
    // use them.
    System.out.println("from=" + head + "  to=" + foot);

    int strlen = fromClipboard.length();
    String b64 = fromClipboard.substring(header.length(), strlen - footer.length());

    // The MIME decoder skips line separators, so the 76-character line breaks written by the
    // export methods decode without trouble.
    byte[] pkcs = Base64.getMimeDecoder().decode(b64);

    return new PKCS10CertificationRequest(pkcs);

  }

  public PKCS10CertificationRequest importCertReq(
    String file,
    String header,
    String footer,
    boolean binary)
    throws IOException
  {
    File f = new File(file);
    DataInputStream in = new DataInputStream(
      new FileInputStream(f));

    // The buffer is sized from the file length, and readFully fills all of it or throws an
    // EOFException if the file turns out shorter.
    byte[] pkcs = new byte[(int)f.length()];
    try {
      in.readFully(pkcs);
    }
    finally {
      in.close();
    }

    if (binary) {
      return new PKCS10CertificationRequest(pkcs);
    }
    else {

      // Only the text branch needs header and footer. If either is null it returns null instead of
      // parsing.
      if (header == null | footer == null | file == null) {
        return null;
      }
      // Decodes the bytes with the platform default charset. This is enough for the ASCII header
      // and Base64 text.
      String content = new String(pkcs);

      return importCertReqFromString(content, header, footer);
    }



  }


  /**
   * Demonstrates the full flow with a subject key pair and a separate issuer key pair. Note that
   * the certificate is issued for the request read from user.home/crypto/request.csr, not for the
   * request created here, which is only printed.
   */
  public static void main(String[] args)
    throws InvalidKeyException,
      SecurityException,
      CertificateException,
      NoSuchAlgorithmException,
      NoSuchProviderException,
      SignatureException,
      IOException,
      KeyStoreException

  {

    CertRequestManager certMgr = new CertRequestManager();


    //Daten für das Zertifikat
    String CN = "SUBJECT";
    String E = "";
    String OU = "";

    String O = "acme1";
    String L = "";
    String ST ="";
    String C = "";

    String signature = "MD5WithRSA";

    String nothing = "";


    // The start time is set 5 seconds in the past, and the end time is 500,000,000 ms (about 5.8
    // days) ahead.
    long notBefore =  System.currentTimeMillis() - 5000;
     long notAfter  =  System.currentTimeMillis() + 500000000;

     X509Name certSubject = CertificateManager.getInstance().createDNX509Name(CN,  E,  OU,  O,  L,  ST,  C);

     X509Name targetSubj = CertificateManager.getInstance().createDNX509Name("John Sample", "jsample@company.example", "Acme", "Acme", L, ST, "DE");

     // The provider must be registered before the "BC" lookups below, or getInstance throws
     // NoSuchProviderException.
     Security.addProvider(new BouncyCastleProvider());

     //BC erstellen
     KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", "BC");
     keyGen.initialize(1024, new SecureRandom());
     KeyPair pair = keyGen.generateKeyPair();

     //Daten als PrivKey und PubKey
     KeyPair pair2;
     PrivateKey subjectPrivKey = pair.getPrivate();
     PublicKey subjectPubKey = pair.getPublic();

     //create a new keyPair for certificate issuer
     keyGen = KeyPairGenerator.getInstance("RSA", "BC");
    keyGen.initialize(1024, new SecureRandom());
    pair2  = keyGen.generateKeyPair();

    //Daten als PrivKey und PubKey
    PrivateKey issuerPrivKey = pair2.getPrivate();
    PublicKey issuerPubKey = pair2.getPublic();

    //Request
    PKCS10CertificationRequest request = CertRequestManager.getInstance().createCertRequest(
      "MD5WithRSA", //signature
      certSubject,
      subjectPubKey,
      subjectPrivKey,
      "BC");

      String header = "-----BEGIN CERTIFICATE REQUEST-----";
      String footer = "-----END CERTIFICATE REQUEST-----";

      //Print the request as text
      System.out.println(certMgr.exportCertReqAsString(request, header, footer));


    //Read Request from the text file
    PKCS10CertificationRequest request2 = certMgr.importCertReq(System.getProperty("user.home") + File.separator + "crypto" + File.separator + "request.csr",  header,  footer,  false);

    X509Name  x509Name = request2.getCertificationRequestInfo().getSubject();
    String subjectDN = x509Name.toString();

    //create cert from the request
    Certificate targetCert = CertificateManager.getInstance().createCertWithExtensions(
                    request2,                             // my PKCS10CertificationRequest
                    issuerPubKey,                         // the issuer's public key
                    issuerPrivKey,                       // my private key, for signing this message
                    targetSubj,                // the issuers
                    BigInteger.valueOf(1),      // serial number
                    notBefore,                                // when this cert is valid from
                    notAfter,                               // when this cert shall become invalid
                    signature,                              // signature algorithm
                    true, //subjectKeyIdentifier,
                    true, //authorityKeyIdentifier,
                    true, //basicConstraints,
                    true, //keyUsage,
                    "test");



      File cerFile = new File(System.getProperty("user.home") + File.separator +  "crypto\\certificate.cer ");
      CertificateManager.getInstance().exportCertificate(
      targetCert,
      cerFile,
      false);



     // load(null, null) creates an empty keystore. A KeyStore must be loaded before setKeyEntry,
     // or it throws KeyStoreException.
     KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

    // initialize
    ks.load(null, null);
    // The chain holds only the new certificate, which must match subjectPrivKey for setKeyEntry to
    // accept it.
    Certificate[] mychain = {
    targetCert};
    System.out.println("Certificate:\n" + targetCert.toString());

    ks.setKeyEntry("aaaaaa", subjectPrivKey, "KEYSTORE_PASSWORD".toCharArray(), mychain);

    FileOutputStream fOut = new FileOutputStream(System.getProperty("user.home") + File.separator + ".keystore");

    try {
      ks.store(fOut, "KEYSTORE_PASSWORD".toCharArray());
    }
    catch (CertificateParsingException e) {
      e.printStackTrace();
    }
    finally {
      fOut.close();
    }




  }






}

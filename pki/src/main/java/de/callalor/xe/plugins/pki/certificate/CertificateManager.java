/*
 * Builds X.509 v3 certificates with Bouncy Castle and imports and exports them as PEM or DER; it
 * also extracts names and aliases from DN strings. createDN orders the name attributes, and
 * generateV3CertGen fills a generator with the basic fields. createMasterCert or
 * createCertWithExtensions then signs the certificate, checks it is valid now and verifies its
 * signature. The signed certificate then either keeps its PKCS#12 bag attributes and is returned
 * as is, or is round-tripped through Base64 into the provider's own type. That round trip runs
 * through createCertFromB64WithoutHeader, correctCertificateForm and importCertificate. Apart from
 * the lazily created single instance and the resource bundle, the class keeps no state.
 */
package de.callalor.xe.plugins.pki.certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERInputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.X509V3CertificateGenerator;
import org.bouncycastle.jce.interfaces.PKCS12BagAttributeCarrier;

import java.util.Base64;

/**
 * This class fabricates certificates from given data. The data going in should already be
 * validated before. The certs created are converted into plain JCE certificates.
 */

public class CertificateManager {
    /**
     * Set on the first getInstance call; the private constructor makes getInstance the only way to
     * get an object.
     */
    private static CertificateManager instance = null;
    /**
     * Supplies the labels and the date pattern used by getCertificateInfo; a missing key throws
     * MissingResourceException when that method runs.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.CertificateManager");

    public static CertificateManager getInstance() {
        if (instance == null) {
            instance = new CertificateManager();
        }
        return instance;
    }

    /**
     * generates a subject key identifier from the given public key
     */
    public SubjectKeyIdentifier createSubjectKeyId(PublicKey publicKey) {
        try {
            // getEncoded on an X.509-format public key gives its SubjectPublicKeyInfo in DER,
            // which is parsed back into ASN.1 so Bouncy Castle can derive the identifier from it.
            ByteArrayInputStream bIn = new ByteArrayInputStream(publicKey.getEncoded());
            SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)
                    new DERInputStream(bIn).readObject());

            return new SubjectKeyIdentifier(spki);
        } catch (Exception e) {
            // Any failure, including an encoding that is not an ASN.1 sequence, surfaces as an
            // unchecked exception with only this message; the original exception is not attached
            // as a cause.
            throw new RuntimeException("error creating key");
        }
    }

    /**
     * generates an authority key identifier from the given public key
     */
    public AuthorityKeyIdentifier createAuthorityKeyId(PublicKey publicKey, X509Name name, int serialNumber) {
        // Parses the key as createSubjectKeyId does, but the identifier also names the issuer as a
        // single GeneralName and carries the serial; because the serial is an int, values beyond
        // int range cannot be given through this method.
        try {
            ByteArrayInputStream bIn = new ByteArrayInputStream(publicKey.getEncoded());

            //get the SPKI to init the AuthorityKeyId
            SubjectPublicKeyInfo subjectPKInfo = new
                    SubjectPublicKeyInfo((ASN1Sequence)
                            (new DERInputStream(bIn).readObject()));

            //create the GeneralName with our name
            GeneralName generalName = new GeneralName(name);
            //add the generalName to an ASN1EncodableVector
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(generalName);

            //build the AuthorityKeyId from the key info, the names and the serial number
            GeneralNames generalNames = new GeneralNames(new DERSequence(v));
            return new AuthorityKeyIdentifier(subjectPKInfo, generalNames, BigInteger.valueOf(serialNumber));
        } catch (Exception e) {
            throw new RuntimeException("error creating AuthorityKeyId");
        }
    }

    /**
     * generates an authority key identifier from the given public key
     */
    public AuthorityKeyIdentifier createAuthorityKeyId(PublicKey publicKey) {
        try {
            ByteArrayInputStream bIn = new ByteArrayInputStream(publicKey.getEncoded());

            //get the SPKI to init the AuthorityKeyId
            SubjectPublicKeyInfo subjectPKInfo = new
                    SubjectPublicKeyInfo((ASN1Sequence)
                    (new DERInputStream(bIn).readObject()));
            // This form carries only the key-derived identifier, with no issuer name or serial; it
            // is the one createCertWithExtensions adds.
            return new AuthorityKeyIdentifier(subjectPKInfo);
        } catch (Exception e) {
            throw new RuntimeException("error creating AuthorityKeyId");
        }
    }

    /**
     * creates the DN as a X509Name
     *
     * @param commonName
     * @param emailAddress
     * @param organizationalUnit
     * @param organization
     * @param locality
     * @param state
     * @param country
     * @return
     */

    public X509Name createDNX509Name(String commonName, String emailAddress, String organizationalUnit, String organization, String locality, String state, String country) {
        // Delegates to createDN; an X509Principal is an X509Name, so both methods return the same
        // kind of object.
        return createDN(commonName, emailAddress, organizationalUnit, organization, locality, state, country);
    }

    /**
     * creates the DN as a X509Principal
     *
     * @param commonName
     * @param emailAddress
     * @param organizationalUnit
     * @param organization
     * @param locality
     * @param state
     * @param country
     * @return
     */
    public X509Principal createDN(String commonName, String emailAddress, String organizationalUnit, String organization, String locality, String state, String country) {
        // main maps each attribute OID to its value, while order fixes the sequence, since a
        // Hashtable keeps no order of its own.
        Hashtable main = new Hashtable();
        Vector order = new Vector();

        // Attributes are appended in the fixed order C, ST, L, O, OU, CN, E, and null or empty
        // values are skipped; for example, only country "DE" and commonName "Bob" give the order
        // [C, CN].
        if (country != null && !country.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.C, country);
            order.addElement(org.bouncycastle.jce.X509Principal.C);
        }

        if (state != null && !state.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.ST, state);
            order.addElement(org.bouncycastle.jce.X509Principal.ST);
        }

        if (locality != null && !locality.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.L, locality);
            order.addElement(org.bouncycastle.jce.X509Principal.L);
        }

        if (organization != null && !organization.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.O, organization);
            order.addElement(org.bouncycastle.jce.X509Principal.O);
        }

        if (organizationalUnit != null && !organizationalUnit.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.OU, organizationalUnit);
            order.addElement(org.bouncycastle.jce.X509Principal.OU);
        }

        if (commonName != null && !commonName.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.CN, commonName);
            order.addElement(org.bouncycastle.jce.X509Principal.CN);
        }

        if (emailAddress != null && !emailAddress.equals("")) {
            main.put(org.bouncycastle.jce.X509Principal.E, emailAddress);
            order.addElement(org.bouncycastle.jce.X509Principal.E);
        }

        return new X509Principal(order, main);
    }

    /**
     * converts a bouncy castle cert in an X509Certificate
     *
     * @param cert
     * @return
     * @throws java.security.cert.CertificateException
     */
    private X509Certificate convertBouncyCastleCertInJavaCert(X509Certificate cert) throws CertificateException {
        // The DER bytes are Base64-encoded and wrapped in markers, then re-joined into one line by
        // correctCertificateForm and parsed by CertificateFactory. The result is the provider's
        // certificate object, so bag attributes set on the Bouncy Castle input are not carried
        // over.
        return createCertFromB64WithoutHeader(Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(cert.getEncoded()));
    }

    /**
     * generates an v3 cert with a given key/cert, with given DNs, dates and name
     *
     * @param subjectPublicKey
     * @param issuerDN
     * @param subjectDN
     * @param serialNumber
     * @param notBefore
     * @param notAfter
     * @param sigAlg
     * @return
     */
    private X509V3CertificateGenerator generateV3CertGen(PublicKey subjectPublicKey, X509Name issuerDN, X509Name subjectDN, BigInteger serialNumber, long notBefore, long notAfter, String sigAlg) {
        // Only fills in fields; nothing is signed until generateX509Certificate is called with the
        // issuer's private key, and the validity bounds are epoch milliseconds.
        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();

        certGen.setSerialNumber(serialNumber);
        certGen.setIssuerDN(issuerDN);
        certGen.setNotBefore(new Date(notBefore));
        certGen.setNotAfter(new Date(notAfter));
        certGen.setSubjectDN(subjectDN);
        certGen.setPublicKey(subjectPublicKey);
        certGen.setSignatureAlgorithm(sigAlg);

        return certGen;
    }

    /**
     * creates and signs a v3 cert without extensions and checks it against the subject key
     *
     * @param subjectPublicKey
     * @param issuerPrivateKey
     * @param issuerDN
     * @param subjectDN
     * @param serialNumber
     * @param notBefore
     * @param notAfter
     * @param sigAlg
     * @param friendlyName
     * @return
     * @throws InvalidKeyException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     */
    public X509Certificate createMasterCert(PublicKey subjectPublicKey,
                                            PrivateKey issuerPrivateKey,
                                            X509Name issuerDN,
                                            X509Name subjectDN,
                                            BigInteger serialNumber,
                                            long notBefore,
                                            long notAfter,
                                            String sigAlg,
                                            String friendlyName)

            throws SecurityException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        X509V3CertificateGenerator certGen = generateV3CertGen(subjectPublicKey, issuerDN, subjectDN, serialNumber, notBefore, notAfter, sigAlg);

        X509Certificate cert = certGen.generateX509Certificate(issuerPrivateKey);
        // checkValidity throws when the current time falls outside notBefore..notAfter, so callers
        // must pass a window that includes now; a certificate starting tomorrow is rejected here.
        cert.checkValidity(new Date());
        // The signature is checked against the subject's key, so this passes only when
        // issuerPrivateKey belongs to subjectPublicKey, as for a self-signed certificate;
        // otherwise verify throws.
        cert.verify(subjectPublicKey);

        // The cast runs before the friendly-name test, so it needs the generator's result to
        // implement the Bouncy Castle bag-attribute interface in both branches.
        PKCS12BagAttributeCarrier bagAttr = (PKCS12BagAttributeCarrier) cert;
        // With a friendly name the Bouncy Castle object is returned so the attribute stays
        // attached; without one the certificate is converted to the provider's type.
        if (friendlyName != null && !friendlyName.equals("")) {
            bagAttr.setBagAttribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, new DERBMPString(friendlyName));
            return cert;
        }
        return convertBouncyCastleCertInJavaCert(cert);
    }

    /**
     * sets extensions and signs the created cert. works only with v3 certs!
     *
     * @param issuerPublicKey
     * @param subjectPublicKey
     * @param issuerPrivateKey
     * @param issuerDN
     * @param subjectDN
     * @param serialNumber
     * @param notBefore
     * @param notAfter
     * @param sigAlg
     * @param addSubjectKeyIdExtension
     * @param addAuthorityKeyIdExtension
     * @param addBasicConstraintsExtension
     * @param addNetscapeCertTypeExtension
     * @param friendlyName
     * @return a cert with defined extensions
     * @throws InvalidKeyException
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     */

    public X509Certificate createCertWithExtensions(PublicKey issuerPublicKey,
                                                    PrivateKey issuerPrivateKey,
                                                    PublicKey subjectPublicKey,
                                                    X509Name issuerDN,
                                                    X509Name subjectDN,
                                                    BigInteger serialNumber,
                                                    long notBefore,
                                                    long notAfter,
                                                    String sigAlg,
                                                    boolean addSubjectKeyIdExtension,
                                                    boolean addAuthorityKeyIdExtension,
                                                    boolean addBasicConstraintsExtension,
                                                    boolean addNetscapeCertTypeExtension,
                                                    String friendlyName)
            throws SecurityException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        X509V3CertificateGenerator certGen = generateV3CertGen(subjectPublicKey, issuerDN, subjectDN, serialNumber, notBefore, notAfter, sigAlg);

        // All optional extensions here are marked non-critical, and each is added only when its
        // flag is true.
        if (addSubjectKeyIdExtension) {
            certGen.addExtension(X509Extensions.SubjectKeyIdentifier,
                    false, createSubjectKeyId(subjectPublicKey));
        }

        // The authority key identifier needs the issuer's key, so with a null issuerPublicKey it
        // is left out even when requested.
        if (addAuthorityKeyIdExtension && issuerPublicKey != null) {
            certGen.addExtension(X509Extensions.AuthorityKeyIdentifier,
                    false, createAuthorityKeyId(issuerPublicKey));
        }

        if (addBasicConstraintsExtension) {
            // BasicConstraints(false) declares the subject not to be a CA.
            certGen.addExtension(X509Extensions.BasicConstraints,
                    false/*is critical*/, new BasicConstraints(false));
        }

        if (addNetscapeCertTypeExtension) {
            // The OR-ed bits allow SSL client, SSL server, S/MIME and object signing uses in one
            // certificate.
            certGen.addExtension(MiscObjectIdentifiers.netscapeCertType,
                    false/*is critical*/, new NetscapeCertType(NetscapeCertType.sslClient | NetscapeCertType.sslServer | NetscapeCertType.smime | NetscapeCertType.objectSigning));
        }

        X509Certificate cert = certGen.generateX509Certificate(issuerPrivateKey);
        cert.checkValidity(new Date());
        // A null issuer key makes verification fall back to the subject key, which passes only for
        // a self-signed certificate.
        cert.verify(issuerPublicKey != null ? issuerPublicKey : subjectPublicKey);
        if (friendlyName != null && !friendlyName.equals("")) {
            PKCS12BagAttributeCarrier bagAttr = (PKCS12BagAttributeCarrier) cert;
            bagAttr.setBagAttribute(
                    PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
                    new DERBMPString(friendlyName));
            // The local key ID is the subject key identifier, so it matches the attribute a
            // PKCS#12 store uses to pair this certificate with its private key; the unconverted
            // object is returned because conversion would drop both attributes.
            bagAttr.setBagAttribute(
                    PKCSObjectIdentifiers.pkcs_9_at_localKeyId,
                    createSubjectKeyId(subjectPublicKey));
            return cert;
        }

        return convertBouncyCastleCertInJavaCert(cert);
    }


    public X509Certificate createCertWithExtensions(PKCS10CertificationRequest request,
                                                    PublicKey issuerPublicKey,
                                                    PrivateKey issuerPrivateKey,
                                                    X509Name issuerDN,
                                                    BigInteger serialNumber,
                                                    long notBefore,
                                                    long notAfter,
                                                    String sigAlg,
                                                    boolean addSubjectKeyIdExtension,
                                                    boolean addAuthorityKeyIdExtension,
                                                    boolean addBasicConstraintsExtension,
                                                    boolean addNetscapeCertTypeExtension,
                                                    String friendlyName) throws IOException, InvalidKeyException, SecurityException, CertificateException,
            NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        // The subject name is taken from the request's string form of its subject and reparsed,
        // and the request's public key becomes the subject key before the call is handed to the
        // main overload.
        X509Name subjectDN = new X509Name(true, request.getCertificationRequestInfo().getSubject().toString());
        return createCertWithExtensions(issuerPublicKey, issuerPrivateKey, request.getPublicKey(), issuerDN,
                subjectDN, serialNumber, notBefore, notAfter, sigAlg, addSubjectKeyIdExtension, addAuthorityKeyIdExtension,
                addBasicConstraintsExtension, addNetscapeCertTypeExtension, friendlyName);
    }

    public void exportCertificate(java.security.cert.Certificate cert, File certFile, boolean binary) throws CertificateEncodingException, IOException {
        byte[] pemCert = getPEMCertificate(cert, binary);
        // Creates or overwrites certFile with the bytes from getPEMCertificate, DER when binary is
        // true and PEM otherwise.
        FileOutputStream certFos = new FileOutputStream(certFile);
        certFos.write(pemCert);
        certFos.close();
    }

    public byte[] getPEMCertificate(java.security.cert.Certificate cert, boolean binary) throws CertificateEncodingException {

        byte[] encoded = cert.getEncoded();

        if (binary) {
            return encoded;
        }
        StringBuffer sb = new StringBuffer();
        // The markers end with CRLF, while the Base64 body between them is broken into
        // 76-character lines joined by LF.
        sb.append("-----BEGIN CERTIFICATE-----\r\n");
        sb.append(Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(encoded));
        sb.append("\r\n-----END CERTIFICATE-----\r\n");

        return sb.toString().getBytes();
    }

    public X509Certificate importCertificate(File fileCert) throws FileNotFoundException, CertificateException {
        // The stream is closed in finally whatever the import outcome, and an error while closing
        // is ignored.
        FileInputStream in = new FileInputStream(fileCert);
        try {
            return importCertificate(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }

    }

    public X509Certificate importCertificate(InputStream inputStreamCert) throws CertificateException {
        // An X.509 CertificateFactory accepts both DER bytes and Base64 between BEGIN/END markers,
        // and reads only the first certificate from the stream.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(inputStreamCert);
    }

    public String getNameOf(String qualifier, String complete) {
        char[] cc = complete.toCharArray();
        int index = 0;

        // Finds the first occurrence of qualifier followed by "=" anywhere in the string, not only
        // at the start of an attribute, and returns "" when there is none. For "CN=Alice\,
        // Jr,O=Org", from is 3, the comma after the backslash is skipped, the next comma ends the
        // value, and the result is "Alice\, Jr".
        if ((index = complete.indexOf(qualifier + "=")) != -1) {
            int from = index + qualifier.length() + 1;
            int until = cc.length;
            for (int i = from; i < complete.length(); i++) {
                // A comma ends the value only if no backslash precedes it; escaped commas stay in
                // the result with their backslash, and with no ending comma the value runs to the
                // end.
                if (cc[i] == ',' && cc[i - 1] != '\\') {
                    until = i;
                    break;
                }
            }
            return complete.substring(from, until);
        } else {
            return "";
        }
    }

    public String getAliasForCert(X509Certificate cert) {
        String tmpComplete = cert.getSubjectDN().getName();
        String tmpNameOfSubj = getNameOf("CN", tmpComplete);

        tmpComplete = cert.getIssuerDN().getName();
        String tmpNameOfIssuer = getNameOf("CN", tmpComplete);

        // Spaces become underscores after lowercasing, so a subject CN "Alice Smith" with issuer
        // CN "Root CA" gives "alice_smith_by_root_ca"; a missing CN leaves that side empty.
        return (tmpNameOfSubj + " " + "by" + " " + tmpNameOfIssuer).toLowerCase().replaceAll(" ", "_");
    }

    /**
     * generates a alias for a self-signed certificate. will only use the common name, adds the "by" to it
     *
     * @param cert
     * @return
     */
    public String getAliasForSelfSignedCert(X509Certificate cert) {
        String tmpNameSubj = getNameOf("CN", cert.getSubjectDN().getName());
        // The subject CN stands on both sides, so "My Root" becomes "my_root_by_my_root".
        return (tmpNameSubj + " by " + tmpNameSubj).toLowerCase().replaceAll(" ", "_");
    }

    public String turnDN(String inputDN) {
        String returnDN = "";
        char[] ch = inputDN.toCharArray();
        int uppermarker = 0;
        int nextmarker = ch.length;

        // Walks backwards and, at each unescaped comma, appends the text from that comma to the
        // previous cut, followed by a comma, so the attributes come out in reverse order.
        for (int i = ch.length - 1; i >= 0; i--) {
            if (ch[i] == ',' && ch[i - 1] != '\\') {
                uppermarker = i;

                String sub = inputDN.substring(uppermarker + 1, nextmarker);
                returnDN += sub + ",";
                nextmarker = uppermarker;
            }
        }

        // The first attribute, which has no comma before it, is added last after a space.
        // "C=DE,O=Org,CN=Bob" becomes "CN=Bob,O=Org, C=DE".
        return returnDN + " " + inputDN.substring(0, nextmarker);
    }

    /**
     * Takes a Base64-Certificate without header (-----BEGIN CERTIFICATE-----\r\n) and footer (-----END CERTIFICATE-----) as an input and creates a X509Certificate from it
     *
     * @param base64Cert
     * @return
     * @throws java.security.cert.CertificateException
     */
    public X509Certificate createCertFromB64WithoutHeader(String base64Cert) throws CertificateException {
        StringBuffer sb = new StringBuffer();
        sb.append("-----BEGIN CERTIFICATE-----\r\n");
        sb.append(base64Cert);
        sb.append("\r\n-----END CERTIFICATE-----\r\n");
        // createCertFromB64 passes the text through correctCertificateForm, which strips these
        // markers again and rebuilds them around a single body line.
        return createCertFromB64(sb.toString());
    }

    public X509Certificate createCertFromB64(String base64Cert) throws CertificateException {
        //first correct it
        String correctedB64Cert = correctCertificateForm(base64Cert);
        //then import it
        return importCertificate(new ByteArrayInputStream(correctedB64Cert.getBytes()));
    }

    private String correctCertificateForm(String s) {
        String result = "";
        String beginString = "-----BEGIN CERTIFICATE-----";
        String endString = "-----END CERTIFICATE-----";
        // replaceFirst removes only the first BEGIN and first END marker, and input without
        // markers passes through unchanged.
        String notFormedString = s.replaceFirst(beginString, "");
        notFormedString = notFormedString.replaceFirst(endString, "");
        // StringTokenizer's default delimiters are space, tab, newline, carriage return and form
        // feed, so joining the tokens removes all whitespace and leaves the Base64 body as one
        // unbroken line.
        StringTokenizer tokenizer = new StringTokenizer(notFormedString);
        StringBuffer sb = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }
        return beginString + "\r\n" + sb.toString() + "\r\n" + endString + "\r\n";
    }

    /**
     * Private so instances are created only through getInstance.
     */
    private CertificateManager() {
    }

    public boolean isCA(X509Certificate cert){
        // Returns true for any certificate whose issuer name equals its subject name; it checks
        // neither BasicConstraints nor the signature.
        return cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal());
    }

    public boolean isIssuer(X509Certificate cert, X509Certificate possibleIssuer){
        //first the principals need to match :-)
        if(cert.getIssuerX500Principal().equals((possibleIssuer.getSubjectX500Principal()))){
            try {
                cert.verify(possibleIssuer.getPublicKey());
                return true;
            } catch (InvalidKeyException e) {
                return false;
            } catch (CertificateException e) {
                return false;
            } catch (NoSuchAlgorithmException e) {
                return false;
            } catch (NoSuchProviderException e) {
                return false;
            } catch (SignatureException e) {
                return false;
            }
        }
        return false;
    }

    public String getCertificateInfo(X509Certificate cert){
        // The result is three label lines: subject and issuer, each as CN followed by O in
        // parentheses, then the validity start and end dates on two tab-indented lines in the
        // bundle's date pattern. A missing CN or O shows as an empty string.
        DateFormat df = new SimpleDateFormat(res.getString("date.format"));
        StringBuffer sb = new StringBuffer();
        sb.append(res.getString("subject"));
        sb.append(":").append("\t");
        sb.append(getNameOf("CN", cert.getSubjectDN().getName()));
        sb.append(" (");
        sb.append(getNameOf("O", cert.getSubjectDN().getName()));
        sb.append(")");
        sb.append("\n");
        sb.append(res.getString("issuer"));
        sb.append(":").append("\t");
        sb.append(getNameOf("CN", cert.getIssuerDN().getName()));
        sb.append(" (");
        sb.append(getNameOf("O", cert.getIssuerDN().getName()));
        sb.append(")");
        sb.append("\n");
        sb.append(res.getString("valid"));
        sb.append("\t");
        sb.append(res.getString("valid.date1"));
        sb.append(":");
        sb.append("\t");
        sb.append(df.format(cert.getNotBefore()));
        sb.append("\n\t");
        sb.append(res.getString("valid.date2"));
        sb.append(":");
        sb.append("\t");
        sb.append(df.format(cert.getNotAfter()));
        return sb.toString();
    }
}

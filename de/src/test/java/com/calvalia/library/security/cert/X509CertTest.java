package com.calvalia.library.security.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalia.library.security.Crypto;
import com.calvalia.library.security.algo.RSA;
import com.calvalia.library.security.provider.cnmRSASignature;
import com.calvalia.library.security.provider.cnmVerifyParameter;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class X509CertTest {

	private static final String CA = "CN=Test CA,O=XE";
	/**
	 * The DN path is slash-separated and holds a space; readsExtensions expects it back as the
	 * comma-separated search string.
	 */
	private static final String CDP = "ldap://127.0.0.1/cn=Test CA/o=XE";
	private static final KeyPair CA_KEYS = RSA.generateKeyPair(1024);
	private static final long NOW = System.currentTimeMillis();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A certificate issued by the test CA, with an http and an LDAP CRL distribution point. */
	private static X509Certificate cert(String subject, long serial, KeyPair keys) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		// Serial numbers matter: the CRL in the revocation test lists 3, and the CA certificate
		// itself uses 1.
		gen.setSerialNumber(BigInteger.valueOf(serial));
		gen.setIssuerDN(new X500Principal(CA));
		gen.setSubjectDN(new X500Principal(subject));
		// Valid from one minute before NOW to one hour after, the same window the CRL gets.
		gen.setNotBefore(new Date(NOW - 60000));
		gen.setNotAfter(new Date(NOW + 3600000));
		gen.setPublicKey(keys.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		// digitalSignature and keyEncipherment land at indexes 0 and 2 of the usage descriptions,
		// leaving index 1 unset.
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
		// GeneralName choice 6 is a URI; the http entry comes first, so the helper has to pass
		// over it to return the LDAP one.
		GeneralNames cdp = new GeneralNames(new DERSequence(new ASN1Encodable[] {
				new GeneralName(6, "http://127.0.0.1/ca.crl"), new GeneralName(6, CDP) }));
		gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
				new DistributionPoint(new DistributionPointName(0, cdp), null, null) }));
		// One policy with two URI qualifiers flattens into three strings: the OID, then each
		// qualifier.
		gen.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(
				new DERObjectIdentifier("1.2.3.4"), new DERSequence(new ASN1Encodable[] {
						new PolicyQualifierInfo("http://127.0.0.1/cps1"), new PolicyQualifierInfo("http://127.0.0.1/cps2") }))));
		// Choice 1 is an rfc822Name, an e-mail address.
		gen.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new DERSequence(
				new GeneralName(1, "alice@example.org"))));
		byte[] der = gen.generate(CA_KEYS.getPrivate()).getEncoded();
		// Reparsing through CertificateFactory returns the default provider's certificate class
		// instead of the generator's.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	public void readsExtensions() throws Exception {
		X509Certificate c = cert("CN=Alice,O=XE", 2, RSA.generateKeyPair(1024));
		assertEquals(CDP, X509CertHelper.getLDAPCRLDistributionPoint(c));
		assertEquals("127.0.0.1", X509CertHelper.getLDAPHostName(c));
		assertEquals("cn=Test CA,o=XE", X509CertHelper.getLDAPSearchString(c));
		String[] usage = X509CertHelper.getKeyUsageDescriptions(c);
		assertEquals(X509CertHelper.gsK_KeyUsageDescriptions[0], usage[0]);
		// An unset usage bit gives an empty string at its index rather than a shorter array.
		assertEquals("", usage[1]);
		assertEquals(X509CertHelper.gsK_KeyUsageDescriptions[2], usage[2]);
		String[] policies = X509CertHelper.getCertificatePolicies(c);
		assertEquals(3, policies.length);
		assertEquals("1.2.3.4", policies[0]);
		// Only the trimmed qualifier text is pinned.
		assertEquals("http://127.0.0.1/cps1", policies[1].trim());
		assertEquals("http://127.0.0.1/cps2", policies[2].trim());
		assertArrayEquals(new String[] { "alice@example.org" }, X509CertHelper.getSubjectAltName(c));
		// No BasicConstraints extension was added, so the certificate is not a CA.
		assertFalse(X509CertHelper.isCACert(c));
	}

	@Test
	public void verifiesSignatureAtLevelOne() throws Exception {
		KeyPair keys = RSA.generateKeyPair(1024);
		byte[] data = "signed text".getBytes();
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(keys.getPrivate());
		sig.update(data);
		byte[] signature = sig.sign();
		X509Certificate c = cert("CN=Alice,O=XE", 2, keys);
		assertTrue(Crypto.verify(data, signature, c, Crypto.giK_VerifySignature));
		// The same signature over other data must fail.
		assertFalse(Crypto.verify("other text".getBytes(), signature, c, Crypto.giK_VerifySignature));
		// a smart card signs the bare digest in a PKCS#1 block; a block that merely ends with the digest is no signature
		byte[] digest = MessageDigest.getInstance("SHA").digest(data);
		RSAKey priv = (RSAKey) keys.getPrivate();
		// PKCS1 padding around the bare 20-byte SHA-1 digest, with no DigestInfo wrapper, must
		// verify.
		assertTrue(Crypto.verify(data, new RSA(RSA.gsK_RSA_PADDING_PKCS1).encrypt(digest, priv), c, Crypto.giK_VerifySignature));
		byte[] block = new byte[128];
		System.arraycopy(digest, 0, block, block.length - digest.length, digest.length);
		// 128 bytes is the modulus size of the 1024-bit key, so raw RSA with no padding takes the
		// zero-filled block as it is.
		assertFalse(Crypto.verify(data, new RSA(RSA.gsK_RSA_PADDING_NONE).encrypt(block, priv), c, Crypto.giK_VerifySignature));
		// without a user certificate the smart card provider still checks the signature
		Signature card = new cnmRSASignature();
		card.setParameter(new cnmVerifyParameter(1, null, ""));
		card.initVerify(keys.getPublic());
		card.update("other text".getBytes());
		assertFalse(card.verify(signature));
	}

	@Test
	public void checksCertificatesAgainstCrlFromLdap() throws Exception {
		X509Certificate good = cert("CN=Alice,O=XE", 2, RSA.generateKeyPair(1024));
		X509Certificate revoked = cert("CN=Bob,O=XE", 3, RSA.generateKeyPair(1024));
		X509V2CRLGenerator crl = new X509V2CRLGenerator();
		crl.setIssuerDN(new X500Principal(CA));
		crl.setThisUpdate(new Date(NOW - 60000));
		crl.setNextUpdate(new Date(NOW + 3600000));
		crl.setSignatureAlgorithm("SHA256withRSA");
		// Only serial 3 is revoked; serial 2 stays off the list.
		crl.addCRLEntry(BigInteger.valueOf(3), new Date(NOW - 60000), CRLReason.keyCompromise);

		// the LDAP server named by the distribution point: this machine, port 389 as the verifier uses
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=XE");
		// Without a schema the server accepts the pkiCA class and the ;binary attribute as given.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add(new Entry("o=XE", new Attribute("objectClass", "organization")));
		ldap.add(new Entry("cn=Test CA,o=XE", new Attribute("objectClass", "pkiCA"),
				new Attribute("certificateRevocationList;binary", crl.generate(CA_KEYS.getPrivate()).getEncoded())));
		ldap.startListening();
		try {
			File repository = tmp.newFolder();
			Files.write(new File(repository, "ca.cer").toPath(), cert(CA, 1, CA_KEYS).getEncoded());
			// init reads the repository folder, which holds only the CA certificate, and returns
			// true here.
			assertTrue(X509CertVerifier.init(repository.getPath()));
			// The certificate missing from the CRL is valid; serial 3 is reported revoked.
			assertEquals(X509CertVerifier.giK_Verify_CertValid, X509CertVerifier.verifyCert(good, null, true, true));
			assertEquals(X509CertVerifier.giK_Verify_CertRevoked, X509CertVerifier.verifyCert(revoked, null, true, true));
		} finally {
			// Shutting down in finally frees port 389 even when an assertion fails.
			ldap.shutDown(true);
		}
	}
}

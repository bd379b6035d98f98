package com.calvalia.library.security.cert;

import com.calvalia.library.io.LDAPHelper;
import com.calvalia.library.security.algo.RSA;
import com.calvalia.library.strings.StringScan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CRL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

public class X509CertVerifier {

	/* result codes */
	public final static int giK_Verify_CertValid = 0;
	public final static int giK_Verify_CertInvalid = 1;
	public final static int giK_Verify_CertOutdated = 2;
	public final static int giK_Verify_CertIssuerUnknown = 3;
	public final static int giK_Verify_CertSignatureBroken = 4;
	public final static int giK_Verify_CertIssuerInvalid = 5;
	public final static int giK_Verify_CertRevoked = 6;
	public final static int giK_Verify_CertNoCRL = 7;
	public final static int giK_Verify_CertNoLDAPCRL = 8;
	public final static int giK_Verify_CRLNotPresent = 9;
	public final static int giK_Verify_CRLOutdated = 10;
	public final static int giK_Verify_CRLIssuerUnknown = 11;
	public final static int giK_Verify_CRLSignatureBroken = 12;
	public final static int giK_Verify_CRLIssuerInvalid = 13;

	/* default settings, 5 resp. 30 minutes */
	public static long MaxCertValidityPeriod = 300000;
	public static long MaxCRLValidityPeriod = 30 * 60000;

	/* cache tables */
	private static Hashtable gCertCache = new Hashtable(10);
	private static Hashtable gCertTimes = new Hashtable(10);
	private static Hashtable gCRLCache = new Hashtable(10);
	private static Hashtable gCRLTimes = new Hashtable(10);
	private static Hashtable gCRLFiles = new Hashtable(10);
	private static String gsRepositoryDir = "C:";
	private static boolean gbInitialized = false;

	/* DigestInfo prefixes for RIPEMD-160 (with and without NULL parameters) */
	private final static byte[] gvRIPEMD160DigestInfo = {
		0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x24, 0x03, 0x02, 0x01, 0x05, 0x00, 0x04, 0x14 };
	private final static byte[] gvRIPEMD160DigestInfoNoParams = {
		0x30, 0x1F, 0x30, 0x07, 0x06, 0x05, 0x2B, 0x24, 0x03, 0x02, 0x01, 0x04, 0x14 };

	private static boolean matchesDigestInfo(byte[] aSig, int nOffset, byte[] aPrefix, byte[] aHash) {
		if (aSig.length - nOffset != aPrefix.length + aHash.length)
			return false;
		int nDiff = 0;
		for (int n = 0; n < aPrefix.length; n++)
			nDiff |= aSig[nOffset + n] ^ aPrefix[n];
		for (int n = 0; n < aHash.length; n++)
			nDiff |= aSig[nOffset + aPrefix.length + n] ^ aHash[n];
		return nDiff == 0;
	}

	private static boolean checkPKCS1Encoding(byte[] aSig, byte[] aHash, RSAKey aKey) {
		if (aSig == null || aHash == null || aKey == null || aKey.getModulus() == null)
			return false;
		int nKeyLen = (aKey.getModulus().bitLength() + 7) / 8;
		int nOffset = 0;
		while (nOffset < aSig.length && aSig[nOffset] == 0)
			nOffset++;
		// 0x00 0x01 FF..FF 0x00 DigestInfo Hash, leading zero may be omitted
		if (aSig.length - nOffset != nKeyLen - 1)
			return false;
		if (aSig[nOffset++] != 0x01)
			return false;
		int nPad = 0;
		while (nOffset < aSig.length && aSig[nOffset] == (byte)0xFF) {
			nOffset++;
			nPad++;
		}
		if (nPad < 8 || nOffset >= aSig.length || aSig[nOffset++] != 0x00)
			return false;
		return matchesDigestInfo(aSig, nOffset, gvRIPEMD160DigestInfo, aHash)
			|| matchesDigestInfo(aSig, nOffset, gvRIPEMD160DigestInfoNoParams, aHash);
	}

	public static boolean checkSignature(X509Certificate aCert, PublicKey aKey) {
		boolean m_bCheck = true;
		try {
			if (aCert.getSigAlgOID().equals ("1.3.36.3.3.1.2")) {
				// RSASSA-PKCS1-V1_5-WITH-RIPEMD-160
				byte[] m_pHash = MessageDigest.getInstance("RIPEMD160").digest (aCert.getTBSCertificate());
				byte[] m_pSig = (new RSA("NONE")).decrypt (aCert.getSignature(), (RSAKey)aKey);
				m_bCheck = checkPKCS1Encoding (m_pSig, m_pHash, (RSAKey)aKey);
			} else aCert.verify (aKey);
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException)
				e.printStackTrace();
			m_bCheck = false;
		}
		return m_bCheck;
	}

	public static boolean checkSignature(X509CRL aCRL, PublicKey aKey) {
		boolean m_bCheck = true;
		try {
			if (aCRL.getSigAlgOID().equals ("1.3.36.3.3.1.2")) {
				// RSASSA-PKCS1-V1_5-WITH-RIPEMD-160
				byte[] m_pHash = MessageDigest.getInstance("RIPEMD160").digest (aCRL.getTBSCertList());
				byte[] m_pSig = (new RSA("NONE")).decrypt (aCRL.getSignature(), (RSAKey)aKey);
				m_bCheck = checkPKCS1Encoding (m_pSig, m_pHash, (RSAKey)aKey);
			} else aCRL.verify(aKey);
		} catch (Exception e) {
			if (e instanceof NoSuchAlgorithmException)
				e.printStackTrace();
			m_bCheck = false;
		}
		return m_bCheck;
	}

	private synchronized static void saveCRL(String aURL, byte[] aCRL) {
		String m_sBaseName = (String)gCRLFiles.get (aURL);
		if (m_sBaseName == null)
			m_sBaseName = new StringBuffer(gsRepositoryDir).
			append ("/H").
			append (Integer.toHexString(aURL.hashCode())).toString();
		try {
			FileOutputStream m_pFile = new FileOutputStream (new StringBuffer(m_sBaseName).append(".CDP").toString());
			m_pFile.write (aURL.getBytes());
			m_pFile.close();
			m_pFile = new FileOutputStream (new StringBuffer(m_sBaseName).append(".CRL").toString());
			m_pFile.write (aCRL);
			m_pFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean init(String sRepositoryDir) {
		if (sRepositoryDir == null)
			return false;
		if (gbInitialized)
			return sRepositoryDir.equalsIgnoreCase(gsRepositoryDir);
		gsRepositoryDir = sRepositoryDir;
		Date m_pCurrentDate = new Date();
		try {
			CertificateFactory m_pCertFactory = CertificateFactory.getInstance ("X509");
			File[] m_vCertFiles = (new File(gsRepositoryDir)).listFiles();
			for (int n = 0; n < m_vCertFiles.length; n++) 
				try {
					if (m_vCertFiles[n].isFile() ){
						String m_sName = (m_vCertFiles [n].getPath()).toUpperCase();
						if (m_sName.endsWith (".CER")) {
							FileInputStream m_pFile = 
								new FileInputStream (m_vCertFiles[n]);
							X509Certificate m_pCertificate = (X509Certificate)m_pCertFactory.generateCertificate (m_pFile);
							m_pFile.close();
							if (m_pCertificate != null)
								gCertCache.put(m_pCertificate.getSubjectDN().getName(), m_pCertificate);
						} else if (m_sName.endsWith (".CRL")) {
							FileInputStream m_pFile = 
								new FileInputStream (m_vCertFiles[n]);
							X509CRL m_pCRL = (X509CRL)m_pCertFactory.generateCRL(m_pFile);
							m_pFile.close();
							m_pFile = new FileInputStream (new StringBuffer(StringScan.allButLast(m_sName,4)).append(".CDP").toString());
							byte[] m_vURL = new byte[m_pFile.available()]; 
							int m_nCheck = m_pFile.read (m_vURL);
							String m_sURL = new String (m_vURL);
							System.out.println ("CRL geladen von: " + m_sURL);
							if (m_pCRL != null && m_nCheck == m_vURL.length) {
								gCRLCache.put (m_sURL, m_pCRL);
								gCRLTimes.put (m_sURL, 
										new Date(Math.min (
												m_pCRL.getNextUpdate().getTime(), 
												m_pCurrentDate.getTime() + MaxCRLValidityPeriod)));
								gCRLFiles.put (m_sURL, StringScan.allButLast(m_sName,4));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			gbInitialized = (gCertCache.size () > 0);
		} catch (Exception e) {
			e.printStackTrace();
			gbInitialized = false;
		}
		return gbInitialized;
	}

	public static int verifyCert(X509Certificate aCert, Vector aCheckedCerts, boolean bCheckCRL, boolean bDownloadCRL) {
		X509CRL m_pX509CRL = null;
		Date    m_pCurrentDate = new Date();
		if (aCert == null) 
			return giK_Verify_CertInvalid; // ungültig
		try {
			if (aCheckedCerts == null) 
				aCheckedCerts = new Vector(10, 10);
			else if (aCheckedCerts.contains (aCert)) 
				return giK_Verify_CertValid;
			aCheckedCerts.add (aCert);
			if (m_pCurrentDate.before (aCert.getNotBefore()) || 
					m_pCurrentDate.after (aCert.getNotAfter())) 
				return giK_Verify_CertOutdated; // veraltet
			// check, ob das Zertifikat im Cache zu finden ist
			String m_sName = aCert.getSubjectDN().getName();
			Date m_pCertDropDate = (Date)gCertTimes.get (m_sName);
			if (m_pCertDropDate != null && m_pCurrentDate.before (m_pCertDropDate)) 
				return giK_Verify_CertValid;
			// CA-Zertifikat besorgen
			X509Certificate m_pCACert = (X509Certificate)gCertCache.get (aCert.getIssuerDN().getName());
			if (m_pCACert == null) 
				return giK_Verify_CertIssuerUnknown; // CA Zertifikat nicht bekannt
			// Signatur prüfen
			if (!checkSignature (aCert, m_pCACert.getPublicKey()))
				return giK_Verify_CertSignatureBroken; // Signatur ungültig
			// CA-Zertifikat prüfen, wenn es kein selbstsigniertes Zertifikat ist
			if (!aCert.getSubjectDN().getName().equalsIgnoreCase (aCert.getIssuerDN().getName())) {
				if (!aCheckedCerts.contains (m_pCACert) && verifyCert (m_pCACert, aCheckedCerts, bCheckCRL, bDownloadCRL) != giK_Verify_CertValid)
					return giK_Verify_CertIssuerInvalid; //  CA-Zertifikat ungültig
			}
			if (!bCheckCRL) 
				return giK_Verify_CertValid;					
			// Die URL für die CRL ausfindig machen
			String[] vURLs = X509CertHelper.getCRLDistributionPoints (aCert);
			if (vURLs == null) 
				return giK_Verify_CertNoCRL; // Es gibt keine CRL Syntaktisch falsch
			// LDAP herausfiltern
			int nIndex = -1;
			while (++nIndex < vURLs.length && 
					!vURLs[nIndex].substring (0,5).equalsIgnoreCase("ldap:"));
			if (nIndex >= vURLs.length) 
				return giK_Verify_CertNoLDAPCRL; // Es gibt keine LDAP Adressen
			String m_sURL = vURLs[nIndex];
			// LDAP Suche vorbereiten
			String m_sHost = X509CertHelper.getLDAPHostName (m_sURL);
			String m_sPath = X509CertHelper.getLDAPSearchString (m_sURL);
			m_sURL = new StringBuffer("ldap://").
			append(m_sHost).
			append("/").
			append(m_sPath).toString();
			// check, ob es für diese Adresse schon eine CRL gibt
			CRL m_pCRL = (CRL)gCRLCache.get (m_sURL);
			if (m_pCRL != null) {
				// vorhandene CRL ist in Ordnung, wenn sie noch nicht abgelaufen ist
				Date m_pCRLDropDate = (Date)gCRLTimes.get (m_sURL);
				if (m_pCRLDropDate == null)
					// sollte nicht passieren
					m_pCRL = null;
				// CRL entsorgen und neue holen, wenn sie abgelaufen ist
				else if (m_pCurrentDate.after (m_pCRLDropDate) && bDownloadCRL) 
					m_pCRL = null;
			}
			// Es gibt keine gültige CRL
			if (m_pCRL == null) {
				if (!bDownloadCRL) 
					// nur prüfen, ohne CRL laden
					return giK_Verify_CertValid;
				// CRL über LDAP holen hier versuchen ich alle Varianten durch
				Attributes m_pAttributes = LDAPHelper.getAttributes (m_sHost, 389, m_sPath);
				Attribute  m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificaterevocationlist;binary");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificaterevocationlist");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificateRevocationList;binary");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificateRevocationList");
				if (m_pAttrib == null)
					return giK_Verify_CRLNotPresent; // nicht vorhanden
				// CRL erzeugen
				byte[] m_vCRL = (byte[])LDAPHelper.getAttributeValue (m_pAttrib);
				m_pCRL = CertificateFactory.getInstance("X509").generateCRL(new ByteArrayInputStream (m_vCRL));
				if (m_pCRL instanceof X509CRL) {
					// CRL verifizieren, da es eine sichere CRL ist 
					m_pX509CRL = (X509CRL)m_pCRL;
					// zertifikat im Cache
					m_pCACert = (X509Certificate)gCertCache.get (m_pX509CRL.getIssuerDN().getName());
					if (m_pCACert == null)
						return giK_Verify_CRLIssuerUnknown; // Austeller unbekannt
					// Signatur prüfen
					if (!checkSignature (m_pX509CRL, m_pCACert.getPublicKey()))
						return giK_Verify_CRLSignatureBroken; // falsche Signatur
					// ist das Zertifikat schon geprüft
					if (!aCheckedCerts.contains (m_pCACert) && 
							verifyCert (m_pCACert, aCheckedCerts, bCheckCRL, bDownloadCRL) != 
								giK_Verify_CertValid)
						return giK_Verify_CRLIssuerInvalid; // gehört nicht zu einer gültigen CA
					//	CRL puffern, wenn sie als gültig betrachtet wird
					gCRLCache.put (m_sURL, m_pX509CRL);
					gCRLTimes.put (m_sURL, new Date(Math.min (
						m_pX509CRL.getNextUpdate().getTime(), 
						m_pCurrentDate.getTime() + MaxCRLValidityPeriod)));
					saveCRL (m_sURL, m_vCRL);
				} else { // nicht sicher verifizierbar
					//	CRL puffern
					gCRLCache.put (m_sURL, m_pCRL);
					gCRLTimes.put (m_sURL, new Date(m_pCurrentDate.getTime() + MaxCRLValidityPeriod));
					saveCRL (m_sURL, m_vCRL);
				}
			}
			// Zertifikat in der CRL?
			if (m_pCRL.isRevoked (aCert)) {
				// sichere CRL, aber der Rufzeitpunkt liegt erst nach dem Prüfungszeitpunkt
				if (m_pCRL instanceof X509CRL && 
					m_pCurrentDate.before (((X509CRL)m_pCRL).getRevokedCertificate (aCert.getSerialNumber()).getRevocationDate())) {
					if (X509CertHelper.isCACert(aCert)) 
						//	Zert in den Cache, wenn es eine CA ist
						gCertTimes.put (m_sName, new Date(m_pCurrentDate.getTime() + MaxCertValidityPeriod));
					return giK_Verify_CertValid;
				}
				// unsichere CRL, oder sicher zurückgerufen und der Rufzeitpunkt 
				// liegt nicht nach dem aktuellen Prüfungszeitpunkt
				return giK_Verify_CertRevoked; // zurückgerufen
			}
			if (X509CertHelper.isCACert (aCert)) 
				gCertTimes.put (m_sName, new Date(m_pCurrentDate.getTime() + MaxCertValidityPeriod));
		} catch (Exception e) {
			e.printStackTrace();
			return giK_Verify_CertInvalid; // ungültig
		}
		return giK_Verify_CertValid;
	}

	public static int verifyCert(X509Certificate aCert, Date aDate, Vector aCheckedCerts,
			boolean bCheckCRL, boolean bDownloadCRL) {
		X509CRL m_pX509CRL = null;
		Date    m_pCurrentDate = new Date();
		if (aCert == null
				|| aDate == null) 
			return giK_Verify_CertInvalid; // ungültig
		try {
			if (aCheckedCerts == null) 
				aCheckedCerts = new Vector(10, 10);
			else if (aCheckedCerts.contains (aCert)) 
				return giK_Verify_CertValid;
			aCheckedCerts.add (aCert);
			if (aDate.before (aCert.getNotBefore()) || 
					aDate.after (aCert.getNotAfter())) 
				return giK_Verify_CertOutdated; // veraltet
			// check, ob das Zertifikat im Cache zu finden ist
			String m_sName = aCert.getSubjectDN().getName();
			Date m_pCertDropDate = (Date)gCertTimes.get (m_sName);
			if (m_pCertDropDate != null && aDate.before (m_pCertDropDate)) 
				return giK_Verify_CertValid;
			// CA-Zertifikat besorgen
			X509Certificate m_pCACert = (X509Certificate)gCertCache.get (aCert.getIssuerDN().getName());
			if (m_pCACert == null) 
				return giK_Verify_CertIssuerUnknown; // CA Zertifikat nicht bekannt
			// Signatur prüfen
			if (!checkSignature (aCert, m_pCACert.getPublicKey()))
				return giK_Verify_CertSignatureBroken; // Signatur ungültig
			// CA-Zertifikat prüfen, wenn es kein selbstsigniertes Zertifikat ist
			if (!aCert.getSubjectDN().getName().equalsIgnoreCase (aCert.getIssuerDN().getName())) {
				if (!aCheckedCerts.contains (m_pCACert) && verifyCert (m_pCACert, aDate, aCheckedCerts, bCheckCRL, bDownloadCRL) != giK_Verify_CertValid)
					return giK_Verify_CertIssuerInvalid; //  CA-Zertifikat ungültig
			}
			if (!bCheckCRL) 
				return giK_Verify_CertValid;					
			// Die URL für die CRL ausfindig machen
			String[] vURLs = X509CertHelper.getCRLDistributionPoints (aCert);
			if (vURLs == null) 
				return giK_Verify_CertNoCRL; // Es gibt keine CRL Syntaktisch falsch
			// LDAP herausfiltern
			int nIndex = -1;
			while (++nIndex < vURLs.length && 
					!vURLs[nIndex].substring (0,5).equalsIgnoreCase("ldap:"));
			if (nIndex >= vURLs.length) 
				return giK_Verify_CertNoLDAPCRL; // Es gibt keine LDAP Adressen
			String m_sURL = vURLs[nIndex];
			// LDAP Suche vorbereiten
			String m_sHost = X509CertHelper.getLDAPHostName (m_sURL);
			String m_sPath = X509CertHelper.getLDAPSearchString (m_sURL);
			m_sURL = new StringBuffer("ldap://").
			append(m_sHost).
			append("/").
			append(m_sPath).toString();
			// check, ob es für diese Adresse schon eine CRL gibt
			CRL m_pCRL = (CRL)gCRLCache.get (m_sURL);
			if (m_pCRL != null) {
				// vorhandene CRL ist in Ordnung, wenn sie noch nicht abgelaufen ist
				Date m_pCRLDropDate = (Date)gCRLTimes.get (m_sURL);
				if (m_pCRLDropDate == null)
					// sollte nicht passieren
					m_pCRL = null;
				// CRL entsorgen und neue holen, wenn sie abgelaufen ist
				else if (aDate.after (m_pCRLDropDate) && bDownloadCRL) 
					m_pCRL = null;
			}
			// Es gibt keine gültige CRL
			if (m_pCRL == null) {
				if (!bDownloadCRL) 
					// nur prüfen, ohne CRL laden
					return giK_Verify_CertValid;
				// CRL über LDAP holen hier versuchen ich alle Varianten durch
				Attributes m_pAttributes = LDAPHelper.getAttributes (m_sHost, 389, m_sPath);
				Attribute  m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificaterevocationlist;binary");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificaterevocationlist");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificateRevocationList;binary");
				if (m_pAttrib == null)
					m_pAttrib = LDAPHelper.getAttribute (m_pAttributes, "certificateRevocationList");
				if (m_pAttrib == null)
					return giK_Verify_CRLNotPresent; // nicht vorhanden
				// CRL erzeugen
				byte[] m_vCRL = (byte[])LDAPHelper.getAttributeValue (m_pAttrib);
				m_pCRL = CertificateFactory.getInstance("X509").generateCRL(new ByteArrayInputStream (m_vCRL));
				if (m_pCRL instanceof X509CRL) {
					// CRL verifizieren, da es eine sichere CRL ist 
					m_pX509CRL = (X509CRL)m_pCRL;
					// zertifikat im Cache
					m_pCACert = (X509Certificate)gCertCache.get (m_pX509CRL.getIssuerDN().getName());
					if (m_pCACert == null)
						return giK_Verify_CRLIssuerUnknown; // Austeller unbekannt
					// Signatur prüfen
					if (!checkSignature (m_pX509CRL, m_pCACert.getPublicKey()))
						return giK_Verify_CRLSignatureBroken; // falsche Signatur
					// ist das Zertifikat schon geprüft
					if (!aCheckedCerts.contains (m_pCACert) && 
							verifyCert (m_pCACert, aDate, aCheckedCerts, bCheckCRL, bDownloadCRL) != 
								giK_Verify_CertValid)
						return giK_Verify_CRLIssuerInvalid; // gehört nicht zu einer gültigen CA
					//	CRL puffern, wenn sie als gültig betrachtet wird
					gCRLCache.put (m_sURL, m_pX509CRL);
					gCRLTimes.put (m_sURL, new Date(Math.min (
						m_pX509CRL.getNextUpdate().getTime(), 
						m_pCurrentDate.getTime() + MaxCRLValidityPeriod)));
					saveCRL (m_sURL, m_vCRL);
				} else { // nicht sicher verifizierbar
					//	CRL puffern
					gCRLCache.put (m_sURL, m_pCRL);
					gCRLTimes.put (m_sURL, new Date(m_pCurrentDate.getTime() + MaxCRLValidityPeriod));
					saveCRL (m_sURL, m_vCRL);
				}
			}
			// Zertifikat in der CRL?
			if (m_pCRL.isRevoked (aCert)) {
				// sichere CRL, aber der Rufzeitpunkt liegt erst nach dem Prüfungszeitpunkt
				if (m_pCRL instanceof X509CRL && 
					aDate.before (((X509CRL)m_pCRL).getRevokedCertificate (aCert.getSerialNumber()).getRevocationDate())) {
					if (X509CertHelper.isCACert(aCert)) 
						//	Zert in den Cache, wenn es eine CA ist
						gCertTimes.put (m_sName, new Date(m_pCurrentDate.getTime() + MaxCertValidityPeriod));
					return giK_Verify_CertValid;
				}
				// unsichere CRL, oder sicher zurückgerufen und der Rufzeitpunkt 
				// liegt nicht nach dem Prüfungszeitpunkt
				return giK_Verify_CertRevoked; // zurückgerufen
			}
			if (X509CertHelper.isCACert (aCert)) 
				gCertTimes.put (m_sName, new Date(m_pCurrentDate.getTime() + MaxCertValidityPeriod));
		} catch (Exception e) {
			e.printStackTrace();
			return giK_Verify_CertInvalid; // ungültig
		}
		return giK_Verify_CertValid;
	}
}

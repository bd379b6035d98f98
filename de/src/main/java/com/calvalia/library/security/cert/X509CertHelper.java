/*
 * Reads X.509 certificates and turns their extensions and subject names into readable strings.
 * Extension readers all go through getExtensionValueTags, which unwraps the OCTET STRING returned
 * by getExtensionValue and decodes its contents into DER tags; each reader then maps those tags to
 * strings. The CRL distribution point reader feeds the LDAP helpers, which pick the first ldap:
 * URL and cut pieces out of it. Subject name helpers accept both slash-separated and
 * comma-separated DN forms. Certificates are built from bytes or a stream with the standard X.509
 * CertificateFactory.
 */
package com.calvalia.library.security.cert;

import com.calvalia.library.io.der.DERDecoder;
import com.calvalia.library.io.der.DERTag;
import com.calvalia.library.strings.StringScan;
import com.calvalia.library.util.Binary;
import com.calvalia.library.util.StringDictionary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class X509CertHelper
{
	/**
	 * Bit positions into the boolean array from getKeyUsage, in the X.509 KeyUsage bit order,
	 * digitalSignature as bit 0 up to decipherOnly as bit 8.
	 */
	public static final int giK_KeyUsage_DigitalSignature = 0;
	public static final int giK_KeyUsage_NonRepudiation = 1;
	public static final int giK_KeyUsage_KeyEncypherment = 2;
	public static final int giK_KeyUsage_DataEncypherment = 3;
	public static final int giK_KeyUsage_KeyAgreement = 4;
	public static final int giK_KeyUsage_CertSigning = 5;
	public static final int giK_KeyUsage_CRLSigning = 6;
	public static final int giK_KeyUsage_EncypherOnly = 7;
	public static final int giK_KeyUsage_DecypherOnly = 8;

	/**
	 * Labels indexed by the same bit positions; getKeyUsageDescriptions looks them up by index, so
	 * their order must stay aligned with the constants above.
	 */
	public static final String[] gsK_KeyUsageDescriptions = { "Digitale Signatur", "Zugelassen", "Schlüsselverschlüsselung", "Datenverschlüsselung", "Schlüsselvereinbarung", "Zertifikatssignatur", "Signieren der Zertifikatsperrliste", "nur Verschlüsselung", "nur Entschlüsselung" };
	
	public X509CertHelper()
	{
		super();
	}

	// This function works as follows :
	// 1. try and get the extension value
	// 2. decode the wrapping octet string and create the array of tags
	// from its contents.
	// It can return null!!
	public static DERTag[] getExtensionValueTags(X509Certificate cert, String objectID)
	{
		InputStream is;
		DERTag[]    rtagArr = null;
		DERTag wrapTag;
		DERDecoder wrapTagDecoder;
		InputStream wrapTagValueDataInputStream;
		byte[] wrapTagValue;

		try
		{
			// getExtensionValue yields null when the extension is absent, and the method then
			// returns null rather than throwing.
			byte is_bytes[] = cert.getExtensionValue(objectID);
			if( is_bytes != null )
			{
				// the first tag decode is just to get the
				// octet string wrap
				is = new ByteArrayInputStream(is_bytes);
				DERDecoder wrapDER = new DERDecoder(is);
				wrapTag = wrapDER.decode();

				// now take the octet string (which holds the extension value)
				// and get the inner tags
				wrapTagValue = (byte[])wrapTag.getData();
				wrapTagValueDataInputStream = new ByteArrayInputStream(wrapTagValue);
				wrapTagDecoder = new DERDecoder(wrapTagValueDataInputStream);
				rtagArr = DERDecoder.getItemTags(wrapTagDecoder.decode());
			}
		}
		catch(Exception e)
		{
			// Any decoding failure, including a wrap whose data is not a byte array, becomes an
			// IllegalArgumentException naming the OID; callers that catch Exception absorb it.
			throw new IllegalArgumentException("extension " + objectID + " could not be decoded", e);
		}
		return rtagArr;
	}

	/**
	 * Returns null without a key usage extension; otherwise one entry per bit, with "" for unset
	 * bits so positions still match bits, e.g. bits 0 and 2 set give a label, "", a label, then ""
	 * entries.
	 */
	public static String[] getKeyUsageDescriptions(X509Certificate crt)
	{
		boolean[] keyUsage = crt.getKeyUsage();
		if(keyUsage == null) return null;

		int len = Math.min(keyUsage.length, gsK_KeyUsageDescriptions.length);
		String[] keyUsageDescriptions = new String[len];
		for(int i=0; i<len; i++)
		{
			if(keyUsage[i])
				keyUsageDescriptions[i] = gsK_KeyUsageDescriptions[i];
			else
				keyUsageDescriptions[i] = "";
		}
		return keyUsageDescriptions;
	}

	public static boolean isEndUserCert(X509Certificate crt)
	{
		if(isCACert(crt)) return false;
		return true;
	}

	/**
	 * getBasicConstraints is -1 unless the cA flag is set, so a certificate counts as CA when it
	 * has that flag or when subject equals issuer; a self-issued certificate without basic
	 * constraints is therefore a CA.
	 */
	public static boolean isCACert(X509Certificate crt)
	{
		if((crt.getBasicConstraints() == -1) && !crt.getSubjectDN().equals(crt.getIssuerDN()))
			return false;
		else
			return true;
	}

	/**
	 * Each outer tag is one GeneralName; only context-specific tags (class 128) are filled, others
	 * stay null, and data from other tag numbers is turned into a String with the platform default
	 * charset. On failure the stack trace is printed and the partly filled array, or null, is
	 * returned.
	 */
	private static String[] getAltName(X509Certificate cert, String ext_name)
	{
		String[] altNameValue = null;
		DERTag[] otag_arr;
		DERTag[] itag_arr;
		StringBuffer name;

		try
		{
			// get the (Arrays) of tags from the cert object
			otag_arr = getExtensionValueTags(cert,ext_name);
			// An absent extension gives an empty array, unlike the null returned if decoding fails
			// before allocation.
			if( otag_arr == null ) { return new String[0]; };

			// resolve each ASN1 tag down to it's final String object
			altNameValue = new String[otag_arr.length];
			for(int i = 0; i < otag_arr.length; i++)
			{
				name = new StringBuffer();

				itag_arr = DERDecoder.getItemTags(otag_arr[i]);

				// context-specific class
				if(otag_arr[i].getDERClass() == 128)
				{
					switch(otag_arr[i].getTag())
					{
						// otherName
						case 0:
							// With two inner tags the first is the type identifier and the second
							// holds the value bytes, joined by a space.
							if(itag_arr.length == 2)
							{
								name.append(itag_arr[0].getData());
								name.append(" ");
								name.append(new String((byte[])itag_arr[1].getData()));
							}
							else
							{
								name.append(itag_arr[0].getData());
							}

							altNameValue[i] = new String(name);
							break;
						// ediPartyName
						case 5:
							for(int j = 0; j < itag_arr.length; j++)
							{
								name.append(itag_arr[j].getData());
								name.append(" ");
							}

							// Drops the trailing space appended after the last inner tag.
							altNameValue[i] = new String(name.substring(0,name.length()-1));
							break;
						default:
							altNameValue[i] = new String((byte[])otag_arr[i].getData());
							break;
						}
				}
			}
			return altNameValue;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return altNameValue;
	}

	/**
	 * Instance method, unlike most here; an absent extension gives a fixed placeholder, and
	 * otherwise the first tag's bytes are hex-encoded. Failures give null.
	 */
	public String getSubjectKeyIdentifier(X509Certificate cert)
	{
		DERTag[] otag_arr;

		try
		{
			// get the (Arrays) of tags from the cert object
			otag_arr = getExtensionValueTags(cert,"2.5.29.14");
			if(otag_arr == null)
				return "nicht vorhanden";
			else
				return Binary.hexify((byte[])otag_arr[0].getData());
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Each top-level tag's data is read as raw bytes; absent gives an empty array, any failure
	 * null.
	 */
	public static String[] getCRLDistributionPoints(X509Certificate cert){
		DERTag[] otag_arr = null;
		
		try
		{
			// get the (Arrays) of tags from the cert object
			otag_arr = getExtensionValueTags(cert,"2.5.29.31");
			if( otag_arr == null ) { return new String[0]; };
			
			// resolve each ASN1 tag down to it's final String object
			String[] crlDPsValue = new String[otag_arr.length];
			for(int i = 0; i < otag_arr.length; i++){
				crlDPsValue[i] = new String((byte[])otag_arr[i].getData());
			}
			return crlDPsValue;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getLDAPHostName(X509Certificate cert){
		return getLDAPHostName(getLDAPCRLDistributionPoint(cert));
	}
	
	public static String getLDAPHostName(String ldapURL){
		return StringScan.piece(ldapURL, "/", 3);
	}

	public static String[] getIssuerAltName(X509Certificate cert)
	{
		return getAltName(cert,"2.5.29.18");
	}

	/**
	 * Returns the first entry whose first five characters match "ldap:" ignoring case, or null
	 * when none is found or decoding failed.
	 */
	public static String getLDAPCRLDistributionPoint(X509Certificate cert){
		String[] crlDPValue = getCRLDistributionPoints(cert);
		if(crlDPValue == null)
			return null;
		
		for(int i = 0; i < crlDPValue.length; i++){
			if(crlDPValue[i].substring(0, 5).equalsIgnoreCase("ldap:"))
				return crlDPValue[i];
		}
		return null;
	}
	
	/**
	 * Absent gives a one-element array holding the placeholder; failures give null.
	 */
	public String[] getAuthorityKeyIdentifier(X509Certificate cert)
	{
		DERTag[] otag_arr;

		try
		{
			// get the (Arrays) of tags from the cert object
			otag_arr = getExtensionValueTags(cert,"2.5.29.35");
			if(otag_arr == null)
			{
				String[] strArr = new String[1];
				strArr[0] = "nicht vorhanden";
				return strArr;
			}
			else
			{
				String[] rtrn = new String[otag_arr.length];

				for(int i = 0; i < otag_arr.length; i++)
					rtrn[i] = new String((byte[])otag_arr[i].getData());
				
				return rtrn;
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Only the first outer tag's data becomes the first result entry; a second tag, if present,
	 * holds a Vector of qualifier tags, each rendered as one space-joined string. Two qualifiers
	 * thus give three entries.
	 */
	public static String[] getCertificatePolicies(X509Certificate cert)
	{
		DERTag[] otag_arr  = null;
		String[] rtrn_arr  = null;
		String[] policies  = null;
		String[] polQual   = null;

		try
		{
			// get the (Arrays) of tags from the cert object
			otag_arr = getExtensionValueTags(cert,"2.5.29.32");
			if(otag_arr == null){
				String[] strArr = new String[1];
				strArr[0] = "nicht vorhanden";
				return strArr;
			} else {
			
				policies = new String[1];
				policies[0] = otag_arr[0].getData().toString();
				
				if(otag_arr.length == 2){
					
					DERTag[] policiesTag = (DERTag[])((Vector)otag_arr[1].getData()).toArray(new DERTag[0]);
					polQual = new String[policiesTag.length];
					
					for(int i = 0; i < policiesTag.length; i++){
						StringBuffer polQualObjId = new StringBuffer();
						DERTag[] policiesQualTag = DERDecoder.getItemTags(policiesTag[i]);
						// Starts at 1, so each qualifier's first inner tag is left out.
						for(int j = 1; j < policiesQualTag.length; j++){
							polQualObjId.append(policiesQualTag[j].getData().toString());
							polQualObjId.append(" ");
						}
						polQual[i] = new String(polQualObjId); 
					}
					
					rtrn_arr = new String[policies.length + polQual.length];
					System.arraycopy(policies,
							0,
							rtrn_arr,
							0,
							policies.length);
					System.arraycopy(polQual,
							0,
							rtrn_arr,
							policies.length,
							polQual.length);
				} else {
					rtrn_arr = policies;
				}
			}
			return rtrn_arr;
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static String[] getSubjectAltName(X509Certificate cert){
		return getAltName(cert,"2.5.29.17");
	}

	public static StringDictionary getSubjectFields(X509Certificate cert){
		return getSubjectFields(cert.getSubjectDN().getName());
	}
	
	public static X509Certificate createCertificate(byte[] certBytes) {
		return createCertificate(new ByteArrayInputStream(certBytes));	
	}
	
	/**
	 * Parse failures print a stack trace and return null.
	 */
	public static X509Certificate createCertificate(InputStream is) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return (X509Certificate) cf.generateCertificate(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getSubjectCN(X509Certificate cert) {
		return getSubjectCN(cert.getSubjectDN().toString());
	}
	
	/**
	 * A slash form such as "/C=DE/CN=Name/O=X" is cut between "/CN=" and "/", a comma form such as
	 * "CN=Name, O=X" between "CN=" and ",".
	 */
	public static String getSubjectCN(String certDN) {
		if (certDN.indexOf("/") >= 0)
			return StringScan.between(certDN, "/CN=", "/").trim();
		else
			return StringScan.between(certDN, "CN=", ",").trim();
	}
	
	public static String getLDAPSearchString(X509Certificate cert) {
		String ldapURL = getLDAPCRLDistributionPoint(cert);
		if (ldapURL == null)
			return null;
		return getLDAPSearchString(ldapURL);
	}
	
	public static String getLDAPSearchString(String ldapURL) {
		int hostBase = ldapURL.indexOf("//") + 2;
		int searchBase = ldapURL.indexOf('/', hostBase) + 1;
		return  ldapURL.substring(searchBase).replace('/', ',');
	}
	
	public static StringDictionary getSubjectFields(String subjectDN){
		// The separator is chosen by whether any slash appears, matching getSubjectCN.
		if (subjectDN.indexOf("/") >= 0) {
			return StringDictionary.fromString(subjectDN, "/" ,"=");
		} else
			return StringDictionary.fromString(subjectDN, "," ,"=");
	}
}

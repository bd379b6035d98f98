package de.callalor.xe.plugins.pki.request;

/** Interface für die Definition der Methoden, um
 * an die aus den Dialog stammenden Werte zu kommen. 
 */
public interface CertRequestDialog
{
	/**
	 * @return
	 * 		String CN
	 */
	public String getCN();
	
	/**
	 * @return
	 * 		String Email
	 */
	public String getEmail();
	
	/**
	 * @return
	 * 		String Org.Unit
	 */
	public String getOU();
	
	/**
	 * @return
	 * 		String Organisation
	 */
	public String getO();
	
	/**
	 * @return
	 * 		String Locality
	 */
	public String getL();
	
	/**
	 * @return
	 * 		String StateOrProvince
	 */
	public String getST();
	
	/**
	 * @return
	 * 		String Country
	 */
	public String getC();
	
	/**
	 * @return
	 * 		String PrivateKeyPassword
	 */
	public String getPrvKeyPassword();
	
	/**
	 * @return
	 * 		String KeystorePassword
	 */
	public String getKeystorePassword();
	
	/**
	 * @return
	 * 		String SignatureAlgorithm
	 */
	public String getSignAlg();
	
	/**
	 * @return
	 * 		String PrivateKeyAlias
	 */
	public String getPrvKeyAlias();
	
	/**
	 * @return
	 * 		String KeystoreFolder
	 */
	public String getKeystoreFolder();
}

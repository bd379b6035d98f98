/*
 * Turns subject and password values read from a CertRequestDialog into a PKCS#10 certificate
 * request backed by a fresh 2048-bit RSA key pair generated through the Bouncy Castle provider.
 * Both public entry points first call initialize, which copies the dialog values into fields, and
 * then testParameters, which validates those fields. Next they call createCertificationRequest,
 * which leaves the new private key in the shared privKey field for every later step.
 * createCertRequestAndTempCert then self-signs a temporary certificate with that key and stores
 * both in a keystore. createCertRequestAndStorePrivKey instead writes the request and a
 * password-protected key file under the crypto folder in the user's home, and each entry point
 * reports its outcome as a message object or string instead of throwing.
 */
package de.callalor.xe.plugins.pki.request;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.keystore.PrivateKeyManager;
import de.callalor.xe.plugins.pki.message.EmptyMessage;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.RequestMessage;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertRequestCreater
{

	/**
	 * Settings store that receives the two request flags, and only after a request has been
	 * produced and its key stored without error.
	 */
	private ConfigurationManager cm = ConfigurationManager.getInstance();

	/**
	 * Localized texts for errors, titles and buttons, loaded once for the class; a missing bundle
	 * makes class initialization fail.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle( "properties.de.callalor.xe.plugins.pki.request.CertRequestCreater" );

	/**
	 * Source of every input value, and also the parent window for confirmation prompts, where it
	 * is cast to JDialog or Component, so the implementation must be one of these.
	 */
	private CertRequestDialog certReqDlg;

	/**
	 * Keystore manager opened during createCertRequestAndTempCert; a null result from getInstance
	 * is reported to the user as a keystore password failure.
	 */
	private KeystoreManager km;

	//  Alle erforderlichen Objektinstanzen

	private String cn;

	private String ou;

	private String o;

	private String l;

	private String st;

	private String c;

	private String e;

	/**
	 * Signature algorithm name passed unchanged to createCertRequest; testParameters does not
	 * check it.
	 */
	private String signAlg;

	/**
	 * Only names the .prk file; the keystore alias is derived from the temporary certificate
	 * instead.
	 */
	private String keyAlias;

	/**
	 * Protects both the exported .prk file and the key entry written to the keystore.
	 */
	private String keyAliasPassword;

	private String keystorePassword;

	private String keystoreFolder;

	/**
	 * Private half of the most recent key pair: written by createCertificationRequest and read by
	 * storePrivKey, createTempCACert and addSelfSignPK, so those must run after it on the same
	 * instance; each new request replaces it.
	 */
	private PrivateKey privKey;

	/**
	 * Working directory built from user.home, the platform separator and crypto; with a home of
	 * /home/user this gives /home/user/crypto.
	 */
	private final String folder = new StringBuffer().append( System.getProperty( "user.home" ) )//$NON-NLS-1$
			.append( System.getProperty( "file.separator" ) ) //$NON-NLS-1$
			.append( "crypto" ).toString(); //$NON-NLS-1$

	/**
	 * Creates the crypto folder and any missing parents up front; mkdirs changes nothing when the
	 * folder already exists.
	 */
	public CertRequestCreater( CertRequestDialog certReqDlg )
	{
		( new File( folder ) ).mkdirs();
		this.certReqDlg = certReqDlg;
	}

	// default component constructor      

	private CertRequestCreater()
	{
	}

	/**
	 * Snapshot of the dialog values; later edits in the dialog are not seen until the next entry
	 * point call runs this again.
	 */
	private void initialize()
	{
		cn = certReqDlg.getCN();
		ou = certReqDlg.getOU();
		o = certReqDlg.getO();
		l = certReqDlg.getL();
		st = certReqDlg.getST();
		c = certReqDlg.getC();
		e = certReqDlg.getEmail();
		signAlg = certReqDlg.getSignAlg();
		keyAlias = certReqDlg.getPrvKeyAlias();
		keyAliasPassword = certReqDlg.getPrvKeyPassword();
		keystorePassword = certReqDlg.getKeystorePassword();
		keystoreFolder = certReqDlg.getKeystoreFolder();
	}

	/**
	 * The manager gets the email second, right after the common name, and before the unit,
	 * organization, locality, state and country.
	 */
	private X509Name createSubjectDN()
	{

		return CertRequestManager.getInstance().createDN(
				cn, e, ou, o, l, st, c );
	}

	/**
	 * Each call generates a new key pair, so repeated requests do not reuse a key; the request
	 * carries the public key and is signed with signAlg using the private key.
	 */
	private PKCS10CertificationRequest createCertificationRequest()
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException
	{

		CertRequestManager CRManager = CertRequestManager.getInstance();

		X509Name subject = createSubjectDN();

		String provider = "BC";

		// Registers Bouncy Castle before a BC generator is requested; on later calls addProvider
		// finds it installed and returns -1 without changing anything.
		Security.addProvider( new BouncyCastleProvider() );

		KeyPairGenerator keyGen = KeyPairGenerator
				.getInstance( "RSA", //$NON-NLS-1$
						"BC" ); //$NON-NLS-1$                
		// 2048-bit RSA keys seeded from a new SecureRandom instance.
		keyGen.initialize( 2048, new SecureRandom() );

		KeyPair keyPair = keyGen.generateKeyPair();

		PublicKey pubKey = keyPair.getPublic();
		privKey = keyPair.getPrivate();

		return CRManager.createCertRequest( signAlg, subject,
				pubKey, privKey, provider );
	}

	private void storePrivKey( String file ) throws InvalidKeyException,
			InvalidParameterSpecException, NoSuchAlgorithmException,
			NoSuchProviderException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, InvalidKeySpecException,
			IllegalStateException, IllegalBlockSizeException, IOException
	{
		// Writes privKey to the given file, encrypted with keyAliasPassword under the algorithm
		// named by the object identifier string.
		PrivateKeyManager.exportPrivateKeyWithPass(
				new File( file ), "1.2.840.113549.1.12.1.3",
				privKey, keyAliasPassword );
	}

	/**
	 * Testet die eingegebenen Daten. Wenn alle Daten plausibel scheinen, wird 
	 * die Zertifikatsanfrage erstellt und das temporäre CA-Zertifikat im Keystore
	 * gespeichert..
	 * 
	 * @return
	 * 		MessageDialog
	 */
	public MessageDialog createCertRequestAndTempCert()
	{
		// Must come before testParameters, which reads the fields rather than the dialog.
		initialize();

		MessageDialog dlg = testParameters();

		// testParameters returns either an ErrorDialog or a SuccessfulMessage, so any failure is
		// passed back to the caller unchanged.
		if( dlg instanceof SuccessfulMessage )
		{

			PKCS10CertificationRequest certificationRequest = null;

			try
			{
				// Every failure in this step logs to standard output and returns an ErrorDialog
				// with the raw exception text; nothing has been stored yet.
				certificationRequest = createCertificationRequest();
			}
			catch( InvalidKeyException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( NoSuchAlgorithmException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( NoSuchProviderException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( SignatureException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}

			// Zertifikatsanfrage exportieren
			String certRequestAsString = CertRequestManager.getInstance().exportCertReqAsString(
					certificationRequest,
					"-----BEGIN CERTIFICATE REQUEST-----\r\n",
					"\r\n-----END CERTIFICATE REQUEST-----\r\n" );

			// Temporäres CA-Zertifikat erstellen
			X509Certificate tempCACert = null;

			try
			{
				// Must follow createCertificationRequest because it signs with the privKey set
				// there; a failure here discards the request string and stores nothing.
				tempCACert = createTempCACert( certificationRequest );
			}
			catch( InvalidKeyException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( SecurityException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( CertificateException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( NoSuchAlgorithmException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( NoSuchProviderException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( SignatureException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}

			// Alias erzeugen
			CertificateManager certManager = CertificateManager.getInstance();

			// The keystore alias comes from the certificate, not from keyAlias.
			String alias = certManager.getAliasForCert( tempCACert );

			try
			{
				// temporäres selbstsigniertes Zertifikat in den Keystore exportieren

				File file = new File( this.keystoreFolder );
				// Creates the keystore folder if it is missing, before the manager opens it.
				file.mkdirs();
				km = KeystoreManager.getInstance( file, this.keystorePassword );
				if( km != null )
				{
					// When an entry already exists under this alias, the user must confirm before
					// addSelfSignPK runs with that same alias.
					if( km.containsSelfSignPKAlias( alias ) )
					{
						String[] btn =
									   {
											   res.getString( "yes_no_dialog.btn.yes.text" ),
											   res.getString( "yes_no_dialog.btn.no.text" )
									   };

						// Anything but "yes", closing the dialog included, stores nothing and returns
						// an EmptyMessage. The cast requires the dialog implementation to be a JDialog.
						if( JOptionPane.showOptionDialog( (JDialog) certReqDlg, res
								.getString( "yes_no_dialog.message" ), res
								.getString( "yes_no_dialog.title" ),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
								null, btn, btn[ 0 ] ) != JOptionPane.YES_OPTION )
							return new EmptyMessage( null, null, null );
					}
					// Stores the private key together with the temporary certificate as its chain,
					// protected by keyAliasPassword.
					km.addSelfSignPK( alias, privKey, keyAliasPassword, tempCACert );
				}
				else
					return new ErrorDialog( res.getString( "exception.keystore.pass_fail" ), res.getString( "error.title" ), null ); //$NON-NLS-1$//$NON-NLS-2$
			}
			catch( KeyStoreException kse )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
						.append( ">" ).append( kse.getMessage() ).toString() ); //$NON-NLS-1$

				// A KeyStoreException is shown with the localized password-failure text, unlike
				// the other errors here, which show the raw exception message.
				return new ErrorDialog( res.getString( "exception.keystore.pass_fail" ), res.getString( "error.title" ), null ); //$NON-NLS-1$//$NON-NLS-2$					
			}
			catch( CertificateException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}
			catch( NoSuchProviderException e )
			{
				System.out
						.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndTempCert()--" )//$NON-NLS-1$
								.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return new ErrorDialog( e.getMessage(), "ERROR", null ); //$NON-NLS-1$
			}

			// Zertifikatsanfrage in einem JDialog anzeigen
			cm.setProperty( this, "request.exists", "true" );
			cm.setProperty( this, "dialog.request.ask.never", "true" );
			// The message carries the request as PEM text, wrapped in BEGIN and END lines ending
			// in CRLF.
			return new RequestMessage( certRequestAsString, "Request", null );
		}
		else
			return dlg;

	}

	/**
	 * The validity starts 50,000 ms (50 s) before now and ends 50,000,000,000 ms after now, which
	 * is 50,000,000,000 / 86,400,000 ≈ 578.7 days; the serial is 0. The two clock reads are taken
	 * separately, so the span can differ by a few milliseconds.
	 */
	public X509Certificate createTempCACert( PKCS10CertificationRequest certReq )
			throws InvalidKeyException, SecurityException, CertificateException,
			NoSuchAlgorithmException, NoSuchProviderException, SignatureException
	{

		// The request's subject serves as both subject and issuer, which makes the certificate
		// self-issued.
		X509Name caSubjectDN = certReq.getCertificationRequestInfo().getSubject();

		return CertificateManager.getInstance()
				.createMasterCert(
						certReq.getPublicKey(), privKey, caSubjectDN, caSubjectDN,
						new BigInteger( "0" ),
						System.currentTimeMillis() - 50000,
						System.currentTimeMillis() + 50000000000L, "MD5WithRSA",
						"temp" );
	}

	/**
	 * Nothing goes into a keystore on this path: the request goes to request.csr and the key to
	 * keyAlias plus .prk in the crypto folder. Returns the PEM text on success, an empty string
	 * when the user declines overwriting, or a localized error text.
	 */
	public String createCertRequestAndStorePrivKey()
	{
		initialize();

		MessageDialog dlg = testParameters();

		String certRequestAsString = "";
		if( dlg instanceof SuccessfulMessage )
		{

			// Same path as the key file built below: alias mykey gives folder/mykey.prk. Declining
			// the prompt returns before any key is generated.
			if( fileExists( new StringBuffer().append( folder ).append( File.separator ).append( keyAlias ).append( ".prk" ).toString() ) //$NON-NLS-1$
			)
				if( !OKCancelDialog
						.userRequest(
								res.getString( "dialog.file_exists.title" ),
								res.getString( "dialog.file_exists.text" ),
								res.getString( "dialog.file_exists.btn.ok.text" ),
								res.getString( "dialog.file_exists.btn.cancel.text" ),
								(Component) certReqDlg ) )
					return "";

			try
			{

				PKCS10CertificationRequest certificationRequest = createCertificationRequest();

				//Zertifikatsanfrage exportieren
				String header = "-----BEGIN CERTIFICATE REQUEST-----\r\n";
				String footer = "\r\n-----END CERTIFICATE REQUEST-----\r\n";

				// Zertifikatsanfrage in einem JDialog anzeigen
				certRequestAsString = CertRequestManager.getInstance().exportCertReqAsString( certificationRequest, header, footer );
				// Zertifikatsanfrage in eine Datei exportieren
				CertRequestManager.getInstance().exportCertReq(
						new StringBuffer().append( folder ).append( File.separator ).append( "request.csr" ).toString(), certificationRequest, header, footer, false ); //$NON-NLS-1$

				//privater Schlüssel in Datei speichern
				StringBuffer privKeyFile = new StringBuffer().append( folder ).append( System.getProperty( "file.separator" ) ).append(
						"" ).append( keyAlias ).append( ".prk" );

				// Recreates the folder if it was removed after construction; unlike mkdirs, mkdir
				// creates only the last path level.
				new File( folder ).mkdir();

				// Runs after request.csr is written, so if this step fails the .csr file stays on
				// disk but the flags are not set.
				storePrivKey( privKeyFile.toString() );
				cm.setProperty( this, "request.exists", "true" );
				cm.setProperty( this, "dialog.request.ask.never", "true" );
				return certRequestAsString;
			}
			catch( InvalidParameterSpecException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				return res.getString( "exception.keystore" ); //$NON-NLS-1$
			}
			catch( NoSuchPaddingException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( InvalidAlgorithmParameterException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( InvalidKeySpecException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( IllegalStateException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( IllegalBlockSizeException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( IOException ioe )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( ioe.getMessage() ).toString() ); //$NON-NLS-1$
				ioe.printStackTrace();
			}
			catch( InvalidKeyException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( NoSuchAlgorithmException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( NoSuchProviderException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			catch( SignatureException e )
			{
				System.out.println( new StringBuffer().append( "CertRequestCreater.createCertRequestAndStorePrivKey()--" )//$NON-NLS-1$
						.append( ">" ).append( e.getMessage() ).toString() ); //$NON-NLS-1$
				e.printStackTrace();
			}
			return res.getString( "message.error.text" ); //$NON-NLS-1$
		}
		else
			return dlg.getMessage();

	}

	/**
	 * Checks cn, ou, o, c, email and then the two passwords, in that order, and returns at the
	 * first failure. Locality, state, signAlg and keyAlias are not checked. Minimum first-token
	 * lengths are 1 for cn, ou and o, 2 for c, and 6 for email and both passwords.
	 */
	private MessageDialog testParameters()
	{
		if( !checkInput( cn, 1, false ) )
			return new ErrorDialog( res.getString( "message.cn.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !checkInput( ou, 1, false ) )
			return new ErrorDialog( res.getString( "message.ou.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !checkInput( o, 1, false ) )
			return new ErrorDialog( res.getString( "message.o.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$


		if( !checkInput( c, 2, false ) )
			return new ErrorDialog( res.getString( "message.c.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !checkInput( e, 6, false ) )
			return new ErrorDialog( res.getString( "message.e.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !checkInput( keyAliasPassword, 6, true ) )
			return new ErrorDialog( res.getString( "message.key_alias_password.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		if( !checkInput( keystorePassword, 6, true ) )
			return new ErrorDialog( res.getString( "message.keystore_password.missing" ), res.getString( "error.title" ), null ); //$NON-NLS-1$ //$NON-NLS-2$

		return new SuccessfulMessage( "ok", "ok", null );
	}

	/**
	 * Splits on whitespace and tests only the first token against the minimum length. Empty or
	 * blank input fails. With checkPassword true the whole input must equal that token. Examples: "Max
	 * Mustermann" with length 1 passes. "ab cdefgh" with length 6 fails because "ab" has 2
	 * characters. "secret 1" with checkPassword true fails.
	 */
	private boolean checkInput( String input, int length, boolean checkPassword )
	{
		boolean status = true;

		StringTokenizer tokens;

		String target = "";
		// StringTokenizer throws NullPointerException on null input, so every dialog getter
		// checked here must return a non-null string.
		tokens = new StringTokenizer( input );

		if( tokens.hasMoreTokens() )
		{
			target = tokens.nextToken();

			status = target.length() >= length;

			// Any whitespace makes the input differ from its first token: " secret1" yields the
			// token secret1, which is not equal to the input, so the password is rejected.
			if( checkPassword )
				status = status && input.equals( target );
		}
		else
			status = false;

		return status;
	}

	public boolean fileExists( String filename )
	{
		// Also true for a directory of that name, since File.exists does not distinguish files
		// from directories.
		return new File( filename ).exists();
	}

	public static void main( String[] args )
	{

	}

}

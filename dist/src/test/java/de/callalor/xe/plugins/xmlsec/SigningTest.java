/*
 * Signs a contract document through the signer transformer while a second thread answers its
 * dialogs, and checks the signature through the signing glyph's details dialog.
 * keyStoreAndDocument() creates a fresh JKS key store with one RSA and one DSA key pair via
 * keytool, copies the schemas next to the documents and loads the plugins if they are missing.
 * sign() sets the party and key alias in fields and starts the user thread before the transform
 * runs on the test thread; answer() reads those fields and, in the details dialog, stores the
 * validity and reference text the tests check. The user thread keeps running after sign returns,
 * so the details dialog opened later is answered by it too, until stopUser interrupts it.
 */
package de.callalor.xe.plugins.xmlsec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.answerDialogs;
import static de.callalor.xe.SwingTestSupport.button;
import static de.callalor.xe.SwingTestSupport.find;

import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.uitools.splash.StandardSplashScreen;
import de.callalor.xe.AppConfig;
import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.FreeFormPane;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.file.FileStorage;
import de.callalor.xe.plugins.xmlsec.ui.ListDialog;
import de.callalor.xe.plugins.xmlsec.ui.SignatureInfoDlg;
import de.callalor.xe.plugins.xmlsec.ui.SigningDialog;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XPathUtil;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Signs a contract (test data xmlsec/) through the transformer and its dialogs with a key of the
 * PKI key store made here by keytool, and checks the signature through the glyph's details dialog.
 * The dialogs are answered by a thread on the event queue, as a user would.
 */
public class SigningTest {

	/**
	 * Button labels and expected texts are looked up here, so the test follows the wording of this
	 * bundle.
	 */
	private static final ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xmlsec.Messages");
	private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * The same password protects both the key store and every key in it.
	 */
	private static final String PWD = "secret1";
	/**
	 * One storage both loads and stores the documents of all tests.
	 */
	private static FileStorage storage = new FileStorage();
	private static File dir;

	// what the user does in the dialogs, and what the details dialog showed
	private int party;
	/**
	 * Key alias chosen in the signing dialog.
	 */
	private String alias;
	/**
	 * When set, Cancel is clicked even after the key has been unlocked.
	 */
	private boolean cancel;
	/**
	 * "VALID" or "INVALID" as the last details dialog showed it, or null when it showed neither.
	 */
	private String validity;
	private String references;
	private Thread user;

	@BeforeClass
	public static void keyStoreAndDocument() throws Exception {
		ResourceBundle ks = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.keystore.Keystore");
		File home = new File("../test-home").getAbsoluteFile();
		// The property named in the key store bundle points at test-home, so the key store path is
		// built below it.
		System.setProperty(ks.getString("mainfolder"), home.getPath());
		File store = new File(home, ks.getString("subfolder") + File.separator + ks.getString("keystore.file.name"));
		// keytool refuses an alias that already exists, so the store from an earlier run is
		// deleted first.
		store.delete();
		store.getParentFile().mkdirs();
		// Aliases are a prefix followed by the suffix from the bundle; the RSA key is the one that
		// signs, the DSA key the one that fails.
		keytool(store, "signer" + ks.getString("key.alias"), "RSA", "CN=Ann Buyer,O=Buyer Ltd,C=DE");
		keytool(store, "dsa" + ks.getString("key.alias"), "DSA", "CN=Dora,O=Dsa Ltd,C=DE");
		dir = new File("../xmlsec-test").getAbsoluteFile();
		dir.mkdirs();
		String[] schemas = { "contract.xsd", "dsig.xsd" };
		for (int i = 0; i < schemas.length; i++) {
			Files.copy(SigningTest.class.getResourceAsStream("/xmlsec/" + schemas[i]), new File(dir, schemas[i]).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Plugins are loaded only when the Signature glyph creator for the signature namespace is
		// missing.
		if (!DefaultPluginManager.getInstance().hasGlyphCreator(DSIG, "Signature")) {
			SplashScreenViewer.getInstance().setSplashScreen(new StandardSplashScreen(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 1));
			DefaultPluginManager.getInstance().loadPlugIns(AppConfig.getInstance().getPluginFolder());
		}
	}

	private static void keytool(File store, String alias, String alg, String dname) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storetype", "JKS", "-storepass", PWD, "-keypass", PWD, "-alias", alias, "-keyalg", alg, "-dname", dname)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());
	}

	private static FreeFormPane open(File f) throws Exception {
		XmlDocument doc = new DefaultDocumentLoader(new FileDescriptor("file:" + f.getPath(), new FileInputStream(f), f.getName()), storage).load();
		return new FreeFormPane(doc, null);
	}

	private static NodeModel node(FreeFormPane pane, String name) throws Exception {
		// Matches by local name, so an element is found whatever its prefix or namespace.
		return XPathUtil.selectSingleNode((NodeModel) pane.getRootModel(), "//*[local-name()='" + name + "']");
	}

	/** transforms the signed part while the user thread answers the dialogs */
	private void sign(FreeFormPane pane, int party, String alias) throws Exception {
		this.party = party;
		this.alias = alias;
		// Records the dialogs already handled, so answer runs once for each dialog instance.
		Set done = new HashSet();
		// A user thread left by an earlier sign is stopped first, so only one thread answers the
		// dialogs.
		stopUser();
		user = answerDialogs(d -> {
			if (done.add(d)) {
				answer(d);
			}
		});
		// Runs on the test thread and returns once the dialogs it opened are answered.
		new XmlSecuritySignerTransformer().transformNode(pane, node(pane, "SignedPart"));
	}

	@After
	public void stopUser() {
		if (user != null) {
			// The field is not cleared; interrupting the same thread again does no harm.
			user.interrupt();
		}
	}

	private void answer(JDialog d) {
		if (d instanceof ListDialog) {
			if (party >= 0) {
				((JComboBox) find(d, JComboBox.class).get(0)).setSelectedIndex(party);
			}
			// A negative party closes the list, which leaves signing without a party.
			button(d, res.getString(party >= 0 ? "CHOOSE" : "CLOSE")).doClick();
		} else if (d instanceof SigningDialog) {
			List fields = find(d, JPasswordField.class);
			// the key store password comes first (the only field enabled), then the key's
			JPasswordField store = (JPasswordField) fields.get(((Component) fields.get(0)).isEnabled() ? 0 : 1);
			JPasswordField key = (JPasswordField) fields.get(fields.get(0) == store ? 1 : 0);
			store.setText(PWD);
			// Posting the action event acts like pressing Enter in the field, so the password is
			// taken before the key is chosen.
			store.postActionEvent();
			((JComboBox) find(d, JComboBox.class).get(0)).setSelectedItem(alias);
			key.setText(PWD);
			key.postActionEvent();
			AbstractButton sign = button(d, res.getString("SIGN"));
			(sign.isEnabled() && !cancel ? sign : button(d, res.getString("CANCEL"))).doClick();
		} else if (d instanceof SignatureInfoDlg) {
			// Only one of the two status buttons is present; neither one leaves validity null.
			validity = button(d, res.getString("SIGNATURE_VALID")) != null ? "VALID"
					: button(d, res.getString("SIGNATURE_INVALID")) != null ? "INVALID" : null;
			references = ((JTextArea) find(d, JTextArea.class).get(0)).getText();
			// The details dialog is closed once its results have been read.
			d.dispose();
		}
	}

	/**
	 * Searches the glyph tree depth-first for the first signing glyph; returns null if none
	 * exists.
	 */
	private static SigningGlyph signingGlyph(Glyph g) {
		if (g instanceof SigningGlyph) {
			return (SigningGlyph) g;
		}
		for (Iterator it = g.getChildren(); it.hasNext();) {
			SigningGlyph s = signingGlyph((Glyph) it.next());
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void signForPartyVerifyAfterReloadThenChange() throws Exception {
		File f = new File(dir, "signed.xml");
		Files.copy(SigningTest.class.getResourceAsStream("/xmlsec/contract.xml"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FreeFormPane pane = open(f);
		// Picks the party at index 1 and signs with the RSA key.
		sign(pane, 1, "signer");
		assertEquals(1, node(pane, "Signatures").getChildrenCount());
		storage.storeDocument(pane);
		assertTrue(storage.wasStored());
		// signed and digested with SHA-256, no SHA-1 left
		String xml = new String(Files.readAllBytes(f.toPath()));
		assertTrue(xml, xml.contains("xmldsig-more#rsa-sha256") && xml.contains("xmlenc#sha256") && !xml.contains("sha1"));

		pane = open(f);
		// The reopened document gets a new glyph tree, so the signature is checked as read from
		// the file.
		SigningGlyph glyph = signingGlyph(DefaultGenerator2.getInstance().generate(pane.getDocument(), pane));
		assertNotNull(glyph);
		// The glyph's text names the signer and organisation from the RSA key's certificate.
		assertTrue(glyph.text.getText(), glyph.text.getText().startsWith(res.getString("SIGNED_BY") + "Ann Buyer (Buyer Ltd) "));
		// Opens the details dialog, which the user thread answers by filling validity and
		// references.
		glyph.detailsPerformed(null);
		assertEquals("VALID", validity);
		// the chosen party and the signed part are the signed references
		assertTrue(references, references.indexOf("\"Party\" " + res.getString("WITH_ID") + " (p2)") > 0);
		assertTrue(references, references.indexOf("\"SignedPart\" " + res.getString("WITH_ID") + " (signedPart)") > 0);

		// Changing a signed value after signing makes the same signature check as invalid.
		node(pane, "Price").setNodeValue("1.00");
		glyph.detailsPerformed(null);
		assertEquals("INVALID", validity);

		// a signature whose key info holds no certificate still opens, as invalid
		validity = null;
		NodeModel x509 = node(pane, "X509Data");
		x509.getNode().getParentNode().removeChild(x509.getNode());
		glyph.detailsPerformed(null);
		assertEquals("INVALID", validity);
	}

	@Test
	public void failedSigningLeavesNoSignature() throws Exception {
		File f = new File(dir, "unsigned.xml");
		Files.copy(SigningTest.class.getResourceAsStream("/xmlsec/contract.xml"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FreeFormPane pane = open(f);
		// an RSA signature with a DSA key fails
		sign(pane, -1, "dsa");
		assertFalse(node(pane, "Signatures").getNode().hasChildNodes());
		// a key unlocked and then cancelled signs nothing
		cancel = true;
		sign(pane, 1, "signer");
		assertFalse(node(pane, "Signatures").getNode().hasChildNodes());
	}
}

/*
 * Drives each PKI step once, in the order the steps depend on: create the keystore, make a
 * request, let keytool act as CA and sign it, insert the CA certificate, install the answer, check
 * the stored chain and try two deletions. Dialog interfaces that only hand over form values are
 * answered by proxies built from maps. Real dialogs are filled in and clicked through their
 * private fields. A Swing timer disposes each showing JDialog every 200 ms and records its title,
 * so the modal boxes the code opens close without input. Each test gets a fresh temporary
 * user.home, which is also keytool's working directory.
 */
package de.callalor.xe.plugins.pki;

import static org.junit.Assert.*;

import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.certificate.deletecert.DeleteCert;
import de.callalor.xe.plugins.pki.certificate.deletecert.DeleteCertDialog;
import de.callalor.xe.plugins.pki.certificate.insertcert.InsertCertDialogImpl;
import de.callalor.xe.plugins.pki.certificate.insertcert.InsertCerts;
import de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstall;
import de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstallDialog;
import de.callalor.xe.plugins.pki.keystore.KeystoreManager;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
import de.callalor.xe.plugins.pki.message.RequestMessage;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;
import de.callalor.xe.plugins.pki.request.CertRequestCreater;
import de.callalor.xe.plugins.pki.request.CertRequestDialog;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The PKI jobs in order, with the JDK's keytool as the CA. Needs a display (Xvfb).
 */
public class PKIFlowTest {
	private static final String KS_PASS = "storepass1";
	private static final String KEY_PASS = "keypass1";
	private File home;
	/**
	 * Holds the titles in the order the timer closed them; the check at the delete step proves
	 * that exactly one box, titled Error, had been shown up to then.
	 */
	private List shownDialogs = new ArrayList();
	// answers the modal message boxes the code shows
	private Timer closer = new Timer(200, e -> {
		// The timer fires on the event dispatch thread, which keeps running while a modal box
		// blocks the test thread.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				shownDialogs.add(((JDialog) w).getTitle());
				w.dispose();
			}
	});

	@Before
	public void setUp() throws Exception {
		home = Files.createTempDirectory("pki").toFile();
		System.setProperty("user.home", home.getPath());
		closer.start();
	}

	@After
	public void tearDown() {
		closer.stop();
	}

	@Test
	public void requestSignInsertInstallDelete() throws Exception {
		// The dialog is non-modal, so neither the constructor nor doClick waits. Its fields are
		// reached by their private names, so renaming one breaks this test.
		KeystoreInitializeDialogImpl init = new KeystoreInitializeDialogImpl(null, false);
		text(init, "passFld", KS_PASS);
		text(init, "passRepeatFld", KS_PASS);
		((AbstractButton) field(init, "okButton")).doClick();
		assertEquals(KS_PASS, init.getKeystorePass());
		// The folder given to the request and install code is the parent directory of the default
		// keystore file.
		String folder = new File(KeystoreManager.getDefaultInstance(KS_PASS).getFilePath()).getParent();

		// The keys are method names of CertRequestDialog; the proxy answers any other method with
		// null.
		Map form = new HashMap(Map.of("getCN", "Max Muster", "getOU", "Dev", "getO", "Acme", "getC", "DE",
				"getEmail", "max@acme.example", "getPrvKeyPassword", KEY_PASS, "getKeystorePassword", KS_PASS,
				"getSignAlg", "SHA256WithRSA", "getPrvKeyAlias", "max_muster", "getKeystoreFolder", folder));
		Object request = new CertRequestCreater((CertRequestDialog) proxy(CertRequestDialog.class, form))
				.createCertRequestAndTempCert();
		assertTrue(request instanceof RequestMessage);
		Files.write(new File(home, "req.csr").toPath(), ((RequestMessage) request).getMessage().getBytes());

		// bc:c marks this key pair as a CA in its basic constraints; the pair is kept in ca.p12
		// under home.
		keytool("-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Test CA,O=Acme CA,C=DE",
				"-ext", "bc:c", "-validity", "30");
		keytool("-gencert", "-rfc", "-alias", "ca", "-infile", "req.csr", "-outfile", "answer.pem");
		keytool("-exportcert", "-rfc", "-alias", "ca", "-file", "ca.pem");

		// a plain path, as the file chooser gives it
		InsertCertDialogImpl insert = new InsertCertDialogImpl(null, false);
		text(insert, "urlFld", new File(home, "ca.pem").getPath());
		((AbstractButton) field(insert, "showCertsBtn")).doClick();
		((JTable) field(insert, "table")).selectAll();
		text(insert, "keystorePassFld", "wrongpass");
		assertTrue(new InsertCerts(insert).insertCerts() instanceof ErrorDialog);
		text(insert, "keystorePassFld", KS_PASS);
		assertTrue(new InsertCerts(insert).insertCerts() instanceof SuccessfulMessage);

		// The map is a mutable copy because the put below changes the key password. The proxy
		// reads the map on every call, so the same install object sees the new value.
		Map answer = new HashMap(Map.of("getCertificate", new String(Files.readAllBytes(new File(home, "answer.pem").toPath())),
				"getKeystorePass", KS_PASS, "getKeyPass", "wrongpass", "getKeystoreFolder", folder));
		CertificateInstall install = new CertificateInstall((CertificateInstallDialog) proxy(CertificateInstallDialog.class, answer));
		assertTrue(install.insertCert() instanceof ErrorDialog);
		answer.put("getKeyPass", KEY_PASS);
		assertTrue(install.insertCert() instanceof SuccessfulMessage);

		KeystoreManager km = KeystoreManager.getDefaultInstance(KS_PASS);
		// Installing leaves one private key, whose alias is the request alias plus _by_ plus
		// test_ca, taken from CN Test CA; no self-signed temporary key is left.
		assertArrayEquals(new String[] {"max_muster_by_test_ca"}, km.getAllPKAliases());
		assertEquals(0, km.getAllSelfSignPKAliases().length);
		X509Certificate[] chain = km.getCertificateChainForPrivateKey("max_muster_by_test_ca");
		// Index 0 is the user's certificate and index 1 is the CA certificate inserted earlier.
		assertEquals(2, chain.length);
		assertEquals("CN=Test CA,O=Acme CA,C=DE", chain[1].getSubjectX500Principal().getName());
		assertNotNull(km.getPrivateKey("max_muster_by_test_ca", KEY_PASS));

		new DeleteCert(new DeleteDialog(chain[0])).deleteCert();
		// Deleting the user's own certificate shows an error box and keeps the alias.
		assertEquals("[Error]", shownDialogs.toString());
		assertTrue(KeystoreManager.getDefaultInstance(KS_PASS).containsCertAlias("max_muster_by_test_ca"));

		// the question before deleting the CA certificate is closed, not answered: the CA stays
		String caAlias = CertificateManager.getInstance().getAliasForCert(chain[1]);
		assertTrue(KeystoreManager.getDefaultInstance(KS_PASS).containsCertAlias(caAlias));
		new DeleteCert(new DeleteDialog(chain[1])).deleteCert();
		assertTrue(KeystoreManager.getDefaultInstance(KS_PASS).containsCertAlias(caAlias));
	}

	/**
	 * Runs the JDK's keytool on the CA keystore in home with a fixed store password, and fails the
	 * test on any nonzero exit code.
	 */
	private void keytool(String... args) throws Exception {
		List cmd = new ArrayList(List.of(System.getProperty("java.home") + "/bin/keytool", "-noprompt",
				"-keystore", "ca.p12", "-storepass", "capass1"));
		cmd.addAll(List.of(args));
		assertEquals(0, new ProcessBuilder(cmd).directory(home).inheritIO().start().waitFor());
	}

	private static Object proxy(Class type, Map values) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, m, a) -> values.get(m.getName()));
	}

	/**
	 * getDeclaredField looks only at the object's own class, not at its superclasses.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void text(Object o, String name, String text) throws Exception {
		((JTextComponent) field(o, name)).setText(text);
	}

	/**
	 * Offers one certificate for deletion along with the test keystore password; the panel itself
	 * serves as the content pane.
	 */
	private static class DeleteDialog extends JPanel implements DeleteCertDialog {
		private X509Certificate cert;
		DeleteDialog(X509Certificate cert) { this.cert = cert; }
		public JPanel getDlgContentPane() { return this; }
		public X509Certificate[] getCertsForDelete() { return new X509Certificate[] {cert}; }
		public String getKeystorePass() { return KS_PASS; }
	}
}

/*
 * Runs validation, HTML export and search against documents loaded from the test resources. While
 * each test runs, a background thread records the text of every modal dialog in shown and disposes
 * the dialog, and the tests then assert on that list. For search, show opens a real editor window,
 * waits for the form to be built and stores its Pane in pane, which find then queries for the
 * selection.
 */
package de.callalor.xe.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.answerDialogs;
import static de.callalor.xe.SwingTestSupport.first;

import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.uitools.splash.StandardSplashScreen;
import de.callalor.xe.AppConfig;
import de.callalor.xe.EditorApplication;
import de.callalor.xe.FreeFormPane;
import de.callalor.xe.Pane;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.file.FileStorage;
import de.callalor.xe.plugins.html.EditorXslSolver;
import de.callalor.xe.plugins.html.XmlTransformer;
import de.callalor.xe.plugins.search.SearchDialog;
import de.callalor.xe.plugins.validator.XmlValidatorExtension;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XPathUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Validation (012), export to HTML (006) and search (010) on the documents of the test data
 * plugins/. A thread reads and closes the modal dialogs, as a user would.
 */
public class ValidateExportSearchTest {

	/**
	 * Every load in these tests goes through this one storage, passed to each
	 * DefaultDocumentLoader.
	 */
	private static FileStorage storage = new FileStorage();
	/** the text of each modal dialog shown: its message, or the rows of its table */
	private List shown = new Vector();
	/**
	 * Started before each test and interrupted after it, so each test gets its own
	 * dialog-answering thread.
	 */
	private Thread user;
	/**
	 * Starts as null because JUnit makes a new instance for each test; only show sets it.
	 */
	private Pane pane;

	@BeforeClass
	public static void ownProfile() {
		File home = new File("../test-home").getAbsoluteFile();
		new File(home, ".xmleditor").mkdirs();
		System.setProperty("user.home", home.getPath());
		// Validation stays on for the whole class, so loading a document also validates it.
		AppConfig.getInstance().setEnableValidation(true);
	}

	@Before
	public void startUser() {
		// The answer runs on the event thread, but the test thread reads shown, so shown is a
		// Vector.
		user = answerDialogs(d -> {
			shown.add(text(d));
			d.dispose();
		});
	}

	@After
	public void stopUser() {
		user.interrupt();
		// Resets the stop-on-error setting so a test that turns it on does not affect the tests
		// that follow.
		AppConfig.getInstance().setStopLoadingOnError(false);
	}

	/**
	 * Walks the components depth first. A JOptionPane returns its message at once and drops any
	 * text already collected. A JTable adds columns 0 to 2 of each row, so a row with "-", "-" and
	 * "x (e)" becomes "-|-|x (e)\n".
	 */
	private static String text(Container c) {
		String s = "";
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JOptionPane) {
				return String.valueOf(((JOptionPane) cs[i]).getMessage());
			} else if (cs[i] instanceof JTable) {
				TableModel m = ((JTable) cs[i]).getModel();
				for (int r = 0; r < m.getRowCount(); r++) {
					s += m.getValueAt(r, 0) + "|" + m.getValueAt(r, 1) + "|" + m.getValueAt(r, 2) + "\n";
				}
			} else if (cs[i] instanceof Container) {
				s += text((Container) cs[i]);
			}
		}
		return s;
	}

	private static XmlDocument load(URL url) throws Exception {
		return new DefaultDocumentLoader(new FileDescriptor(url.toString(), url.openStream(), url.getFile()), storage).load();
	}

	private static XmlDocument load(String name) throws Exception {
		return load(ValidateExportSearchTest.class.getResource("/plugins/" + name));
	}

	private static String string(String bundle, String key) {
		return ResourceBundle.getBundle("properties.de.callalor.xe." + bundle).getString(key);
	}

	@Test
	public void validateValidThenInvalidDocument() throws Exception {
		XmlDocument doc = load("order.xml");
		FreeFormPane pane = new FreeFormPane(doc, null);
		new XmlValidatorExtension().invoke(pane);
		// A list holding one string prints as that string in brackets, so this checks that exactly
		// one valid-message dialog was shown.
		assertEquals("[" + string("plugins.validator.XmlValidatorExtension", "message.valid") + "]", shown.toString());
		shown.clear();
		// A non-numeric qty makes the document invalid, so the second run must show one table
		// dialog whose last row ends with "(e)".
		XPathUtil.selectSingleNode(doc.getRootNode(), "//*[local-name()='Item']").getAttribute("qty").setNodeValue("two");
		new XmlValidatorExtension().invoke(pane);
		assertEquals(1, shown.size());
		String rows = (String) shown.get(0);
		assertTrue(rows, rows.startsWith("-|-|") && rows.contains("\"two\"") && rows.endsWith("(e)\n"));
	}

	@Test
	public void loadInvalidDocumentWithAndWithoutStopOnError() throws Exception {
		AppConfig.getInstance().setStopLoadingOnError(true);
		// With stop-on-error set, the load returns null after two dialogs: the error table first,
		// then the stop message.
		assertNull(load("bad.xml"));
		assertEquals(2, shown.size());
		assertTrue(((String) shown.get(0)).contains("\"five\""));
		assertEquals(string("document.DocumentLoader", "stopOnError"), shown.get(1));
		shown.clear();
		AppConfig.getInstance().setStopLoadingOnError(false);
		// Without stop-on-error the same document loads, and only the error table is shown.
		assertNotNull(load("bad.xml"));
		assertEquals(1, shown.size());
		assertTrue(((String) shown.get(0)).contains("\"five\""));
	}

	private static String html(XmlDocument doc) throws Exception {
		// transform gives the path of the generated file, or null when no stylesheet matches; the
		// file is read as UTF-8 and deleted.
		String file = new XmlTransformer(new EditorXslSolver(doc.getRootNode())).transform(doc.getRootNode().getNode());
		if (file == null) {
			return null;
		}
		String html = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
		new File(file).delete();
		return html;
	}

	@Test
	public void exportToHtmlByNamespace() throws Exception {
		XmlDocument doc = load("order.xml");
		// the working folder's _DEFAULT_ stylesheet
		String html = html(doc);
		assertTrue(html, html.contains("<b>Customer</b>") && html.contains("Miller") && html.contains("<i>qty</i>=\"5\""));
		XmlDocument welcome = load(new File("import/xe.xml").toURI().toURL());
		// Saved here so the finally block can restore it, which keeps later tests on the real
		// working folder.
		String dir = System.getProperty("user.dir");
		// a working folder whose stylesheets.properties names the test namespace only
		System.setProperty("user.dir", new File(ValidateExportSearchTest.class.getResource("/plugins").toURI()).getPath());
		try {
			assertTrue(html(doc).contains("<h1>Order A-17</h1>"));
			// The welcome document's namespace is not named there, so no HTML is made and one
			// No_corresponding dialog appears.
			assertNull(html(welcome));
			assertEquals("[" + string("plugins.html.Html", "No_corresponding") + "]", shown.toString());
		} finally {
			System.setProperty("user.dir", dir);
		}
	}

	/** Find with the given pattern; the value of the element then selected in the form */
	private String find(final SearchDialog d, final String pattern, final boolean matchCase) throws Exception {
		// invokeAndWait ensures the fields are set and the search has run on the event thread
		// before the selection is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) first(d, JTextField.class)).setText(pattern);
				((JCheckBox) first(d, JCheckBox.class)).setSelected(matchCase);
				d.findButtonClicked(null);
			}
		});
		return ((NodeModel) pane.getSelectionManager().getLastSelectedModel()).getNodeValue();
	}

	/** opens a window of the document, waits till the form shows the element and sets pane */
	private void show(XmlDocument doc, NodeModel item) throws Exception {
		SplashScreenViewer.getInstance().setSplashScreen(new StandardSplashScreen(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 1));
		EditorApplication.getInstance().newWindow(doc, false);
		// the form is built on a thread of its own
		for (int i = 0, n = 0; i < 100 && n == 0; i++) {
			Thread.sleep(100);
			for (int j = 0; j < item.getObserverCount(); j++) {
				n += item.getObserver(j) instanceof Glyph ? 1 : 0;
			}
		}
		Frame[] fs = Frame.getFrames();
		// Stops at the first frame whose Pane shows doc; a frame without a Pane sets pane to null,
		// so the search continues.
		for (int i = 0; i < fs.length && (pane == null || pane.getDocument() != doc); i++) {
			pane = (Pane) first(fs[i], Pane.class);
		}
	}

	@Test
	public void searchSelectsEachHitInTurn() throws Exception {
		XmlDocument doc = load("order.xml");
		show(doc, XPathUtil.selectSingleNode(doc.getRootNode(), "//*[local-name()='Item']"));
		SearchDialog d = new SearchDialog(pane);
		// an attribute of an element without children: its element
		assertEquals("Paper", find(d, "5", false));
		// names, in document order, then the end
		assertEquals("Pencil", find(d, "it", false));
		assertEquals("Paper", find(d, "it", false));
		// A third search for "it" goes past the last hit, which shows the text3 message.
		find(d, "it", false);
		assertEquals("[" + string("plugins.search.Search", "text3") + "]", shown.toString());
		// a value, without and with match case
		shown.clear();
		assertEquals("Paper", find(d, "PA", false));
		// With match case on, "PA" has no hit, so the message is text1, then the pattern, then
		// text2.
		find(d, "PA", true);
		assertEquals("[" + string("plugins.search.Search", "text1") + "PA" + string("plugins.search.Search", "text2") + "]", shown.toString());
	}

	@Test
	public void searchHitLaidOutInItsParentSelectsTheParent() throws Exception {
		XmlDocument doc = load(ValidateExportSearchTest.class.getResource("/edit/edit.xml"));
		NodeModel item = XPathUtil.selectSingleNode(doc.getRootNode(), "//*[local-name()='Item'][2]");
		show(doc, item);
		// its Qty 5 is a field of the Item's glyph (edit-layout.xml)
		find(new SearchDialog(pane), "5", false);
		// The hit is a field inside the Item's glyph, so the selected glyph's model is the Item
		// itself.
		assertSame(item, ((Glyph) pane.getSelectionManager().getLastSelected()).getModel());
	}
}

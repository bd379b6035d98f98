/*
 * Runs the layout editor, opened on a prefixed invoice document, through its commands, context
 * menu, trees and undo/redo, and checks the layout elements and glyphs that result. setUpClass
 * writes the schema and instance into a temporary folder and loads the plugins if none are loaded
 * yet. Before each test, open() discards any saved layout, loads the document into a pane and
 * invokes the layout editor extension on it, then keeps the preview's root glyph and the editor
 * object that the tests drive. Changes are made on the event thread, through execute, the command
 * processor, menu items built by LayoutElementMenuProvider, or mouse events sent to the element
 * tree. After each test, close() disposes the windows.
 */
package de.callalor.xe.plugins.le;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.button;
import static de.callalor.xe.SwingTestSupport.first;

import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.uitools.splash.StandardSplashScreen;
import de.callalor.xe.AppConfig;
import de.callalor.xe.FreeFormPane;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentProducerFactory;
import de.callalor.xe.data.xml.content.ContentRule;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.Control;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.LayoutParser;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.file.FileStorage;
import de.callalor.xe.plugins.le.command.SetAttributeCmd;
import de.callalor.xe.plugins.le.command.SetBoundsCmd;
import de.callalor.xe.plugins.le.command.SetControlTypeCmd;
import de.callalor.xe.plugins.le.command.SetContentProducerCmd;
import de.callalor.xe.plugins.le.command.SetLayoutStyleCmd;
import de.callalor.xe.plugins.le.menu.LayoutElementMenuProvider;
import de.callalor.xe.plugins.le.ui.CreateNewDialog;
import de.callalor.xe.plugins.le.ui.LayoutEditorFrame;
import de.callalor.xe.plugins.le.ui.LayoutEditorPanel;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.tools.FileDescriptor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The layout editor (layout > edit current / create new) on an invoice whose root element has a
 * prefix, under a display (Xvfb).
 */
public class LayoutEditorTest {

	/**
	 * Both the schema's target namespace and the key under which the layout bundle pool keeps this
	 * document's layout.
	 */
	private static final String NS = "urn:xe-test:invoice";
	/**
	 * One folder shared by every test of the class, removed after the last one.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File dir;
	private FreeFormPane main;
	private LayoutEditor le;
	/**
	 * The preview's root glyph as open() found it; tests look controls up below it by data source.
	 */
	private Glyph root;

	@BeforeClass
	public static void setUpClass() throws Exception {
		// Plugins are loaded only when no layouter plugin is registered yet, so a JVM that already
		// loaded them does not load them again.
		if (!DefaultPluginManager.getInstance().getLayouterPlugins().hasNext()) {
			SplashScreenViewer.getInstance().setSplashScreen(new StandardSplashScreen(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 1));
			DefaultPluginManager.getInstance().loadPlugIns(AppConfig.getInstance().getPluginFolder());
		}
		dir = tmp.getRoot();
		// An Invoice holds a Customer string and one or more Line elements, each with an Amount,
		// and carries an optional id attribute.
		Files.writeString(new File(dir, "invoice.xsd").toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"" + NS
				+ "\" targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\"><xs:element name=\"Invoice\"><xs:complexType><xs:sequence>"
				+ "<xs:element name=\"Customer\" type=\"xs:string\"/><xs:element ref=\"Line\" maxOccurs=\"unbounded\"/></xs:sequence>"
				+ "<xs:attribute name=\"id\" type=\"xs:string\"/></xs:complexType></xs:element><xs:element name=\"Line\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"Amount\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		// The root has the inv prefix and a relative schema location, resolved against this
		// folder; two lines hold the amounts 5 and 7.
		Files.writeString(new File(dir, "invoice.xml").toPath(), "<inv:Invoice xmlns:inv=\"" + NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"" + NS + " invoice.xsd\" id=\"i1\"><inv:Customer>Ann</inv:Customer>"
				+ "<inv:Line><inv:Amount>5</inv:Amount></inv:Line><inv:Line><inv:Amount>7</inv:Amount></inv:Line></inv:Invoice>");
	}

	private static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Opens the editor (layout > edit current) on the document with its default layout */
	@Before
	public void open() throws Exception {
		// saveReadsBack writes this layout file; deleting it and removing the pooled bundle makes
		// every test start from the default layout.
		new File(dir, "invoice-layout.xml").delete();
		LayoutBundlePool.getInstance().removeLayoutBundle(NS);
		File xml = new File(dir, "invoice.xml");
		XmlDocument doc = new DefaultDocumentLoader(new FileDescriptor(xml.toURI().toString(), new FileInputStream(xml), "invoice.xml"), new FileStorage()).load();
		edt(() -> {
			JFrame frame = new JFrame();
			main = new FreeFormPane(doc, null);
			frame.getContentPane().add(main);
			// The pane is placed in a frame that is never shown, so the extension has a window
			// ancestor to work with.
			new LayoutEditorExtension().invoke(main);
		});
		// Two empty tasks let work that invoke posted to the event queue, and work that posts in
		// turn, run before the editor frame is looked up.
		edt(() -> {});
		edt(() -> {});
		root = panel().getPreviewPanel().getPane().getRootGlyph();
		le = panel().getSchemaPanel().getLe();
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			// Disposes the editor frames, any create dialog and the frame around the pane, so the
			// next test looks up only its own windows.
			for (Window w : Window.getWindows())
				if (w instanceof LayoutEditorFrame || w instanceof CreateNewDialog || w == SwingUtilities.getWindowAncestor(main))
					w.dispose();
		});
	}

	private LayoutEditorPanel panel() {
		// Throws when no layout editor frame is showing, naming the class it looked for.
		return ((LayoutEditorFrame) window(LayoutEditorFrame.class)).getLayoutEditorPanel();
	}

	private static Window window(Class c) {
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing())
				return w;
		throw new AssertionError(c);
	}

	/** The first glyph (pre-order) of a control with the data source */
	private static Glyph glyph(Glyph g, String ds) {
		LayoutElement el = g.getLayouter().getLayoutElement();
		// Data source types are paths such as "Customer" or "Invoice/@id"; the search returns null
		// when no control has the given one.
		if (el instanceof Control && ds.equals(el.getDataSourceType()))
			return g;
		for (Iterator it = g.getChildren(); it.hasNext();) {
			Glyph f = glyph((Glyph) it.next(), ds);
			if (f != null)
				return f;
		}
		return null;
	}

	private static JMenuItem item(MenuElement m, String... path) {
		for (MenuElement e : m.getSubElements()) {
			// A menu's popup is passed through without taking a name off the path, since its items
			// are the ones the next name is matched against.
			if (e instanceof JPopupMenu)
				return item(e, path);
			if (((JMenuItem) e).getText().equals(path[0]))
				return path.length == 1 ? (JMenuItem) e : item(e, Arrays.copyOfRange(path, 1, path.length));
		}
		// Fails with the first name on the path that had no matching item.
		throw new AssertionError(path[0]);
	}

	/** An item of the glyph's context menu; a right click selects the glyph first */
	private void click(Glyph g, String... path) throws Exception {
		edt(() -> {
			le.getSelectionManager().select(g);
			// The popup menu is built and its item clicked without the menu ever being shown.
			item(new LayoutElementMenuProvider(g, le).getPopupMenu(), path).doClick();
		});
	}

	private int count(Decoration d) {
		int n = 0;
		// Counts only the decoration's direct elements, not the ones nested deeper.
		for (Iterator it = d.getElements(); it.hasNext(); it.next())
			n++;
		return n;
	}

	@Test
	public void attributeCommandAndUndo() throws Exception {
		LayoutElement label = glyph(root, "Customer").getLayouter().getLayoutElement();
		String old = label.getAttribute("foreground");
		edt(() -> le.execute(new SetAttributeCmd(label, new LayoutAttribute("foreground", "red"), le)));
		assertEquals("red", label.getAttribute("foreground"));
		// The change reaches the component as well: the glyph mapped to the label paints in red.
		assertEquals(Color.red, le.getLayoutElementGlyphMapping().getGlyphs(label)[0].getComponent().getForeground());
		edt(() -> le.getCommandProcessor().undo());
		// Undo brings back the value read before the change, even if the attribute was unset.
		assertEquals(old, label.getAttribute("foreground"));
	}

	@Test
	public void signatureTypeUndoRemovesUri() throws Exception {
		LayoutElement label = glyph(root, "Customer").getLayouter().getLayoutElement();
		edt(() -> le.execute(new SetControlTypeCmd(le, label, "Signature")));
		// Switching to the Signature type also sets this uri attribute; undo must take it away
		// again.
		assertEquals("http://www.w3.org/2000/09/xmldsig#", label.getAttribute("uri"));
		edt(() -> le.getCommandProcessor().undo());
		assertNull(label.getAttribute("uri"));
	}

	@Test
	public void saveReadsBack() throws Exception {
		LayoutElement label = glyph(root, "Customer").getLayouter().getLayoutElement();
		NodeModel amount = (NodeModel) glyph(root, "Amount").getModel();
		edt(() -> {
			le.execute(new SetAttributeCmd(label, new LayoutAttribute("foreground", "red"), le));
			// The content producer for the Amount node becomes the "sequence" producer, with an
			// empty argument.
			le.execute(new SetContentProducerCmd(le, null, amount, ContentProducerFactory.getInstance().create("sequence", "")));
		});
		// The Save menu item asks a modal question, so it is clicked later and the test thread
		// waits up to about five seconds for the dialog.
		SwingUtilities.invokeLater(() -> item(le.getFrame().getJMenuBar(), "File", "Save layout").doClick());
		for (int i = 0; i < 50 && first(null, JDialog.class) == null; i++)
			Thread.sleep(100);
		edt(() -> button(window(JDialog.class), "Yes").doClick());
		// Lets the save that the Yes button started finish before the file is read back.
		edt(() -> {});
		MsvSchema schema = le.getSchema();
		// The pooled bundle and the schema's content rules are dropped, so both values checked
		// next come from the saved file.
		LayoutBundlePool.getInstance().removeLayoutBundle(NS);
		schema.setContentRules(null);
		LayoutBundle bundle = LayoutBundlePool.getInstance().getLayoutBundle(NS, LayoutUtility.layoutFilename(schema.getSchemaLocation()), le.getDocument().getStorage());
		// In the global Customer layout, the first element of its first element is the label that
		// received the colour.
		Decoration customer = (Decoration) ((Decoration) bundle.getGlobalLayoutElement("Customer")).getElements().next();
		assertEquals("red", ((LayoutElement) customer.getElements().next()).getAttribute("foreground"));
		ContentRule rule = (ContentRule) schema.getContentRules().getRules().next();
		// The saved rule puts the Amount node's XPath together with "sequence()".
		assertEquals(amount.getXPath() + " sequence()", rule.getPath() + " " + rule.getRule());
	}

	@Test
	public void createNewWithPrefixedRoot() throws Exception {
		// The pool still holds the bundle open() loaded, so no file name or storage is needed to
		// fetch it.
		LayoutBundle old = LayoutBundlePool.getInstance().getLayoutBundle(NS, null, null);
		edt(() -> new CreateLayoutExtension().invoke(main));
		edt(() -> {
			Window dialog = window(CreateNewDialog.class);
			((JComboBox) first(dialog, JComboBox.class)).setSelectedItem("Blue");
			button(dialog, "Create").doClick();
		});
		LayoutBundle created = LayoutBundlePool.getInstance().getLayoutBundle(NS, null, null);
		// Create puts a new bundle for the namespace into the pool, built in the chosen Blue
		// style.
		assertNotSame(old, created);
		// The root element is named without the inv prefix the document uses.
		assertEquals("Invoice", created.getRootElement());
		assertTrue(LayoutParser.dumpBundle(created).contains("darkblue"));
	}

	private static JTree tree(Container c) {
		return (JTree) first(c, JTree.class);
	}

	private static String lastChild(JTree tree) {
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The child count together with the last child's text, for example "4 Customer
		// [Single-Line Text]" when four children exist.
		return top.getChildCount() + " " + top.getLastChild();
	}

	@Test
	public void addControlAndContainerByMenu() throws Exception {
		Decoration top = (Decoration) root.getLayouter().getLayoutElement();
		JTree tree = tree(panel().getLayoutElementPanel());
		int n = count(top);
		String before = lastChild(tree);
		// Adding through the root's menu appends a Single-Line Text control for Customer as the
		// last element of the top decoration.
		click(root, "Add control", "Single-Line Text", "Customer");
		assertEquals(n + 1 + " Customer [Single-Line Text]", lastChild(tree));
		click(root, "Add container", "Frame", "Line");
		assertEquals(n + 2 + " Line [Frame]", lastChild(tree));
		assertEquals(n + 2, count(top));
		edt(() -> le.getCommandProcessor().undo());
		edt(() -> le.getCommandProcessor().undo());
		// Two undos remove both additions, and the tree's last child is the one from before.
		assertEquals(n, count(top));
		assertEquals(before, lastChild(tree));
	}

	@Test
	public void moveDeletePullUpAndUndo() throws Exception {
		Decoration top = (Decoration) root.getLayouter().getLayoutElement();
		// The control with the Invoice data source is the first element of the top decoration.
		LayoutElement title = glyph(root, "Invoice").getLayouter().getLayoutElement();
		click(glyph(root, "Invoice"), "Move", "Down");
		assertEquals(1, top.indexForElement(title));
		edt(() -> le.getCommandProcessor().undo());
		assertEquals(0, top.indexForElement(title));

		// The parent glyph of the control for the id attribute, whose layout element lies inside a
		// decoration.
		Glyph id = glyph(root, "Invoice/@id").getParent();
		LayoutElement el = id.getLayouter().getLayoutElement();
		Decoration parent = (Decoration) el.getParent();
		click(id, "Delete");
		// indexForElement gives -1 once the element is no longer among the decoration's elements.
		assertEquals(-1, parent.indexForElement(el));
		edt(() -> le.getCommandProcessor().undo());
		assertEquals(0, parent.indexForElement(el));
		// Asks the mapping for the element's glyph as it stands after the undo, rather than using
		// the glyph held from before the delete.
		Glyph again = le.getLayoutElementGlyphMapping().getGlyphs(el)[0];
		click(again, "Pull up");
		// Pull up moves the element out of its decoration and into the decoration's own parent.
		assertSame(parent.getParent(), el.getParent());
		edt(() -> le.getCommandProcessor().undo());
		assertSame(parent, el.getParent());
	}

	private static void mouse(JTree tree, Object element, int id) {
		for (int i = 0; i < tree.getRowCount(); i++)
			if (((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject() == element) {
				Rectangle r = tree.getRowBounds(i);
				// The event hits five pixels inside the row; only the press carries the
				// button-down mask, as a real press and release do.
				tree.dispatchEvent(new MouseEvent(tree, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
				return;
			}
		throw new AssertionError(element);
	}

	@Test
	public void treesFollowSelectionClickAndDrop() throws Exception {
		Glyph label = glyph(root, "Amount");
		edt(() -> le.getSelectionManager().select(label));
		JTree tree = tree(panel().getLayoutElementPanel());
		// Selecting a glyph makes it the state of the element panel, selects its element in the
		// element tree and selects the Amount node in the schema tree.
		assertSame(label, panel().getLayoutElementPanel().getState());
		assertSame(label.getLayouter().getLayoutElement(), ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());
		assertEquals("Amount", tree(panel().getSchemaPanel()).getSelectionPath().getLastPathComponent().toString());

		// The element of the first glyph beside the label, under the same parent glyph.
		LayoutElement field = ((Glyph) label.getParent().getChildren().next()).getLayouter().getLayoutElement();
		// The element shown at the root of the element tree, used as the place to drop onto.
		LayoutElement amount = (LayoutElement) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject();
		edt(() -> {
			mouse(tree, field, MouseEvent.MOUSE_PRESSED);
			// Press and release on the same row select the element's glyph in the editor.
			mouse(tree, field, MouseEvent.MOUSE_RELEASED);
		});
		assertSame(field, ((Glyph) le.getSelectionManager().getLastSelected()).getLayouter().getLayoutElement());
		LayoutElement parent = field.getParent();
		edt(() -> {
			mouse(tree, field, MouseEvent.MOUSE_PRESSED);
			// A press on one row and a release on another drop the element into the element of the
			// second row.
			mouse(tree, amount, MouseEvent.MOUSE_RELEASED);
		});
		assertSame(amount, field.getParent());
		edt(() -> le.getCommandProcessor().undo());
		assertSame(parent, field.getParent());
	}

	private static int glyphs(Glyph g) {
		int n = 1;
		for (Iterator it = g.getChildren(); it.hasNext();)
			n += glyphs((Glyph) it.next());
		return n;
	}

	@Test
	public void dragAndUndoKeepEveryGlyph() throws Exception {
		Iterator it = ((Decoration) root.getLayouter().getLayoutElement()).getElements();
		LayoutElement title = (LayoutElement) it.next();
		// The first two elements of the top decoration: the title, and the element it is dragged
		// into.
		LayoutElement box = (LayoutElement) it.next();
		JTree tree = tree(panel().getLayoutElementPanel());
		int n = glyphs(root);
		edt(() -> {
			mouse(tree, title, MouseEvent.MOUSE_PRESSED);
			mouse(tree, box, MouseEvent.MOUSE_RELEASED);
		});
		assertSame(box, title.getParent());
		// The glyph count comes from the preview's current root glyph, so whatever the preview
		// shows after the move has as many glyphs as before.
		assertEquals(n, glyphs(panel().getPreviewPanel().getPane().getRootGlyph()));
		edt(() -> le.getCommandProcessor().undo());
		assertSame(root.getLayouter().getLayoutElement(), title.getParent());
		assertEquals(n, glyphs(panel().getPreviewPanel().getPane().getRootGlyph()));
	}

	@Test
	public void boundsShowWithoutRefresh() throws Exception {
		Glyph label = glyph(root, "Customer");
		LayoutElement el = label.getLayouter().getLayoutElement();
		edt(() -> {
			// The fixed layout style lets the bounds set next decide the control's place and size.
			le.execute(new SetLayoutStyleCmd(le, el.getParent(), "fixed"));
			// The bounds command goes straight to the command processor; the glyph must show the
			// new rectangle without any refresh.
			le.getCommandProcessor().execute(new SetBoundsCmd(el, le, "10", "5", "200", "45"));
		});
		assertEquals(new Rectangle(10, 5, 200, 45), le.getLayoutElementGlyphMapping().getGlyphs(el)[0].getBounds());
	}

	@Test
	public void newCommandClearsRedo() throws Exception {
		LayoutElement label = glyph(root, "Customer").getLayouter().getLayoutElement();
		edt(() -> {
			le.execute(new SetAttributeCmd(label, new LayoutAttribute("foreground", "red"), le));
			le.getCommandProcessor().undo();
			// A new command after an undo drops the undone command from redo.
			le.execute(new SetAttributeCmd(label, new LayoutAttribute("background", "blue"), le));
		});
		assertNull(le.getCommandProcessor().getLastRedoableCommand());
		// a redone command that runs commands itself keeps the rest to redo
		edt(() -> {
			le.execute(new SetControlTypeCmd(le, label, "line"));
			le.execute(new SetAttributeCmd(label, new LayoutAttribute("foreground", "red"), le));
			le.getCommandProcessor().undo();
			le.getCommandProcessor().undo();
			le.getCommandProcessor().redo();
		});
		assertNotNull(le.getCommandProcessor().getLastRedoableCommand());
	}
}

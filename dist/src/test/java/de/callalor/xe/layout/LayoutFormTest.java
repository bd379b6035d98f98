package de.callalor.xe.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.callalor.uitools.splash.SplashScreenViewer;
import de.callalor.uitools.splash.StandardSplashScreen;
import de.callalor.xe.AppConfig;
import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DefaultDocumentLoader;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.file.FileStorage;
import de.callalor.xe.tools.FileDescriptor;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Forms of small documents through DefaultGenerator2, with the layout plugins of the working
 * folder: default layouts, a layout file, a layout generated from import/free-layout.xsd.
 */
public class LayoutFormTest {

	private static FileStorage storage = new FileStorage();

	@BeforeClass
	public static void loadPlugins() throws Exception {
		// the plugin manager reports to the start's splash screen (not shown here)
		SplashScreenViewer.getInstance().setSplashScreen(new StandardSplashScreen(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 1));
		DefaultPluginManager.getInstance().loadPlugIns(AppConfig.getInstance().getPluginFolder());
	}

	private static XmlDocument load(String name) throws Exception {
		URL url = LayoutFormTest.class.getResource("/layout/" + name);
		return new DefaultDocumentLoader(new FileDescriptor(url.toString(), url.openStream(), name), storage).load();
	}

	/** name:layouter(children) of the glyph and its descendants */
	private static String tree(Glyph g) {
		StringBuffer b = new StringBuffer(((NodeModel) g.getModel()).getLocalName() + ":"
				+ g.getLayouter().getClass().getSimpleName().replace("Layouter", ""));
		Iterator it = g.getChildren();
		if (it.hasNext()) {
			b.append('(');
			while (it.hasNext()) {
				b.append(tree((Glyph) it.next())).append(it.hasNext() ? " " : ")");
			}
		}
		return b.toString();
	}

	/** the dump with the Attribute lines of each element sorted (a map gives their order) */
	private static String sortAttributes(String dump) {
		String[] lines = dump.split("\n");
		for (int i = 0, j; i < lines.length; i = j + 1) {
			for (j = i; j < lines.length && lines[j].trim().startsWith("<Attribute "); j++);
			Arrays.sort(lines, i, j);
		}
		return String.join("\n", lines);
	}

	@Test
	public void defaultLayoutWithAndWithoutNamespace() throws Exception {
		LayoutBundlePool.getInstance().reset();
		String[] docs = { "order.xml", "note.xml" };
		for (int i = 0; i < docs.length; i++) {
			Glyph root = DefaultGenerator2.getInstance().generate(load(docs[i]), null);
			assertEquals(docs[i], "Order:VerticalBox(Order:VerticalBox Order:VerticalBox("
					+ "Customer:VerticalBox(Customer:VerticalBox(Customer:VerticalBox Customer:VerticalBox)) "
					+ "Item:VerticalBox(Item:VerticalBox(Item:VerticalBox Item:VerticalBox)) Item:VerticalBox(Item:VerticalBox(Item:VerticalBox Item:VerticalBox)) "
					+ "Order:VerticalBox(id:VerticalBox(id:VerticalBox id:VerticalBox))))", tree(root));
		}
	}

	@Test
	public void layoutFile() throws Exception {
		Glyph root = DefaultGenerator2.getInstance().generate(load("shop.xml"), null);
		// the attribute is hidden, the items use the global Item layout
		assertEquals("Order:HorizontalBox(Customer:FreeForm(Customer:FreeForm) Item:VerticalBox(Item:VerticalBox) Item:VerticalBox(Item:VerticalBox))", tree(root));
		// the horizontal gap of the root stays after its children are added
		JComponent box = root.getComponent();
		// on the event thread, after the revalidations the generation queued there
		SwingUtilities.invokeAndWait(box::doLayout);
		assertEquals(box.getInsets().left + 7, box.getComponent(0).getX());
		Glyph field = (Glyph) ((Glyph) root.getChildren().next()).getChildren().next();
		assertEquals(new Rectangle(5, 6, 70, 20), field.getBounds());
		assertEquals(17, field.getFont().getSize());
	}

	@Test
	public void dumpedLayoutReadsBack() throws Exception {
		URL url = LayoutFormTest.class.getResource("/layout/shop-layout.xml");
		String dump = LayoutParser.dumpBundle(LayoutParser.parserLayout(new FileDescriptor(url.toString(), url.openStream(), "")));
		LayoutBundle again = LayoutParser.parserLayout(new FileDescriptor("", new ByteArrayInputStream(dump.getBytes("UTF-8")), ""));
		assertEquals(sortAttributes(dump), sortAttributes(LayoutParser.dumpBundle(again)));
		// the reference keeps its place before Customer
		assertTrue(dump, dump.indexOf("\"ref\"") < dump.indexOf("\"Customer\""));
	}

	@Test
	public void layoutFromFreeLayoutSchema() throws Exception {
		XmlDocument doc = load("order.xml");
		LayoutBundlePool.getInstance().reset();
		Glyph root = DefaultGenerator2.getInstance().generate(doc, null);
		LayoutBundle bundle = LayoutBundlePool.getInstance().getLayoutBundle("urn:xe-test:order", "none", storage);
		assertFalse(bundle.isPersistence());
		assertEquals("urn:xe-test:order", ((Element) bundle.getNode()).getAttribute("targeredNamespace"));
		assertEquals("Order:VerticalBox(Customer:VerticalBox(Customer:VerticalBox Customer:VerticalBox) "
				+ "Item:VerticalBox(Item:VerticalBox Item:VerticalBox) Item:VerticalBox(Item:VerticalBox Item:VerticalBox) Order:VerticalBox)", tree(root));
		// a new attribute gets a default layout under its element
		NodeModel id = (NodeModel) doc.getRootNode().getAttributes().next();
		DefaultGenerator2.getInstance().createView(root, id);
		assertTrue(LayoutParser.dumpBundle(bundle).indexOf("<Decoration dataSource=\"Order/@id\">") > 0);
	}
}

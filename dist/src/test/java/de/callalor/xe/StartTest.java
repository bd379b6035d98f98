package de.callalor.xe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.first;
import static de.callalor.xe.SwingTestSupport.frame;
import static de.callalor.xe.SwingTestSupport.texts;

import de.callalor.xe.outliner.Outliner;
import de.callalor.xe.plugins.DefaultPluginManager;

import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the editor in the assembled working folder (the working directory of this test) the way
 * xe.sh does, under a display (Xvfb).
 */
public class StartTest {

	/** A profile of its own, where the key store question (pki) was answered "don't ask again". */
	@BeforeClass
	public static void ownProfile() throws Exception {
		File home = new File("../test-home").getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		File pki = new File(home, ".xmleditor/pki");
		pki.mkdirs();
		FileWriter w = new FileWriter(new File(pki, ".configuration"));
		w.write("dialog.request.ask.never=true\n");
		w.close();
	}

	@Test
	public void startShowsTheWelcomeDocument() throws Exception {
		EditorApplication.main(new String[0]);
		assertNotNull(EditorApplication.getLocalFileStoragePlugin(DefaultPluginManager.getInstance().getStoragePlugins()));
		final JFrame frame = frame("X/E Welcome");
		assertTrue(frame.isVisible());
		assertTrue(waitForText(frame, "Welcome to X/E"));
		List menus = menus(frame.getJMenuBar());
		assertEquals("File", menus.get(0));
		assertEquals("Edit", menus.get(1));
		assertEquals("Help", menus.get(menus.size() - 1));
		assertTrue(menus.toString(), menus.contains("Document") && menus.contains("Setup"));

		final JTree tree = ((Outliner) first(frame, Outliner.class)).getJTree();
		assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
		// a click in the outliner selects the node: the Edit menu gets its context items
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionRow(1);
			}
		});
		assertTrue(frame.getJMenuBar().getMenu(1).getItemCount() > 2);
	}

	@Test
	public void openShowsTheGivenDocument() throws Exception {
		File doc = new File("documents/start-test.xml").getAbsoluteFile();
		doc.getParentFile().mkdirs();
		FileWriter w = new FileWriter(doc);
		w.write("<Welcome xmlns=\"http://www.callalor.de/xe/welcome\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://www.callalor.de/xe/welcome ../import/xe.xsd\">"
				+ "<Title>Opened by a test</Title><Text>one</Text><Text>two</Text></Welcome>");
		w.close();
		EditorApplication.main(new String[] {"--open", doc.getPath()});
		JFrame frame = frame("X/E " + doc.getPath());
		assertTrue(waitForText(frame, "Opened by a test"));
		JTree tree = ((Outliner) first(frame, Outliner.class)).getJTree();
		assertEquals(3, tree.getModel().getChildCount(tree.getModel().getRoot()));
	}

	/** The form is built on a thread of its own after the window shows. */
	private static boolean waitForText(Container c, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (texts(c).contains(text)) {
				return true;
			}
			Thread.sleep(200);
		}
		return false;
	}

	private static List menus(JMenuBar bar) {
		List names = new ArrayList();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			names.add(bar.getMenu(i).getText());
		}
		return names;
	}
}

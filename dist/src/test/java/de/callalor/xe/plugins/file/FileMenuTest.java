/*
 * Drives the File menu of the running editor as a user would and answers its dialogs from the test
 * thread. start() points the home folder at a test folder, writes a configuration there and starts
 * the application once, keeping its first frame as the place to open New from. Each test opens a
 * document from the Note template, saves, opens or cancels, and checks frame titles, file contents
 * and the document's location. Clicks go to the event thread later because they open modal
 * dialogs; the helpers then poll until a chooser, message or new frame shows up, and answer it
 * through invokeAndWait.
 */
package de.callalor.xe.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.find;
import static de.callalor.xe.SwingTestSupport.first;
import static de.callalor.xe.SwingTestSupport.texts;

import de.callalor.xe.EditorApplication;
import de.callalor.xe.EditorFrame;
import de.callalor.xe.Pane;
import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu of the assembled editor (the working folder is the working directory, a display
 * is needed): its items are clicked as a user does, the file choosers and messages are answered
 * here. Exit and closing the last window end the JVM and are not run.
 */
public class FileMenuTest {

	/**
	 * The frame the application shows at start; every New dialog is opened from its menu.
	 */
	private static JFrame welcome;

	@BeforeClass
	public static void start() throws Exception {
		File pki = new File("../test-home/.xmleditor/pki").getAbsoluteFile();
		// pki is test-home/.xmleditor/pki, so its grandparent, test-home, becomes user.home.
		System.setProperty("user.home", pki.getParentFile().getParent());
		// The folders and configuration are written before main runs, so the application finds
		// them when it starts.
		pki.mkdirs();
		FileWriter w = new FileWriter(new File(pki, ".configuration"));
		w.write("dialog.request.ask.never=true\n");
		w.close();
		// Frames showing before the start; the first frame not in this list is the one the
		// application opened.
		List before = frames();
		EditorApplication.main(new String[0]);
		welcome = newFrame(before);
	}

	@Test
	public void newFromTemplateSaveAndReopen() throws Exception {
		File file = fresh("file-menu-note.xml");
		JFrame note = newNote();
		Pane pane = (Pane) first(note, Pane.class);
		set(pane, "Bob");
		// The note has never been saved, so Save asks for a file through a chooser.
		menu(note, "Save");
		answer(file);
		// The title only holds the path once the save is done, so the test waits for it before
		// checking the modified flag.
		await(() -> note.getTitle().equals("X/E " + file.getPath()));
		assertFalse(pane.getDocument().isModified());

		List before = frames();
		menu(note, "Open");
		answer(file);
		JFrame again = newFrame(before);
		// A document opened from a file has its location in URL form, so the title shows "file:"
		// before the path.
		assertEquals("X/E file:" + file.getPath(), again.getTitle());
		await(() -> texts(again).contains("Bob"));
	}

	@Test
	public void saveAsWritesANewFileAndAsksBeforeOverwriting() throws Exception {
		File file = fresh("file-menu-saveas.xml");
		JFrame note = newNote();
		menu(note, "Save As");
		answer(file);
		await(() -> note.getTitle().equals("X/E " + file.getPath()));
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<Note xmlns=\"http://www.callalor.de/xe/note\""));

		set((Pane) first(note, Pane.class), "Changed");
		menu(note, "Save As");
		answer(file);
		// The file now exists, so Save As asks before overwriting; answering No must leave the
		// bytes written by the first save unchanged.
		reply("The file exists. Overwrite it?", JOptionPane.NO_OPTION);
		assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void saveAsCancelledKeepsTheLocation() throws Exception {
		File file = fresh("file-menu-cancel.xml");
		JFrame note = newNote();
		Pane pane = (Pane) first(note, Pane.class);
		menu(note, "Save");
		answer(file);
		await(() -> note.getTitle().equals("X/E " + file.getPath()));
		menu(note, "Save As");
		JFileChooser ch = (JFileChooser) await(() -> first(null, JFileChooser.class));
		SwingUtilities.invokeAndWait(ch::cancelSelection);
		// After the chooser is cancelled the document still points at the file of the earlier
		// Save.
		await(() -> file.getPath().equals(pane.getDocument().getFileDescriptor().getUrl()));
	}

	@Test
	public void newWithoutRootShowsError() throws Exception {
		NewDocumentDialog d = newDialog();
		click(d, "New");
		// With no root element picked, New shows this error and the dialog stays open.
		reply(NewDocumentDialog.res.getString("error.noRoot"), JOptionPane.OK_OPTION);
		assertTrue(d.isVisible());
		// The dialog is still open after the error, so it is disposed here and not left behind for
		// the next test.
		SwingUtilities.invokeAndWait(d::dispose);
	}

	/** a template picked after browsing for another schema is made from its own schema */
	@Test
	public void templateAfterBrowsedSchema() throws Exception {
		NewDocumentDialog d = newDialog();
		click(d, "Browse...");
		answer(new File("import/xe.xsd").getAbsoluteFile());
		JComboBox roots = (JComboBox) first(d, JComboBox.class);
		// The browsed schema fills the root list with three choices; waiting for them ensures the
		// schema has been read before the template is picked.
		await(() -> roots.getItemCount() == 3); // Welcome, Title, Text
		NodeModel root = ((Pane) first(create(d), Pane.class)).getDocument().getRootNode();
		assertEquals("Note", root.getLocalName());
		assertEquals("http://www.callalor.de/xe/note", root.getNamepaceURI());
	}

	private static NewDocumentDialog newDialog() throws Exception {
		menu(welcome, "New");
		return (NewDocumentDialog) await(() -> first(null, NewDocumentDialog.class));
	}

	/** picks the Note template (import/templates.xml) and clicks New */
	private static JFrame create(NewDocumentDialog d) throws Exception {
		JTree tree = (JTree) first(d, JTree.class);
		SwingUtilities.invokeAndWait(() -> {
			// Expanding row 1 shows its first child as row 2, the row that is then selected.
			tree.expandRow(1);
			tree.setSelectionRow(2);
		});
		List before = frames();
		click(d, "New");
		return newFrame(before);
	}

	private static JFrame newNote() throws Exception {
		return create(newDialog());
	}

	/** changes the first child of the root as its form field does */
	private static void set(Pane pane, String value) throws Exception {
		NodeModel to = pane.getDocument().getRootNode().getChild(0);
		// invokeAndWait keeps the test thread waiting until the command has run on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> pane.execute(new AlterNodeModelCmd(to, value, pane.getCommandProcessor())));
	}

	private static File fresh(String name) throws Exception {
		// Any file left by an earlier run is deleted, so Save always asks for a file and Save As
		// only asks about overwriting when this test wrote the file.
		File f = new File("documents", name).getCanonicalFile();
		f.delete();
		return f;
	}

	private static void menu(JFrame f, String text) {
		// Searches the first menu of the bar, the File menu, by the item's text.
		click(f.getJMenuBar().getMenu(0).getPopupMenu(), text);
	}

	/** later on the event thread: modal dialogs follow */
	private static void click(Container c, String text) {
		for (Component b : find(c, AbstractButton.class)) {
			if (text.equals(((AbstractButton) b).getText())) {
				// invokeAndWait would keep the test thread waiting until the modal dialog closes,
				// and only the test thread answers it, so the click is queued instead.
				SwingUtilities.invokeLater(((AbstractButton) b)::doClick);
				return;
			}
		}
		// When no button has this text, the test fails at once instead of timing out.
		throw new AssertionError("no button " + text);
	}

	private static void answer(File f) throws Exception {
		JFileChooser ch = (JFileChooser) await(() -> first(null, JFileChooser.class));
		SwingUtilities.invokeAndWait(() -> {
			ch.setSelectedFile(f);
			// Approving closes the chooser with this file, as if the user had picked it.
			ch.approveSelection();
		});
	}

	/** answers the message with this text (other tests may have left messages open) */
	private static void reply(String message, int value) throws Exception {
		JOptionPane p = (JOptionPane) await(() -> {
			for (Component c : find(null, JOptionPane.class)) {
				if (message.equals(((JOptionPane) c).getMessage())) {
					return c;
				}
			}
			return null;
		});
		// Setting the value closes the dialog that shows this option pane, with that answer.
		SwingUtilities.invokeAndWait(() -> p.setValue(value));
		// An empty task behind the answer lets the code that showed the message return before the
		// check.
		SwingUtilities.invokeAndWait(() -> {}); // after the code that asked
		assertFalse(p.isShowing());
	}

	private static Object await(Callable probe) throws Exception {
		// Polls up to 150 times, 200 ms apart, so about 30 seconds; a probe returns null or false
		// for "not yet".
		for (int i = 0; i < 150; i++) {
			Object o = probe.call();
			if (o != null && !Boolean.FALSE.equals(o)) {
				return o;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("timed out");
	}

	private static List frames() {
		List l = new ArrayList();
		for (Window w : Window.getWindows()) {
			// Only editor frames that are showing count; disposed frames stay out of the
			// comparison.
			if (w instanceof EditorFrame && w.isShowing()) {
				l.add(w);
			}
		}
		return l;
	}

	private static JFrame newFrame(List before) throws Exception {
		return (JFrame) await(() -> {
			List l = frames();
			l.removeAll(before);
			// Returns null, so await keeps polling, until a frame appears that was not showing
			// before.
			return l.isEmpty() ? null : l.get(0);
		});
	}
}

/*
 * Starts the whole editor once for the class with a home folder of its own, opens edit/edit.xml
 * from the test resources and edits it as a user would: through context menus built by
 * ContextMenuProvider, the Edit menu's undo and redo, form widgets found among a model's
 * observers, and modal dialogs answered from the test thread. All tests share one frame, pane and
 * root model, so a test sees whatever earlier tests left in the document; helpers look nodes up by
 * name where they can. Work on Swing objects runs on the event thread: click posts the click and
 * sync waits for it, so a modal dialog can open while the test thread finds and answers it.
 */
package de.callalor.xe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.first;
import static de.callalor.xe.SwingTestSupport.frame;

import de.callalor.xe.commands.AlterModelCmd;
import de.callalor.xe.commands.MacroCommand;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DocumentValidator;
import de.callalor.xe.glyphs.BinaryGlyph;
import de.callalor.xe.glyphs.CheckBoxWidget;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.NumberWidget;
import de.callalor.xe.glyphs.RectangleGlyph;
import de.callalor.xe.glyphs.SingleFieldWidget;
import de.callalor.xe.menu.ContextMenuProvider;
import de.callalor.xe.tools.XPathUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edits a document of its own (test resources edit/) in the started editor the way the context
 * menus, the Edit menu and the form's widgets do.
 */
public class EditDocumentTest {

	private static JFrame frame;
	private static Pane pane;
	private static NodeModel root;

	@BeforeClass
	public static void open() throws Exception {
		// user.home is set before the editor starts, so its configuration folders lie under
		// test-home.
		File home = new File("../test-home").getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		new File(home, ".xmleditor/pki").mkdirs();
		FileWriter w = new FileWriter(new File(home, ".xmleditor/pki/.configuration"));
		w.write("dialog.request.ask.never=true\n");
		w.close();
		String doc = new File(EditDocumentTest.class.getResource("/edit/edit.xml").toURI()).getPath();
		// main returns once the window is open; the window is found by its title.
		EditorApplication.main(new String[] {"--open", doc});
		frame = frame("X/E " + doc);
		pane = (Pane) first(frame, Pane.class);
		root = (NodeModel) pane.getRootModel();
		// Waits at most 100 × 200 ms = 20 s until the form shows a text field, taken as a sign
		// that it is built.
		for (int i = 0; i < 100 && first(pane, JTextField.class) == null; i++) {
			Thread.sleep(200);
		}
	}

	@Test
	public void insertMoveChooseRemoveUndoRedo() throws Exception {
		// The serialized document before the first edit and after each edit; undo and redo are
		// checked against these strings.
		List states = new ArrayList();
		states.add(xml());
		menu(root, new String[] {"Insert element", "Note"});
		assertEquals("Title Note Item Item Pickup Ref Paid Kind Scan", names());
		states.add(xml());
		menu(root, new String[] {"Insert attribute", "prio"});
		assertTrue(root.hasAttribute("prio"));
		states.add(xml());
		// Child 2 is the first Item; afterwards the item with id i2 stands there, so the two items
		// swapped.
		menu(root.getChild(2), new String[] {"Move", "Move down"});
		assertEquals("i2", root.getChild(2).getAttribute("id").getNodeValue());
		states.add(xml());
		// Child 4 is Pickup; the change asks first, the answer is YES, and Ship takes Pickup's
		// place.
		menu(root.getChild(4), new String[] {"Choose alternate", "Ship"});
		assertEquals("The current content is removed. Continue?", answer(Integer.valueOf(JOptionPane.YES_OPTION)).getMessage());
		assertEquals("Title Note Item Item Ship Ref Paid Kind Scan", names());
		states.add(xml());
		menu(root.getChild(1), new String[] {"Remove Note"});
		assertEquals("Title Item Item Ship Ref Paid Kind Scan", names());
		states.add(xml());
		// The document must still be valid after all five edits.
		assertTrue(new DocumentValidator().validate(pane.getDocument(), false));

		JMenu edit = frame.getJMenuBar().getMenu(1);
		// Item 0 is Undo, labelled with the last command.
		assertEquals("Undo: Remove node Note", edit.getItem(0).getText());
		// Each undo must restore the state before it, from the next-to-last state back to the
		// first.
		for (int i = states.size() - 2; i >= 0; i--) {
			click(edit.getItem(0));
			assertEquals(states.get(i), xml());
		}
		// After five undos nothing is left to undo.
		assertFalse(edit.getItem(0).isEnabled());
		// a selection rebuilds the Edit menu, the redo stays
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.getSelectionManager().select(child("Title"));
			}
		});
		assertTrue(edit.getItem(1).isEnabled());
		// Redo is labelled with the first command undone last, "Append element Note", not with the
		// menu text "Insert element".
		assertEquals("Redo: Append element Note", edit.getItem(1).getText());
		// Redo replays the edits in order up to the last state.
		for (int i = 1; i < states.size(); i++) {
			click(edit.getItem(1));
			assertEquals(states.get(i), xml());
		}
		// a new edit after an undo drops the redo
		click(edit.getItem(0));
		menu(root.getChild(1), new String[] {"Remove Note"});
		assertFalse(edit.getItem(1).isEnabled());
	}

	@Test
	public void macroUndoRestoresTheValueBeforeIt() throws Exception {
		final NodeModel title = child("Title");
		final String before = title.getNodeValue();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Two commands on the same node in one macro; the undo must bring back the value
				// from before the first, not the "Inks" between them.
				MacroCommand macro = new MacroCommand();
				macro.add(new AlterModelCmd(title, "Inks"));
				macro.add(new AlterModelCmd(title, "Ink"));
				macro.execute();
				macro.undo();
			}
		});
		assertEquals(before, title.getNodeValue());
	}

	@Test
	public void undoRedoRemovalAfterOutlinerShowedIt() throws Exception {
		// Matching by local-name() finds the second Item whatever namespace the document uses.
		final NodeModel item = XPathUtil.selectSingleNode(root, "*[local-name()='Item'][2]");
		// the outliner shows the item and its Qty
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting the Qty makes the outliner show the item before it is removed.
				pane.getSelectionManager().select(item.getChild(0));
			}
		});
		String before = xml();
		menu(item, new String[] {"Remove Item"});
		String after = xml();
		JMenu edit = frame.getJMenuBar().getMenu(1);
		click(edit.getItem(0));
		assertEquals(before, xml());
		assertEquals("Redo: Remove node Item", edit.getItem(1).getText());
		click(edit.getItem(1));
		assertEquals(after, xml());
		// A second undo after the redo must again give the exact earlier serialization.
		click(edit.getItem(0));
		assertEquals(before, xml());
	}

	@Test
	public void checkBoxWrongNumberAndIdChangeCarriedToRef() throws Exception {
		NodeModel paid = child("Paid");
		// The click must leave the value "true".
		click((AbstractButton) view(paid, CheckBoxWidget.class).getComponent());
		assertEquals("true", paid.getNodeValue());

		NodeModel item = child("Item");
		NodeModel qty = item.getChild(0);
		String before = qty.getNodeValue();
		// "two" is no number: an OK dialog shows a message with examples and the value stays
		// unchanged.
		type(view(qty, NumberWidget.class).getComponent(), "two");
		assertTrue(answer(Integer.valueOf(JOptionPane.OK_OPTION)).getMessage().toString().contains("Example: 42 or -7"));
		assertEquals(before, qty.getNodeValue());

		NodeModel ref = child("Ref");
		String id = item.getAttribute("id").getNodeValue();
		// Ref now points to the item's id; renaming the id to i9 asks whether to carry the change,
		// and YES is the answer.
		ref.setNodeValue(id);
		type(view(item.getAttribute("id"), SingleFieldWidget.class).getComponent(), "i9");
		answer(Integer.valueOf(JOptionPane.YES_OPTION));
		// Polls for up to 50 × 100 ms = 5 s because the Ref may be updated later.
		for (int i = 0; i < 50 && !"i9".equals(ref.getNodeValue()); i++) {
			Thread.sleep(100);
		}
		assertEquals("i9 i9", item.getAttribute("id").getNodeValue() + " " + ref.getNodeValue());
		// A single undo restores both the id and the Ref.
		click(frame.getJMenuBar().getMenu(1).getItem(0));
		assertEquals(id + " " + id, item.getAttribute("id").getNodeValue() + " " + ref.getNodeValue());
	}

	@Test
	public void base64ImportExportRoundTrip() throws Exception {
		NodeModel scan = child("Scan");
		// name, size and date labels, then the import, export and remove buttons
		Container buttons = (Container) view(scan, BinaryGlyph.class).getComponent().getComponent(3);
		// i × 7 wraps around in a byte, e.g. i = 40 gives 280, stored as 24, so the data holds
		// many different values.
		byte[] bytes = new byte[130];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		File in = new File("../edit-in.bin");
		Files.write(in.toPath(), bytes);
		File out = new File("../edit-out.bin");
		// Deleted first, so the comparison reads only what the export wrote.
		out.delete();
		// Button 0 is import and button 1 export.
		click((AbstractButton) buttons.getComponent(0));
		choose(in);
		// After the import, child 3 of Scan must hold 130, the number of bytes read.
		assertEquals("130", scan.getChild(3).getNodeValue());
		click((AbstractButton) buttons.getComponent(1));
		choose(out);
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void rightClickOnGlyphOpensContextMenu() throws Exception {
		final Component c = view(child("Item"), RectangleGlyph.class).getComponent();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A right-button release with the popup-trigger flag false; the glyph must still
				// open its menu.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
			}
		});
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		// A showing first element on the selected path means the popup is open; the path is
		// cleared so that no later test finds it.
		assertTrue(path.length > 0 && path[0].getComponent().isShowing());
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** clicks the item at the path of labels in the context menu of the model */
	private static void menu(final NodeModel m, final String[] labels) throws Exception {
		// One-element arrays carry results out of the anonymous Runnable, which cannot assign
		// locals.
		final MenuElement[] item = new MenuElement[1];
		final List seen = new ArrayList();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item[0] = new ContextMenuProvider(m, pane).getPopupMenu();
				for (int i = 0; i < labels.length; i++) {
					// A submenu's items sit in its popup menu; the top-level popup gives them
					// directly.
					MenuElement[] subs = item[0] instanceof JMenu ? ((JMenu) item[0]).getPopupMenu().getSubElements() : item[0].getSubElements();
					for (int j = 0; j < subs.length; j++) {
						// Every label seen on each level feeds the failure message below.
						seen.add(((JMenuItem) subs[j]).getText());
						// If no label on a level matches, item stays at the level above and the
						// assertion fails; with duplicate labels the last one wins.
						if (labels[i].equals(((JMenuItem) subs[j]).getText())) {
							item[0] = subs[j];
						}
					}
				}
			}
		});
		assertTrue(seen.toString(), item[0] instanceof JMenuItem && ((JMenuItem) item[0]).getText().equals(labels[labels.length - 1]));
		click((JMenuItem) item[0]);
	}

	/** clicks later on the event thread (it may open a modal dialog) and waits for it */
	private static void click(final AbstractButton b) throws Exception {
		// invokeLater rather than invokeAndWait, because a click that opens a modal dialog does
		// not return until the dialog closes; sync then returns once the click has run or its
		// dialog is up.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
		sync();
	}

	/** types the text into the field and leaves it */
	private static void type(final Component field, final String text) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JTextField) field).setText(text);
				// Only the editor's own focus listeners get the FOCUS_LOST event, so the field is
				// committed without a real focus change; type does not wait for this.
				FocusListener[] ls = field.getFocusListeners();
				for (int i = 0; i < ls.length; i++) {
					if (ls[i].getClass().getName().startsWith("de.callalor")) {
						ls[i].focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
					}
				}
			}
		});
	}

	private static void sync() throws Exception {
		// An empty task: it runs only after everything queued before it on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** answers the modal option pane on the screen */
	private static JOptionPane answer(final Object value) throws Exception {
		final JOptionPane p = (JOptionPane) dialogWith(JOptionPane.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Setting the value of a JOptionPane closes its dialog with that value.
				p.setValue(value);
			}
		});
		sync();
		return p;
	}

	private static void choose(final File file) throws Exception {
		final JFileChooser chooser = (JFileChooser) dialogWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// approveSelection closes the chooser as if OK were pressed.
				chooser.setSelectedFile(file.getAbsoluteFile());
				chooser.approveSelection();
			}
		});
		sync();
	}

	private static Component dialogWith(Class type) throws Exception {
		// Polls for up to 50 × 100 ms = 5 s, searching with null as the root.
		for (int i = 0; i < 50; i++) {
			Component c = first(null, type);
			if (c != null) {
				return c;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + type.getName());
	}

	private static Glyph view(NodeModel m, Class type) {
		// A model's views are among its observers; the first of the given type is returned.
		for (Iterator it = m.getObservers(); it.hasNext();) {
			Object v = it.next();
			if (type.isInstance(v)) {
				return (Glyph) v;
			}
		}
		throw new AssertionError("no " + type.getName() + " for " + m.getLocalName());
	}

	/**
	 * First direct child of the root with that local name, or null.
	 */
	private static NodeModel child(String name) {
		for (Iterator it = root.getChildren(); it.hasNext();) {
			NodeModel c = (NodeModel) it.next();
			if (c.getLocalName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	private static String names() {
		StringBuffer b = new StringBuffer();
		for (Iterator it = root.getChildren(); it.hasNext();) {
			// Names are separated by one space with none after the last.
			b.append(((NodeModel) it.next()).getLocalName()).append(it.hasNext() ? " " : "");
		}
		return b.toString();
	}

	private static String xml() throws Exception {
		StringWriter w = new StringWriter();
		// An identity transform serializes the DOM, so document states can be compared as strings.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(pane.getDocument().getDOMDocument()), new StreamResult(w));
		return w.toString();
	}
}

/*
 * Runs Document > Send by mail, Setup > Preferences, the Help menu and an expression dump in an
 * editor window opened once for the class on a small Welcome document written by the setup. The
 * same setup starts GreenMail with the SMTP and POP3 ports set as system properties and writes the
 * server and sender into the mail plugin's configuration. Before each test answerDialogs starts a
 * user thread: each modal dialog holding a JOptionPane has its message added to seen and is
 * disposed, and any other modal dialog goes to the Answer the test set beforehand. The test thread
 * triggers a feature, which returns once its dialogs are closed, and then compares seen and the
 * mailbox.
 */
package de.callalor.xe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.callalor.xe.SwingTestSupport.answerDialogs;
import static de.callalor.xe.SwingTestSupport.button;
import static de.callalor.xe.SwingTestSupport.find;
import static de.callalor.xe.SwingTestSupport.frame;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.debug.ExpressionDumper;
import de.callalor.xe.plugins.mail.MailConfigDialog;
import de.callalor.xe.plugins.mail.MailExtension;
import de.callalor.xe.setup.SetupDialog;
import de.callalor.xe.ui.UserInterface;
import de.seldadex.common.mail.GreenMailProcess;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Document > Send by mail, Setup > Preferences, the Help menu and a debug dump on a document of
 * this test in an editor window, under a display (Xvfb). Mail goes to GreenMail on 127.0.0.1 in a
 * JVM of its own. A thread answers the modal dialogs as a user would.
 */
public class MenuJobsTest {

	/**
	 * The only account on the server; its password is "secret".
	 */
	private static final String BOB = "bob@localhost";
	private static GreenMailProcess server;
	private static JFrame frame;
	private static Pane pane;
	private static MailExtension mail;

	/** the message of each option pane and the texts of each other modal dialog shown */
	private List seen = new Vector();
	/** how the user answers a modal dialog that is no option pane */
	private Answer answer;
	/**
	 * Started before each test and interrupted after it.
	 */
	private Thread user;

	private abstract static class Answer {
		abstract void answer(JDialog d);
	}

	@BeforeClass
	public static void editorAndMailServer() throws Exception {
		File home = new File("../test-home").getAbsoluteFile();
		System.setProperty("user.home", home.getPath());
		File pki = new File(home, ".xmleditor/pki");
		pki.mkdirs();
		write(new File(pki, ".configuration"), "dialog.request.ask.never=true\n");
		File doc = new File("documents/menu-jobs.xml").getAbsoluteFile();
		doc.getParentFile().mkdirs();
		write(doc, "<Welcome xmlns=\"http://www.callalor.de/xe/welcome\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://www.callalor.de/xe/welcome ../import/xe.xsd\">"
				+ "<Title>Order 42</Title><Text>ten chairs</Text></Welcome>");
		EditorApplication.main(new String[] {"--open", doc.getPath()});
		frame = frame("X/E " + doc.getPath());
		pane = (Pane) find(frame, Pane.class).get(0);
		// The plugin is looked up by its registered name exactly as it is spelled there.
		mail = (MailExtension) DefaultPluginManager.getInstance().getExtensionPlugin("Mail Extenion");
		// The IMAP port is not set as a property; the tests use only SMTP and POP3.
		int smtp = GreenMailProcess.freePort(), pop3 = GreenMailProcess.freePort();
		System.setProperty("mail.smtp.port", "" + smtp);
		System.setProperty("mail.pop3.port", "" + pop3);
		server = new GreenMailProcess(smtp, pop3, GreenMailProcess.freePort(), new String[] {BOB + ":secret"});
		ConfigurationManager.getInstance().setProperty(mail, MailConfigDialog.SERVER_KEY, "127.0.0.1");
		ConfigurationManager.getInstance().setProperty(mail, MailConfigDialog.SENDER_KEY, "alice@localhost");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	private static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	@Before
	public void startUser() {
		// Runs once for each modal dialog; answer must be set before the test opens a dialog that
		// has no option pane.
		user = answerDialogs(d -> {
			List o = find(d, JOptionPane.class);
			if (o.isEmpty()) {
				answer.answer(d);
			} else {
				seen.add(((JOptionPane) o.get(0)).getMessage());
				// The option pane is closed without picking an option; only its message counts.
				d.dispose();
			}
		});
	}

	@After
	public void stopUser() {
		user.interrupt();
	}

	/** the user's answer in the send dialog: a button, or the window's close box */
	private Answer send(final String button) {
		return new Answer() {
			void answer(JDialog d) {
				MailConfigDialog m = (MailConfigDialog) d;
				// The fields are filled even before closing or Cancel, so those paths show that a
				// complete form still sends nothing.
				m.recipientTextField.setText(BOB);
				m.subjectTextField.setText("Order by mail");
				m.textTextArea.setText("The order is attached.");
				if (button == null) {
					// A WINDOW_CLOSING event does what the window's close box does.
					d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
				} else {
					button(d, button).doClick();
				}
			}
		};
	}

	@Test
	public void sendByMail() throws Exception {
		answer = send("Send");
		// invoke returns once the dialog is closed and the result pane has been answered.
		mail.invoke(pane);
		// seen holds exactly one message, the one confirming the send.
		assertEquals("[The document was sent : " + BOB + "]", seen.toString());
		// inbox reads through POP3 and deletes, so each test starts with an empty mailbox.
		List in = inbox();
		assertEquals(1, in.size());
		MimeMessage m = (MimeMessage) in.get(0);
		assertEquals(BOB, m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("alice@localhost", m.getFrom()[0].toString());
		assertEquals("Order by mail", m.getSubject());
		Multipart parts = (Multipart) m.getContent();
		// Part 0 is the text and part 1 the document, attached under its file name as text/xml.
		assertEquals("The order is attached.", parts.getBodyPart(0).getContent());
		Part xml = parts.getBodyPart(1);
		assertEquals("menu-jobs.xml", xml.getFileName());
		assertTrue(xml.isMimeType("text/xml"));
		assertTrue(new String(xml.getInputStream().readAllBytes()).contains("<Title>Order 42</Title>"));
	}

	@Test
	public void closeOrCancelSendsNothingAndAMissingServerIsReported() throws Exception {
		answer = send(null);
		mail.invoke(pane);
		answer = send("Cancel");
		mail.invoke(pane);
		// Neither the close box nor Cancel sends anything or shows a message.
		assertEquals("[]", seen.toString());
		assertEquals(0, inbox().size());
		String port = System.getProperty("mail.smtp.port");
		// A free port has nothing listening, so the send fails; the port is put back in the
		// finally so later tests reach the server.
		System.setProperty("mail.smtp.port", "" + GreenMailProcess.freePort());
		try {
			answer = send("Send");
			mail.invoke(pane);
		} finally {
			System.setProperty("mail.smtp.port", port);
		}
		// Only the failure message, since the first two attempts added nothing.
		assertEquals("[The document could not be sent.]", seen.toString());
	}

	/** the messages for BOB, read and deleted */
	private static List inbox() throws Exception {
		// The session uses the system properties, which hold the POP3 port chosen in the setup.
		Store store = Session.getInstance(System.getProperties()).getStore("pop3");
		store.connect("127.0.0.1", BOB, "secret");
		Folder f = store.getFolder("INBOX");
		f.open(Folder.READ_WRITE);
		List result = new ArrayList();
		Message[] ms = f.getMessages();
		for (int i = 0; i < ms.length; i++) {
			// The copy holds the whole message, so it stays readable after the folder is closed.
			result.add(new MimeMessage((MimeMessage) ms[i]));
			ms[i].setFlag(Flags.Flag.DELETED, true);
		}
		// true expunges the messages flagged as deleted.
		f.close(true);
		store.close();
		return result;
	}

	@Test
	public void preferences() throws Exception {
		final File folder = new File("../test-home/schemas").getAbsoluteFile();
		// The test toggles indents, so the expected value afterwards is the opposite of this one.
		final boolean indents = AppConfig.getInstance().isSaveIndents();
		final SetupDialog d = preferencesDialog();
		// The whole dialog is driven inside one event-thread task; the dialog is not modal, so
		// nothing blocks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				page(d, "XML Compatibility");
				button(d, "Save XML files with indents").doClick();
				page(d, "Folders");
				List fs = find(d, JTextField.class);
				for (int i = 0; i < fs.size(); i++) {
					JTextField f = (JTextField) fs.get(i);
					// The schema-folder field is taken to be the showing field that holds the
					// current schema folder.
					if (f.isShowing() && f.getText().equals(AppConfig.getInstance().getSchemaFolder())) {
						f.setText(folder.getPath());
					}
				}
				page(d, "Appearance");
				((JList) find(d, JList.class).get(0)).setSelectedValue("Aqua", false);
				button(d, "OK").doClick();
			}
		});
		// OK shows one restart message, and the look and feel stays SkinLF until a restart.
		assertEquals("[You have to restart the application to apply the changes]", seen.toString());
		assertEquals("SkinLF", UIManager.getLookAndFeel().getName());
		Properties profile = new Properties();
		profile.load(new FileInputStream(AppConfig.getInstance().getUserPropertiesFile()));
		// The file stores the flag as "yes" or "no".
		assertEquals(indents ? "no" : "yes", profile.getProperty(AppConfig.SAVEINDENTS_KEY));
		assertEquals(folder.getPath(), profile.getProperty(AppConfig.SCHEMADIR_KEY));
		assertEquals("Aqua", profile.getProperty(UserInterface.LOOKNFEEL_KEY));
		// Reloading from the file shows the changes were saved, not just held in memory.
		AppConfig.getInstance().loadUserProperties();
		assertEquals(!indents, AppConfig.getInstance().isSaveIndents());
		assertEquals(folder.getPath(), AppConfig.getInstance().getSchemaFolder());

		// Restore Defaults fills in the page's defaults, Apply applies the open page alone
		final SetupDialog d2 = preferencesDialog();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				page(d2, "XML Compatibility");
				assertEquals(!indents, button(d2, "Save XML files with indents").isSelected());
				button(d2, "Restore Defaults").doClick();
				button(d2, "Apply").doClick();
				// Restore Defaults turned indents off and Apply applied only this page, so the
				// schema folder is still the one set above.
				assertFalse(AppConfig.getInstance().isSaveIndents());
				assertEquals(folder.getPath(), AppConfig.getInstance().getSchemaFolder());
				page(d2, "Folders");
				button(d2, "Restore Defaults").doClick();
				page(d2, "Appearance");
				button(d2, "Restore Defaults").doClick();
				button(d2, "OK").doClick();
			}
		});
		// After OK the defaults of all three pages hold, and the JGoodies look and feel is in use
		// at once, unlike Aqua above.
		assertEquals(AppConfig.getInstance().createDefaultSchemaDir(), AppConfig.getInstance().getSchemaFolder());
		assertEquals(UserInterface.LOOKNFEEL_JGOODIES_CLASS, AppConfig.getInstance().getUserProperty(UserInterface.LOOKNFEEL_KEY));
		assertEquals(UserInterface.LOOKNFEEL_JGOODIES, UIManager.getLookAndFeel().getName());
	}

	/** Setup > Preferences: the dialog is not modal */
	private SetupDialog preferencesDialog() throws Exception {
		menu("Setup", "Preferences");
		// The dialog is not modal, so menu returns with it open and it is found among the open
		// windows.
		return (SetupDialog) find(null, SetupDialog.class).get(0);
	}

	/** opens a page of the setup dialog as a click on its name in the tree does */
	private static void page(SetupDialog d, String name) {
		JTree tree = (JTree) find(d, JTree.class).get(0);
		for (int i = 0; i < tree.getRowCount(); i++) {
			if (name.equals(tree.getPathForRow(i).getLastPathComponent().toString())) {
				Rectangle r = tree.getRowBounds(i);
				// A press 2 pixels inside the row selects it as a click does; every row with that
				// name gets one.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
			}
		}
	}

	@Test
	public void about() throws Exception {
		answer = texts("OK");
		menu("Help", "About");
		// One entry: the dialog's class name, then its labels in order.
		assertEquals("[[ApplicationInfodialog, Sample X/E V1.0.4, XML Schema based, form oriented and extendable XML editor.,"
				+ " \u00a9 2001 - 2004 Example Vendor Inc.]]", seen.toString());
	}

	@Test
	public void pluginsListsEveryLoadedPlugin() throws Exception {
		answer = texts("OK");
		menu("Help", "Plugins");
		// The class name plus one row per plugin, so the expected size is the number of plugins
		// plus one.
		List rows = (List) seen.get(0);
		assertEquals("PluginInfoDialog", rows.get(0));
		int n = 1;
		// The update clause advances the iterator and the body counts.
		for (Iterator it = DefaultPluginManager.getInstance().getAllPlugins(); it.hasNext(); it.next()) {
			n++;
		}
		assertEquals(n, rows.size());
		// Each row is columns 0, 1 and 2 joined with "|".
		assertTrue(rows.contains("Callalor Consulting GmbH|Mail Extenion|1.0.4.1.4"));
		assertTrue(rows.contains("Example Vendor Ltd|EMail Configurator|-.nix"));
		assertTrue(rows.contains("Callalor Consulting GmbH|Plugin configurator|1.4"));
	}

	/** the user reads the dialog's kind, labels and table rows, then presses the button */
	private Answer texts(final String button) {
		return new Answer() {
			void answer(JDialog d) {
				List texts = new ArrayList();
				texts.add(d.getClass().getSimpleName());
				List cs = find(d, Component.class);
				for (int i = 0; i < cs.size(); i++) {
					Component c = (Component) cs.get(i);
					// Labels inside a CellRendererPane paint table cells, so they are skipped here
					// and the table is read through getValueAt instead.
					if (c instanceof JLabel && ((JLabel) c).getText() != null
							&& SwingUtilities.getAncestorOfClass(CellRendererPane.class, c) == null) {
						texts.add(((JLabel) c).getText());
					} else if (c instanceof JTable) {
						JTable t = (JTable) c;
						for (int r = 0; r < t.getRowCount(); r++) {
							texts.add(t.getValueAt(r, 0) + "|" + t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2));
						}
					}
				}
				seen.add(texts);
				button(d, button).doClick();
			}
		};
	}

	@Test
	public void dumpExpressionPrintsTheContentModel() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The dumper writes to System.out, so output is captured and restored in the finally.
		System.setOut(new PrintStream(b, true));
		try {
			// The transformer plugin is looked up by class name and applied to the root model.
			DefaultPluginManager.getInstance().getTransformerPlugin(ExpressionDumper.class.getName())
					.transformNode(pane, (NodeModel) pane.getRootModel());
		} finally {
			System.setOut(out);
		}
		// The dump must contain the content model of Welcome with Title and Text.
		assertTrue(b.toString(), b.toString().contains("(Title,+Text)"));
	}

	/** clicks a menu item of the editor window; returns when a modal dialog it opens is closed */
	private static void menu(String menu, String item) throws Exception {
		// If several menus carry the same text, the last one wins.
		JMenu m = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			if (menu.equals(frame.getJMenuBar().getMenu(i).getText())) {
				m = frame.getJMenuBar().getMenu(i);
			}
		}
		for (int i = 0; i < m.getItemCount(); i++) {
			final AbstractButton b = m.getItem(i);
			// getItem returns null for separators.
			if (b != null && item.equals(b.getText())) {
				// invokeAndWait waits for the click, so a modal dialog it opens holds this call
				// until the user thread closes it.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
			}
		}
	}
}

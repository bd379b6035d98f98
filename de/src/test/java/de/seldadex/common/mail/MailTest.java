/*
 * Tests Mail against a GreenMail server that runs in a JVM of its own, with a fresh server for
 * each test. setUp picks three free ports, sets them as the javax.mail port properties, starts the
 * server with the single account BOB, and builds one Mail that fetches by POP3 and one that
 * fetches by IMAP, with the same sender and hosts. Each test sends to BOB and then fetches with
 * BOB's password. tearDown stops the server and deletes the temporary payload file.
 */
package de.seldadex.common.mail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.mail.AuthenticationFailedException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import junit.framework.TestCase;

/**
 * Mail against GreenMail on 127.0.0.1 (see GreenMailProcess).
 */
public class MailTest extends TestCase {

	private static final String BOB = "bob@localhost";
	private GreenMailProcess _server;
	private Mail _pop3, _imap;
	private File _file;

	protected void setUp() throws Exception {
		// Each call binds a socket on port 0 so the system picks the number, then closes it; the
		// server binds the port later.
		int smtp = GreenMailProcess.freePort(), pop3 = GreenMailProcess.freePort(),
			imap = GreenMailProcess.freePort();
		// Mail is given hosts but no ports, so the chosen ports go in as system properties before
		// any Mail is built.
		System.setProperty("mail.smtp.port", "" + smtp);
		System.setProperty("mail.pop3.port", "" + pop3);
		System.setProperty("mail.imap.port", "" + imap);
		// The constructor returns only once the child prints "ready", so the server is listening
		// before a test sends; the login BOB is also the address.
		_server = new GreenMailProcess(smtp, pop3, imap, new String[] { BOB + ":secret" });
		_pop3 = new Mail("alice@localhost", "127.0.0.1", "127.0.0.1", "pop3");
		_imap = new Mail("alice@localhost", "127.0.0.1", "127.0.0.1", "imap");
		// Empty at first; the file tests fill it through write() before they send it.
		_file = File.createTempFile("payload", ".bin");
	}

	protected void tearDown() throws Exception {
		// stop closes the child's standard input, which ends its read loop and GreenMail, then
		// waits for the child to exit.
		_server.stop();
		_file.delete();
	}

	/** The serialized object comes back; the other mail is read and dropped. */
	public void testObjectByPop3() throws Exception {
		// This plain mail is in the inbox ahead of the object, yet the Vector below holds only the
		// object.
		_pop3.sendMail(BOB, "hello", "not for the adapter");
		_pop3.sendObjectByMail(BOB, "papinet message", Integer.valueOf(42));
		Vector v = _pop3.fetchMail(BOB, "secret");
		assertEquals(1, v.size());
		assertEquals(Integer.valueOf(42), v.get(0));
		// The second fetch returns null, so the first fetch also removed the plain mail, and an
		// empty inbox gives null rather than an empty Vector.
		assertNull(_pop3.fetchMail(BOB, "secret"));
	}

	/** An object of a class outside java.lang comes back as the raw message, not deserialized. */
	public void testObjectOfOtherClassStaysRaw() throws Exception {
		_pop3.sendObjectByMail(BOB, "papinet message", new Payload());
		Vector v = _pop3.fetchMail(BOB, "secret");
		assertEquals(1, v.size());
		assertTrue(v.get(0) instanceof byte[]);
	}

	/**
	 * Nested in the test class and so outside java.lang, which is why fetchMail returns it raw.
	 */
	static class Payload implements java.io.Serializable {
	}

	/** A file too short to be a serialized object still comes back whole. */
	public void testShortFileByImap() throws Exception {
		// Two bytes are fewer than a serialized object's stream header.
		write(new byte[] { 1, 2 });
		_imap.sendPlainFileByMail(BOB, "papinet message", "text", _file.getPath());
		Vector v = _imap.fetchMail(BOB, "secret");
		assertEquals(1, v.size());
		// Length 2 shows the attachment arrived with nothing cut or added.
		assertEquals(2, attachment((byte[])v.get(0)).length);
	}

	public void testFileWithSmtpAuth() throws Exception {
		byte[] data = "<a>payload</a>".getBytes();
		write(data);
		try {
			// With the wrong SMTP password the send must throw; the empty catch below is the
			// passing path.
			_pop3.sendFileByMail(BOB, "papinet message", "text", _file.getPath(), false, BOB, "wrong");
			fail("wrong password accepted");
		} catch (AuthenticationFailedException e) {
		}
		_pop3.sendFileByMail(BOB, "papinet message", "text", _file.getPath(), false, BOB, "secret");
		Vector v = _pop3.fetchMail(BOB, "secret");
		assertEquals(new String(data), new String(attachment((byte[])v.get(0))));
	}

	private void write(byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(_file);
		out.write(data);
		out.close();
	}

	/** The content of the second part of a raw message. */
	private static byte[] attachment(byte[] raw) throws Exception {
		// Parsing needs only a session with empty properties; no connection is made.
		MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(raw));
		// Part 0 is the text body and part 1 the file.
		InputStream in = ((Multipart)msg.getContent()).getBodyPart(1).getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;)
			out.write(c);
		return out.toByteArray();
	}
}

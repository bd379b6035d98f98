/*
 * Makes commons-logging use CallalorLogFactory with its log folder in a fresh temporary directory,
 * then checks three outputs: a file per category, a table row per line, and an email sent through
 * a GreenMail server in its own process and read back over IMAP. A log name such as
 * "FileTest/Reader/console=OFF/file=INFO" gives the category, the component and a level per
 * output. A message starting with a number and " - " takes that number as its code; a plain info
 * line gets 20000.
 */
package de.seldadex.common.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import de.seldadex.common.mail.GreenMailProcess;

/**
 * The file, db and email outputs of CallalorLogFactory (H2 in process, GreenMail in its own JVM).
 */
public class LogOutputsTest {

	private static File _folder;

	@BeforeClass
	public static void useCallalorLog() throws Exception {
		_folder = Files.createTempDirectory("callalor-log").toFile();
		System.setProperty("pontonlog.file.logfolder", _folder.getPath());
		System.setProperty("org.apache.commons.logging.LogFactory", "de.seldadex.common.log.CallalorLogFactory");
		// releaseAll drops the cached factories, so the next getFactory reads the system property
		// just set.
		LogFactory.releaseAll();
	}

	@Test
	public void fileGetsTheLinesAtItsLevel() throws Exception {
		Log log = LogFactory.getFactory().getInstance("FileTest/Reader/console=OFF/file=INFO");
		// Debug is below the file's INFO level and must not be written.
		log.debug("left out");
		log.info("started");
		log.error("4711 - disk full");
		// The file is named after the category and read right after logging, so each line must
		// already be written to disk by then.
		String text = new String(Files.readAllBytes(new File(_folder, "FileTest.log").toPath()));
		assertTrue(text, text.contains("Reader - 20000 - started"));
		assertTrue(text, text.contains("Reader - 4711 - disk full"));
		assertFalse(text, text.contains("left out"));
		// A plain class name without the slashed format must still yield a log.
		assertNotNull(LogFactory.getLog(LogOutputsTest.class));
	}

	@Test
	public void aLogAskedForAgainAfterReleaseWritesEachLineOnce() throws Exception {
		LogFactory.getFactory().getInstance("ReleaseTest/Reader/console=OFF/file=INFO");
		LogFactory.getFactory().release();
		LogFactory.getFactory().getInstance("ReleaseTest/Reader/console=OFF/file=INFO").info("once");
		String text = new String(Files.readAllBytes(new File(_folder, "ReleaseTest.log").toPath()));
		// indexOf equal to lastIndexOf means "once" occurs a single time, so release followed by a
		// new request must not leave two writers on the same file.
		assertEquals(text, text.indexOf("once"), text.lastIndexOf("once"));
	}

	@Test
	public void dbGetsARowPerLine() throws Exception {
		LogFactory.getFactory();
		// The JDBC URL comes from the factory's resources, so the test reads the same database the
		// db output writes to.
		Connection con = DriverManager.getConnection(
			CallalorLogFactory.getResources().getString("pontonlog.db.jdbc.url"), "sa", "");
		con.createStatement().execute("CREATE TABLE IF NOT EXISTS XP_SYSTEMLOG (TIMESECONDS VARCHAR(30), "
			+ "CATEGORY VARCHAR(99), COMPONENT VARCHAR(99), DESCRIPTION VARCHAR(510), CODE VARCHAR(9))");
		Log log = LogFactory.getFactory().getInstance("DbTest/Store/console=OFF/file=OFF/db=INFO");
		log.debug("left out");
		log.warn("4711 - disk full");
		ResultSet rs = con.createStatement().executeQuery(
			"SELECT CATEGORY, COMPONENT, CODE, DESCRIPTION, TIMESECONDS FROM XP_SYSTEMLOG WHERE CATEGORY = 'DbTest.db'");
		assertTrue(rs.next());
		// The warn line is split into the code 4711 and the description "disk full"; the debug
		// line is below INFO and must leave no row.
		assertEquals("DbTest.db Store 4711 disk full",
			rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
		// The stored timestamp must end with "ZGMT".
		assertTrue(rs.getString(5).endsWith("ZGMT"));
		assertFalse(rs.next());
		con.close();
	}

	@Test
	public void emailSendsTheBufferToTheReceiversOfTheCode() throws Exception {
		// All three server ports are free ones found at run time; the account ops@localhost is
		// created with the password the IMAP login uses.
		int smtp = GreenMailProcess.freePort(), imap = GreenMailProcess.freePort();
		GreenMailProcess server = new GreenMailProcess(smtp, GreenMailProcess.freePort(), imap,
			new String[] { "ops@localhost:secret" });
		try {
			System.setProperty("mail.smtp.port", "" + smtp);
			// Receiver 1 has no code list and receiver 2 only code 4711; ops's single mail holds
			// the earlier info line with code 1000 too, because the error with 4711 sends the
			// whole buffer.
			System.setProperty("pontonlog.email.smtp.receiver.1", "all@localhost");
			System.setProperty("pontonlog.email.smtp.receiver.2", "ops@localhost");
			System.setProperty("pontonlog.email.smtp.receiver.2.codes", "4711");
			Log log = LogFactory.getFactory().getInstance("MailTest/Mailer/console=OFF/file=OFF/email=INFO");
			log.info("1000 - started");
			log.error("4711 - disk full");
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", imap, "ops@localhost", "secret");
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			Message[] mails = inbox.getMessages();
			assertEquals(1, mails.length);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			mails[0].writeTo(text);
			assertTrue(text.toString(), text.toString().contains("Mailer - 1000 - started"));
			assertTrue(text.toString(), text.toString().contains("Mailer - 4711 - disk full"));
			store.close();
		} finally {
			// The GreenMail process is stopped even when an assertion fails.
			server.stop();
		}
	}
}

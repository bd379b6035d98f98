/*
 * Runs DBManager against an in-memory H2 database and checks the checkout limit, the statement
 * wrappers and their log lines, a failed init, and the JavaAlarm timeout helper. Logging goes once
 * per class through CallalorLogFactory, with a console logger whose output is copied into a
 * StringWriter that the tests search. DBManager is shut down before and after every test, since
 * its state is static and each test calls init anew.
 */
package de.seldadex.common.jdbc;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import de.seldadex.common.jdbc.sql.PooledStatement;
import de.seldadex.common.jdbc.util.JavaAlarm;
import de.seldadex.common.jdbc.util.TimeoutException;

/**
 * DBManager and its pool against an in-process H2 database.
 */
public class ConnectionPoolTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so tables
	 * last across connections and tests.
	 */
	private static final String URL = "jdbc:h2:mem:callalorlog;DB_CLOSE_DELAY=-1";

	private static StringWriter _logged = new StringWriter();

	@BeforeClass
	public static void useCallalorLog() {
		System.setProperty("pontonlog.file.logfolder", System.getProperty("java.io.tmpdir"));
		System.setProperty("org.apache.commons.logging.LogFactory", "de.seldadex.common.log.CallalorLogFactory");
		LogFactory.releaseAll();
		LogFactory.getFactory().getInstance("PoolTest/Test/console=DEBUG/file=OFF");
		// Lines logged under the PoolTest console category also land in _logged, which the
		// statement test searches.
		Logger.getLogger("PoolTest.console").addAppender(new WriterAppender(new SimpleLayout(), _logged));
	}

	@Before
	@After
	public void shutdown() {
		// Before the first test nothing is initialized and shutdown throws; the exception is
		// ignored so the same method can serve as both set-up and tear-down.
		try {
			DBManager.shutdown();
		} catch (Exception e) {
			// not initialized
		}
	}

	@Test
	public void checkoutLimitHolds() throws Exception {
		// The last argument limits checked-out connections to 2, so the third getConnection must
		// fail with a message containing "checked out".
		DBManager.init("org.h2.Driver", URL, "PoolTest", "sa", "", 2);
		Connection first = DBManager.getConnection();
		DBManager.getConnection();
		try {
			DBManager.getConnection();
			fail("third connection checked out");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("checked out"));
		}
		DBManager.freeConnection(first);
		// Closing each connection must give its slot back: with the second one still out and a
		// limit of 2, the loop would fail on its second pass if close kept the slot.
		assertTrue(first.isClosed());
		for (int i = 0; i < 3; i++) {
			DBManager.getConnection().close();
		}
	}

	@Test
	public void statementsRunThroughTheWrappers() throws Exception {
		DBManager.init("org.h2.Driver", URL, "PoolTest", "sa", "", 0);
		Connection con = DBManager.getConnection();
		Statement st = con.createStatement();
		assertTrue(st instanceof PooledStatement);
		st.executeUpdate("CREATE TABLE IF NOT EXISTS POOL_T (ID INT AUTO_INCREMENT, NAME VARCHAR(9))");
		// Both overloads taking a generated-keys flag must go through the wrapper and still return
		// the inserted key.
		assertEquals(1, st.executeUpdate("INSERT INTO POOL_T (NAME) VALUES ('a')", Statement.RETURN_GENERATED_KEYS));
		assertTrue(st.getGeneratedKeys().next());
		try {
			st.execute("SELECT * FROM NO_SUCH_TABLE", Statement.NO_GENERATED_KEYS);
			fail("no exception");
		} catch (SQLException e) {
			// A failing statement is logged at FATAL with code 50000 followed by the exception's
			// text.
			assertTrue(_logged.toString().contains("FATAL - PooledStatement - 50000 - " + e));
		}
		CallableStatement call = con.prepareCall("CALL ABS(?)");
		call.setInt(1, -5);
		ResultSet rs = call.executeQuery();
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));
		con.close();
		// Each executed statement is logged with code 10000 and its SQL text.
		assertTrue(_logged.toString().contains(
			"PooledStatement - 10000 - Executing SQL: INSERT INTO POOL_T (NAME) VALUES ('a')"));
	}

	@Test
	public void failedInitLeavesNoManager() throws Exception {
		try {
			// An unknown driver class must raise JDBCException, and the init that follows must
			// still succeed.
			DBManager.init("no.such.Driver", URL, "PoolTest", "sa", "", 0);
			fail("no exception");
		} catch (JDBCException e) {
		}
		DBManager.init("org.h2.Driver", URL, "PoolTest", "sa", "", 0);
		DBManager.getConnection().close();
	}

	@Test
	public void javaAlarmEndsALongTask() throws Exception {
		final boolean[] finished = new boolean[1];
		try {
			// The 100 ms limit ends before the one-second sleep, so the constructor must throw
			// TimeoutException; finished staying false shows the task's thread is ended outright,
			// since an interrupt alone would be caught here and the flag would still be set.
			new JavaAlarm(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					finished[0] = true;
				}
			}, 100);
			fail("no timeout");
		} catch (TimeoutException e) {
		}
		Thread.sleep(1200);
		assertFalse(finished[0]);
	}

	@Test
	public void javaAlarmPassesOnTheRunnablesException() throws Exception {
		try {
			// An exception thrown inside the runnable must reach the caller with its own type and
			// message.
			new JavaAlarm(new Runnable() {
				public void run() {
					throw new IllegalStateException("broken");
				}
			}, 5000);
			fail("no exception");
		} catch (IllegalStateException e) {
			assertEquals("broken", e.getMessage());
		}
	}
}

/*
 * Runs HttpServerConnector and Login against a test server started once per class as a separate
 * java process on a free local port, with two users whose passwords equal their names. Each test
 * logs in through connect or Login, performs document, lock, property, permission, user and
 * version operations, and checks the results or error codes, which code extracts from
 * ServerConnectorException. All tests share one server and its data folder, so each works on paths
 * of its own.
 */
package de.callalor.es.ocs.server.client;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The OCS client against the stand-in negotiation server (stubs/ocs-server) on 127.0.0.1, in a
 * JVM of its own with the stand-in's class path (its Tomcat 9 needs Servlet 4, this JVM has 2.5).
 * Users: anna (group admin), bob (group staff).
 */
public class HttpServerConnectorTest {

	private static Process server;
	private static File folder;
	private static String port;

	@BeforeClass
	public static void start() throws Exception {
		// Binding port 0 lets the OS pick a free port; the socket is closed again so the server
		// process can bind it.
		ServerSocket s = new ServerSocket(0);
		port = "" + s.getLocalPort();
		s.close();
		folder = Files.createTempDirectory("ocs").toFile();
		// Loaded without initializing, only to read its class-path resource and code location; the
		// class itself runs in the child JVM.
		Class stub = Class.forName("de.callalor.stubs.ocs.OcsServer", false, HttpServerConnectorTest.class.getClassLoader());
		// The child's class path is the listed entries plus the folder or jar holding the server
		// class.
		String cp = new String(stub.getResourceAsStream("/ocs-server.classpath").readAllBytes(), "UTF-8").trim()
			+ File.pathSeparator + new File(stub.getProtectionDomain().getCodeSource().getLocation().toURI());
		// After the port and data folder come user:password:group triples.
		List<String> cmd = Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", cp, stub.getName(), port,
			folder.getPath(), "anna:anna:admin", "bob:bob:staff");
		server = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.equals("ready"));
		assertNotNull("the stand-in did not start", line);
		// Keeps draining the child's output so its writes do not stall on a full pipe.
		new Thread() { public void run() { out.lines().forEach(System.out::println); } }.start();
		// Login's static settings point at the same server for tests that go through Login rather
		// than connect.
		Login.setDavServer("127.0.0.1");
		Login.setDavProtocol("http");
		Login.setDavPort(port);
		Login.setDavApp("/ns");
		Login.setSoapServer("127.0.0.1");
		Login.setSoapProtocol("http");
		Login.setSoapPort(port);
		Login.setSoapApp("/soap");
		Login.setSoapServlet("/servlet/rpcrouter");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closing standard input is the only stop signal given before waitFor.
		server.getOutputStream().close();
		server.waitFor();
		// Reverse order deletes files before the folders holding them, since a folder must be
		// empty to delete.
		Files.walk(folder.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	private static HttpServerConnector connect(String user) throws Exception {
		HttpServerConnector c = new HttpServerConnector("127.0.0.1", "http", port, "/ns", "127.0.0.1", "http", port,
			"/soap", "/servlet/rpcrouter", false);
		// The password equals the user name, matching the triples passed at start.
		c.login(user, user);
		return c;
	}

	private static String read(InputStream in) throws Exception {
		return new String(in.readAllBytes(), "UTF-8");
	}

	private static boolean put(HttpServerConnector c, String name, String text) throws Exception {
		return c.writeDocument(name, 1, "first", 1, new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	/** The code of the ServerConnectorException that e throws (checking its NSErrorText), else 0. */
	private static int code(Exec e) {
		try {
			e.run();
		} catch (ServerConnectorException x) {
			// The message must equal the bundle entry whose key is the status number as text, such
			// as 401.
			assertEquals(ResourceBundle.getBundle("properties.de.callalor.es.ocs.server.NSErrorText")
				.getString("" + x.getStatausCode()), x.getMessage());
			return x.getStatausCode();
		} catch (Exception x) {
			// Any other exception fails the test instead of counting as a code.
			throw new AssertionError(x);
		}
		return 0;
	}

	interface Exec {
		void run() throws Exception;
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// A bad password yields 401 and leaves Login logged out; the user name system is refused
		// with 604 even with a matching password.
		assertEquals(401, code(() -> Login.login("anna", "wrong")));
		assertFalse(Login.isLoggedIn());
		assertTrue(Login.login("anna", "anna"));
		assertEquals(604, code(() -> Login.login("system", "system")));
	}

	@Test
	public void documents() throws Exception {
		HttpServerConnector anna = connect("anna");
		assertTrue(anna.createDir("/docs"));
		assertTrue(put(anna, "/docs/a.xml", "<a/>"));
		assertEquals("<a/>", read(anna.readDocument("/docs/a.xml")));
		assertTrue(anna.copyDocument("/docs/a.xml", "/docs/b.xml"));
		assertTrue(anna.moveDocument("/docs/b.xml", "/docs/c.xml"));
		assertEquals(Arrays.asList("a.xml", "c.xml"), Arrays.asList(anna.listDocuments("/docs")));
		assertEquals("<a/>", read(anna.readDocument("/docs/c.xml")));
		assertTrue(anna.deleteDocument("/docs/c.xml"));
		// A deleted document reads as 404.
		assertEquals(404, code(() -> anna.readDocument("/docs/c.xml")));
	}

	@Test
	public void locks() throws Exception {
		HttpServerConnector anna = connect("anna"), bob = connect("bob");
		assertTrue(put(anna, "/locked.xml", "one"));
		// Write permission is granted first, so the later refusals come from the lock alone.
		assertTrue(anna.addUserPermission("/locked.xml", "write", "bob"));
		assertTrue(anna.lockDocument("/locked.xml"));
		// The holder sees status 2, the other user sees lock info 1 with the holder's name, and
		// after unlocking the status is 0.
		assertEquals(2, anna.getLockStatus("/locked.xml"));
		assertArrayEquals(new String[] { "1", "anna" }, bob.getLockInfo("/locked.xml"));
		assertFalse(put(bob, "/locked.xml", "two"));
		assertFalse(bob.unlockDocument("/locked.xml"));
		assertTrue(anna.unlockDocument("/locked.xml"));
		assertEquals(0, bob.getLockStatus("/locked.xml"));
		assertTrue(put(bob, "/locked.xml", "two"));
	}

	@Test
	public void properties() throws Exception {
		HttpServerConnector anna = connect("anna");
		assertTrue(put(anna, "/p.xml", "<p/>"));
		assertTrue(anna.changeDocumentStatus("/p.xml", 2));
		assertEquals("2", anna.readDocumentStatus("/p.xml"));
		// Status 4 is refused, while 2 was accepted.
		assertFalse(anna.changeDocumentStatus("/p.xml", 4));
		assertEquals("anna", anna.readProperty("/p.xml", "leader"));
	}

	@Test
	public void permissions() throws Exception {
		HttpServerConnector anna = connect("anna"), bob = connect("bob");
		assertTrue(put(anna, "/secret.xml", "secret"));
		// webdavlib 2.1 reports the refused GET as an IOException, which the client turns into 605
		assertEquals(605, code(() -> bob.readDocument("/secret.xml")));
		assertTrue(anna.addUserPermission("/secret.xml", "read", "bob"));
		assertEquals("secret", read(bob.readDocument("/secret.xml")));
		assertArrayEquals(new String[] { "read" }, anna.readUserPermission("/secret.xml", "bob"));
		assertTrue(anna.addGroupPermission("/secret.xml", "write", "staff"));
		Permission[] p = anna.readPermission("/secret.xml");
		assertEquals("staff", p[2].getUserName());
		assertEquals("write", p[2].enumeratePrivileges().nextElement());
		assertTrue(anna.removePermission("/secret.xml", "read", "bob"));
		assertEquals(605, code(() -> bob.readDocument("/secret.xml")));
		// delete cannot be granted: the call returns false.
		assertFalse(anna.addUserPermission("/secret.xml", "delete", "bob"));
	}

	@Test
	public void moveKeepsGroupAndAllPermissions() throws Exception {
		HttpServerConnector anna = connect("anna"), bob = connect("bob");
		assertTrue(put(anna, "/group.xml", "group"));
		assertTrue(anna.addGroupPermission("/group.xml", "read", "staff"));
		assertTrue(put(anna, "/all.xml", "all"));
		// A read permission for the user name all lets the staff user read this document too.
		assertTrue(anna.addUserPermission("/all.xml", "read", "all"));
		assertTrue(anna.moveDocument("/group.xml", "/group2.xml"));
		assertTrue(anna.moveDocument("/all.xml", "/all2.xml"));
		// Both grants must survive the moves.
		assertEquals("group", read(bob.readDocument("/group2.xml")));
		assertEquals("all", read(bob.readDocument("/all2.xml")));
	}

	@Test
	public void ocsUrl() throws Exception {
		assertTrue(Login.login("anna", "anna"));
		assertTrue(put(Login.getHttpServerConnector(), "/u.xml", "<u/>"));
		// The document is fetched through getNSFileUrl plus its path with a plain URL stream
		// rather than the connector.
		assertEquals("<u/>", read(new URL(Login.getHttpServerConnector().getNSFileUrl() + "/u.xml").openStream()));
	}

	@Test
	public void usersAndGroups() throws Exception {
		HttpServerConnector anna = connect("anna");
		// The admin user starts in the admin group only.
		assertArrayEquals(new String[] { "admin" }, anna.listUserGroups());
		assertTrue(anna.createGroup("sales"));
		assertFalse(anna.createGroup("sales"));
		assertTrue(anna.createUser("carl", "pw", "sales"));
		assertTrue(anna.putUserInGroup("carl", "staff"));
		// The new user, created in sales, now sits in staff beside the existing staff user.
		assertArrayEquals(new String[] { "bob", "carl" }, anna.listUser("staff"));
		assertTrue(anna.changePassword("carl", "carl"));
		HttpServerConnector carl = connect("carl");
		assertArrayEquals(new String[] { "sales", "staff" }, carl.listUserGroups());
		// A user outside the admin group gets 603 on group creation.
		assertEquals(603, code(() -> carl.createGroup("x")));
		assertTrue(anna.deleteUserFromGroup("carl", "staff"));
		assertTrue(anna.deleteUser("carl"));
		// A deleted user can no longer log in and gets 401.
		assertEquals(401, code(() -> connect("carl")));
		assertTrue(anna.deleteGroup("sales"));
		// The name system is refused again, now at user creation.
		assertEquals(604, code(() -> anna.createUser("system", "x", "admin")));
	}

	@Test
	public void versionsListsAndSigning() throws Exception {
		HttpServerConnector anna = connect("anna");
		assertTrue(anna.createDir("/v"));
		assertTrue(anna.writeDocument("/v/c.xml", 0, "draft", 1, new ByteArrayInputStream("one".getBytes())));
		assertTrue(anna.writeDocument("/v/c.xml", 0, "final", 2, new ByteArrayInputStream("two".getBytes())));
		Vector versions = anna.listVersion("/v/c.xml");
		// Row elements 1 and 2 hold the first version's number and the label it was written with.
		assertEquals(Arrays.asList("1", "draft"), ((Vector) versions.get(0)).subList(1, 3));
		assertTrue(anna.activateVersion("/v/c.xml", "1"));
		// Activating version 1 makes reads return its content again.
		assertEquals("one", read(anna.readDocument("/v/c.xml")));
		assertTrue(anna.changeDocumentStatus("/v/c.xml", 1));
		String[] row = (String[]) anna.listLongDocuments("/v").get(0);
		// Only columns 0, 4, 7, 8 and 9 of the first long-listing row are checked.
		assertEquals(Arrays.asList("c.xml", "1", "0", "anna", "1"), Arrays.asList(row[0], row[4], row[7], row[8], row[9]));
		assertEquals("/v/c.xml", ((String[]) anna.search("", "status", "1").get(0))[0]);
		anna.doSign("/v/c.xml", "house 7", "/v/c.sig");
		// The signature file starts with the text passed to doSign and a newline.
		assertTrue(read(anna.readDocument("/v/c.sig")).startsWith("house 7\n"));
	}
}

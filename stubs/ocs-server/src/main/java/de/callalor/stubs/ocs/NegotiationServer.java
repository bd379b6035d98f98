/*
 * Part of the stand-in for the OCS negotiation server (see OcsServer): the service class of
 * urn:NegotiationServer behind Apache SOAP's RPC router. Users and groups live in OcsServer;
 * documents are reached over WebDAV as the calling user (Slide's client), so DavServlet's access
 * lists and Tomcat's locks apply; versions are kept in <folder>/versions/<document>/<number>/
 * (content, text).
 */
package de.callalor.stubs.ocs;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.activation.DataHandler;

import org.apache.commons.httpclient.HttpURL;
import org.apache.webdav.lib.Lock;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.WebdavState;
import org.apache.webdav.lib.properties.LockDiscoveryProperty;

/**
 * loginname is the acting user and must exist; the connection's own login is checked by the
 * router (the client works as the system user by sending that name over the user's login).
 * Users and groups are changed by members of group admin, which stays; a user may change his own
 * password. Document names are below /ns/files.
 */
public class NegotiationServer {

	private final KeyPair key;

	public NegotiationServer() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		key = g.generateKeyPair();
	}

	private static void check(boolean ok, String why) throws Exception {
		if (!ok)
			throw new IllegalArgumentException(why);
	}

	private static void admin(String loginname) throws Exception {
		check(OcsServer.groups.get("admin").contains(loginname), loginname + " may not change users or groups");
	}

	public String[] listUserGroups(String loginname) throws Exception {
		check(OcsServer.passwords.containsKey(loginname), "unknown user " + loginname);
		Vector groups = new Vector();
		for (String g : OcsServer.groups.keySet())
			if (OcsServer.groups.get(g).contains(loginname))
				groups.add(g);
		return (String[]) groups.toArray(new String[0]);
	}

	public String[] listUser(String loginname, String groupname) throws Exception {
		check(OcsServer.groups.containsKey(groupname), "unknown group " + groupname);
		return OcsServer.groups.get(groupname).toArray(new String[0]);
	}

	public synchronized boolean createUser(String loginname, String username, String password, String groupname) throws Exception {
		admin(loginname);
		if (OcsServer.passwords.containsKey(username) || !OcsServer.groups.containsKey(groupname))
			return false;
		OcsServer.addUser(username, password, groupname);
		return true;
	}

	public synchronized boolean deleteUser(String loginname, String username) throws Exception {
		admin(loginname);
		for (Set<String> members : OcsServer.groups.values())
			members.remove(username);
		return OcsServer.passwords.remove(username) != null;
	}

	public boolean putUserInGroup(String loginname, String username, String groupname) throws Exception {
		admin(loginname);
		return OcsServer.passwords.containsKey(username) && OcsServer.groups.containsKey(groupname)
			&& OcsServer.groups.get(groupname).add(username);
	}

	public boolean deleteUserFromGroup(String loginname, String username, String groupname) throws Exception {
		admin(loginname);
		return OcsServer.groups.containsKey(groupname) && OcsServer.groups.get(groupname).remove(username);
	}

	public boolean changePassword(String loginname, String username, String password) throws Exception {
		if (!loginname.equals(username))
			admin(loginname);
		return OcsServer.passwords.replace(username, password) != null;
	}

	public boolean createGroup(String loginname, String groupname) throws Exception {
		admin(loginname);
		return OcsServer.groups.putIfAbsent(groupname, new ConcurrentSkipListSet<String>()) == null;
	}

	public boolean deleteGroup(String loginname, String groupname) throws Exception {
		admin(loginname);
		return !groupname.equals("admin") && OcsServer.groups.remove(groupname) != null;
	}

	/** A WebDAV client on this server acting as the user. */
	private static WebdavResource dav(String user) throws Exception {
		check(OcsServer.passwords.containsKey(user), "unknown user " + user);
		HttpURL url = new HttpURL("http://127.0.0.1:" + OcsServer.port + "/ns/");
		url.setUserinfo(user, OcsServer.passwords.get(user));
		return new WebdavResource(url);
	}

	private static String prop(WebdavResource r, String path, String name) throws Exception {
		Enumeration e = r.propfindMethod(path, name);
		return e.hasMoreElements() ? (String) e.nextElement() : "";
	}

	/**
	 * Hands the document's lock token to r if the user holds the lock or is an admin; false if
	 * another user holds it.
	 */
	private static boolean mayPass(WebdavResource r, String path, String user) throws Exception {
		LockDiscoveryProperty p = r.headMethod(path) ? r.lockDiscoveryPropertyFindMethod(path) : null;
		Lock[] locks = p == null ? null : p.getActiveLocks();
		if (locks == null)
			return true;
		if (!locks[0].getOwner().equals("/users/" + user) && !OcsServer.groups.get("admin").contains(user))
			return false;
		((WebdavState) r.getSessionInstance(r.getHttpURL()).getState()).addLock(path, locks[0].getLockToken());
		return true;
	}

	private static File version(String documentname, String number, String part) {
		if ((documentname + number).contains(".."))
			throw new IllegalArgumentException(documentname + " " + number);
		return new File(OcsServer.folder, "versions" + documentname + "/" + number + "/" + part);
	}

	/**
	 * Writes the content as the version numbered state, with the revision text; the first writer
	 * becomes the leader.
	 */
	public synchronized boolean putDocument(String loginname, String documentname, String documenttype,
		String revisiontext, String state, DataHandler addedfile) throws Exception {
		byte[] data = addedfile.getInputStream().readAllBytes();
		String path = "/ns/files" + documentname;
		WebdavResource r = dav(loginname);
		if (!mayPass(r, path, loginname) || !r.putMethod(path, data))
			return false;
		version(documentname, state, "").mkdirs();
		Files.write(version(documentname, state, "content").toPath(), data);
		Files.write(version(documentname, state, "text").toPath(), revisiontext.getBytes("UTF-8"));
		if (prop(r, path, "leader").length() == 0)
			r.proppatchMethod(path, "leader", loginname, true);
		return r.proppatchMethod(path, "type", documenttype, true) && r.proppatchMethod(path, "version", state, true);
	}

	public boolean unlock(String loginname, String documentname) throws Exception {
		WebdavResource r = dav(loginname);
		String path = "/ns/files" + documentname;
		return mayPass(r, path, loginname) && r.unlockMethod(path);
	}

	/** One entry per version: time, number, text. */
	public Vector listVersion(String loginname, String documentname) throws Exception {
		check(DavServlet.may(loginname, "/files" + documentname, "read"), loginname + " may not read " + documentname);
		String[] numbers = version(documentname, "", "").list();
		Vector versions = new Vector();
		if (numbers != null)
			Arrays.sort(numbers, Comparator.comparing(Integer::valueOf));
		for (int i = 0; numbers != null && i < numbers.length; i++)
			versions.add(new Vector(Arrays.asList("" + version(documentname, numbers[i], "content").lastModified(), numbers[i],
				new String(Files.readAllBytes(version(documentname, numbers[i], "text").toPath()), "UTF-8"))));
		return versions;
	}

	public synchronized boolean activateVersion(String loginname, String documentname, String version) throws Exception {
		WebdavResource r = dav(loginname);
		String path = "/ns/files" + documentname;
		return version(documentname, version, "content").isFile() && mayPass(r, path, loginname)
			&& r.putMethod(path, Files.readAllBytes(version(documentname, version, "content").toPath()))
			&& r.proppatchMethod(path, "version", version, true);
	}

	/**
	 * One row per member: name, size, COLLECTION or content type, last modified, status, lock status
	 * (0 none, 1 another user's, 2 the caller's), lock owner, type, leader, version.
	 */
	public Vector listLong(String loginname, String pathname) throws Exception {
		WebdavResource r = dav(loginname);
		r.setPath("/ns/files" + pathname);
		WebdavResource[] members = r.listWebdavResources();
		Vector rows = new Vector();
		for (int i = 0; i < members.length; i++) {
			String p = members[i].getPath();
			Enumeration owners = members[i].getActiveLockOwners();
			String owner = owners != null && owners.hasMoreElements() ? ((String) owners.nextElement()).replaceFirst("^/users/", "") : "";
			rows.add(new String[] { members[i].getName(), "" + members[i].getGetContentLength(),
				members[i].getResourceType().isCollection() ? "COLLECTION" : members[i].getGetContentType(),
				"" + members[i].getGetLastModified(),
				prop(r, p, "status"), owner.length() == 0 ? "0" : owner.equals(loginname) ? "2" : "1", owner,
				prop(r, p, "type"), prop(r, p, "leader"), prop(r, p, "version") });
		}
		return rows;
	}

	/**
	 * Signs the document and the notarisation info with the server's key (SHA256withRSA) and
	 * writes the info and the signature (base64) to the signature document.
	 */
	public boolean doSign(String loginname, String document, String notarisationInfo, String signature) throws Exception {
		WebdavResource r = dav(loginname);
		check(r.headMethod("/ns/files" + document), loginname + " can't read " + document);
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key.getPrivate());
		s.update(r.getMethodData("/ns/files" + document).readAllBytes());
		s.update(notarisationInfo.getBytes("UTF-8"));
		String out = notarisationInfo + "\n" + Base64.getMimeEncoder().encodeToString(s.sign()) + "\n";
		return mayPass(r, "/ns/files" + signature, loginname) && r.putMethod("/ns/files" + signature, out.getBytes("UTF-8"));
	}
}

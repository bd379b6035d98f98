/*
 * Part of the stand-in for the OCS negotiation server (see OcsServer): Tomcat's WebdavServlet
 * serves the documents, locks and properties; the RFC 3744 access control lists (ACL method,
 * PROPFIND of DAV:acl, the checks before each request) are kept here, as no served servlet has
 * them, and so are the few forms of the old server that the client (Slide's webdavlib) relies on.
 */
package de.callalor.stubs.ocs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.catalina.servlets.WebdavServlet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Principals are "/ns/users/<user>", "/ns/+/users/<group>" and "all"; an href without a leading
 * slash is taken relative to "/ns/". Privileges granted on a collection hold for all below it.
 * The root's entries (system and group admin: all) are protected; under /files everyone may
 * create (bind), and whoever creates a resource gets all on it. Listing and properties
 * (PROPFIND) are open to every user; reading needs read, changing write, the ACL read-acl and
 * write-acl. A resource's entries go with DELETE and MOVE.
 */
public class DavServlet extends WebdavServlet {

	static final String DAV = "DAV:";
	/** the DAV: properties that Tomcat serves */
	static final String LIVE = " creationdate displayname getcontentlanguage getcontentlength getcontenttype getetag"
		+ " getlastmodified resourcetype source supportedlock lockdiscovery ";
	/** path below /ns -> principal -> privileges */
	static final Map<String, Map<String, Set<String>>> acls = new LinkedHashMap<String, Map<String, Set<String>>>();

	static {
		grant("/", "/ns/users/system", "all");
		grant("/", "/ns/+/users/admin", "all");
		grant("/files", "all", "bind");
	}

	static synchronized void grant(String path, String principal, String privilege) {
		Map<String, Set<String>> acl = acls.get(path);
		if (acl == null)
			acls.put(path, acl = new LinkedHashMap<String, Set<String>>());
		if (!acl.containsKey(principal))
			acl.put(principal, new LinkedHashSet<String>());
		acl.get(principal).add(privilege);
	}

	static String parent(String path) {
		int slash = path.lastIndexOf('/');
		return path.equals("/") ? null : slash == 0 ? "/" : path.substring(0, slash);
	}

	static synchronized boolean may(String user, String path, String privilege) {
		Set<String> principals = new HashSet<String>();
		principals.add("all");
		principals.add("/ns/users/" + user);
		for (Map.Entry<String, Set<String>> g : OcsServer.groups.entrySet())
			if (g.getValue().contains(user))
				principals.add("/ns/+/users/" + g.getKey());
		for (String p = path; p != null; p = parent(p))
			if (acls.containsKey(p))
				for (Map.Entry<String, Set<String>> ace : acls.get(p).entrySet())
					if (principals.contains(ace.getKey()) && (ace.getValue().contains(privilege)
						|| ace.getValue().contains("all")
						|| privilege.equals("bind") && ace.getValue().contains("write")))
						return true;
		return false;
	}

	static synchronized void drop(String path) {
		for (Iterator<String> i = acls.keySet().iterator(); i.hasNext();) {
			String p = i.next();
			if (p.equals(path) || p.startsWith(path + "/"))
				i.remove();
		}
	}

	private static String path(String p) {
		return p.isEmpty() ? "/" : p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {
		String user = OcsServer.user(req, resp);
		if (user == null)
			return;
		String method = req.getMethod(), path = path(getRelativePath(req, false)), target = path;
		if (req.getHeader("Destination") != null)
			target = path(URI.create(req.getHeader("Destination")).getPath().substring(req.getContextPath().length()));
		boolean create = !resources.getResource(target).exists()
			&& "PUT MKCOL COPY MOVE".indexOf(method) >= 0;
		String need = method.equals("ACL") ? "write-acl" : "GET HEAD COPY".indexOf(method) >= 0 ? "read"
			: "PROPFIND OPTIONS".indexOf(method) >= 0 || create && target.equals(path) ? null : "write";
		byte[] body = method.equals("PROPFIND") ? req.getInputStream().readAllBytes() : null;
		Document d = body == null ? null : parse(body);
		if (d != null && d.getElementsByTagNameNS(DAV, "acl").getLength() > 0) {
			if (!resources.getResource(path).exists())
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			else if (may(user, path, "read-acl"))
				multistatus(req, resp, acl(path));
			else
				resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		req = wrap(req, d == null ? body : unqualify(d));
		if (need != null && !may(user, path, need) || create && !may(user, parent(target), "bind")
			|| !create && !target.equals(path) && !may(user, target, "write")) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (method.equals("ACL")) {
			setAcl(req, resp, path);
			return;
		}
		if (body == null)
			super.service(req, resp);
		else
			propfind(req, resp);
		if (resp.getStatus() < 300) {
			if (method.equals("DELETE") || method.equals("MOVE"))
				drop(path);
			if (create)
				grant(target, "/ns/users/" + user, "all");
		}
	}

	/** null for no body or one that is no XML, which goes on to Tomcat as it is */
	private Document parse(byte[] body) throws ServletException, IOException {
		try {
			return body.length == 0 ? null : getDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (SAXException e) {
			return null;
		}
	}

	/**
	 * Slide's client writes dead properties without a namespace and asks for them in DAV:, as
	 * its server took the one for the other: such names go on to Tomcat without a namespace.
	 */
	private static byte[] unqualify(Document d) throws ServletException {
		NodeList prop = d.getElementsByTagNameNS(DAV, "prop");
		for (Node n = prop.getLength() == 0 ? null : prop.item(0).getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && DAV.equals(n.getNamespaceURI()) && !LIVE.contains(" " + n.getLocalName() + " "))
				n = d.renameNode(n, null, n.getLocalName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(out));
		} catch (TransformerException e) {
			throw new ServletException(e);
		}
		return out.toByteArray();
	}

	/**
	 * Slide's client takes a collection's href only without the closing slash, and an element's
	 * first child for its content (no white space between tags), as its server wrote them.
	 */
	private void propfind(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		final StringWriter out = new StringWriter();
		super.service(req, new HttpServletResponseWrapper(resp) {
			public PrintWriter getWriter() {
				return new PrintWriter(out);
			}
		});
		if (out.getBuffer().length() > 0)
			resp.getWriter().write(out.toString().replaceAll("(?<=[^>])/</D:href>", "</D:href>").replaceAll(">\\s+<", "><"));
	}

	/** Gives the PROPFIND body again; Slide writes Depth: Infinity, Tomcat takes infinity only. */
	private static HttpServletRequest wrap(HttpServletRequest req, byte[] body) {
		final ByteArrayInputStream in = body == null ? null : new ByteArrayInputStream(body);
		return new HttpServletRequestWrapper(req) {
			public String getHeader(String name) {
				String v = super.getHeader(name);
				return name.equalsIgnoreCase("Depth") && v != null ? v.toLowerCase() : v;
			}

			public ServletInputStream getInputStream() throws IOException {
				return in == null ? super.getInputStream() : new ServletInputStream() {
					public int read() { return in.read(); }
					public boolean isFinished() { return in.available() == 0; }
					public boolean isReady() { return true; }
					public void setReadListener(ReadListener l) {}
				};
			}
		};
	}

	private static synchronized String acl(String path) {
		StringBuilder x = new StringBuilder("<D:acl>");
		for (String p = path; p != null; p = parent(p))
			if (acls.containsKey(p))
				for (Map.Entry<String, Set<String>> ace : acls.get(p).entrySet()) {
					String who = ace.getKey();
					x.append("<D:ace><D:principal>").append(who.startsWith("/") ? "<D:href>" + who + "</D:href>" : "<D:" + who + "/>")
						.append("</D:principal><D:grant>");
					for (String privilege : ace.getValue())
						x.append("<D:privilege><D:").append(privilege).append("/></D:privilege>");
					x.append("</D:grant>").append(p.equals("/") ? "<D:protected/>" : "");
					if (p != path)
						x.append("<D:inherited><D:href>/ns").append(p.equals("/") ? "/" : p).append("</D:href></D:inherited>");
					x.append("</D:ace>");
				}
		return "<D:propstat><D:prop>" + x + "</D:acl></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat>";
	}

	private static void multistatus(HttpServletRequest req, HttpServletResponse resp, String propstats) throws IOException {
		resp.setStatus(207);
		resp.setContentType("text/xml; charset=utf-8");
		resp.getWriter().write("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\"><D:response><D:href>"
			+ req.getRequestURI() + "</D:href>" + propstats + "</D:response></D:multistatus>");
	}

	/** Replaces the resource's own entries with the grants of the request; deny is refused. */
	private void setAcl(HttpServletRequest req, HttpServletResponse resp, String path)
		throws ServletException, IOException {
		if (!resources.getResource(path).exists()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Document d;
		try {
			d = getDocumentBuilder().parse(req.getInputStream());
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		if (d.getElementsByTagNameNS(DAV, "deny").getLength() > 0) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		Map<String, Set<String>> acl = new LinkedHashMap<String, Set<String>>();
		NodeList aces = d.getElementsByTagNameNS(DAV, "ace");
		for (int i = 0; i < aces.getLength(); i++) {
			Element ace = (Element) aces.item(i);
			Element who = child(ace.getElementsByTagNameNS(DAV, "principal").item(0));
			String principal = who.getLocalName().equals("href") ? who.getTextContent().trim() : who.getLocalName();
			if (who.getLocalName().equals("href") && !principal.startsWith("/"))
				principal = "/ns/" + principal;
			if (!acl.containsKey(principal))
				acl.put(principal, new LinkedHashSet<String>());
			NodeList privileges = ace.getElementsByTagNameNS(DAV, "privilege");
			for (int j = 0; j < privileges.getLength(); j++)
				acl.get(principal).add(child(privileges.item(j)).getLocalName());
		}
		synchronized (DavServlet.class) {
			acls.put(path, acl);
		}
		resp.setStatus(HttpServletResponse.SC_OK);
	}

	private static Element child(Node n) {
		for (n = n.getFirstChild(); !(n instanceof Element); n = n.getNextSibling());
		return (Element) n;
	}
}

/*
 * Stands in for the OCS negotiation server (NegotiationServer), which can't be had: WebDAV with
 * locks, properties and RFC 3744 access control lists under /ns (Tomcat's WebdavServlet, see
 * DavServlet), and the SOAP RPC service urn:NegotiationServer at /soap/servlet/rpcrouter (Apache
 * SOAP's RPC router, see NegotiationServer). Users and groups are kept here, HTTP Basic.
 * main arguments: port folder [user:password:group ...]; it listens on 127.0.0.1, keeps the
 * documents in folder/ns/files and runs until its standard input closes. Tomcat 9 needs
 * Servlet 4, so it runs in a JVM of its own: class path = the jar + its ocs-server.classpath.
 */
package de.callalor.stubs.ocs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.http.RPCRouterServlet;
import org.apache.soap.server.http.ServerHTTPUtils;

public class OcsServer {

	static int port;
	static File folder;
	/** user -> password */
	static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** group -> members */
	static final Map<String, Set<String>> groups = new ConcurrentSkipListMap<String, Set<String>>();

	public static void main(String[] args) throws Exception {
		port = Integer.parseInt(args[0]);
		folder = new File(args[1]).getAbsoluteFile();
		addUser("system", "system", "admin");
		for (int i = 2; i < args.length; i++) {
			String[] u = args[i].split(":");
			addUser(u[0], u[1], u[2]);
		}
		File ns = new File(folder, "ns"), soap = new File(folder, "soap");
		new File(ns, "files").mkdirs();
		soap.mkdirs();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(folder, "tomcat").getPath());
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context dav = tomcat.addContext("/ns", ns.getPath());
		dav.setMapperContextRootRedirectEnabled(false);
		Wrapper webdav = Tomcat.addServlet(dav, "dav", new DavServlet());
		webdav.addInitParameter("readonly", "false");
		webdav.addInitParameter("listings", "true");
		dav.addServletMappingDecoded("/*", "dav");
		Context rpc = tomcat.addContext("/soap", soap.getPath());
		Tomcat.addServlet(rpc, "rpcrouter", new RPCRouterServlet() {
			public void init() throws ServletException {
				super.init();
				DeploymentDescriptor dd = new DeploymentDescriptor();
				dd.setID("urn:NegotiationServer");
				dd.setProviderType(DeploymentDescriptor.PROVIDER_JAVA);
				dd.setProviderClass(NegotiationServer.class.getName());
				dd.setScope(DeploymentDescriptor.SCOPE_APPLICATION);
				Method[] m = NegotiationServer.class.getDeclaredMethods();
				String[] names = new String[m.length];
				for (int i = 0; i < m.length; i++)
					names[i] = m[i].getName();
				dd.setMethods(names);
				try {
					ServerHTTPUtils.getServiceManagerFromContext(getServletContext()).deploy(dd);
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}

			protected void service(HttpServletRequest req, HttpServletResponse resp)
				throws ServletException, IOException {
				if (user(req, resp) != null)
					super.service(req, resp);
			}
		});
		rpc.addServletMappingDecoded("/servlet/rpcrouter", "rpcrouter");
		tomcat.start();
		System.out.println("ready");
		while (System.in.read() != -1);
		tomcat.stop();
	}

	static void addUser(String user, String password, String group) {
		passwords.put(user, password);
		groups.computeIfAbsent(group, g -> new ConcurrentSkipListSet<String>()).add(user);
	}

	/** The user that HTTP Basic names with the right password, or null after a 401. */
	static String user(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String h = req.getHeader("Authorization");
		if (h != null && h.startsWith("Basic ")) {
			String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), "UTF-8");
			int c = s.indexOf(':');
			if (c > 0 && s.substring(c + 1).equals(passwords.get(s.substring(0, c))))
				return s.substring(0, c);
		}
		resp.setHeader("WWW-Authenticate", "Basic realm=\"ocs\"");
		resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		return null;
	}
}

/*
 * Reads a document through the connector from Login and exposes it as this URL connection's input
 * stream, always reported as text/plain.
 */
package de.callalor.es.ocs.server.url.ocs;

import de.callalor.es.ocs.server.client.HttpServerConnector;
import de.callalor.es.ocs.server.client.Login;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class OCS_URLConnection extends URLConnection {

	private HttpServerConnector access = null;
	private URL url = null;
	private InputStream inputStream = null;

	/**
	 * Constructor for OCS_URLConnection
	 */
	public OCS_URLConnection(URL url) {
		super(url);
		this.url = url;
	}

	/**
	 * @see java.net.URLConnection#connect()
	 */
	public void connect() throws IOException {
		try {
			access = Login.getHttpServerConnector();
			// skip the first 9 characters of the path
			inputStream =
				access.readDocument(url.getPath().substring(9));
			// Set only after readDocument returns, so after a failed read getInputStream tries
			// again.
			connected = true;
		} catch (Exception e) {
			// Any failure, such as a path shorter than nine characters, becomes an IOException
			// that keeps the original cause.
			throw (IOException) new IOException(e.toString()).initCause(e);
		}
	}

	/**
	 * @see java.net.URLConnection#getContentType()
	 */
	public String getContentType() {
		return "text/plain";
	}

	/**
	 * @see java.net.URLConnection#getInputStream()
	 */
	public synchronized InputStream getInputStream() throws IOException {
		if (!connected) {
			connect();
		}
		return inputStream;
	}

}

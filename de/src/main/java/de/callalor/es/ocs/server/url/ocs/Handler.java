/*
 * Maps each URL it opens to a new OCS_URLConnection; that connection reads the document only when
 * connect or getInputStream is called.
 */
package de.callalor.es.ocs.server.url.ocs;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

	/**
	 * Constructor for Handler
	 */
	public Handler() {
		super();
	}

	/**
	 * @see java.net.URLStreamHandler#openConnection(URL)
	 */
	protected URLConnection openConnection(URL u) throws IOException {
		return new OCS_URLConnection(u);
	}

}

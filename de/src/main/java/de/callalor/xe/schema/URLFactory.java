package de.callalor.xe.schema;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates URLs from "file:/..." and http URLs and from plain operating system paths.
 */
public class URLFactory {

	public static URL createUrl(String location) throws PolloException {
		String s = location.replace('\\', '/');
		try {
			// a scheme of two or more letters ("file:", "http:"); "C:/..." is a path
			if (s.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
				return new URL(s);
			}
			return new File(s).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new PolloException("No valid URL: " + location, e);
		}
	}
}

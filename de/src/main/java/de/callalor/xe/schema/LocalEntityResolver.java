/*
 * Resolves entities to local schema files. A public ID, or else a namespace looked up from the
 * system ID, is mapped to a local location, which is then opened as the input stream.
 * lastAccessDir persists between calls, so earlier resolutions decide where later relative IDs are
 * looked for.
 */
package de.callalor.xe.schema;

import de.callalor.xe.tools.SchemaImportResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Does not resolve the entity per id but loads the local file
 * The id is looked up if it matches a public namespace
 */
public class LocalEntityResolver implements EntityResolver {

	Map publicEntities = new Hashtable();
	Map systemEntities = new Hashtable();
	String currentPath;

	public LocalEntityResolver(String currentPath) {
		this.currentPath = currentPath;
	}

	private File lastAccessDir = null;

	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {

		InputSource result = null;

		String resolvedUri = null;

		String uri = publicId;
		if (uri == null || uri.trim().length() <= 0) {
			//see if the logical systemId may be found
			uri = SchemaImportResolver.getInstance().mapLocationToNamespace(systemId);
		}
		if (uri != null && uri.trim().length()>0) {
			resolvedUri = SchemaLocations.getInstance().mapFileName(uri);
			if (resolvedUri == null) {
				System.out.println(
					"LocalEntityResolver.resolveEntity() try public ID: Could not map local Schema with uri: " + uri);
			} else {
				System.out.println(
					"LocalEntityResolver.resolveEntity() trying public ID " + uri + " -> " + resolvedUri);
			}
		}
		
		// A relative system ID with no scheme colon falls back to the last resolved directory,
		// e.g. "/xsd/common" plus "types.xsd" gives "/xsd/common/types.xsd".
		if (resolvedUri == null && lastAccessDir != null && systemId != null
				&& systemId.indexOf(':') < 0 && !new File(systemId).isAbsolute()) {
			resolvedUri = lastAccessDir.getPath() + "/" + systemId;
			uri = systemId;
		}

		// A mapping equal to its lookup key is not used; null is then returned and the parser
		// resolves the entity itself.
		if (resolvedUri != null && !resolvedUri.equals(uri)) {
			lastAccessDir = new File(resolvedUri.substring(0, resolvedUri.lastIndexOf("/")));
			result = new InputSource(resolvedUri);
			InputStream is;
			// FileNotFoundException and PolloException only print a trace, leaving the source
			// without a byte stream; other IOExceptions propagate.
			try {
				is = URLFactory.createUrl(resolvedUri).openStream();
				if (is.available() <= 0) {
				}
				result.setByteStream(is);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (PolloException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}

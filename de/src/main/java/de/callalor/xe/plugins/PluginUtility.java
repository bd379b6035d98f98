/*
 * Returns the second whitespace-separated token, so "Id 1.7 x" gives "1.7". Input with fewer than
 * two tokens comes back unchanged.
 */
package de.callalor.xe.plugins;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class PluginUtility {
    
 	public static String stripRevision(String cvsid) {
		String revision = cvsid;
		StringTokenizer st = new StringTokenizer(cvsid);
		try {
			st.nextToken(); // skip Id
			revision = st.nextToken(); // actual revision
		} catch (NoSuchElementException e) {}
	
		return revision;
	}
	
}

/*
 * A transformer whose hooks do nothing: isValid returns false for every node, transformNode makes
 * no change and returns false, and no icon file name is given. Only the menu text is set.
 */
package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;

public class XmlSecuritySignerVerifier extends CallalorStandardTransformer {

	/* (non-Javadoc)
	 * @see de.callalor.xe.plugins.transformers.CallalorStandardTransformer#getTransformerMenuItem()
	 */
	public String getTransformerMenuItem() {
		// A fixed English string, not an entry from a resource bundle.
		return "Verify Signature using new Signing Plugin"; // TODO language resources
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.plugins.transformers.CallalorStandardTransformer#isValid(de.callalor.xe.data.xml.NodeModel)
	 */
	public boolean isValid(NodeModel nodeModel) {
		return false;
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.plugins.transformers.CallalorStandardTransformer#getImageFilename()
	 */
	public String getImageFilename() {
		return null;
	}

	/* (non-Javadoc)
	 * @see de.callalor.xe.plugins.transformers.CallalorStandardTransformer#transformNode(de.callalor.xe.RootAPI, de.callalor.xe.data.xml.NodeModel)
	 */
	public boolean transformNode(RootAPI gui, NodeModel document) {
		return false;  
	}

}

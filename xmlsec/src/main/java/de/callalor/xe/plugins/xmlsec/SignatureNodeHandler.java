/*
 * Declares a constructor that takes a root API and a signed part, plus a lookup from a string to a
 * node model.
 */
package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;

public class SignatureNodeHandler {
	public SignatureNodeHandler(RootAPI rootAPI, NodeModel signedPart){
		
	}
	public NodeModel getSignatureContainerNodeModel(String value){
		return null;
	}
}

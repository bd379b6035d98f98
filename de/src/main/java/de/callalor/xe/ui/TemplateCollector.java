/*
 * Loads the XML templates file whose path AppConfig gives, selects every Template element and
 * turns each into a Template from the text of its Name, XSD, RootElement and TargetNameSpace
 * children. A missing child is logged and leaves that field null. An exception ends the scan, and
 * the templates built before it are still returned.
 */
package de.callalor.xe.ui;

import de.callalor.xe.AppConfig;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;

import java.io.FileInputStream;
import java.util.Vector;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds Template objects from the templates file named in AppConfig.
 */
public class TemplateCollector {

	/**
	 * Never throws. Any failure stops the scan and returns the templates collected so far, or an
	 * empty iterator.
	 */
	public java.util.Iterator getTemplates() {
		Node 						node 			= null;
		FileDescriptor 				fd 				= null;
		
		String 						name 			= null;
		String 						xsd 			= null;
		String 						rootElement 	= null;
		String						targetNameSpace = null;

		java.util.Vector		    templates 		= new Vector();

		String filePath		= AppConfig.getInstance().getTemplates();
		
		try {
			fd = new FileDescriptor("file:" + filePath, new FileInputStream(filePath), filePath);
			Node doc = XmlUtility.loadNode(fd);
			NodeList nodeList = XPathAPI.selectNodeList(doc, "//:Template");
            
            for (int i = 0; i < nodeList.getLength(); i++) {
                node = nodeList.item(i);

                org.w3c.dom.Node nodeObj = null;
                // Reset on each pass so that a missing child gives null instead of the value from
                // the previous template.
                name = null;
                xsd = null;
                rootElement = null;
                targetNameSpace = null;
                
                // Name
                nodeObj = XPathAPI.selectSingleNode(node, "./:Name");
                // A missing child is only logged. A child with no text node makes getFirstChild()
                // return null, and the call after it throws, ending the whole scan.
                if (nodeObj == null) System.out.println("NewDocumentDialog.populateTemplates()->node object 'Name' is null");
                else name = nodeObj.getFirstChild().getNodeValue();

                // XSD
                nodeObj = XPathAPI.selectSingleNode(node, "./:XSD");
                if (nodeObj == null) System.out.println("NewDocumentDialog.populateTemplates()->node object 'XSD' is null");
                else xsd = nodeObj.getFirstChild().getNodeValue();

                // RootElement
                nodeObj = XPathAPI.selectSingleNode(node, "./:RootElement");
                if (nodeObj == null) System.out.println("NewDocumentDialog.populateTemplates()->node object 'RootElement' is null");
                else rootElement = nodeObj.getFirstChild().getNodeValue();
                
                // TargetNameSpace
				nodeObj = XPathAPI.selectSingleNode(node, "./:TargetNameSpace");
				if (nodeObj == null) System.out.println("NewDocumentDialog.populateTemplates()->node object 'TargetNameSpace' is null");
				else targetNameSpace = nodeObj.getFirstChild().getNodeValue();

                // Each Template element adds one entry, even when all four fields are null.
                templates.add(new Template(name, xsd, rootElement, targetNameSpace));
            }
    	} catch(Exception exception) {
    		// The failure is only printed; the iterator below still holds the templates added
    		// before it, or none.
    		System.out.println("NewDocumentDialog::populateTemplates()->" + exception.toString());
    	}
    	return templates.iterator();
	}
}

package de.callalor.xe.commands;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.IDPool;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.schema.ElementTypeChecker;

import java.util.Iterator;
import java.util.Set;

public abstract class InsertCmd extends AbstractCommand {

	/**
	 * Read only by subclass descriptions. It stays null unless setName is called.
	 */
	protected String name = null;
	protected NodeModel parent = null;
	
    protected XmlDocument xmlDoc = null;
    
    protected RootAPI rootAPI = null;

	/**
	 * Sets a description which will be the description of the command
	 * 
	 * @param name string with the name of the new command
	 */
	public void setName(String name) {
		this.name=name;
	}
	
	/**
	 * sets the parent node of the node that will be insertet
	 * @param newParent The new parent value
	 */
	public void setParent(NodeModel newParent) {
	    this.parent = newParent;
	}
	
    public void setXmlDocument(XmlDocument newXmlDoc) {
        this.xmlDoc = newXmlDoc;
    }
    
    public void setRootAPI(RootAPI newRootAPI) {
        this.rootAPI = newRootAPI;
    }
    
    // Replaces temporary ID references with an existing ID, recursively
    // through attributes and children.
    public void linkIDRefs(NodeModel model) {
        ElementTypeChecker eltCheck = ElementTypeChecker.getInstance();
        // Only content of type idref is touched. The placeholder {TmpIDRef} gets whichever ID the
        // set's iterator returns first, so with several IDs the choice follows set order.
        if (eltCheck.getContentDescriptor(model).getType().equals("idref")) {

            Set ids = IDPool.getInstance().getIDs(model.getDocument());
            // If the document has no IDs, the placeholder is left as it is.
            if (ids.size() > 0) {
                if (model.getNodeValue().equals("{TmpIDRef}")) {
                    String id = (String) ids.iterator().next();
                    model.setData(id);
                    model.setNodeValue(id);
                }
            }
        }
        // Attributes and then children are visited recursively, so every idref below model gets
        // linked.
        if (model.hasAttributes()) {
            for (Iterator attribIterator = model.getAttributes(); attribIterator
                    .hasNext();) {
                NodeModel childNode = (NodeModel) attribIterator.next();
                linkIDRefs(childNode);
            }
        }
        if (model.hasChildren()) {
            for (Iterator childIterator = model.getChildren(); childIterator.hasNext();) {
                NodeModel childNode = (NodeModel) childIterator.next();
                linkIDRefs(childNode);
            }
        }
    }      
}

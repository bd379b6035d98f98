package de.callalor.xe.commands;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentRuleAssigner;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.schema.ElementSchema;

import java.util.ResourceBundle;

/**
 * A command to insert an element.
 * 
 * This command uses the DefaultDocumentGeneratorInstance and the
 * DocumentFactory Interface. Do not use this command if you implement a own
 * DocumentFactoryManager that does not implement the Interface OR that is not a
 * DefaultDocumentGenerator.
 * 
 */
public class InsertElementCmd extends InsertCmd {

    /**
     * The fixed index from the constructor. Subclasses that override getInsertIndex ignore it.
     */
    private int insertIndex = 0;

    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");
    
    protected NodeModel rootElement = null;

    protected String childName = null;
    
    protected NodeModel createdElement = null;
    
    /**
     * Constructor of InsertElementCmd
     * 
     * @param rootElement
     *            The node, where we want to add the new node
     * @param childName
     *            The qualified name of the node e.g.
     *            <code>paragraph</code>
     * @param insertIndex
     *            The index, where the new child node should be inserted
     * 
     */
    public InsertElementCmd(NodeModel rootElement, String childName, int insertIndex) {
        this.rootElement = rootElement;
        this.childName = childName;
        this.insertIndex = insertIndex;
    }

    protected int getInsertIndex(NodeModel model, ElementSchema elementSchema) {
        return this.insertIndex;
    }

    public String getDescription() {
        if (this.name != null) {
            return res.getString("insertElement")+" "+this.name;       
        } else {
            return res.getString("insertElement");
        }
    }
    
    public boolean isUndoable() {
		return true;
	}
    
    /**
     * This method is like the Command.execute() method.
     * 
     */
    public void execute() {
        // This local shadows the field. It keeps the constructor index when the parent has no
        // element schema, and that index is then passed to insertChild.
        int insertIndex = this.insertIndex;
        try {
            // add using the Default Document Generatin Factory
    		System.out.println("Trying to create a child " + this.childName + " for element " +
    					this.rootElement.getNodeName());
            DefaultDocumentGenerator documentGenerator;
            documentGenerator = new DefaultDocumentGenerator(this.rootElement.getDocument());
            // A redo inserts the element made by the first run again.
            if (createdElement == null)
                createdElement = documentGenerator.generateChilds(this.rootElement, this.childName);
        	
            // The schema looked up here belongs to the parent, not the new child.
            ElementSchema elementSchema = this.rootElement.getDocument().getSchema().getElementSchema(
                    this.rootElement.getNamepaceURI(), this.rootElement.getLocalName());

        	if (elementSchema != null) {
        	    // createdElement may still be null here, and getInsertIndex receives it as it is.
        	    insertIndex = getInsertIndex(createdElement, elementSchema);
        	    System.out.println("InsertElementCmd.execute()->Index: "+insertIndex);
            } 
            if (createdElement != null) {
                this.rootElement.insertChild(createdElement, insertIndex);
                // Order: insert the child, assign content rules, link ID references, then notify
                // the child and the parent.
                ContentRuleAssigner.assign(createdElement, this.rootElement.getDocument().getSchema());
                this.linkIDRefs(createdElement);
                createdElement.notifyObservers();
                rootElement.notifyObservers();
            }
        } catch (Exception e) {
            System.out.println("InsertElementCmd.execute()->"+e.toString());
            e.printStackTrace();
        }
    }
    
    public void undo () {
        if (createdElement != null) {
            System.out.println("Remove (undo) child " + createdElement.getNodeName() + 
                    " from "+ rootElement.getNode());
            rootElement.removeChild(createdElement);
        } else {
            System.out.println("Cannot undo the add action: node to remove is null!!!");
        }
    }

	public boolean isRedoable() {
		return true;
	}

}

package de.callalor.xe.commands;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.DefaultDocumentGenerator;

import java.util.ResourceBundle;

/**
 * Adds a generated attribute to rootElement. The description uses the inherited name set through
 * setName, not childName.
 */
public class AppendAttributeCmd extends InsertCmd {
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");
    
    private NodeModel rootElement = null;

    private String childName = null;
    
    private NodeModel createdElement = null;
    
    /**
     * Constructor of AppendAttributeCmd
     * 
     * @param rootElement
     *            The node, where we want to add the attribute
     * @param childName
     *            The qualified name of the attribute e.g.
     *            &quot;xml:space&quot;
     * 
     */
    public AppendAttributeCmd(NodeModel rootElement, String childName) {
        this.rootElement = rootElement;
        this.childName = childName;
    }
    
    public boolean isUndoable() {
		return true;
	}

    
    public String getDescription() {
        if (this.name != null) {
            return res.getString("insertAttribute")+" "+this.name;       
        } else {
            return res.getString("insertAttribute");
        }
    }
    
    /**
     * This method is like the Command.execute() method.
     * 
     */
    public void execute() {
        try {
            // add using the Default Document Generatin Factory
            DefaultDocumentGenerator documentGenerator = new DefaultDocumentGenerator(this.rootElement.getDocument());
            // generateChilds may return null. Then nothing is added and undo only prints a
            // message. A redo adds the attribute made by the first run again.
            if (createdElement == null)
                createdElement = documentGenerator.generateChilds(this.rootElement, childName);
            if (createdElement != null) {
                this.rootElement.addAttribute((AttributeModel) createdElement);
                // Temporary ID references inside the new attribute are filled with an existing
                // document ID before observers are notified.
                this.linkIDRefs(createdElement);
                createdElement.notifyObservers();
                rootElement.notifyObservers();
            }
        } catch (Exception e) {
            System.out.println("AppendAttributeCmd.execute()->"+e.toString());
            e.printStackTrace();
        }
    }
    
    public void undo () {
        if (createdElement != null) {
            System.out.println("Remove (undo) child " + createdElement.getLocalName() + 
                    " from "+ rootElement.getNode());
            rootElement.removeAttribute((AttributeModel) createdElement);
        } else {
            System.out.println("Cannot undo the add action: attribute to remove is null!!!");
        }
    }

	/**
	 * Redo uses the inherited redo, which runs execute again.
	 */
	public boolean isRedoable() {
	    return true;
	}
}

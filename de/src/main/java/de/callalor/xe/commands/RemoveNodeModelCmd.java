/*
 * Removes an XML node from the parent it had when the command was built, and puts it back on undo.
 * Attributes are removed and re-added through the parent's attribute methods. Other nodes record
 * their child index first, so undo reinserts them at the same position. Nothing happens when the
 * node had no parent.
 */
package de.callalor.xe.commands;

import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;

import java.util.ResourceBundle;

public class RemoveNodeModelCmd extends RemoveModelCmd {
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");
    
    private NodeModel parent=null;
    private int oldIndex = -1;
    
    public RemoveNodeModelCmd(NodeModel model) {
        super(model);
      
        // Captured once here. Both execute and undo use this parent rather than the node's current
        // one.
        this.parent=((NodeModel)this.model).getParent();
    }
    
	public String getDescription() {
	    NodeModel modell = (NodeModel) this.model;
	    if (modell != null) {
	        return res.getString("removeNode")+" "+modell.getLocalName();
	    } else {
	        return res.getString("removeNode");
	    }
	}

	public void execute() {
	    if (parent != null) {
		    ModelTypeChecker typeChecker = new ModelTypeChecker(this.model);
		    if (typeChecker.isAttributeModel()) {
		        this.parent.removeAttribute((AttributeModel) model);
				this.parent.notifyObservers();
		    } else {
		        // Taken before removal. For example, index 3 makes undo call insertChild with 3,
		        // putting the node back where it was.
		        oldIndex = NodeUtility.getIndex(parent,(NodeModel) this.model);
		        this.parent.removeChild((NodeModel) this.model);
				this.parent.notifyObservers();
		    }
	    }
	}
	
	public void undo() {
	    if (parent != null) {
		    ModelTypeChecker typeChecker = new ModelTypeChecker(this.model);
		    if (typeChecker.isAttributeModel()) {
		        this.parent.addAttribute((AttributeModel) model);
				this.parent.notifyObservers();
		    } else {
		        this.parent.insertChild((NodeModel) this.model,oldIndex);
				this.parent.notifyObservers();
		    }
	    }

	}
}

/*
 * Changes the string value of an XML node through the command processor, with special handling
 * when the schema types the node as an ID. For ID nodes, execute hands the work to a background
 * thread that asks the user whether references to the old ID should be updated too. A static flag
 * lets only one such thread start at a time. Yes swaps this command on the undo stack for a macro
 * of reference updates plus the value change, No changes only the value, and Cancel drops this
 * command from the undo stack. Other nodes are changed directly, saving the old value for undo.
 */
package de.callalor.xe.commands;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.IDLinker;
import de.callalor.xe.schema.ElementTypeChecker;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class AlterNodeModelCmd extends AlterModelCmd {

	/**
	 * Shared by all instances and set while an ID-change thread runs, so a second execute during
	 * that time starts no thread and changes nothing.
	 */
	private static boolean started = false;
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.commands.Commands");

	private CommandProcessor cmdProcessor = null;
	
	public AlterNodeModelCmd(NodeModel target, Object data, CommandProcessor cmdProcessor) throws IllegalArgumentException {
		super(target, data);
		this.cmdProcessor = cmdProcessor;
	}

	protected void handleChangeID(NodeModel target) {
	    NodeModel targetNode = (NodeModel) this.getTarget();
	    String oldId = target.getNodeValue();
	    NodeModel rootNode = targetNode.getDocument().getRootNode();
	    IDLinker idLinker = new IDLinker(rootNode);
	    Iterator iter = idLinker.getReferences(oldId);
        if (iter.hasNext()) {
	        int answer = JOptionPane.showConfirmDialog(null,
                    res.getString("modifyID.references"),
                    res.getString("modifyID"), JOptionPane.YES_NO_CANCEL_OPTION);
	        if (answer == JOptionPane.YES_OPTION) {
	            MacroCommand cmd = idLinker.createUpdateIdRefsCmd(oldId, (String) data, cmdProcessor);
	            cmd.add(new AlterModelCmd(targetNode, data));
	            // Removes the entry that the processor pushed for this command before calling
	            // execute, so the macro executed next is recorded in its place.
	            cmdProcessor.popUndoCmd();
	            cmd.setDescription(res.getString("modifyID")+" '"+oldId+"' "+
                        res.getString("modifyID.to")+" '"+data+"' "+
                        res.getString("modifyID.update"));
	            cmdProcessor.execute(cmd);
	        } else if (answer == JOptionPane.NO_OPTION) {
	            old_data = targetNode.getNodeValue();
        		targetNode.setNodeValue((String) data);
        		targetNode.notifyObservers();
	        } else { // CANCEL
	            // Cancel leaves the value unchanged and drops this command from the undo stack.
	            // Observers are notified so that views refresh.
	            cmdProcessor.popUndoCmd();
	            cmdProcessor.notifyObservers();
	            targetNode.notifyObservers();
	        }
	    } else { // no IDRefs exists
	        old_data = targetNode.getNodeValue();
    		targetNode.setNodeValue((String) data);
    		targetNode.notifyObservers();
	    }
	}
	
	public void execute() {
	    NodeModel targetNode = (NodeModel) this.getTarget();
	    ElementTypeChecker elementTypeChecker = ElementTypeChecker.getInstance();
	    if ("id".equals(elementTypeChecker.getContentDescriptor(targetNode).getType())) { // this is a ID!
	        Thread runner = new Thread(
	                new Runnable() {
	                    public void run() {
	                        NodeModel target = (NodeModel) AlterNodeModelCmd.this.getTarget();
	                        handleChangeID( target);
	                        synchronized (AlterNodeModelCmd.class) {
	                            started = false;
	                        }
	                    }
	                });
	        synchronized (AlterNodeModelCmd.class) {
	            if (!started) {
	                started = true;
	                runner.start();
	            }
	        }
	   
	    } else {
	        old_data = targetNode.getNodeValue();
	        targetNode.setNodeValue((String) data);
	        targetNode.notifyObservers();
	    }
	}

    
	public String getDescription() {
	    NodeModel target = (NodeModel) this.getTarget();
	    if (target != null) {
	        return res.getString("modifyNode")+" "+target.getNodeName();
	    } else {
	        return res.getString("modifyNode");
	    }
	}
	
	public void undo() {
	    super.undo();
	}
}

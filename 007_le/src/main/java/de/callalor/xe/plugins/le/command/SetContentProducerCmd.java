package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

/**
 * Sets the producer on the node model and mirrors it on the layout element as a contentProducer
 * attribute with the producer's name and args.
 */
public class SetContentProducerCmd extends AbstractCommand {

	private ContentProducer contentProducer = null;
	private NodeModel node = null;
	private LayoutElement layoutElement = null;
	private LayoutEditor layoutEditor = null;

	private SetAttributeCmd helperCmd = null;

	/**
	 * Set the content producer of a node
	 * @param producer The new content producer
	 */
	public SetContentProducerCmd(LayoutEditor editor, LayoutElement layoutElement, NodeModel node, ContentProducer producer) {
		super();
		this.contentProducer = producer;
		this.node = node;
		this.layoutEditor = editor;
		this.layoutElement = layoutElement;
	}

	public void execute() {
		// set content producer on model
		node.setContentProducer(contentProducer);

		// set layout element attribute
		LayoutAttribute contentProducerAttrib = new LayoutAttribute("contentProducer", contentProducer.getName(), contentProducer.getArgs());
		SetAttributeCmd cmd = new SetAttributeCmd(layoutElement, contentProducerAttrib, layoutEditor);
		layoutEditor.execute(cmd);
		// The entry recorded by the nested attribute command is removed, so it does not show up as
		// a separate step in the history.
		layoutEditor.getCommandProcessor().removeLastExecutedCmd();

		// just to be safe...
		node.setContentProducer(contentProducer);
	}

	public String getDescription() {
		return new StringBuffer().append("Set dynamic content producer (").append(contentProducer.getDescription()).append(")").toString();
	}

	public boolean isRedoable() {
		return super.isRedoable();
	}

	public boolean isUndoable() {
		return super.isUndoable();
	}

	public void redo() {
		super.redo();
	}

	public void undo() {
		if (helperCmd != null) {
			helperCmd.undo();
		}
	}
}

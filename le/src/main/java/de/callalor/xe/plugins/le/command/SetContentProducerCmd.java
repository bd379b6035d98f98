package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.data.xml.content.ContentRule;
import de.callalor.xe.data.xml.content.ContentRuleContainer;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.schema.MsvSchema;

import java.util.Iterator;
import java.util.Vector;

/**
 * Sets the producer on the node model and records it as the schema's content rule for the node's
 * path, replacing the rules that path had; the layout file keeps the rules.
 */
public class SetContentProducerCmd extends AbstractCommand {

	private ContentProducer contentProducer = null;
	private NodeModel node = null;
	private LayoutElement layoutElement = null;
	private LayoutEditor layoutEditor = null;

	private ContentProducer oldProducer = null;
	private ContentRule rule = null;
	/** The rules of the same path that the new rule replaced */
	private Vector replaced = new Vector();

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
		oldProducer = node.getContentProducer();
		contentProducer.setTarget(node);

		// record it as a content rule, the way the layout file gives it at load
		MsvSchema schema = layoutEditor.getSchema();
		if (schema.getContentRules() == null)
			schema.setContentRules(new ContentRuleContainer());
		replaced.clear();
		for (Iterator it = schema.getContentRules().getRules(); it.hasNext();) {
			ContentRule r = (ContentRule) it.next();
			if (node.getXPath().equals(r.getPath())) {
				replaced.addElement(r);
				it.remove();
			}
		}
		String args = contentProducer.getArgs() == null ? "" : contentProducer.getArgs();
		rule = new ContentRule(node.getXPath(), contentProducer.getName() + "(" + args + ")");
		schema.getContentRules().add(rule);
	}

	public String getDescription() {
		return new StringBuffer().append("Set dynamic content producer (").append(contentProducer.getDescription()).append(")").toString();
	}

	public boolean isRedoable() {
		return true;
	}

	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		super.redo();
	}

	public void undo() {
		node.setContentProducer(oldProducer);
		ContentRuleContainer rules = layoutEditor.getSchema().getContentRules();
		for (Iterator it = rules.getRules(); it.hasNext();)
			if (it.next() == rule)
				it.remove();
		for (int i = 0; i < replaced.size(); i++)
			rules.add((ContentRule) replaced.elementAt(i));
	}
}

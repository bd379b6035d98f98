package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.IDCollector;
import de.callalor.xe.tools.StringUtil;

public class IDRefValueValidator extends AbstractValueValidator {

    protected NodeModel node = null;
    
    public IDRefValueValidator(Object data, NodeModel node) {
        super(data);
        this.node = node;
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getIDRefMessage(),8,false));
    }

    /**
     * Always returns this fixed text; the example format set in the constructor is not included.
     */
    public String getProblemDescription() {
        return "Only IDRef are allowed!";
    }

    /**
     * Unlike IDValueValidator, the IDs are collected from this node, not from the document root.
     */
    public boolean isValid() {
        // valid only if the value refers to an ID collected from the node
        return IDCollector.getIds(node).contains(getData());
    }
}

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
     * As in IDValueValidator, the IDs are collected from the document root.
     */
    public boolean isValid() {
        // valid only if the value refers to an ID declared anywhere in the document
        return IDCollector.getIds(node.getDocument().getRootNode()).contains(getData());
    }
}

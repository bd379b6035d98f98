/*
 * Rejects a value that already appears among the IDs collected from the document root; any other
 * value is checked against the MSV "ID" datatype.
 */
package de.callalor.xe.data.validator;

import de.callalor.xe.data.validator.messages.Messages;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.IDCollector;
import de.callalor.xe.tools.StringUtil;

public class IDValueValidator extends AbstractValueValidator {

    protected NodeModel node = null;

    public IDValueValidator(Object data, NodeModel node) {
        super(data);
        this.node = node;
        setExampleFormatDescription(StringUtil.formatMessageString(Messages.getIDMessage(),8,false));

    }

    public boolean isValid() {
        // For example, if the document already holds the ID "a1", the value "a1" fails with the
        // fixed uniqueness texts, which replace the example hint, while "b2" goes on to the
        // datatype check.
        if (IDCollector.getIds(node.getDocument().getRootNode()).contains(getData()) == false) {
            return isValid("ID");
        } else {
            setProblemDescription("The ID you have choosen is already used in this Document.");
            setExampleFormatDescription("You have to choose a unique ID name.");
            return false;
        }
    }
}

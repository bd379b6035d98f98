package de.callalor.xe.commands;

import de.callalor.xe.Constants;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.schema.ElementSchema;

/**
 * A command to append an element.
 * 
 * This command uses the DefaultDocumentGeneratorInstance and the
 * DocumentFactory Interface. Do not use this command if you implement a own
 * DocumentFactoryManager that does not implement the Interface OR that is not a
 * DefaultDocumentGenerator.
 * 
 */
public class AppendElementCmd extends InsertElementCmd {

    /**
     * The -1 reaches insertChild only when the parent has no element schema, and then appends.
     * Otherwise getInsertIndex is overridden to compute the position with NodeUtility from the
     * parent's element schema.
     */
    public AppendElementCmd(NodeModel rootElement, String childName) {
        // use APPEND as a dummy
        super(rootElement, childName, Constants.APPEND);
    }

    protected int getInsertIndex(NodeModel childElement, ElementSchema elementSchema) {
        return NodeUtility.getInsertAfterIndex(rootElement, childElement, elementSchema);
    }

    public String getDescription() {
        if (this.name != null) {
            return res.getString("appendElement")+" "+this.name;
        } else {
            return res.getString("appendElement");
        }
    }

}

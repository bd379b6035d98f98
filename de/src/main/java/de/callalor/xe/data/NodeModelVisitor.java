package de.callalor.xe.data;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;

/**
 * One method per ModelNode kind; a new kind needs a method here and in every visitor.
 */
public interface NodeModelVisitor {

    /** visit a NodeModel */
    public void visitNodeModel(NodeModel model);

    /** visit an AttributeModel */
    public void visitAttributeModel(AttributeModel model);
}

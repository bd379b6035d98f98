package de.callalor.xe.data;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;

/**
 * ModelTypeChecker:
 * 
 * Usage:
 * 
 * ModelTypeChecker typeChecker = new ModelTypeChecker( modelnode );
 * 
 * typeChecker.isAttributeModel(); / typeChecker.isNodeModel();
 * 
 * Just to implement the visitor patterns. And we like to have it neat and clean.
 * 
 */
public class ModelTypeChecker implements NodeModelVisitor {

    /**
     * Both flags stay false if accept() calls neither visit method.
     */
    private boolean _isNodeModel = false;
    private boolean _isAttributeModel = false;

    /**
     * The check runs once, during construction; the flags never change afterwards.
     */
    public ModelTypeChecker(ModelNode node) {
        node.accept(this);
    }

    public boolean isAttributeModel() {
        return _isAttributeModel;
    }

    public boolean isNodeModel() {
        return _isNodeModel;
    }

    public void visitAttributeModel(AttributeModel model) {
        _isAttributeModel = true;
    }

    public void visitNodeModel(NodeModel model) {
        _isNodeModel = true;
    }

}

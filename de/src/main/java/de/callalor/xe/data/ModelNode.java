package de.callalor.xe.data;

/**
 * A ModelNode is notation for a node in our Model.
 *
 * This is an essential part in our MVC strategy, in order to get two kinds of things in our model.
 *
 * The interface is accept(NodeModelVisitor visitor) to implement the visitor pattern.
 */
public interface ModelNode {
    /**
     * Implementations call the visit method that matches their own kind.
     */
    public void accept(NodeModelVisitor visitor);
}

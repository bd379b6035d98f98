package de.callalor.xe.layout;

/**
 * Element used for constructing the object model
 */
public interface LayoutElementNode {

    /**
     * Gets called by a LayoutElementVisitor, concrete element must choose the
     * right method of the visitor
     * @param visitor the visitor that injects the concrete instance
     */
    void accept(LayoutElementVisitor visitor);
}

/*
 * Lets an intermediate schema model node dispatch itself to an ElementVisitor through accept.
 */
package de.callalor.xe.schema.tools;

public interface ElementNode {
    public void accept(ElementVisitor visitor);
}

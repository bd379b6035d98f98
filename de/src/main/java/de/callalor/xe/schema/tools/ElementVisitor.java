/*
 * Callback interface for double dispatch over the intermediate schema model, with one visit method
 * per node kind.
 */
package de.callalor.xe.schema.tools;

public interface ElementVisitor {

    public void visitElement(Element element);

    public void visitSequence(Sequence sequence);

    public void visitChoice(Choice choice);

    public void visitAttribute(Attribute attribute);
}

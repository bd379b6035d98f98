/*
 * Default visitor that walks a schema tree depth first. Sequences and choices visit each child in
 * order through accept, while elements and attributes are leaves with nothing to do, so subclasses
 * override only the cases they need.
 */
package de.callalor.xe.schema.tools;

import java.util.Iterator;

public class ElementWalker implements ElementVisitor {

    public void visitElement(Element element) {
    }

    public void visitSequence(Sequence sequence) {
        visitAll(sequence);
    }

    private void visitAll(Sequence sequence) {
        Element element = null;
        Iterator it = sequence.getElements();
        while (it.hasNext()) {
            element = (Element) it.next();
            element.accept(this);
        }
    }

    public void visitChoice(Choice choice) {
        visitAll(choice);
    }

    public void visitAttribute(Attribute attribute) {

    }
}

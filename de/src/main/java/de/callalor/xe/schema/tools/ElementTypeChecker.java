/*
 * Answers which kind of intermediate schema node an ElementNode is, through double dispatch. Each
 * query clears all four flags, lets the node call back the matching visit method, and returns the
 * one flag it asked about.
 */
package de.callalor.xe.schema.tools;

/**
 *  This class evaluates the current element tree and sets its own members for checking which
 *  type is the current one.
 * 
 */
public class ElementTypeChecker implements ElementVisitor {

    private boolean _isElement = false;

    private boolean _isAttribute = false;

    private boolean _isChoice = false;

    private boolean _isSequence = false;

    /**
     * Called before every query so that a flag set for an earlier node does not carry over into
     * the next answer.
     */
    private void init() {
        _isElement = false;
        _isAttribute = false;
        _isChoice = false;
        _isSequence = false;
    }

    public void visitElement(Element element) {
        _isElement = true;
    }

    public void visitSequence(Sequence element) {
        _isSequence = true;
    }

    public void visitChoice(Choice element) {
        _isChoice = true;
    }

    public void visitAttribute(Attribute element) {
        _isAttribute = true;
    }

    public boolean isElement(ElementNode einode) {
        init();
        einode.accept(this);
        return _isElement;
    }

    public boolean isAttribute(ElementNode einode) {
        init();
        einode.accept(this);
        return _isAttribute;
    }

    public boolean isSequence(ElementNode einode) {
        init();
        einode.accept(this);
        return _isSequence;
    }

    public boolean isChoice(ElementNode einode) {
        init();
        einode.accept(this);
        return _isChoice;
    }
}

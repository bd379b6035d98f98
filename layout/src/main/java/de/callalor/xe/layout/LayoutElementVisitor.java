package de.callalor.xe.layout;

/**
 * Visitor used for constructing the object model
 */
public interface LayoutElementVisitor {

    public void visitLayoutElement(LayoutElement element);

    public void visitDecoration(Decoration decoration);
    /**
     * Called for DecorationProxy, which LayoutBundle puts in place of elements carrying a ref
     * attribute.
     */
    public void visitDecorationProxy(DecorationProxy decoration);
    public void visitControl(Control control);
}

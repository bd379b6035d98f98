package de.callalor.xe.layout;

import org.w3c.dom.Node;

/**
 * Default, concrete implementation of the decoration of the layout model
 * This LayoutElementDecoration represents the top/root of the layoutelements
 */
public class LayoutElementDecoration extends DefaultDecoration {
    public LayoutElementDecoration(Node node) {
        super(node);
    }

    public LayoutElementDecoration(Node node, String dataSourceType,
                                    String layouterType) {
        super(node, dataSourceType, layouterType);
    }


    /**
     * Always true, even when nested inside another decoration, as LayoutDefaultGenerator does.
     */
    public boolean isRootLayoutElement() {
        return true;
    }


}

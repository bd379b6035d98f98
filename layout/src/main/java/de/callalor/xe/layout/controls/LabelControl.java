package de.callalor.xe.layout.controls;

import de.callalor.xe.layout.AbstractControl;

import org.w3c.dom.Node;

/**
 * A control to show values as labels.
 * No user interaction will be possible.
 */
public class LabelControl extends AbstractControl {
    /**
     * The node, and the optional data source type and layouter type, go unchanged to AbstractControl.
     */
    public LabelControl(Node xml) {
        super(xml);
    }
    public LabelControl(Node xml, String dataSourceType, String layouterType) {
        super(xml, dataSourceType, layouterType);
    }
}

package de.callalor.xe.layout.controls;

import de.callalor.xe.layout.AbstractControl;

import org.w3c.dom.Node;

/**
 * A combination of M EdNode Values to be displayed as ONE
 * UI control.
 * The main application would be for 'address' type
 * editings where you want a better GUI than just using a bunch of
 * TextfieldControls.
 */
public class MultiFieldControl extends AbstractControl {
    /**
     * Constructors add nothing of their own: the node, and the optional data source type and layouter type, go
     * straight to AbstractControl.
     */
    public MultiFieldControl(Node xml) {
        super(xml);
    }
    public MultiFieldControl(Node xml, String dataSourceType, String layouterType) {
        super(xml, dataSourceType, layouterType);
    }
}

package de.callalor.xe.layout.controls;

import de.callalor.xe.layout.AbstractControl;

import org.w3c.dom.Node;

/**
 * Present the user a JCheckBox
 * @see HTML 'input' element
 * @see HTML 'input/type(checkbox)' element
 */
public class CheckBoxControl extends AbstractControl  {
    /**
     * Both constructors only pass the layout XML node, and optionally data source type and layouter type, to
     * AbstractControl.
     */
    public CheckBoxControl(Node xml) {
        super(xml);
    }
    public CheckBoxControl(Node xml, String dataSourceType, String layouterType) {
        super(xml, dataSourceType, layouterType);
    }
}

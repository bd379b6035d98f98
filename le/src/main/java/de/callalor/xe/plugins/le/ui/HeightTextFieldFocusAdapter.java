/*
 * Forwards focus loss on the bounds height field to LayoutPanel.heightTextFieldFocusLost, on the
 * panel passed to its constructor.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HeightTextFieldFocusAdapter extends FocusAdapter {
    


    private final LayoutPanel layoutPanel;
    HeightTextFieldFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.heightTextFieldFocusLost(e);
    }

}

/*
 * Forwards focus loss on the bounds y field to LayoutPanel.yTextFieldFocusLost, on the panel
 * passed to its constructor.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class YTextFieldFocusAdapter extends FocusAdapter {
    


    private final LayoutPanel layoutPanel;
    YTextFieldFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.yTextFieldFocusLost(e);
    }

}

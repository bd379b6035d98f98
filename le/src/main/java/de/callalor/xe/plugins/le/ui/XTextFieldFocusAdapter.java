/*
 * Forwards focus loss on the bounds x field to LayoutPanel.xTextFieldFocusLost, on the panel
 * passed to its constructor.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class XTextFieldFocusAdapter extends FocusAdapter {
    private final LayoutPanel layoutPanel;

    XTextFieldFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.xTextFieldFocusLost(e);
    }
}

/*
 * Forwards focus loss on the bounds width field to LayoutPanel.widthTextFieldFocusLost, on the
 * panel passed to its constructor.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class WidthTextFieldFocusAdapter extends FocusAdapter {
    private final LayoutPanel layoutPanel;

    WidthTextFieldFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.widthTextFieldFocusLost(e);
    }
}

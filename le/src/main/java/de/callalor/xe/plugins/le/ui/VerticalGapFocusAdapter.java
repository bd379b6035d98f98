/*
 * Forwards focus loss on the vertical gap field to LayoutPanel.verticalGapTextFieldFocusLost,
 * which commits the gap just as pressing Enter does.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class VerticalGapFocusAdapter extends FocusAdapter {
    


    private final LayoutPanel layoutPanel;
    VerticalGapFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.verticalGapTextFieldFocusLost(e);
    }

}

/*
 * Forwards focus loss on the horizontal gap field to LayoutPanel.horizontalGapTextFieldFocusLost,
 * which commits the gap just as pressing Enter does.
 */
package de.callalor.xe.plugins.le.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HorizontalGapFocusAdapter extends FocusAdapter {
    


    private final LayoutPanel layoutPanel;
    HorizontalGapFocusAdapter(LayoutPanel layoutPanel) {
        this.layoutPanel = layoutPanel;
    }

    public void focusLost(FocusEvent e) {
        layoutPanel.horizontalGapTextFieldFocusLost(e);
    }

}

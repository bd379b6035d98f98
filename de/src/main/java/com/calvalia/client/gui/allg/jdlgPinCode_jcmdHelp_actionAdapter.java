/*
 * Forwards Help button clicks to the dialog's jcmdHelp_actionPerformed, which shows the window
 * created by setButtonHelpVisible.
 */
package com.calvalia.client.gui.allg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class jdlgPinCode_jcmdHelp_actionAdapter implements ActionListener {
    jdlgPinCode adaptee;

    jdlgPinCode_jcmdHelp_actionAdapter(jdlgPinCode adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jcmdHelp_actionPerformed(e);
    }
}

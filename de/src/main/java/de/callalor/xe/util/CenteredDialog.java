/*
 * A modal dialog that centres itself on the screen whenever it is shown or hidden. It records
 * whether it was closed through exit(), which runs from a registered button or the window's close
 * box. Callers can read getExit() once setVisible(true) returns.
 */
package de.callalor.xe.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class CenteredDialog extends JDialog {
    private boolean exitValue = false;

    public CenteredDialog(JFrame parentFrame, String title) {
        super(parentFrame, title, true);
    }

    public void setVisible(boolean b) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension ownSize = this.getSize();
        // Centres on the whole screen, not on the parent. For example, a 1920x1080 screen and a
        // 400x300 dialog give (760, 390); the size must be set before showing.
        this.setLocation((screenSize.width - ownSize.width) / 2,
                (screenSize.height - ownSize.height) / 2);
        super.setVisible(b);
    }

    public void addExitActionListener(JButton button) {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            exit();
    }

    public boolean getExit() {
        return exitValue;
    }

    public void exit() {
        exitValue = true;
        setVisible(false);
        dispose();
    }
}

/*
 * Shows a read-only block of text beside an icon in an etched-border panel, with the text centered
 * on the left and the icon on the right. The constructor stores both values and calls init, which
 * lays out the parts and then applies the shared dialog font through setFonts.
 */
package de.callalor.xe.plugins.pki;

import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PKIPanel extends JPanel {

    private JLabel iconLabel = new JLabel();
    private JLabel textLabel = new JLabel();

    private JTextArea textPane = new JTextArea();
    private JPanel textPanel = new JPanel();


    private Icon icon;
    private String text;

    public PKIPanel(String text, Icon icon) {
        this.text = text;
        this.icon = icon;

        init();
    }

    /**
     * With both GridBag weights at 0.0 the layout gives no extra space to the cell, so the text
     * area keeps its preferred size and stays centered, with 10 pixels of inset on the left and
     * right.
     */
    private void init() {
        textPanel.setLayout(new GridBagLayout());
        textPanel.add(textPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        textPanel.setBorder(BorderFactory.createEtchedBorder());

        textPane.setEditable(false);
        textPane.setFocusable(false);
        // The panel's colors are copied once, at construction, so the text area blends in like
        // plain text; later color changes on the panel do not reach it.
        textPane.setForeground(getForeground());
        textPane.setBackground(getBackground());

        iconLabel.setIcon(icon);
        iconLabel.setBorder(BorderFactory.createEtchedBorder());

        textPane.setText(text);
        textLabel.setText(text);

        setLayout(new BorderLayout());
        add(iconLabel, BorderLayout.EAST);
        add(textPanel, BorderLayout.CENTER);

        this.setBorder(BorderFactory.createEtchedBorder());

        setFonts();
    }

    private void setFonts() {
        // The font comes from the UserInterface singleton, so the panel picks up whatever dialog
        // font is set when it is built.
        UserInterface ui = UserInterface.getInstance();
        setFont(ui.getDialogFont());
        textPane.setFont(ui.getDialogFont());
    }
}

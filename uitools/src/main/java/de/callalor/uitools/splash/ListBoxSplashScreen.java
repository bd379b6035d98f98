/*
 * Builds a splash window with a fixed 506 by 206 label in the centre and a read-only,
 * line-wrapping six-row text area in a scroll pane below it. Callers get a PrintWriter over a
 * TextAreaWriter built from that text area and scroll pane. setNote and setProgress stay the
 * inherited no-ops.
 */
package de.callalor.uitools.splash;

import de.callalor.xe.util.TextAreaWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ListBoxSplashScreen extends SplashScreen {
    public static final String projectName = "DD";

    private JLabel label;
    private ImageIcon icon = null;
    private JTextArea textArea;
    private JScrollPane scrollPane = new JScrollPane();
    private Writer taw;

    /**
     * This is the default constructor
     */
    public ListBoxSplashScreen() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getLabel(), java.awt.BorderLayout.CENTER);
        textArea = new JTextArea(6, 10);

        textArea.setLineWrap(true);
        textArea.setText("");
        textArea.setLocation(1, 1);
        textArea.setEditable(false);

        getContentPane().add(scrollPane, BorderLayout.SOUTH);
        scrollPane.getViewport().add(textArea, null);
        // The writer is built only after the text area and scroll pane are set up, and every
        // PrintWriter from getPrintWriter wraps this one instance.
        taw = new TextAreaWriter(textArea, scrollPane);
    }

    /**
     * This method initializes label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getLabel() {
        // Created lazily; initialize is its only caller, so in practice it runs once.
        if (label == null) {
            label = new JLabel(icon);
            label.setBackground(Color.blue.darker());
            label.setOpaque(true);
            // Preferred, current and minimum sizes are all set so pack and BorderLayout keep the
            // centre area at 506 by 206.
            label.setPreferredSize(new Dimension(506, 206));
            label.setSize(new Dimension(506, 206));
            label.setMinimumSize(new Dimension(506, 206));
        }
        return label;
    }

    /**
     * Each call returns a new PrintWriter, but all of them write to the same shared writer.
     */
    public PrintWriter getPrintWriter() {
        return new PrintWriter(taw);
    }
}

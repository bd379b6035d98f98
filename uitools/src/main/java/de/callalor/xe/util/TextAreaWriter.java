/*
 * Character writer that appends all text to a Swing text area. When a scroll pane is given, it
 * scrolls the pane so the bottom of the text stays in view. There is no buffering, so flush and
 * close do nothing.
 */
package de.callalor.xe.util;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class TextAreaWriter extends Writer {

    JTextArea textArea;
    JScrollPane scrollPane;

    public TextAreaWriter(JTextArea area, JScrollPane scrollPane) {
        this.textArea = area;
        this.scrollPane = scrollPane;
        if (scrollPane != null)
            scrollPane.setAutoscrolls(true);
    }

    public TextAreaWriter(JTextArea area) {
        this(area, null);
    }

    public void write(char[] cbuf, int off, int len)
            throws IOException {

        final String str = new String(cbuf, off, len);
        textArea.append(str);
        if (scrollPane != null) {
            int areaHeight = (int) textArea.getSize().getHeight();
            int viewHeight = (int) scrollPane.getSize().getHeight();
             if (areaHeight>viewHeight) {
                // The view position that lines up the view's bottom with the area's bottom; for
                // example, a 500-pixel area in a 200-pixel pane gives 300.
                int viewTop = areaHeight-viewHeight;
                 JViewport view = scrollPane.getViewport();
                 Point viewPoint = view.getViewPosition();
                 if (viewTop!=viewPoint.y){
                     viewPoint.setLocation(0,viewTop);
                     view.setViewPosition(viewPoint);
                 }
            }
        }
    }

    public void flush()
            throws IOException {
    }

    public void close()
            throws IOException {
    }
}

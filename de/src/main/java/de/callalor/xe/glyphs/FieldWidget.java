/*
 * Base for text editors: it keeps ChangeListener callbacks and applies read_only and columns
 * layout attributes to the text component a subclass supplies.
 */
package de.callalor.xe.glyphs;

import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public abstract class FieldWidget extends Widget {

  /**
   * Holds each listener once, in the order added; notifyChangeListener calls them in that order.
   */
  private Vector changeListener = new Vector();

  public void addChangeListener(ChangeListener l) {
    if (!changeListener.contains(l))
      changeListener.add(l);
  }

  /**
   * Calls changed() on each registered listener, on the caller's thread.
   */
  public void notifyChangeListener() {
    if (changeListener != null && changeListener.size()!= 0) {
      Iterator i = changeListener.iterator();
      ChangeListener l = null;
      while (i.hasNext()) {
        l = (ChangeListener)i.next();
        l.changed();
      }
    }
  }

  /**
   * retrieve widget attributes
   */
  public void setLayouter(Layouter layouter) {
    super.setLayouter(layouter);
    if (layouter == null) {
      return;
    }
    LayoutElement el = layouter.getLayoutElement();
    if (el == null) {
      return;
    }
    String readOnly = el.getAttribute("read_only");
    // Any non-null read_only value, even an empty one, makes the text read-only, since length() >=
    // 0 always holds.
    if (readOnly != null && readOnly.length() >= 0) {
      getTextComponent().setEditable(false);
    }
    String columns = el.getAttribute("columns");
    // columns must parse as an integer, or parseInt throws NumberFormatException; it applies only
    // when the component is a JTextField.
    if (columns != null && columns.length() >= 0) {
      if (getTextComponent() instanceof JTextField) {

        ((JTextField) (getTextComponent())).setColumns(Integer.parseInt(columns));
      }
    }

  }

  /**
   * setLayouter calls this, so it must return a non-null component by then.
   */
  protected abstract JTextComponent getTextComponent();
}

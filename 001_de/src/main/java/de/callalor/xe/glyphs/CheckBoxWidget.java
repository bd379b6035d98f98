package de.callalor.xe.glyphs;

import javax.swing.JComponent;

public class CheckBoxWidget extends Widget {

  /**
   * This widget provides no component, so callers always get null.
   */
  public JComponent getComponent() {
	  return null;
  }
}

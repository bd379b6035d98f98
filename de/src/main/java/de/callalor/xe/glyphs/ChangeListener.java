/*
 * Callback that FieldWidget calls with no arguments when a field changes.
 */
package de.callalor.xe.glyphs;

public interface ChangeListener {

  public void changed();
}

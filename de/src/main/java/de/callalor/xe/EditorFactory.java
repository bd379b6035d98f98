package de.callalor.xe;

import de.callalor.xe.document.XmlDocument;

/**
 * A simple factory interface for creating new Editor Frames.
 */
public interface EditorFactory {

  /**
   * Opens a new editing window for doc, maximized when the flag is set.
   */
  public void newWindow( XmlDocument doc, boolean maximized );

}

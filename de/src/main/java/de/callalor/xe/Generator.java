package de.callalor.xe;

import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;

/**
 * A common interface for Glyph generators.
 */
public interface Generator {

  /**
   * Builds the root Glyph for doc, given the RootAPI it attaches to.
   */
  public Glyph generate( XmlDocument doc, RootAPI api );

}

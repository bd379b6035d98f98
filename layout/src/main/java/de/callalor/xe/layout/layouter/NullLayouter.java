package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;

/**
 * Layouter whose getLayoutManager returns null and whose add does nothing, so children are neither
 * arranged nor tracked here; construction passes just the layout element upward.
 */
public class NullLayouter extends AbstractLayouter {

   public NullLayouter(Glyph layoutedGlyph, LayoutElement layout) {
      super(layout);
   }

   /**
    * @see de.callalor.xe.layout.layouter.Layouter#getLayoutManager()
    */
   public LayoutManager getLayoutManager() {
      return null;
   }

   /**
    * @see de.callalor.xe.layout.layouter.Layouter#add(Glyph, Glyph)
    */
   public void add(Glyph parent, Glyph child) {
   }

}

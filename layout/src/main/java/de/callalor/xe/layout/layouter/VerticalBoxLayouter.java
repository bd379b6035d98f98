package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;

/**
 * Layouter that stacks a glyph's children vertically through one MyVerticalBoxLayout whose gap
 * comes from the layout's "verticalGap" attribute. The constructor sets the first gap,
 * getLayoutManager hands out that same manager each time, and initLayoutProperties rereads the
 * attribute and refreshes the layout root when the gap has changed.
 */
public class VerticalBoxLayouter extends AbstractLayouter {

   private static final boolean DEBUG = true;
   /** 
    * layout manager that arranges the childs vertical
    */
   MyVerticalBoxLayout vertLayout = null;

   public VerticalBoxLayouter(Glyph parent, LayoutElement layout) {
      super(layout);
      int vgap = 0;
      String vgapString = layout.getAttribute("verticalGap");

      // A missing, blank or non-integer value leaves the gap at 0; for example "8" gives 8, while
      // "abc" or "8 " (parsed untrimmed) gives 0.
      if (vgapString!=null && vgapString.trim().length()>0) {
         try {
            vgap = Integer.parseInt(vgapString);
         } catch (Throwable t) {
         }
      }
      vertLayout = new MyVerticalBoxLayout(vgap,layout);
   }

   /**
    * @see de.callalor.xe.layout.layouter.Layouter#getLayoutManager()
    */
   public LayoutManager getLayoutManager() {
      return vertLayout;
   }
   /**
    * reads the vertical gap between two children from the layout
    * @see de.callalor.xe.layout.layouter.Layouter#initLayoutProperties(LayoutElement, Glyph)
    */
   public void initLayoutProperties(LayoutElement layout, Glyph layoutRoot) {
      super.initLayoutProperties(layout, layoutRoot);

      int vgap = 0;
      String vgapString = layout.getAttribute("verticalGap");
      if (vgapString!=null && vgapString.trim().length()>0) {
         try {
            vgap = Integer.parseInt(vgapString);
         } catch (Throwable t) {
         }
      }
      
      if (vertLayout instanceof MyVerticalBoxLayout) {
         // Only a changed gap triggers setVgap and layoutRoot.update(), so reapplying the same
         // attribute causes no redraw.
         if (vertLayout.getVgap() != vgap) {
            vertLayout.setVgap(vgap);
            layoutRoot.update();
         }
      }
   }

}

package de.callalor.xe.plugins.le;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Mapping between LayoutElement->Glyph
 * The LayoutElement contains the properties which defines the look
 * of the Glyph. The Glyph is the physical representation of the
 * LayoutElement.
 * 
 */
public class LayoutElementGlyphMapping
{
  /** The hashtable for the mappings */
  private Hashtable mappings = null;

  /**
   * Constructs a new <code>LayoutElementGlyphMapping</code> object
   */
  public LayoutElementGlyphMapping()
  {
    // One LayoutElement can map to several glyphs, so the values are Vectors. Hashtable rejects
    // null keys, so a null LayoutElement throws here.
    mappings = new Hashtable(20);
  }

  /**
   * Initializes the mapping for the specified glyph
   * Iterates the children recursively and adds
   * them to the mapping for later access
   * @param parent  The parent glyph to be used as the root
   * for the iteration
   */
  public void initializeMapping(Glyph parent)
  {
    if(parent == null)
    {
      System.out.println("LayoutElementGlyphMapping.initializeMapping->Parent object is null. Aborting ...");
      return;
    }

    // Pre-order walk: the parent is registered before its children, and recursion depth equals the
    // depth of the glyph tree.
    addMapping(parent.getLayouter().getLayoutElement(), parent);

    Iterator it = parent.getChildren();
    while(it.hasNext())
    {
      Glyph child = (Glyph) it.next();
      initializeMapping(child);
    }
  }

  /**
   * Adds a mapping between the specified LayoutElement
   * and Glyph and ensures that each relation exists
   * only once.
   * @param le  LayoutElement to be added
   * @param glyph  Glyph to be added
   */
  public void addMapping(LayoutElement le, Glyph glyph)
  {
    Vector glyphs = null;
    if(mappings.containsKey(le))
    {
      glyphs = (Vector)mappings.get(le);
      // Duplicates are skipped, so mapping the same tree again is harmless.
      if(!glyphs.contains(glyph))
        glyphs.addElement(glyph);
    }
    else
    {
      glyphs = new Vector();
      glyphs.addElement(glyph);
      mappings.put(le, glyphs);
    }
  }

  /**
   * Removes the specfied mapping between a LayoutElement
   * and a Glyph
   * @param le  LayoutElement
   * @param glyph  Glyph
   */
  public void removeMapping(LayoutElement le, Glyph glyph)
  {
    Vector glyphs = null;
    if(mappings.containsKey(le))
    {
      glyphs = (Vector)mappings.get(le);
      // The Vector stays in the table even when it becomes empty; getGlyphs then returns an empty
      // array.
      if(glyphs.contains(glyph))
        glyphs.removeElement(glyph);
    }

    // also remove the mappings of all child glyphs
    Iterator it = glyph.getChildren();
    // Each child is removed under its own LayoutElement, not under le. The glyph must not be null.
    while(it.hasNext())
    {
      Glyph g = (Glyph)it.next();
      LayoutElement child_le = g.getLayouter().getLayoutElement();
      removeMapping(child_le, g);
    }
  }

  /**
   * Returns all mapped Glyphs for the LayoutElement
   * passed as argument
   * @param le  LayoutElement
   * @return array of Glyphs (or an empty [] array if
   * none found)
   */
  public Glyph[] getGlyphs(LayoutElement le)
  {
    Glyph[] glyphArray = null;
    if(mappings.containsKey(le))
    {
      Vector glyphs = (Vector)mappings.get(le);
      // Results are copied into a new array, so callers may add or remove mappings while looping
      // over it.
      glyphArray = new Glyph[glyphs.size()];

      int i = 0;
      Iterator it = glyphs.iterator();
      while(it.hasNext())
        glyphArray[i++] = (Glyph)it.next();
    }
    else
    {
      // This method never returns null.
      glyphArray = new Glyph[0];
    }

    return glyphArray;
  }

}

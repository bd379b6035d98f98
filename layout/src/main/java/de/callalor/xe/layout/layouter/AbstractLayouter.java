package de.callalor.xe.layout.layouter;

import de.callalor.xe.ColorResolver;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * Base for layouters: keeps the LayoutElement, adds child components to the parent's Swing
 * container and applies styling attributes to children.
 */
public abstract class AbstractLayouter implements Layouter {
    private LayoutElement element;
	public AbstractLayouter(LayoutElement element) {
		this.element = element;
	}

    /**
     * @see de.callalor.xe.layout.layouter.Layouter#getLayoutElement()
     */
    public LayoutElement getLayoutElement() {
        return element;
    }

    /**
     * @see de.callalor.xe.layout.layouter.Layouter#add(Glyph, Glyph)
     */
    public void add(Glyph parent, Glyph child) {
        // An index of -1 means append at the end of the parent's components.
        add(parent, child, -1);
    }

    /**
     * Add the argument <code>child</code> glyph to the argument parent
     * gylph.
     * 
     * @param parent Parent glyph to add the child
     * @param child The child which will be added to the parent
     * @param index -1 - add child to the end of parent; otherwise add child at the given position,
     *  or at the end if parent has fewer components than index
     */
    public void add(Glyph parent, Glyph child, int index) {
        // Add the child JComponent
        JComponent jc = child.getComponent();
        // When parent or its component is null, the child is neither added nor styled; only a
        // console message is printed.
        LayoutElement le = null;
        if (parent != null && parent.getComponent() != null) {
            // apply the child's layout element properties to the child
            if (child.getLayouter() != null) {
                // Styling comes from the child's own layouter element, not from this layouter's
                // element.
                le = child.getLayouter().getLayoutElement();
                if (le != null) {
                    child.getLayouter().initLayoutProperties(le, child);
                }
            }
            // Add the child JComponent to the parent JComponent container
            JComponent cont = parent.getComponent();
            // Index must be -1 or non-negative; other negative values reach Container.add
            // unchanged.
            if (index == -1) {
                cont.add(jc);
            } else {
                // index beyond the current components: append at the end
                if (cont.getComponentCount() < index) {
                    cont.add(jc);
                } else {
                    cont.add(jc, index);
                }
            }
        }else{
        	System.out.println("AbstractLayouter.add() --> Could not add an element to a NULL parent!!!");
        }
    }
    
    /**
     * Initialize the layout properties of the Glyph from the attributes
     * of the layout element.
     * 
     * @param layoutElement the Layout for the Glyph or Layouter element,
     * 	which contains the properties
     * @param glyph Glyph whose layout properties have to be set
     * @see Font
     * @see Glyph
     * @see LayoutElement
     */
    public void initLayoutProperties(LayoutElement layoutElement, Glyph glyph) {
        // A missing attribute (null) leaves its property untouched; for colors, fonts and sizes an
        // empty string does too.
        String attr = null;
        
        // alignment of the glyph to its parent and layout
        float alignX = 0f;
        attr = layoutElement.getAttribute("alignX");
        if (attr != null) {
            // Unrecognized values still set 0.0, because alignX starts at 0; "middle" therefore
            // aligns left.
            if (attr.equalsIgnoreCase("left")) {
                alignX = Component.LEFT_ALIGNMENT;
            } else if (attr.equalsIgnoreCase("center")) {
                alignX = Component.CENTER_ALIGNMENT;
            } else if (attr.equalsIgnoreCase("right")) {
                alignX = Component.RIGHT_ALIGNMENT;
            } 
            // Only the alignment steps check glyph; the color, font and size steps below
            // dereference it, so glyph must be non-null whenever those attributes are present.
            if (glyph != null) {
                glyph.setAlignmentX(alignX);
            }
        }
        float alignY = 0f;
        attr = layoutElement.getAttribute("alignY");
        if (attr != null) {
            // Unrecognized values fall back to 0.0 (top), as alignX does.
            if (attr.equalsIgnoreCase("top")) {
                alignY = Component.TOP_ALIGNMENT;
            } else if (attr.equalsIgnoreCase("bottom")) {
                alignY = Component.BOTTOM_ALIGNMENT;
            } else if (attr.equalsIgnoreCase("center")) {
                alignY = Component.CENTER_ALIGNMENT;
            }
            if (glyph != null) {
                glyph.setAlignmentY(alignY);
            }
        }
        
        // set background color of the glyph
        attr = layoutElement.getAttribute("background");
        if(attr!=null && attr.length()>0) {
            // Color.lightGray is passed to ColorResolver as the fallback color.
            glyph.setBackgroundColor(ColorResolver.getColor(attr, Color.lightGray));
        }
        
        // set foregound color of the glyph
        attr = layoutElement.getAttribute("foreground");
        if(attr!=null && attr.length()>0) {
            // Color.black is passed as the fallback foreground color.
            glyph.setForegroundColor(ColorResolver.getColor(attr, Color.black));
        }
        
        // set font name
        String fontName = layoutElement.getAttribute("font_name");
        // Each font step starts from the glyph's current font, so name, style and size combine in
        // that order: Serif bold 12 with font_size "14" ends as Serif bold 14.
        if(fontName!=null && fontName.length()>0) {
            // get current font of the glyph 
            Font fold = glyph.getFont();
            // create a new font with the new font name
            // and set the old style and size to it
            Font fnew = new Font(fontName, fold.getStyle(), fold.getSize());
            if(fnew!=null) {
                // set the new font to the glyph
                glyph.setFont(fnew);
            } else {
                System.out.println("Couldn't change font name to "+fontName);
            }
        }
        
        // set font style
        attr = layoutElement.getAttribute("font_style");
        if(attr!=null && attr.length()>0) {
            // get current font of the glyph 
            Font fold = glyph.getFont();
            // create a new font with the new font style
            // and set the old name and size to it
            Font fnew = new Font(fold.getName(), LayoutUtility.solveFontStyle(attr), fold.getSize());
            if(fnew!=null) {
                // set the new font to the glyph
                glyph.setFont(fnew);
            } else {
                System.out.println("Couldn't change font style to "+fontName);
            }
        }
                
        // set font size
        attr = layoutElement.getAttribute("font_size");
        if(attr!=null && attr.length()>0) {
            // get current font of the glyph 
            Font fold = glyph.getFont();
            // create a new font with the new font size
            // and set the old name and style to it
            Font fnew = new Font(fold.getName(), fold.getStyle(), Integer.parseInt(attr));
            if(fnew!=null) {
                // set the new font to the glyph
                glyph.setFont(fnew);
            } else {
                System.out.println("Couldn't change font size to "+fontName);
            }
        }
        
        // set dimension of the glyph
        String width = layoutElement.getAttribute("width");
        if(width!=null && width.length()>0) {
        	// Width and height are set independently; the preferred size below needs both.
        	glyph.setWidth(Integer.parseInt(width));
        }
        String height = layoutElement.getAttribute("height");
        if(height!=null && height.length()>0) {
        	glyph.setHeight(Integer.parseInt(height));
        }
        attr = layoutElement.getAttribute("minimum_width");
        if(attr!=null && attr.length()>0) {
        	glyph.setMinimumWidth(Integer.parseInt(attr));
        }
        // Width "120" and height "30" give a preferred size of 120x30; if either is missing, the
        // preferred size is not changed here.
        if(isAttributeValid(width) && isAttributeValid(height)) {
        	glyph.getComponent().
        		setPreferredSize(new Dimension(Integer.parseInt(width),Integer.parseInt(height)));
        }
        
    }
    /**
     * Same non-empty test as the inline checks above: null and "" are both invalid.
     */
    private boolean isAttributeValid(String attr) {
    	return (attr!=null && attr.length()>0);
    }
}

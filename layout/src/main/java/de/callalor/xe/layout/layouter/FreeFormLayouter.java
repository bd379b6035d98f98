package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/** 
 * a freeform layouter based on a null layout.
 * Children are placed at the bounds given in their "bounds" attribute.
 */
public class FreeFormLayouter extends AbstractLayouter {
    public FreeFormLayouter( Glyph parent, LayoutElement le ) {
        super( le );
    }
    public LayoutManager getLayoutManager() {
        return null;
    }
    public void add(Glyph parent, Glyph child, int index) {
        // The child is attached first and positioned afterwards; with a null layout manager
        // nothing overrides these bounds.
        super.add( parent, child, index );
        // The child must have a layouter with a layout element, or this throws
        // NullPointerException.
        LayoutElement childLEle = child.getLayouter().getLayoutElement();
        String boundsdesc = childLEle.getAttribute( "bounds" );
        if (boundsdesc != null) {
        	boundsdesc = boundsdesc.trim();
        	// Expects "x,y,width,height" such as "10,20,200,30"; each value is trimmed,
        	// so spaces after the commas are accepted.
        	StringTokenizer strtok=new StringTokenizer(boundsdesc,",");
        	// pos-x, pos-y, width, height values
        	int[] intvals=new int[4]; int intCounter=0;
        	while (strtok.hasMoreElements()) {
        		String token=strtok.nextToken();
        		// Fewer than four values leave the rest at 0; a fifth value overruns the array.
        		intvals[intCounter++]=Integer.parseInt(token.trim());
       	 	}
        	
        	Rectangle newBounds=new Rectangle(intvals[0], intvals[1], intvals[2], intvals[3]);
        	System.out.println(newBounds);
        	child.setBounds(newBounds);
        		
       }
    }
}

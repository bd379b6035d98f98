package de.callalor.xe.layout.layouter;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;

import java.awt.LayoutManager;
import java.awt.LayoutManager2;

/**
 * horizontalGap: int, default "0"
 */
public class HorizontalBoxLayouter extends AbstractLayouter {
	/**
	 * Always a MyHorizontalBoxLayout, created by the constructor.
	 */
	LayoutManager2 boxLayout;

	/**
	 * Use the <code>element</code> to initialize the default horizontal gap
	 * 
	 * @param parent not used
	 * @param element layout element holding the horizontalGap attribute
	 */
	public HorizontalBoxLayouter(Glyph parent, LayoutElement element) {
		super(element);
		String attr;
		attr = element.getAttribute("horizontalGap");
		int gapValue=0;
		// Non-numeric values such as "abc" are swallowed and the gap stays 0.
		if(attr!=null && attr.trim().length()>0) {
			try{
				gapValue=Integer.parseInt(attr);
			}catch (Throwable t) {
			}
		}
		// One layout manager per layouter, shared by every child; initLayoutProperties may change
		// its gap later.
		boxLayout = new MyHorizontalBoxLayout(gapValue, element);
	}

	/**
	 * @see de.callalor.xe.layout.layouter.Layouter#getLayoutManager()
	 */
	public LayoutManager getLayoutManager() {
		return boxLayout;
	}

	/**
	 * Override the AbstractLayouter.initLayoutProperties() 
	 * to be able to initialize the Glyph gap of the BoxLayout
	 * 
	 * @param layoutElement Layout content of the Glyph or of the Layouter,
	 * 	 which can contain the horizontal gap 
	 * 	 for BoxLayouter's components layout
	 * @param glyph Glyph to initialize
	 */
	public void initLayoutProperties(LayoutElement layoutElement, Glyph glyph) {
		super.initLayoutProperties(layoutElement, glyph);
		
		//Get the horizontal gap property of the glyph
		String attr = layoutElement.getAttribute("horizontalGap");
		// A missing or invalid horizontalGap on the glyph's element resets the shared gap to 0
		// rather than keeping the constructor's value.
		int hGap=0;
		if(attr!=null && attr.trim().length()>0) {
			try {
				hGap=Integer.parseInt(attr);
			} catch (Throwable t) {
			}
		}
		
		//Apply the horizontal gap and update the glyph if it changed
		if(boxLayout instanceof MyHorizontalBoxLayout) {
			MyHorizontalBoxLayout mbl=(MyHorizontalBoxLayout) boxLayout;
			// The glyph is updated only when the gap actually changes, so unchanged values cause
			// no refresh.
			if(mbl.getHgap()!=hGap) {
				mbl.setHgap(hGap);
				glyph.update();
			}
		}
	}

}

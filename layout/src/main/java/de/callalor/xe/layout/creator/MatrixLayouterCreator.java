/*
 * Plugin that creates a MatrixLayouter under the local name "matrix". That layouter supplies no
 * layout manager and ignores two-argument add calls, so only the three-argument add changes the
 * parent.
 */
package de.callalor.xe.layout.creator;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.MatrixLayouter;

public class MatrixLayouterCreator extends CallalorStandardLayouterCreator
{

	public MatrixLayouterCreator() {;}
	public Layouter createLayouter(Glyph parent, LayoutElement layoutElement) {
		return new MatrixLayouter(parent, layoutElement);
	}
	public String getLocalName() {
		return "matrix";
	}
   public String getName() {
   	return "Matrix type layouter";
   }
   public String getCvsRevision() {
   	return "$Revision: 1.1 $";
   }
}

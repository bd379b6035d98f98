/*
 * Highlights the glyph under the mouse by briefly making it selectable and selecting it with a
 * raised bevel border, leaving alone the glyph the selection manager last selected. lastMarked
 * holds the one marked glyph; mark() unselects it before marking another, and unmark() clears it.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.AppConfig;
import de.callalor.xe.glyphs.Glyph;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class GlyphMarker 
{
	private Glyph lastMarked = null;
	private Object save;
	
	public void mark( Glyph glyph )
	{
		if ( lastMarked == glyph )
			return;
			
		if ( glyph.getRootAPI().getSelectionManager().getLastSelected() != glyph )
		{
			if ( lastMarked != null )
			{
				lastMarked.setSelectable( true );
				lastMarked.unselect();
				lastMarked.setSelectable( false );
			}

			// The global selection border is swapped only around select() and then restored, so
			// real selections keep their usual border.
			Border save = AppConfig.getInstance().getSelectionBorder();
	
			AppConfig.getInstance().setSelectionBorder( getSelectionBorder() );
	
			glyph.setSelectable( true );
			glyph.select();
			glyph.setSelectable( false );

			AppConfig.getInstance().setSelectionBorder( save );

			lastMarked = glyph;
		}
		else
			lastMarked = null;
	}
	
	public void unmark()
	{
		if ( lastMarked != null && lastMarked.getRootAPI().getSelectionManager().getLastSelected() != lastMarked )
		{
			lastMarked.setSelectable( true );
			lastMarked.unselect();
			lastMarked.setSelectable( false );
		}

		lastMarked = null;
	}	
	
	private Border getSelectionBorder()
	{
		return BorderFactory.createRaisedBevelBorder();
	}
}

package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.menu.LayoutElementMenuProvider;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener for one glyph: hovering marks it, and releasing the button selects it and may
 * open its context menu; a press that is the popup trigger (as on X11) does the same.
 */
public class GlyphSelectionListener extends MouseAdapter
{
	private Glyph glyph = null;
	private LayoutEditor layoutEditor = null;

	public GlyphSelectionListener( Glyph glyph, LayoutEditor layoutEditor )
	{
		super();

		this.layoutEditor = layoutEditor;
		this.glyph = glyph;
	}

	public void mouseReleased( MouseEvent event )
	{
		
		// The glyph is selected before the popup check, so a popup click also selects the glyph
		// the menu acts on.
		glyph.getRootAPI().getSelectionManager().select( glyph );
				
		if ( event.isPopupTrigger() )
		{
			JPopupMenu popupMenu = new LayoutElementMenuProvider( this.glyph, layoutEditor ).getPopupMenu();

			// The provider may return no menu, in which case nothing is shown.
			if ( popupMenu != null )
				popupMenu.show( event.getComponent(), event.getX(), event.getY() );
		}
	}

	public void mousePressed( MouseEvent event )
	{
		if ( event.isPopupTrigger() )
			mouseReleased( event );
	}

	public void mouseEntered( MouseEvent event )
	{
		this.layoutEditor.getMarker().mark( this.glyph );
	}

	public void mouseExited( MouseEvent event )
	{
		this.layoutEditor.getMarker().unmark();
	}	
}

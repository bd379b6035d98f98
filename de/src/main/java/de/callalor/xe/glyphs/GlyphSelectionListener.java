package de.callalor.xe.glyphs;

import de.callalor.xe.RootAPI;
import de.callalor.xe.menu.ContextMenuProvider;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * PopupTool. Provides the popup menu of the selected glyph by popping up the contextMenuProvider's popupMenu.
 * 
 * @see ContextMenuProvider
 */
public class GlyphSelectionListener extends MouseAdapter {

    /**
     * The glyph whose model the popup menu is built for. It is set once in the constructor.
     */
    private Glyph glyph     = null;

    /**
     * This CTOR takes care, that it is known to which glyph this selection
     * refers.
     *
     * @param glyph		The referenced glyph.
     */
    public GlyphSelectionListener(Glyph glyph) {
        super();
        this.glyph = glyph;
    }
    
    
    /**
     * On mouseReleased, the listener selects the glyph and shows the popup
     * (on the platform specific popup trigger or a right button release).
     *
     * @param e			The event.
     */
    public void mouseReleased(MouseEvent e) {

	JPopupMenu pop = null;
	RootAPI api = glyph.getRootAPI();
	// Selection happens on every release, popup trigger or not, so a plain click also selects the
	// glyph.
	api.getSelectionManager().select(glyph);

	if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
	    
	    ContextMenuProvider contextMenuProvider = new ContextMenuProvider
		    (glyph.getModel(), api);
	    pop = contextMenuProvider.getPopupMenu();

	    // The provider may offer no menu for this model, and then nothing is shown.
	    if (pop != null) {

		// The coordinates are relative to the component that received the event.
		pop.show(e.getComponent(), e.getX(), e.getY());
	    }
	}
    }


}

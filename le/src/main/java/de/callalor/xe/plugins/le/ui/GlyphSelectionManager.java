package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.AppConfig;
import de.callalor.xe.Pane;
import de.callalor.xe.SelectionManager;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.Observer;
import de.callalor.xe.plugins.le.ObserverableSubject;
import de.callalor.xe.view.View;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * Selection manager of the layout editor preview. Selecting a Glyph shows its LayoutElement in the
 * attribute panel and notifies attached observers, which read the Glyph back through getState().
 */
public class GlyphSelectionManager extends SelectionManager  implements ObserverableSubject{

	private LayoutEditor le = null;
	private Vector observers = new Vector();
	private Glyph selectedState = null;

	/**
	 * Constructor for GlyphSelectionManager.
	 * @param pane
	 */
	public GlyphSelectionManager(Pane pane, LayoutEditor le) {
		super(pane);
		this.le = le;
	}

	//Draws a markation around the Glyph over its DefaultGlyphOverlay
	public void select(View where) {
		// Selecting the view that is already selected does nothing, so observers are not notified
		// twice for one selection.
		if (lastClicked == where)
			return;
		le.getMarker().unmark();
		if (lastClicked != null) {
			View old = lastClicked;
			// The view is made selectable only around unselect() and then left unselectable again.
			old.setSelectable(true);
			unselect(old);
			old.setSelectable(false);
		}
		Color oldsh = AppConfig.getInstance().getSelectedShadowColor();
		AppConfig.getInstance().setSelectedColor(Color.blue);
		where.setSelectable(true);
		where.select();
		where.setSelectable(false);
		AppConfig.getInstance().setSelectedColor(oldsh);
		// Stored before observers are told, so an observer that selects the same view again
		// returns at once instead of recursing.
		lastClicked = where;
		// Only Glyphs update the attribute panel, the state and the observers. Other views are
		// only marked.
		if (where instanceof Glyph) {
			Glyph glyph = (Glyph) where;
			LayoutElement l = glyph.getLayouter().getLayoutElement();
			this.le.getAttributePanel().show(l);
			//notify its observers
			selectedState = glyph;
			notifyObservers();
		}

	}
	/**
	 * @see de.callalor.xe.plugins.le.ObserverableSubject#attach(Observer)
	 */
	public void attach(Observer obs) {
		observers.addElement(obs);
	}

	/**
	 * @see de.callalor.xe.plugins.le.ObserverableSubject#detach(Observer)
	 */
	public void detach(Observer obs) {
		observers.removeElement(obs);
	}

	/**
	 * @see de.callalor.xe.plugins.le.ObserverableSubject#getState()
	 */
	public Object getState() {
			return selectedState;
	}

	/**
	 * @see de.callalor.xe.plugins.le.ObserverableSubject#notifyObservers()
	 */
	public void notifyObservers() {
		// Observers are called in attach order. An observer attached twice is called twice.
		Iterator it = observers.iterator();
		while (it.hasNext()) {
			Observer observer = (Observer) it.next();
			observer.update(this);
		}
	}

}

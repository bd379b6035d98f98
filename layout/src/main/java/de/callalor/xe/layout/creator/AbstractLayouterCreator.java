package de.callalor.xe.layout.creator;

import de.callalor.xe.plugins.AbstractPlugin;
import de.callalor.xe.plugins.PluginVisitor;

/**
 * Shared base for layouter plugins: every subclass reports the category "Layouters".
 */
public abstract class AbstractLayouterCreator
		extends AbstractPlugin 
		implements LayouterCreator {
	/**
	 * This is only to comply with the Visitor Pattern
	 * for Plugins... this is the Creator Visit-method
	 * @param plugInVisitor the visiting Visitor
	 */
   public void accept(PluginVisitor plugInVisitor
   ) {
		// Double dispatch: the visitor receives this object through its layouter-creator callback.
		plugInVisitor.visitLayouterCreator(this);
   }
	public String getCategory() {
		return "Layouters";
	}
}

package de.callalor.xe.view;

import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.outliner.TreeNodeFactory;

/**
 * Small helper class for selecting a ViewFactory that goes with a given View.
 * 
 */
public class ViewFactorySelector implements ViewVisitor {
	/**
	 * Holds the result of the current getFactory call between accept and return.
	 */
	private static ViewFactory factory;
	
	private static final ViewFactorySelector instance = new ViewFactorySelector();
	
	private ViewFactorySelector() {
	}
	
	public static ViewFactorySelector getInstance() {
		return instance;
	}
	
	public ViewFactory getFactory(View view) {
		// Reset first, so a view whose accept calls no visit method yields null.
		factory = null;
		// accept is expected to call visitTreeNode or visitGlyph, and that call picks the factory.
		view.accept(this);
		return factory;
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.view.ViewVisitor#visitTreeNode()
	 */
	public void visitTreeNode() {
		factory = TreeNodeFactory.getInstance();
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.view.ViewVisitor#visitGlyph()
	 */
	public void visitGlyph() {
		factory = DefaultGenerator2.getInstance();
	}
}

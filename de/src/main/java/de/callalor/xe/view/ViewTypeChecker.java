/*
 * Finds out by visiting whether a view is a tree-node view or a glyph view. Both flags are reset
 * on each check, so read them after calling check().
 */
package de.callalor.xe.view;

public class ViewTypeChecker implements ViewVisitor {
	
	boolean _isTreeNodeView = false;
	boolean _isGlyphView = false;
	
	public void check(View view) {
		_isTreeNodeView = false;
		_isGlyphView = false;
		view.accept(this);
	}
	
	public boolean isTreeNodeView() {
		return _isTreeNodeView;
	}
	
	public boolean isGlyphView() {
		return _isGlyphView;
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.view.ViewVisitor#visitTreeNode()
	 */
	public void visitTreeNode() {
		_isTreeNodeView = true;
	}
	
	/* (non-Javadoc)
	 * @see de.callalor.xe.view.ViewVisitor#visitGlyph()
	 */
	public void visitGlyph() {
		_isGlyphView = true;
	}
}

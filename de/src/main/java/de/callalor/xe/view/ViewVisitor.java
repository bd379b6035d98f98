/*
 * One callback per view kind: tree node or glyph.
 */
package de.callalor.xe.view;

public interface ViewVisitor {
	void visitTreeNode();
	void visitGlyph();
}

/*
 * Lets a node tell a visitor which kind of view it is.
 */
package de.callalor.xe.view;

public interface ViewNode {
	void accept(ViewVisitor visitor);
}

/*
 * Creates a view for a model under a parent, optionally at a child index.
 */
package de.callalor.xe.view;

import de.callalor.xe.data.Model;

public interface ViewFactory {
	View createView(View parent, Model m);
    View createView(View parent, Model m, int indexInParent);
}

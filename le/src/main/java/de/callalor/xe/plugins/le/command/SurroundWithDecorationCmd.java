package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DefaultDecoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

/**
 * <p/>
 * Surrounds LayoutElements with a decoration
 */
public class SurroundWithDecorationCmd extends DecorationCmd {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	/**
	 * storeValues runs before anything changes, so insertIndex and elementToIndex hold the
	 * original positions.
	 */
	public SurroundWithDecorationCmd(Decoration container, LayoutElement[] elements, LayoutEditor layoutEditor) {
		super(container, elements, layoutEditor);
		storeValues();
	}

	/*
	 *	@see de.callalor.xe.commands.Command#execute()
	 */
	public void execute() {
		// remove the elements from the container
		for (int i = 0; i < elements.length; i++) {
			container.remove(elements[i]);
		}

		// The new decoration takes the container's data source type and layouter type.
		Decoration surrounding = new DefaultDecoration(null, this.container.getDataSourceType(), this.container.getLayouterType());

		// insert the new decoration
		container.addToIndex(surrounding, insertIndex);
		// The elements keep their array order inside the new decoration.
		for (int i = 0; i < elements.length; i++) {
			// add the elements to the new decoration
			surrounding.add(elements[i]);
		}
		updateGlyphs();
		getLayoutEditor().notifyObservers();
	}


	/*
	 *	@see de.callalor.xe.commands.Command#getDescription()
	 */
	public String getDescription() {
		return res.getString("surround_with_container");
	}


	/*
	 *	@see de.callalor.xe.commands.Command#redo()
	 */
	public void redo() {
		// Each redo builds a fresh decoration. It is not the one removed by undo.
		execute();

	}


	/*
	 *	@see de.callalor.xe.commands.Command#undo()
	 */
	public void undo() {
		// remove the surrounding decoration...
		// The decoration is found through the first element's parent. The array must not be empty,
		// and the elements must still sit inside that decoration.
		Decoration surrounding = (Decoration) elements[0].getParent();

		getContainer().remove(surrounding);

		// ...and re-insert the elements
		for (int i = 0; i < elements.length; i++) {
			LayoutElement element = elements[i];
			// Every element needs an entry in elementToIndex. The entries are reinserted in array
			// order.
			getContainer().addToIndex(element, ((Integer) elementToIndex.get(element)).intValue());
		}
		updateGlyphs();
		getLayoutEditor().notifyObservers();
	}
}

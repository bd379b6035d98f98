package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

import java.util.ResourceBundle;

/**
 * Moves an element out of its parent decoration into the parent's own parent. Undo puts it back
 * into the old parent at the index it had before.
 */
public class PullUpLayoutElementCmd extends AbstractCommand {

	// resources
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	protected LayoutElement layoutElement = null;
	protected LayoutEditor layoutEditor = null;
	protected LayoutElement parent = null;
	protected LayoutElement parentFromParent = null;
	protected int index = -1;

	public PullUpLayoutElementCmd(LayoutEditor layoutEditor, LayoutElement layoutElement) {
		setLayoutEditor(layoutEditor);
		setLayoutElement(layoutElement);
	}

	public PullUpLayoutElementCmd(LayoutEditor layoutEditor, LayoutElement layoutElement, LayoutElement newParent) {
		this(layoutEditor, layoutElement);
		setParent(newParent);
	}

	/**
	 * A parent or grandparent passed in here is used as given. When either is null, execute reads
	 * it from the element's current position in the tree.
	 */
	public PullUpLayoutElementCmd(LayoutEditor layoutEditor, LayoutElement layoutElement, LayoutElement newParent, LayoutElement newParentParent) {
		this(layoutEditor, layoutElement, newParent);
		setParentFromParent(newParentParent);
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#execute()
	 */
	public void execute() {
		// A parent set by a constructor or an earlier run is kept, so redo works on the same
		// parent.
		if (parent == null) {
			setParent(getLayoutElement().getParent());
		}
		// Both the parent and the grandparent must exist. Otherwise nothing moves and index stays
		// as it was.
		if (getParent() != null && getParent().getParent() != null) {
			// The position is taken before removal so undo can reinsert the element at the same
			// index. The parent must be a Decoration.
			index = ((Decoration) getParent()).indexForElement(getLayoutElement());
			((Decoration) getParent()).remove(getLayoutElement());
			getLayoutElement().setParent(null);

			// The grandparent is looked up only once and kept, since undo needs it after the
			// element has moved.
			if (parentFromParent == null) {
				parentFromParent = getParent().getParent();
			}

			((Decoration) parentFromParent).add(getLayoutElement());
			update();
			getLayoutEditor().notifyObservers();
		} else {
			System.out.println("Parent from parent was null!!!");
		}
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#getDescription()
	 */
	public String getDescription() {
		return res.getString("pull_up_element");
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#isRedoable()
	 */
	public boolean isRedoable() {
		return true;
	}

	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#isUndoable()
	 */
	public boolean isUndoable() {
		return true;
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#redo()
	 */
	public void redo() {
		execute();
	}


	/*
	 *	@see de.callalor.xe.commands.AbstractCommand#undo()
	 */
	public void undo() {
		// parent (parentFromParent) -> decoration
		// decoration -> element(old parent)

		// Undo removes the element from the grandparent and reinserts it into the old parent at
		// the index saved by execute.
		if (parentFromParent == null && getParent() != null) {
			parentFromParent = getParent().getParent();
		}

		if (parentFromParent != null && getParent() != null) {
			((Decoration) parentFromParent).remove(getLayoutElement());
			((Decoration) getParent()).addToIndex(getLayoutElement(), index);
			update();
			getLayoutEditor().notifyObservers();
		}
	}


	/**
	 * Returns the layoutEditor.
	 * @return LayoutEditor
	 */
	public LayoutEditor getLayoutEditor() {
		return layoutEditor;
	}

	/**
	 * Returns the layoutElement.
	 * @return LayoutElement
	 */
	public LayoutElement getLayoutElement() {
		return layoutElement;
	}

	/**
	 * Sets the layoutEditor.
	 * @param layoutEditor The layoutEditor to set
	 */
	public void setLayoutEditor(LayoutEditor layoutEditor) {
		this.layoutEditor = layoutEditor;
	}

	/**
	 * Sets the layoutElement.
	 * @param layoutElement The layoutElement to set
	 */
	public void setLayoutElement(LayoutElement layoutElement) {
		this.layoutElement = layoutElement;
	}

	/**
	 * Returns the parent.
	 * @return LayoutElement
	 */
	public LayoutElement getParent() {
		return parent;
	}

	/**
	 * Sets the parent.
	 * @param parent The parent to set
	 */
	public void setParent(LayoutElement parent) {
		this.parent = parent;
	}

	/**
	 * Glyphs are refreshed from the grandparent, which holds both the old parent and the moved
	 * element.
	 */
	public void update() {
		LayoutUtilities.updateGlyphs(getParentFromParent(), getLayoutEditor()); // layoutElement.getParent() contains the element in upper class!
	}

	/**
	 * Returns the parentFromParent.
	 * @return LayoutElement
	 */
	public LayoutElement getParentFromParent() {
		return parentFromParent;
	}

	/**
	 * Sets the parentFromParent.
	 * @param parentFromParent The parentFromParent to set
	 */
	public void setParentFromParent(LayoutElement parentFromParent) {
		this.parentFromParent = parentFromParent;
	}

}

package de.callalor.xe.plugins.le.command;

import de.callalor.xe.commands.AbstractCommand;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;

/**
 * Base for commands that change one attribute of an Attributable. The new value is held in
 * layoutAttribute, and the value to restore, where used, in oldLayoutAttribute.
 */
public abstract class LayoutAttributeCommand extends AbstractCommand {

	/**
	 * Das Attributable
	 */
	protected Attributable attributable = null;

	/**
	 * Das LayoutAttribute, das den neuen Wert enthält
	 */
	protected LayoutAttribute layoutAttribute = null;

	/**
	 * Das alte LayoutAttribute, das wieder hergestellt werden kann.
	 */
	protected LayoutAttribute oldLayoutAttribute = null;

    private LayoutEditor layoutEditor = null;



	/**
	 * Konstruktor mit parametern
	 *
	 * @param attributable
	 * @param layoutAttribute
	 */
	public LayoutAttributeCommand(Attributable attributable,
			LayoutAttribute layoutAttribute, LayoutEditor newLayoutEditor) {
		super();
		setAttributable(attributable);
		setLayoutAttribute(layoutAttribute);
        // The editor is only set here and has no setter, so it is fixed for the life of the
        // command.
        this.layoutEditor = newLayoutEditor;
	}


	/**
	 * Liefert das Attributable, auf dem der Befehl angewendet wird.
	 *
	 * @return Attributable
	 */
	public Attributable getAttributable() {
		return attributable;
	}

	/**
	 * Setzt das Attributable, auf dem das Command ausgeführt werden soll.
	 *
	 * @param attributable
	 */
	public void setAttributable(Attributable attributable) {
		this.attributable = attributable;
	}

	/**
	 * Liefert das LayoutAttribute, das auf dem Attributable gesetzt wird.
	 *
	 * @return LayoutAttribute, null wenn nicht gesetzt
	 */
	public LayoutAttribute getLayoutAttribute() {
		return layoutAttribute;
	}

	/**
	 * Setzt das LayoutAttribute, das ausgeführt wird.
	 *
	 * @param layoutAttribute
	 */
	public void setLayoutAttribute(LayoutAttribute layoutAttribute) {
		this.layoutAttribute = layoutAttribute;
	}
	/**
	 * (non-Javadoc)
	 *
	 * @see de.callalor.xe.commands.Command#isRedoable()
	 */
	public boolean isRedoable() {
		return true;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see de.callalor.xe.commands.Command#isUndoable()
	 */
	public boolean isUndoable() {
		return true;
	}

	/**
	 * Liefert das alte LayoutAttribute
	 *
	 * @return LayoutAttribute, null wenn dieses nicht definiert ist.
	 */
	public LayoutAttribute getOldLayoutAttribute() {
		return oldLayoutAttribute;
	}

	/**
	 * Setzt das alte LayoutAttribute
	 *
	 * @param attribute
	 */
	public void setOldLayoutAttribute(LayoutAttribute attribute) {
		oldLayoutAttribute = attribute;
	}

	/**
	 * Speichert den bisherigen Wert und Typ des Layoutattributs
	 * als altes LayoutAttribute.
	 */
	protected void storeOldLayoutAttribute() {
		// Must run before the attribute is changed, since it reads the current value and type by
		// name. It always stores a new, non-null LayoutAttribute.
		String value = getAttributable().getAttribute(
					getLayoutAttribute().getName());
		String type = getAttributable().getType(
					getLayoutAttribute().getName());
		setOldLayoutAttribute(new LayoutAttribute(
				getLayoutAttribute().getName(), value, type));
	}

	/**
	 * Holt die Glyphen zum TreeLayoutelement und zeichnet dort die Attribute neu.
	 *
	 * @param layoutElement
	 */
	protected void updateGlyphAttributes(LayoutElement layoutElement) {
		// First the attributes are carried over to the glyphs, then only the glyphs mapped to this
		// element are redrawn, not the whole preview.
		LayoutUtilities.updateGlyphAttributes(
                        layoutEditor,
						layoutElement);
		Glyph[] glyphs = layoutEditor.getLayoutElementGlyphMapping().
                                                    getGlyphs(layoutElement);
		// und nur dort neu zeichnen
		for (int i = 0; i < glyphs.length; i++) {
			Glyph glyph = glyphs[i];
			glyph.update();
		}
	}

    public LayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

}

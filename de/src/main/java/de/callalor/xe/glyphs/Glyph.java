package de.callalor.xe.glyphs;

import de.callalor.xe.view.View;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JComponent;

/** 10
 * As a <em>Glyph</em> in a view, the elements that are
 * walked by the <code>ViewFactory</code> refer to the
 * same view as they are part of the <em>View Composite Pattern</em>
 * (see GAMMA et al.). 
 * <p>The basic ingredient of the composite pattern
 * is an <em>Component</em> with the following three roles:
 * the Component...
 * <ol>
 * <li>implements the default behaviour of the interface that is common to all classes.</li>
 * <li>declares an interface for accessing ist component parts.</li>
 * <li>can reference its parent component (optional).</li>
 * </ol>
 * <p>As this composite mapps the Node tree of the document model to the <code>JTree</code>, 
 * which is often used to represent hierarchical relations among objects as well,
 * the implementation uses JTrees terminology concerning <em>parents</em> and <em>children</em>,
 * as well as concerning JTrees <em>leafes</em>.
 * <p>The <em>Composite</em> is the superinterface comming with following roles:
 * <ol>
 * <li>defines the behaviour for components having children.</li>
 * <li>stores the subcomponents.</li>
 * <li>implements the subcomponent related operations of the Component interface.</li>
 * </ol>
 * <p>The last role qualifies this interface to inherit subclasses such as a <code>Widget</code>
 * from the <code>AbstractGlyph</code> class
 * that implements the common behaviour of all glyphs.
 * <p><code>Widget</code>s as <em>leaf</em>, on the other
 * hand, implement the Component interface directly.
 *
 * @see RootModel#getChildren
 * @see NodeModel#getChildren
 */

public interface Glyph extends View, Layoutable {

	/** 10
	 * implemented by glyphs to give access to their justified bounds
	 * as reassigned by their layouters.
	 */
	java.awt.Rectangle getBounds();
	/**
	 * Counterpart of getBounds. Layouters assign the justified bounds through this.
	 */
	void setBounds(Rectangle r);

	/** 10
	 * Sets the minimum width of this glyph.
	 */
	void setMinimumWidth(int width);

	/** 10
	 * Appends a child glyph to this glyph because of
	 * shared contexts between their nodes in the model. Located within the children
	 * vector of the glyph, the child becomes part of the three from that
	 * point, the three will recognize the child visually
	 * as well. This implementation supports also the
	 * creation of holes (<code>null</code> references within the vector).
	 * 
	 * @param child 	the child glyph to add
	 */
	public void add(Glyph child);

	/** 10
	 * Appends a child glyph to this glyph at the given index, because the models did.
	 * Located within the children vector of the glyph, the child becomes part of the three from that
	 * point, the three will recognize the child visually
	 * as well. This implementation supports also the
	 * creation of holes (<code>null</code> references within the vector).
	 * 
	 * @param	child		the child glyph to add
	 * @param	index		the index within the children's vector to insert the child
	 */
	public void add(Glyph child, int index);

	/** 10
	 * Removes the child glyph, because of removed nodes in the model.
	 * 
	 * @param child	the child to remove
	 */
	public void remove(Glyph child);

	/** 10
	 * Gets the children of this element as an enumeration. All immediate glyph
	 * children of this glyph will be returned.
	 * 
	 * @return the children
	 */
	public java.util.Iterator getChildren();

	/** 10
	 * Gets the parent glyph which is this glyphs parent in the three when it's added
	 * to the document's composition, 
	 * null otherwise.
	 * 
	 * @return the parent 
	 */
	Glyph getParent();

	/** 10
	 * Sets the parent glyph which is this glyphs parent in the three.
	 * 
	 * @param	parent		the new parent glyph
	 */
	public void setParent(Glyph parent);

	/** 10
	 * Sets the parent glyph which is this glyphs parent in the three.
	 * 
	 * @param	parent		the new parent glyph
	 * @param	index	the index within the children of the parent
	 */
	public void setParent(Glyph parent, int index);

	/** 10
	 * Fetch the UI component representing this glyph on the screen. 
	 */
	JComponent getComponent();
	/** 10
	 * Sets the horizontal Alignment of this glyph in its layouter
	 * @param	alignment	value between 0.0f and 1.0f, but potentially also invalid values
	 */
	void setAlignmentX(float alignment);
	/** 10
	 * Sets the vertical Alignment of this glyph in its layouter
	 * @param	alignment	value between 0.0f and 1.0f, but potentially also invalid values
	 */
	void setAlignmentY(float alignment);
	/**
	 * Styling setters for the on-screen component. An implementation may pass them on to several
	 * inner components, as IDRefWidget does.
	 */
	void setBackgroundColor(java.awt.Color color);
	void setForegroundColor(java.awt.Color color);
	void setFont(java.awt.Font font);
	java.awt.Font getFont();
	/**
	 * Explicit size setters. SingleFieldWidget treats a width of -1 as releasing a fixed width.
	 */
	void setWidth(int width);
	void setHeight(int height);
	/** 10
	 * Indicates whether this Glyph needs a layoutmanager for proper layouting, its children or not.
	 */
	boolean needLayoutManager();
	/**
	 * The index here matches the index used by add(Glyph, int) and setParent(Glyph, int).
	 */
	int getIndexOf(Glyph child);
	/**
	 * Reverse of getIndexOf. Because add may leave null holes among the children, the result can
	 * be null.
	 */
	Glyph getGlyphAt(int index);
}

/*
 * Base class for glyphs: views that each wrap a Swing JComponent and form a tree that follows the
 * NodeModel tree. add keeps the children list in model order, then setParent attaches the child's
 * component to the parent's component, going through the parent's Layouter when one is set.
 * remove, swap and delete undo these links, and update walks the tree to revalidate it. Model and
 * RootAPI lookups fall back along the parent chain, so a glyph without its own model reports its
 * nearest ancestor's.
 */
package de.callalor.xe.glyphs;

import de.callalor.xe.AppConfig;
import de.callalor.xe.Constants;
import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.view.AbstractView;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewVisitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public abstract class AbstractGlyph 
	extends AbstractView
	implements Glyph
{
	/**
	 * When false, select and unselect leave the border untouched.
	 */
	private boolean _isSelectable = true;
	
	/**
	 * Child glyphs in display order; a child's position here is the component index passed to
	 * setParent.
	 */
	private List children = null;
	
	protected Glyph parent = null;
	
	private Layouter layouter = null;	
	
	
	public AbstractGlyph()
	{
		super();
		children = new Vector();
	}
	
	public boolean isSelectable()
	{
		return _isSelectable;
	}
	public void setSelectable (boolean selectable)
	{
		_isSelectable = selectable;
	}
	
	/**
	 * Both glyphs are removed, then re-added at explicit indices. Example: children [A,B,C],
	 * swap(0,2): removal leaves [B], add(C,0) gives [C,B], add(A,2) gives [C,B,A].
	 */
	public void swap (int index1, int index2) 
	{
		Glyph g1 = getGlyphAt(index1);
		Glyph g2 = getGlyphAt(index2);
		
		if (g1 != null && g2 != null)
		{
			getComponent();


			remove(g1);
			remove(g2);
			add(g2, index1);
			add(g1, index2);
			
			
			// Updating the parent re-lays out this glyph as well, since update recurses into
			// children.
			if (getParent() != null)
				getParent().update();
		}
		else
			System.out.println("AbstractGlyph.swap()->g1 and g2 are null! Can't perform swap");
	}
	
	
	
	/**
	 * The insert position is the index of the child's node within this glyph's NodeModel. Example:
	 * a node at model index 2 with three glyphs present is inserted at 2; a node not found or
	 * beyond the list end is appended. Children without a model, or sharing this glyph's model,
	 * are appended.
	 */
	public void add(Glyph child) 
	{
		if (!children.contains(child) && child != null)
		{
			NodeModel nm = (NodeModel) child.getModel();
			if (nm != null && nm.equals(getModel()) == false)
			{
				int index = ((NodeModel) getModel()).indexOf(nm);
				if (index != -1 && index <= children.size())
				{
					children.add(index, child);
				}
				else
				{
					children.add(child);
				}					
			}				
			else
			{
				children.add(child);
			}
			// Example: with three children, pos 0 attaches at component index 0, while pos 2
			// (last) attaches with APPEND, so component order matches list order.
			int pos = children.indexOf(child);
			child.setParent(this, pos < children.size() - 1 ? pos : Constants.APPEND);
		}
		else
		{ 
			System.out.println("AbstractGlyph.add() CHILD IS NULL OR ALREADY EXISTS !!");
		}
	}

	/**
	 * APPEND or an index past the list end appends; the index is compared again after insertion to
	 * choose APPEND for the last slot.
	 */
	public void add(Glyph child, int index) {
		if (!children.contains(child) && child != null)
		{
			NodeModel nm = (NodeModel) child.getModel();
			if (nm != null && nm.equals(getModel()) == false)
			{
				if (index != Constants.APPEND && index <= children.size())
					children.add(index, child);
				else
					children.add(child);
			}				
			else
			{

				children.add(child);
			}
			child.setParent(this, index < children.size() ? index : Constants.APPEND);
		}
	}
	
	public void remove(Glyph child) 
	{		
		JComponent component,childComponent;
		if (children.contains(child) && child != null)
		{
			children.remove(child);
			// setParent(null) already takes the child's component out of this glyph's component
			// before the explicit removal below.
			child.setParent(null);
			component = getComponent();
			childComponent = child.getComponent();

			if (component != null && childComponent != null)
				component.remove(childComponent);
		}
		else
			System.out.println("AbstractGlyph.remove(): glyph " + child + " is not a child of " + this);
	}

	public Iterator getChildren() 
	{
		return children.iterator();
	}


	public Rectangle getBounds() 
	{
		return getComponent().getBounds();
	}

	public void setBounds (Rectangle r) 
	{
		getComponent().setBounds(r);
	}

	public void setMinimumWidth(int width) 
	{
		System.out.println("AbstractGlyph.setMinimumWidth()-->"+ new Dimension(width,getComponent().getHeight()));
		getComponent().setMinimumSize(new Dimension(width,getComponent().getHeight()));
	}

	public Glyph getParent() 
	{
		return parent;
	}

	/**
	 * Detaches this component from the old parent first, then attaches it to the new one, through
	 * the parent's layouter if set, otherwise directly at index or at the end; a null parent only
	 * detaches.
	 */
	public void setParent(Glyph newParent, int index) 
	{
		
		if (this.parent != null){
			this.parent.getComponent().remove(this.getComponent());
		}

		this.parent = newParent;

		if (parent != null && parent.getLayouter() != null)
		{
			if (index == Constants.APPEND)
				parent.getLayouter().add(parent,this); 
			else 
				parent.getLayouter().add(parent,this, index); 
		}
		else if ( parent != null)
		{
			if (index == Constants.APPEND)
			{
				parent.getComponent().add(this.getComponent());
			}
			else
			{
				
				parent.getComponent().add(this.getComponent(), index);
				
			}
		}
	}

	public void setParent(Glyph newParent) 
	{
		setParent(newParent, Constants.APPEND);
	}

	/**
	 * Depth-first: every child is updated before this component is revalidated and repainted.
	 */
	public void update() {

		Iterator it = getChildren();
		Model model = null;
		Glyph glyph = null;
		while (it.hasNext())
		{
			glyph = (Glyph) it.next();
			model = glyph.getModel();
			glyph.update();
		}

		getComponent().revalidate();
		getComponent().repaint();
	}

	public abstract JComponent getComponent();
	
	public Layouter getLayouter() {
		return layouter;
	}

	/**
	 * The layouter's LayoutManager is installed only when needLayoutManager() is true, which is
	 * the default here.
	 */
	public void setLayouter(Layouter layouter) {
		this.layouter = layouter;

		if (this.layouter != null && needLayoutManager())
		{			
			LayoutManager lm = layouter.getLayoutManager();
			getComponent().setLayout(lm);
		}
	}
	
	/**
	 * The old model is detached before the new one is attached; a null model throws at attach.
	 */
	public void setModel(Model model)
	{
		if (this.model != null)
			this.model.detach(this);
		
		this.model = model;
		this.model.attach(this);
	}
	
	/**
	 * Without its own model, the glyph reports the nearest ancestor's model, or null with a
	 * message at the root.
	 */
	public Model getModel()
	{
		if (model != null)
			return model;
		else if (parent != null)
			return parent.getModel();
		else 
			System.err.println("AbstractGlyph.getModel(): No parent no model ;-)");
			
		return null;
	}
	
	
	public void select() 
	{		
		if (isSelectable())
			getComponent().setBorder(AppConfig.getInstance().getSelectionBorder());
	}

	public void unselect() 
	{
		if (isSelectable() == true)
		{			
			getComponent().setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		}		
	}
	
	
	public void accept(ViewVisitor visitor)
	{
		visitor.visitGlyph();
	}
	
	
	public RootAPI getRootAPI()
	{
		if (super.getRootAPI() != null)
			return super.getRootAPI();
		else if (parent != null)
			return parent.getRootAPI();
		else 
			return null;
	}
	
	/**
	 * Uses the model field itself, not the inherited one, then removes this glyph from its parent
	 * and notifies the parent model's observers.
	 */
	public void delete()
	{
		model.detach(this);
		Glyph g = getParent();
		if (g != null)
		{
			g.remove(this);
			g.getModel().notifyObservers();
		}
	}
	
	/**
	 * Returns the first child whose model equals the given one, by equals.
	 */
	public View getChildFromModel(Model model)
	{
		if (children.size()<=0) return null;
		
		View view = null;
		Iterator it = getChildren();
		
		while (it.hasNext())
		{
			view = (View) it.next();
			if (model.equals(view.getModel()))
			{
				return view;
			}
		}
		return null;
	}
	
	public void setAlignmentX(float f)
	{
		if (getComponent() != null)
			getComponent().setAlignmentX(f);
	}
	public void setAlignmentY(float f)
	{
		if (getComponent() != null)
			getComponent().setAlignmentY(f);		
	}
	
	public void setBackgroundColor(Color c)
	{
		if (getComponent() != null)
		{
			getComponent().setBackground(c);
			getComponent().setOpaque(true);
		}
	}
	
	public void setForegroundColor(Color c)
	{
		if (getComponent() != null)
		{
			getComponent().setForeground(c);
		}		
	}

	/**
	 * A glyph without a layouter or layout element counts as a root view.
	 */
	public boolean isRootView()
	{
		if (layouter != null)
		{
			if (layouter.getLayoutElement() != null)
			{
				return layouter.getLayoutElement().isRootLayoutElement();
			}
		}
		return true;
	}

	protected void createSelectionMarkerIndents(JComponent comp)
	{
		
		comp.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	}
	
	public boolean needLayoutManager()
	{
		return true;
	}	
	
	public void setFont(Font font)
	{
		getComponent().setFont(font);
	}	
	
	public Font getFont()
	{
		return getComponent().getFont();
	}
	
	
	
	public int getIndexOf(Glyph g)
	{
		if (children.contains(g))
			return children.indexOf(g);
		
		return -1;
	}
	
	public Glyph getGlyphAt(int index)
	{
		if (index>=0 && index < children.size())
			return (Glyph) children.get(index);
		
		return null;
	}
	
	/**
	 * -1 leaves the size unchanged; otherwise the height is fixed in all four sizes while the
	 * preferred width is kept.
	 */
	public void setHeight(int height)
	{
		if (height == -1)
			return;
		
		Dimension dim = new Dimension(getComponent().getPreferredSize().width,height);
		(getComponent()).setSize(dim);
		(getComponent()).setMinimumSize(dim);
		(getComponent()).setMaximumSize(dim);
		(getComponent()).setPreferredSize(dim);
	}	
	
	/**
	 * Same as setHeight with the roles swapped: the width is fixed and the preferred height kept.
	 */
	public void setWidth(int width)
	{
		if (width == -1)
			return;
		
		Dimension dim = new Dimension(width,getComponent().getPreferredSize().height);
		getComponent().setSize(dim);
		
		getComponent().setMaximumSize(dim);
		getComponent().setMinimumSize(dim);
		getComponent().setPreferredSize(dim);
	}	
	
	/**
	 * Shows the model node's local name, or "unbounded" when there is no NodeModel.
	 */
	public String toString()
	{
		Model m = getModel();
		if (m != null && m instanceof NodeModel)
			return ((NodeModel)m).getLocalName();
		return  "unbounded";
	}
}

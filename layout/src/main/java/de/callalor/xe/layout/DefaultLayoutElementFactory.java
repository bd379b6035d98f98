package de.callalor.xe.layout;

/**
 * Simple implementation that just returns four different new <code>LayoutElements</code>.
 * No "application knowledge" however is available at this factory, so the LayoutElements that
 * are created do not depend on a particular XML-file.
 *
 */
public class DefaultLayoutElementFactory implements LayoutElementFactory{
	
	/**
	 * @param parent is the transient pendant to the <code>parent</code> node inside the xml
	 * document we are headed for an visual representation to. This container therefore shall hold
	 * all nodes that the <em>real</em> parent node does.
	 * @return the newly created element.
	 */
	public Decoration createContainer(Decoration parent, String dataSourceType, String layouterType, LayoutAttribute attributes[]) {
		// Attributes with a null value are skipped; a name given twice keeps its first value.
		Decoration newContainer = new DefaultDecoration( null, dataSourceType, layouterType );
		
		// set attributes
		if ( attributes!=null )
			for (int i=0; i<attributes.length; i++)
				if (attributes[i].getValue()!=null)
					newContainer.addAttribute(attributes[i].getName(), attributes[i].getValue(),attributes[i].getType());
		
		// With a null parent the container is returned detached.
		if ( parent!=null )
			parent.add(newContainer);
		return newContainer;
	}
	
	/**
	 * @param parent is the transient pendant to the <code>parent</code> node inside the xml
	 * document we are headed for an visual representation to. This container therefore shall hold
	 * all nodes that the <em>real</em> parent node does.
	 * @return the newly created element.
	 */
	public Control createControl(Decoration parent, String dataSourceType, String type, LayoutAttribute[] attributes) {
	
		// The layouter list is empty, so a control takes its layouter from its parent; the widget
		// kind goes into the type attribute.
		Control newControl = new DefaultControl(null, dataSourceType, "" );
			
		// set attributes
		if ( attributes!=null )
			for (int i=0; i<attributes.length; i++)
				if (attributes[i].getValue()!=null)
					newControl.addAttribute(attributes[i].getName(), attributes[i].getValue(),attributes[i].getType());
		
		// Added, not set, so a type in the attributes array takes precedence.
		if ( type!=null ) newControl.addAttribute("type", type,"");
		
		if ( parent!=null )
			parent.add(newControl);
		return newControl;
	}
	
	/**
	 * @return the newly created element.
	 */
	public LayoutElementDecoration createLayoutElement(Decoration parent, String dataSourceType, String dataType, LayoutAttribute attributes[]) {
		LayoutElementDecoration newLED = new LayoutElementDecoration( null, dataSourceType, dataType);

		// set attributes
		if ( attributes!=null )
			for (int i=0; i<attributes.length; i++)
				if (attributes[i].getValue()!=null)	
					newLED.addAttribute(attributes[i].getName(), attributes[i].getValue(),attributes[i].getType());
		
		if ( parent!=null ) parent.add(newLED);
		return newLED;
	}
	
	/**
	 * @param parent the <code>Decoration</code> where the newly created proxy shall be added to.
	 * @param target the <code>Decoration</code> that the reference will point to.
	 * @return the newly created element.
	 */
	public DecorationProxy createReference(Decoration parent, Decoration target) {
		DecorationProxy newReference = null;
		
		if ( target == null ){
			System.out.println("DefaultLayoutElementFactory.createReference()->Can't reference null object!");
			return null;
		}
		// target must be a LayoutElementDecoration, not another proxy, or the cast fails; parent
		// must be non-null.
		newReference = new DecorationProxy( (LayoutElementDecoration)target );		
		
		parent.add(newReference);
		return newReference;
	}
}

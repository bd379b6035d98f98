package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;

/**
 * Factory used to determine the Layout Element type ( depending of @type )
 * and then evokes a UI to change it
 * @see LayoutEditorPanel
 * @see LayoutElement
 * 
 *
 */
public class LayoutElementConfiguratorFactory {
	public LayoutElementConfiguratorFactory(){}
	
	/**
	 * Returns a LayoutElementConfigurator which displays a UI to show ( and if possible to change )
	 * the LayoutElement type.
	 * @param elem
	 * @param le
	 * @return the configurator, or null if there is none for the type
	 */
	public static LayoutElementConfigurator getLayoutElementConfigurator(LayoutElement elem, LayoutEditor le){
		//first getting the type of the LayoutElement
		String type = elem.getAttribute("type");
		//it may be there is a UI to handle this type
		if(type != null){
			// Only the exact, case-sensitive type "image" has a configurator. A missing type or
			// any other type gives null, so callers must check for null.
			if(type.equals("image"))
				return new ImageHolderConfigurator(elem, le);
		}
		return null;
	}
}

package de.callalor.xe.plugins.le.ui;

import javax.swing.JComponent;

/**
 * Interface for classes representing a special LayoutElement.
 * @see de.callalor.xe.plugins.le.ui.ImageHolderConfigurator for an example.
 * 
 * 
 */
public interface LayoutElementConfigurator {
	/**
	 * Title of the tab. getJComponent() returns the panel shown in that tab.
	 */
	public String getTabbedDisplayname();
	public JComponent getJComponent();
}

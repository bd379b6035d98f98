/*
 * Menu listener that calls the extension plugin's invoke with the Pane given at construction; a
 * null pane only prints a message, and invoke is still called with it.
 */
package de.callalor.xe.menu;

import de.callalor.xe.Pane;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExtensionActionListener implements ActionListener {
	
	private ExtensionPlugin extension = null;
	private Pane pane = null;
	
	public ExtensionActionListener(Pane pane, ExtensionPlugin extension) {
		this.pane = pane;
		this.extension = extension;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if ( pane == null) 
			System.out.println("ExtensionActionListener::actionPerformed()->Pane object is null! This should never happen");
		extension.invoke(pane);
	}
}

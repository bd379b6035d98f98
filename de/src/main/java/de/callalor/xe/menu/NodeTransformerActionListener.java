/*
 * Runs a transformer plugin on the last selected node model when its menu item is chosen.
 * Observers of the root model are notified only when the plugin reports a change.
 */
package de.callalor.xe.menu;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.TransformerPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener invoked when a menu item representing
 * an NodeTransformer-Plugin is chosen.
 *
 */
public class NodeTransformerActionListener implements ActionListener {
    
    private TransformerPlugin transformer = null;
	private RootAPI context=null;

    public NodeTransformerActionListener(RootAPI context,TransformerPlugin transformer) {
        // store command information
        this.transformer = transformer;
		this.context=context;
    }

    /**
     * Called when the context type menu item is clicked.
     */
    public void actionPerformed(ActionEvent e) {
		if (context==null){
			System.out.println("NodeTransformerActionListener::actionPerformed()->Pane object is null! This should never happen");
		}
    	// When nothing is selected the method does nothing.
    	Object selected=context.getSelected();
			if (selected!=null) {
				boolean changed=false;
				// If something is selected but there is no last selected model, only a console
				// message is printed and changed stays false.
				if (context.getSelectionManager().getLastSelectedModel()==null){
					System.out.println("NodeTransformerActionListener::actionPerformed()->Null model object can't be transformed!");	
				}
				else {
					changed=transformer.transformNode(context,(NodeModel)context.getSelectionManager().getLastSelectedModel());
				}
				// transformNode's boolean result decides whether the root model's observers are
				// told to refresh.
				if (changed){
					context.getRootModel().notifyObservers();
				}
			}
		
    }
}

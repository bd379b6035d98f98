package de.callalor.xe.menu;

import de.callalor.xe.RootAPI;
import de.callalor.xe.commands.InsertCmd;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener invoked when a menu item representing
 * an insert command is clicked.
 *
 */
public class InsertActionListener implements ActionListener {

    private InsertCmd insertCmd=null;
	private RootAPI context=null;
    private NodeModel nmodel=null;

    public InsertActionListener(RootAPI context,NodeModel model,InsertCmd cmd) {
        // store command information
        insertCmd = cmd;
        nmodel=model;
		this.context=context;
	}

    /**
     * Called when the context type menu item is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        // The action command becomes the name of the inserted node. The parent is the last
        // selected model, which must be a NodeModel.
        String name = e.getActionCommand();
		insertCmd.setName(name);
		insertCmd.setParent((NodeModel)context.getSelectionManager().getLastSelectedModel());
        insertCmd.setXmlDocument(context.getDocument());
		insertCmd.setRootAPI(context);

		// The command is fully configured before execute runs. Afterwards, the provider bundle of
		// the model given at construction is deleted.
		context.execute(insertCmd);

    	// and delete the provider bundle of the node model
		context.getNodeModelOptionProvider().deleteProviderBundle(nmodel);
    }
}

package de.callalor.xe;

import de.callalor.xe.commands.Command;
import de.callalor.xe.commands.CommandProcessor;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.NodeModelOptionProvider;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.PluginManager;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Interface between controllers and Root.
 */

public interface RootAPI {
    /**
     * get pluginmanager
     */
    public PluginManager getPluginManager();
    /**
     * refresh all views
     */
    public void refreshAll();
    /**
     * refresh all views for given model
     */
    public void refresh(Model p);
    /**
     * accessor rootmodel
     */
    public Model getRootModel();
    /**
     * scroll to given rectangle
     */
    public void scrollToRectangle(Rectangle r);

    /**
     * Pane answers false.
     */
    public boolean hasDesignerMode();
    /**
     * synch selection model
     */
    public Selectable getSelected();

    /**
     * Pane passes s to SelectionManager.select(View), so s must be a View.
     */
    public void setSelected(Selectable s);

    public SelectionManager getSelectionManager();


    /**
     * May be null until an implementation assigns a processor.
     */
    public CommandProcessor getCommandProcessor();

    /**
     * get up with parent frame
     */
    public JFrame getRootFrame();
    /**
     * execute the given command
     */
    public void execute(Command cmd);
    /**
     * Pane drops execute and undo with a console message when no CommandProcessor is set.
     */
    public void undo();


    public XmlDocument getDocument();

    public NodeModelOptionProvider getNodeModelOptionProvider();

    public EditorFactory getEditorFactory();

}

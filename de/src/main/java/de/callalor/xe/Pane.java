/*
 * Abstract Swing panel that ties one XmlDocument to the command processor, menu manager and
 * selection manager and hands them to controllers through RootAPI. Those three fields start as
 * null and are left for subclasses to assign. Commands go through execute(), which runs them and
 * then empties the node-model option cache. Close requests reach registered PaneListeners through
 * a snapshot of the listener list. The scrolling helpers climb the Swing container chain to the
 * enclosing JScrollPane and move its viewport so that a glyph or rectangle comes into view.
 */
package de.callalor.xe;

import de.callalor.xe.commands.Command;
import de.callalor.xe.commands.CommandProcessor;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.NodeModelOptionProvider;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.menu.MenuManager;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.PluginManager;
import de.callalor.xe.view.View;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An editor panel: root of MVC, holds models, views and controllers of an
 * editor document
 */

public abstract class Pane extends JPanel implements RootAPI{

    /**
     * Gates only the output of debug(); every other console message in this class prints
     * regardless.
     */
    private static boolean DEBUG = false;

    /**
     * A Vector, so single adds and removes are synchronized; fireClosePaneEvent also locks it
     * while taking its copy.
     */
    private Collection paneListeners;
    protected CommandProcessor commandProcessor = null;
    protected MenuManager   menuManager = null;
    protected SelectionManager selectionManager = null;

    private XmlDocument doc = null;
    private boolean modified = false;
    private EditorFactory editorFactory = null;
    /**
     * Option cache that is emptied with deleteAll() after each command run through execute().
     */
    protected NodeModelOptionProvider nodeModelOptionProvider = null;

    /**
    * Constructor
    */

    public Pane( XmlDocument doc, EditorFactory editorFactory ) {
        this.editorFactory = editorFactory;
        this.doc = doc;
        // Two is only the starting capacity; the Vector grows as more listeners are added.
        paneListeners = new Vector(2);
        nodeModelOptionProvider = new NodeModelOptionProvider();
    }

    /*
    * init method--here we can initialize ourselves.
    */
    public abstract void init();

    private void debug(String s){
        if (DEBUG){
            System.out.println(""+s);
        }
    }

    public EditorFactory getEditorFactory(){
        return editorFactory;
    }

    public MenuManager getMenuManager(){
        return menuManager;
    }


    /*------- Start Pane Listener methods --------*/

    public void addPaneListener(PaneListener pl){
        // A listener that is already registered is not added again, so it is told about a close
        // only once.
        if(!paneListeners.contains(pl))
            paneListeners.add(pl);
    }

    public void removePaneListener(PaneListener pl){
        if(paneListeners.contains(pl))
            paneListeners.remove(pl);
    }

    /**
     * Copies the listeners under the lock and walks the copy, so a listener that removes itself
     * inside close() does not disturb the loop; the boolean each close() returns is ignored.
     */
    protected void fireClosePaneEvent(){
        Collection tmp = null;
        synchronized(paneListeners){
            tmp = new ArrayList(paneListeners);
        }

        for(Iterator it = tmp.iterator(); it != null && it.hasNext();){
            PaneListener pl = (PaneListener)it.next();
            pl.close(this);
        }
    }
    /*------- End Pane Listener methods --------*/


    public PluginManager getPluginManager(){
        return DefaultPluginManager.getInstance();
    }

    public SelectionManager getSelectionManager(){
        return selectionManager;
    }

    public CommandProcessor getCommandProcessor(){
        return commandProcessor;
    }

    public void execute(Command cmd){
        // With no command processor the command is dropped after a console message and the option
        // cache is left alone.
        if(commandProcessor == null){
            System.out.println("Pane.execute->commandProcessor is null!");
            return;
        }

        commandProcessor.execute(cmd);
        nodeModelOptionProvider.deleteAll();
    }

    public void undo() {
        if(commandProcessor == null){
            System.out.println("Pane.undo->commandProcessor is null!");
            return;
        }

        // Unlike execute(), undo leaves the node-model option cache as it is.
        commandProcessor.undo();
    }


    public void exitApplication(){
        EditorApplication.getInstance().exitApplication();
    }

    public void closeWindow(){
        fireClosePaneEvent();
    }

    /**
     * Returns the RootFrame for alerts
     */
    public JFrame getRootFrame(){
        // Climbs the parent chain and returns null when no ancestor is a JFrame, for example
        // before the pane has been added to a window.
        Container c = this.getParent();
        while (c != null && !(c instanceof JFrame)){
            c = c.getParent();
        }

        if (c == null) {
            System.out.println("Could not refresh Parent is NULL");
            return null;
        }

        return (JFrame)c;
    }

    public Model getRootModel(){
        return getDocument().getRootNode();
    }

    public Selectable getSelected(){
        // Needs selectionManager to be set, because the call goes straight through to it.
        return getSelectionManager().getLastSelected();
    }

    public boolean hasDesignerMode(){
        return false;
    }

    /**
     * Returns null when no ancestor is a JScrollPane.
     */
    private JScrollPane getScrollPane(){
        Container c = getParent();
        // iterate up the parent stack to find the enclosing scroll pane

        while (c!=null && !(c instanceof JScrollPane)){
            c = c.getParent();
        }

        JScrollPane scrollPane = (JScrollPane)c;
        if(scrollPane == null)
            System.out.println("Pane.getScrollPane->No scrollpane found ;-/");

        return scrollPane;
    }

    public void scrollToGlyph(Glyph gl){
        JScrollPane scrollPane = getScrollPane();
        if (scrollPane == null)
            return;
        JComponent view = (JComponent)scrollPane.getViewport().getView();
        System.out.println("Pane.scrollToGlyph->view: "+view);

        // traverse the glyph structure
        Rectangle gbounds = gl.getBounds();
        // Bounds are relative to each parent, so adding the offsets of every ancestor, up to and
        // including the viewport's view, turns them into view coordinates; the loop also stops
        // when the parent chain ends.
        Glyph g = gl;
        while (g != view){
            g = g.getParent();
            if (g==null) break;
            gbounds.x += g.getBounds().x;
            gbounds.y += g.getBounds().y;
        }
        // Leaves a 3-pixel margin clamped at zero: x=10 becomes 7, while x=2 becomes 0.
        if (gbounds.x > 3)
            gbounds.x -= 3;
        else
            gbounds.x=0;

        if (gbounds.y > 3)
            gbounds.y -= 3;
        else
            gbounds.y=0;

        debug("Pane.scrollToGlyph->New rect: "+gbounds);

        scrollPane.getViewport().setViewPosition(new Point(gbounds.x, gbounds.y) );
        scrollPane.updateUI();
    }

    public void scrollToRectangle(Rectangle r){
        JScrollPane scrollPane = getScrollPane();
        JComponent view = (JComponent)scrollPane.getViewport().getView();
        // Adjusts the caller's rectangle in place with a 20-pixel margin clamped at zero: y=120
        // becomes 100, while y=15 becomes 0.
        if (r.x > 20)
            r.x -= 20;
        else
            r.x=0;

        if (r.y > 20)
            r.y -= 20;
        else
            r.y=0;

        Point p = new Point(r.x, r.y);
        // Scrolls only when the adjusted top-left point lies outside the visible area; width and
        // height are never consulted.
        if(scrollPane.getViewport().getViewRect().contains(p))
            return;

        debug("Pane.scrollToRectangle(rect) --> "+r);
        scrollPane.getViewport().setViewPosition(p);
        scrollPane.updateUI();
    }

    public void setSelected(Selectable s){
        // The Selectable must actually be a View, otherwise the cast throws ClassCastException.
        getSelectionManager().select((View)s);
    }

    public void refresh(Model p)
    {
        p.notifyObservers();
    }

    public void refreshAll(){
        // Notifies only the observers attached to the root model.
        getRootModel().notifyObservers();
    }



    public XmlDocument getDocument(){
        return doc;
    }

    public NodeModelOptionProvider getNodeModelOptionProvider(){
        return nodeModelOptionProvider;
    }

}

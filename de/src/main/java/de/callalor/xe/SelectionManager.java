/*
 * Tracks the pane's single current selection as a model and, when known, a view. Selecting a model
 * or a view first unselects the previous selection and records the new one. It then expands the
 * model in the outliner if one is set, rebuilds the Edit menu for the model, and selects every
 * root-view observer of the model, scrolling the non-tabbed ones into view through the pane.
 * Unselecting a model unselects all of its observers and clears both fields.
 */
package de.callalor.xe;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.TabbedGlyph;
import de.callalor.xe.menu.EditMenu;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.outliner.Outliner;
import de.callalor.xe.view.View;

import java.awt.Rectangle;

/**
 * manages the selections
 */
public class SelectionManager{
    private Pane pane = null;
    /**
     * Null after an unselect; otherwise the clicked view, or the first root view found by
     * select(NodeModel).
     */
    protected View lastClicked = null;
    private Outliner outliner = null;
    private Model lastSelectedModel = null;

    public SelectionManager(Pane pane){
        this.pane = pane;
    }

    public void setOutliner(Outliner outliner){
        this.outliner = outliner;
    }

    public Model getLastSelectedModel(){
        return lastSelectedModel;
    }

    public View getLastSelected(){
        return lastClicked;
    }


    public void select(NodeModel model){
        // Selecting the model that is already selected does nothing, so the menu is not rebuilt
        // and nothing scrolls.
        if(model == lastSelectedModel){
            return;
        }

        // Either branch ends in unselect(Model), which clears both fields, so lastClicked is null
        // by the time the observer loop starts.
        if(lastClicked != null){
            unselect(lastClicked);
        }else if(lastSelectedModel != null){
            unselect(lastSelectedModel);
        }

        lastSelectedModel = model;

        //click the model in the outliner
        if(outliner != null){
            outliner.ensureTreeNode(lastSelectedModel);
        }
        // update edit menu
        if(pane.getMenuManager() != null){
            // Assumes the EDIT menu is an EditMenu; removeAll followed by populate rebuilds its
            // items for the new model.
            EditMenu m = (EditMenu)pane.getMenuManager().getMenu(MenuConstants.EDIT);
            m.setModel(lastSelectedModel);
            m.removeAll();
            m.populate();
        }

        // Because lastClicked is null here, the first root-view observer found becomes
        // lastClicked.
        int obss = model.getObserverCount();
        for (int i = 0; i<obss; i++){
            View o = model.getObserver(i);
            if(o.isRootView()) {
                o.select();
                if (!(o instanceof TabbedGlyph)) scrollTo(o);
                // if we didn't select anything else,
                if(lastClicked == null)
                    lastClicked = o;
            }
        }
    }


    /**
     * Sums the x and y offsets of the glyph and all its ancestors and takes its width and height:
     * a glyph at (5,10) inside a parent at (100,200) gives (105,210). Views that are not glyphs
     * are ignored.
     */
    private void scrollTo(View v){
        if (v instanceof Glyph){
            Glyph glyph = (Glyph)v;
            Glyph g = glyph;
            Rectangle r = new Rectangle();
            while (g != null){
                r.x += g.getBounds().x;
                r.y += g.getBounds().y;
                g = g.getParent();
            }

            Rectangle bounds = glyph.getBounds();
            r.width = bounds.width;
            r.height = bounds.height;

            if(pane != null)
                pane.scrollToRectangle(r);
        }
    }

    public void select(View c){

        // Compares models, so clicking a second view of the already selected model leaves
        // lastClicked unchanged.
        if(c.getModel() == lastSelectedModel){
            return;
        }


        if(lastClicked != null){
            unselect(lastClicked);
        }else if(lastSelectedModel != null){
            unselect(lastSelectedModel);
        }

        lastClicked = c;
        lastSelectedModel = c.getModel();

        //click the model in the outliner
        if(outliner != null){
            outliner.ensureTreeNode(lastSelectedModel);
        }
        // update edit menu
        if(pane.getMenuManager() != null){
            EditMenu m = (EditMenu)pane.getMenuManager().getMenu(MenuConstants.EDIT);
            m.setModel(lastSelectedModel);
            m.removeAll();
            m.populate();
        }


        // Unlike select(NodeModel), this loop never replaces lastClicked, which stays the clicked
        // view.
        int obss = lastSelectedModel.getObserverCount();
        for (int i = 0; i<obss; i++){
            View o = lastSelectedModel.getObserver(i);
            if(o.isRootView()) {
                o.select();
                if (!(o instanceof TabbedGlyph)) scrollTo(o);
            }
        }
    }

    /** unselect a view */
    public void unselect(View c){
         unselect(c.getModel());
     }

    /**
     * Unselects every observer, whether or not it is a root view, and clears both fields even when
     * the model is not the current selection.
     */
    public void unselect(Model model){
        int obss = model.getObserverCount();
        for (int i = 0; i<obss; i++){
            View o = model.getObserver(i);
            o.unselect();
        }
        lastClicked = null;
        lastSelectedModel = null;
    }

    public void unselectAll(){
        System.out.println("SelectionManager::unselectAll()->Not yet implemented!");
    }
}

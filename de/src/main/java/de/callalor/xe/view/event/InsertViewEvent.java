/*
 * Creates and inserts a child view for the parameter model under a given parent view, using the
 * factory that ViewFactorySelector picks for that parent. When that factory is a
 * DefaultGenerator2, the stored model index is first turned into a component position next to a
 * sibling's rendering glyph. If the factory returns no view, an error dialog is built from the
 * model's names and the bundle texts.
 */
package de.callalor.xe.view.event;

import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewFactory;
import de.callalor.xe.view.ViewFactorySelector;
import de.callalor.xe.view.ViewTypeChecker;

import java.util.Iterator;
import java.util.ResourceBundle;

public class InsertViewEvent extends ViewEvent
{

    /**
     * Stays -1 unless the three-argument constructor sets it or perform corrects it; -1 makes
     * perform call createView without a position.
     */
    private int index = -1;
    /**
     * Supplies the "couldnot", "makesure" and "infile" texts for the error dialog in perform.
     */
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.view.event.InsertViewEvent");


    public InsertViewEvent(Model source, Model paramModel, int index)
    {    
        super(source, paramModel);
        this.index = index;
    }

    /**
     * Leaves index at -1, so the view is created without a position unless the DefaultGenerator2
     * correction assigns one.
     */
    public InsertViewEvent(Model source, Model paramModel)
    {    
        super(source, paramModel);
    }


    public void perform(View view)
    {
   
        ViewFactory factory = ViewFactorySelector.getInstance().getFactory(view); 
        Model paramModel = getParamModel();
   
        
        // Only this factory gets the correction: the model child index is replaced by the
        // component index of a neighbouring sibling's view.
        if (factory instanceof DefaultGenerator2)
        {
            NodeModel subTree = (NodeModel) getParamModel();
            NodeModel parentModel = subTree.getParent();
            NodeModel correctingNeighbour = null;
            int firstChild = NodeUtility.getFirstIndex(subTree);
            // check if we are inserting on index of first child element and if there is a second
            // child within this parent node
            if(index == firstChild && (correctingNeighbour=parentModel.getChild(this.index + 1))!=null) 
            {
                // Scans the neighbour's observers and stops at the first glyph view; without one,
                // index keeps its model value.
                Iterator children = correctingNeighbour.getObservers();
                // get view related to NodeModel
                View observer = null;
                ViewTypeChecker checker = new ViewTypeChecker();
                boolean glyphFound = false;
                while(children.hasNext() && !glyphFound)
                {
                    observer = (View) children.next();
                    checker.check(observer);
                    if(checker.isGlyphView())
                    {
                        // found
                        // the first rendering Glyph for the given NodeModel is used
                        glyphFound = true;
                    }
                }
                // the index is only corrected if a rendering Glyph exists
                if (glyphFound)
                {
                    // The new view takes the next sibling's slot and pushes that sibling back, so
                    // the index is the sibling's own component index, not one more.
                    int glyphIndex = NodeUtility.getComponentIndex(correctingNeighbour);
                    index = glyphIndex;
                }
            }
            else 
            {
                // we are inserting behind the previous sibling, so use that one as correcting neighbour
                correctingNeighbour = parentModel.getChild(this.index-1);
                // Null when there is no previous sibling; index then stays as given.
                if (correctingNeighbour!=null)
                {
                    Iterator children = correctingNeighbour.getObservers();
                    // get view related to NodeModel
                    View observer = null;
                    ViewTypeChecker checker = new ViewTypeChecker();
                    boolean glyphFound = false;
                    while(children.hasNext() && !glyphFound)
                    {
                        observer = (View) children.next();
                        checker.check(observer);
                        if(checker.isGlyphView())
                        {
                            // found
                            // the first rendering Glyph for the given NodeModel is used
                            glyphFound = true;
                        }
                    }
                    // the index is only corrected if a rendering Glyph exists
                    if (glyphFound)
                    {
                        int glyphIndex = NodeUtility.getComponentIndex(correctingNeighbour);
                        // The view goes right after the previous sibling, e.g. a sibling glyph at
                        // component index 3 places the new view at 4.
                        index = glyphIndex + 1;
                    }
                }
            }
        }
   
        View child;
        // True only when no index was given and no correction replaced it.
        if(index == -1)
        {
            child = factory.createView(view, paramModel);
        }
        else
        {
            child = factory.createView(view, paramModel, this.index);
        }
  
        if (view == null)
        {
            new NullPointerException("parent is null").printStackTrace();
        }
   
        // A null child means the factory could not build a view for this model, so the user sees a
        // dialog instead of an exception.
        if (child == null)
        {
            ModelTypeChecker typeChecker = null;
                      
            // create a nice message
            typeChecker = new ModelTypeChecker(paramModel);
   
            String targetName = null;
   
            if (typeChecker.isNodeModel())
            {
                targetName = ((NodeModel)paramModel).getLocalName();               
            }
            else if (typeChecker.isAttributeModel())
            {
                // Attributes are named with their owner element, e.g. parent "item" and attribute
                // "id" give "item/@id".
                targetName = ((NodeModel)paramModel).getParent().getLocalName() + "/@" +
                ((NodeModel)paramModel).getLocalName();
            }
            else // must be TextModel
            {
                targetName = (String) paramModel.getData();
            }

            // The message joins the bundle texts with the model's local name and the target name
            // worked out above.
            SwingUtility.showErrorDialog(view.getRootAPI().getRootFrame(), res.getString("couldnot") 
                    + " '" +
                    ((NodeModel)paramModel).getLocalName() + "' " +
                    res.getString("makesure") + " '" + targetName + "' " + res.getString("infile"));
        }
    }
}

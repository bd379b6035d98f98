/*
 * Swaps two child views, at index1 and index2, inside a view when the parameter model is a
 * NodeModel; other models are ignored. If the target is a root glyph view, DefaultGenerator2
 * locates the layout element of the child at index1. The swap then runs on the view chosen from
 * that element's parent.
 */
package de.callalor.xe.view.event;

import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewTypeChecker;

public class SwapViewEvent extends ViewEvent
{

    /**
     * Only the constructor sets these; perform passes them unchanged to swap.
     */
    private int index1 = -1;
    private int index2 = -1;


    public SwapViewEvent(Model source, Model paramModel, int index1, int index2)
    {
        super(source, paramModel);
        this.index1 = index1;
        this.index2 = index2;
    }


    public void perform(View view)
    {
    
        // TODO remove debugging help
        Model parm = getParamModel();
        System.out.println("SwapViewEvent.perform->SwapEvent raised for View: " + view.toString() + " with model: " + parm.getData());
    
        if (parm instanceof NodeModel)
        {
            NodeModel paramNodeModel = (NodeModel) parm;
   
            ViewTypeChecker typeChecker = new ViewTypeChecker();
            typeChecker.check(view);
   
            // A root glyph may not directly hold the swapped children, so the parent from the
            // layout of child index1 takes its place.
            if (typeChecker.isGlyphView() && view.isRootView())
            {
                Glyph parentGlyph = (Glyph) view;
                DefaultGenerator2 generator2 = DefaultGenerator2.getInstance();
                LayoutElement element = 
                generator2.getLayoutInformations(parentGlyph,paramNodeModel.getChild(this.index1));                
                // we will use the found parent as root for our views
                // so we also must adjust the caller view!
                View parentView = generator2.selectParentFromLayoutElement(parentGlyph,element.getParent());
                // If no parent view is found, the swap stays on the original view.
                if (parentView!=null) view = parentView;
                System.out.println("SwapViewEvent.perform->View is: " + view.toString()); 
            }

            view.swap(index1, index2);
        }
    }

}

package de.callalor.xe.view.event;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Removes all views that observe the parameter model.
 */
public class RemoveViewEvent extends ViewEvent
{

    public RemoveViewEvent(Model source, Model paramModel)
    {
        super(source, paramModel);
    }
 
    /**
     * The parameter model must be a NodeModel, or the cast fails. Every observer is treated as a
     * View and deleted.
     */
    public void perform(View view)
    {
            Iterator iterator = ((NodeModel) getParamModel()).getObservers();
            List removedViews = new Vector();
            
            // collect the views first and delete them afterwards, so the observers are not
            // changed while iterating over them
            while ( iterator.hasNext() )
            {
                removedViews.add(iterator.next());
            }

            // remove all 'model registered' Views        
            for (int i = 0; i < removedViews.size(); i++) 
            {
                ((View)removedViews.get(i)).delete();
            }	      
    }

}

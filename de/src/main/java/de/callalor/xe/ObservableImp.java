package de.callalor.xe;

import de.callalor.xe.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Default implementation of the Observer Observable pattern
 *
 */

public class ObservableImp implements Observable {

    /** List of observers, representing the views to be notified */
    protected  java.util.List views = new Vector();


    /** notify all observers to update themselves */
    public void notifyObservers(){
        View view = null;
        // update() must not attach or detach views on this observable, since the live list is
        // iterated directly.
        for(Iterator it=getObservers(); it.hasNext(); ) {
            view = (View)it.next();
            view.update();
        }
    }

    /** add View to the notification list */

    public void attach( View view )  {
        // Null views and views already listed are ignored, so a view is updated at most once per
        // notifyObservers call.
        if( view != null && !views.contains( view ) )
            views.add( view );
    }

    /** remove View from the notification list */

    public void detach( View view )  {
        if( view != null )
            views.remove( view );
    }

    public Iterator getObservers(){
        return views.iterator();
    }

    /**
     * Index runs from 0 to getObserverCount()-1, in attach order.
     */
    public View getObserver(int index){
        return (View)views.get(index);
    }

    public int getObserverCount(){
        return views.size();
    }
}

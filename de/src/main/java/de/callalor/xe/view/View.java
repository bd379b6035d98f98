package de.callalor.xe.view;

import de.callalor.xe.RootAPI;
import de.callalor.xe.Selectable;
import de.callalor.xe.data.Model;
import de.callalor.xe.view.event.ViewEvent;

/**
 * A view for one Model that can be selected and visited through ViewNode.
 */
public interface View extends Selectable, ViewNode {
    Model getModel();
    void setModel(Model model);
    void update();
    void swap(int fromIndex, int toIndex);
    /**
     * AbstractView hands the event back to event.perform with itself.
     */
    void handleEvent(ViewEvent event);
    View getChildFromModel(Model model);
    
    /**
     * Must never be caled directly!!
	 * The View gets notified trough calling this method
	 * that the model has vanished from the data structure and
	 * it has to release all resources.
     * Every View therefore has to call this method for all its subviews.
	 * ViewFactory is supposed to call this method when it comes to deletion.
	 */
	void delete();
    
    /**
	 * Every view must have access to its root view
	 * rootAPI is used within menu actions to notify the view user !
	 * this method should only be called on the root view !
	 * @param api
	 */
	void setRootAPI(RootAPI api);
    /**
     * In AbstractView this returns whatever was passed to setRootAPI, and null before that.
     */
    RootAPI getRootAPI();
    
    /** is this root view */
	boolean isRootView();
    
}

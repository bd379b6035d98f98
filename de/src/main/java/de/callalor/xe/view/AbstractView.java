/*
 * Base view that holds a model and the root API handle, and handles an event by calling the
 * event's perform on itself. Update, select, unselect and swap do nothing unless overridden.
 */
package de.callalor.xe.view;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.Model;
import de.callalor.xe.view.event.ViewEvent;

public abstract class AbstractView implements View, ViewNode {
	protected Model model;
    protected RootAPI rootAPI;
	
	public Model getModel() {
		return model;
	}
	
    public void setModel(Model model) {
        this.model = model;
    }
	
    public void update() {
    }
    
    public void select() {
    }
    
    public void unselect() {
    }
    
    public void handleEvent(ViewEvent event) {
        event.perform(this);
    }

    public void setRootAPI(RootAPI api) {
        this.rootAPI = api;
    }

    public RootAPI getRootAPI() {
        return rootAPI;
    }

	public void swap(int fromIndex, int toIndex) {
		
	}
}

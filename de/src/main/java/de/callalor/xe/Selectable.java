package de.callalor.xe;

/**
 * An interface for all selectable things
 */
public interface Selectable{
    /**
     * SelectionManager calls select() only on root views of the chosen model, and unselect() on
     * all of its views.
     */
    public void select();
    public void unselect();

    public boolean isSelectable();
    public void setSelectable(boolean selectable);
}

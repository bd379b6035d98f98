package de.callalor.xe;

/**
 * listens to pane events
 */
public interface PaneListener{
    /**
     * Called by Pane.fireClosePaneEvent with the closing pane; the returned flag is ignored there.
     */
    public boolean close(Pane p);
}

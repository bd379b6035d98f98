/*
 * Subject side of the observer pattern: Views attach and detach, can be listed by index or
 * iterator, and are notified together.
 */
package de.callalor.xe;

import de.callalor.xe.view.View;

import java.util.Iterator;

/**
 * The subject interface for the <code>Subject-Observer</code> pattern.
 */
public interface Observable {

  public void notifyObservers();
  public Iterator getObservers();
  public int getObserverCount();
  public View getObserver( int i );
  public void attach( View view );
  public void detach( View view );

}

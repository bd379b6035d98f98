package de.callalor.xe.plugins.le;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base of the observer subjects: keeps the observers and tells them
 * of a change in the order they were attached.
 */
public abstract class ObserverableSubjectImpl implements ObserverableSubject
{
  /** The attached observers */
  private Vector observers = new Vector(2);

  public void attach(Observer observer)
  {
    observers.addElement(observer);
  }

  public void detach(Observer observer)
  {
    observers.removeElement(observer);
  }

  public void notifyObservers()
  {
    // A copy, so an observer may attach or detach while being told.
    Enumeration elements = ((Vector)observers.clone()).elements();
    while(elements.hasMoreElements())
      ((Observer)elements.nextElement()).update(this);
  }
}

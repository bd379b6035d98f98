package de.callalor.xe.plugins.le;

/**
 * Observer pattern interface
 * 
 */
public interface ObserverableSubject
{
  /**
   * Attaches Observer instance to list of observers.
   * @param observer instance to attach
   */
  public void attach(Observer observer);


  /**
   * Removes Observer instance from list of observers.
   * @param observer
   */
  public void detach(Observer observer);


  /**
   * Notify implemeting Class' observers
   */
  public void notifyObservers();


  /**
   * Returns the state of the observer service
   * @return the state of the observer service
   */
  public Object getState();
}

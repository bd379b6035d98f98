package de.callalor.xe.plugins.le;

/**
 * Observer pattern interface
 * 
 */
public interface Observer
{
  /**
   * Updates the passed subject. Caller can then fetch the current subject state
   * from it.
   * @param subject
   */
  public void update(ObserverableSubject subject);
}

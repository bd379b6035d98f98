package de.callalor.xe.setup;

// Exception thrown if setup dialog encounters an error
public class SetupException extends Exception {
  private Configurator configurator = null;

  public SetupException(Configurator configurator, String message) {
    super(message);
    this.configurator = configurator;
  }

  /**
   * The configurator passed in must be non-null, or this throws NullPointerException.
   */
  public String getOrigin() {
    return configurator.getPageName();
  }
}

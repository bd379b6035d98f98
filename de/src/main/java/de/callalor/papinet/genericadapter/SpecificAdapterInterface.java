package de.callalor.papinet.genericadapter;

/**
 * SpecificAdapterInterface
 *
 */
public interface SpecificAdapterInterface {
	/**
	 * @return String[]
	 * The results table defined as follows:
 	 * String[0] = "<err>", where <err> = 0 for no error, else = 1
 	 * String[1] = "<desc>" = human readable error description if <err> <> 0
	 */
  public String[] receive(AdapterNotification msg);
}

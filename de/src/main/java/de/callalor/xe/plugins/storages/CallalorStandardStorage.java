/*
 * Storage base that supplies the common vendor and major-version strings. Its storeDocumentAs only
 * prints a console note pointing to storeDocument and returns null.
 */
package de.callalor.xe.plugins.storages;

import de.callalor.xe.RootAPI;

/**
 * CallalorStandardStorage.java
 */

public abstract class CallalorStandardStorage extends AbstractStorage {
	
  public String getMajorVersion() {
	   return "1.0.4";
  }
  
  public String getVendor() {
    return "Callalor Consulting GmbH";
  }

	/**
	 * @see de.callalor.xe.plugins.storages.StoragePlugin#storeDocumentAs(RootAPI)
	 */
	public String storeDocumentAs(RootAPI rootAPI) {
		System.out.println("CallalorStandardStorage.storeDocumentAs->Not yet used! Use storeDocument() instead.");
		return null;
	}
}

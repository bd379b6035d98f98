package de.callalor.xe.plugins.extensions;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.Plugin;

/**
 * ExtensionPlugin.java
 *
 *
 */

public interface ExtensionPlugin
extends Plugin {

 /**
  * Prepares the menu item and return it. Maybe hand in the document as
  * argument?
  */
 public String getMenuItem ();
 
 /**
  * Performs the extension's action using the application's root API.
  */
 public void invoke (RootAPI api);

 /**
  * Important: if overwritten and not null, the menuItem returned by getMenuItem()
  * must not contain '/' characters.
  * @return null if not overwritten - then the main menu is used as the menu location
  */
 public String getTopLevelMenuItem ();
}

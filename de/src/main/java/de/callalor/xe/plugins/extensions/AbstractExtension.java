/*
 * Base for extension plugins that routes visitors to visitExtension and, by default, has no
 * top-level menu.
 */
package de.callalor.xe.plugins.extensions;

import de.callalor.xe.plugins.AbstractPlugin;
import de.callalor.xe.plugins.PluginVisitor;

public abstract class AbstractExtension
  extends AbstractPlugin
  implements ExtensionPlugin {
  
  /**
   * @see PluginVisitor
   */
  public void accept (PluginVisitor pluginVisitor) {
    pluginVisitor.visitExtension(this);
  }

  /**
   * @see de.callalor.xe.plugins.extensions.ExtensionPlugin#getTopLevelMenuItem()
   */
  public String getTopLevelMenuItem () {
    // Null places the menu item in the main menu.
    return null;
  }
}

/*
 * Document-menu extension whose invocation resets the LayoutBundlePool instance. It does not use
 * the RootAPI argument.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.PluginVisitor;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

/**
 * Extension that resets the layout bundle pool.
 */

public class ResetLayoutExtension extends CallalorStandardExtension {
  
  public ResetLayoutExtension () {
  }
  
  /**
   * getTopLevelMenuItem is not null, so this text must not contain '/'.
   */
  public String getMenuItem () {
    return "Layout Reseter";
  }
  
  public void invoke (RootAPI rootAPI) {
    LayoutBundlePool.getInstance().reset();
  }
  
  public String getTopLevelMenuItem () {
    return MenuConstants.DOCUMENT;
  }
  
  public String getName () {
    return "Layout Reset";
  }

  /**
   * @see PluginVisitor
   */
  public void accept (PluginVisitor pluginVisitor) {
    // Same double dispatch as the inherited AbstractExtension.accept: the visitor's visitExtension
    // is called with this plugin.
    pluginVisitor.visitExtension(this);
  }  
}

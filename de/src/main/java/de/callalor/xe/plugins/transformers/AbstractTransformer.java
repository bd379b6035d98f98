/*
 * Base for transformer plugins that routes visitors to visitTransformer with this plugin.
 */
package de.callalor.xe.plugins.transformers;

import de.callalor.xe.plugins.AbstractPlugin;
import de.callalor.xe.plugins.PluginVisitor;

public abstract class AbstractTransformer
  extends AbstractPlugin
  implements TransformerPlugin {
  
  /**
   * @see PluginVisitor
   */
  public void accept (PluginVisitor pluginVisitor) {
    pluginVisitor.visitTransformer(this);
  }
}

/*
 * Adds a menu entry under the Debug top-level menu that, when invoked, tells the current
 * document's schema to dump itself. Because the top-level name is not null, the menu item must not
 * contain '/'.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;

/**
 * This plugin is a dumper for expression declarations.
 *
 *
 */
public class DumpExpressionDeclarationsExtension extends CallalorStandardExtension {

  public DumpExpressionDeclarationsExtension() {
  }

  public String getMenuItem() {
    return "Expression Declarations";
  }

  public void invoke (RootAPI rootAPI) {
    rootAPI.getDocument().getSchema().dump();
  }

  public String getTopLevelMenuItem() {
    return "Debug";
  }

  public String getName() {
    return "Expression Declaration Dumper";
  }

  public String getCategory() {
    return "Dump";
  }
}

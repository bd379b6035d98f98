/*
 * Debug-menu extension that dumps the SchemaPool instance from SchemaPool.getInstance(). It does
 * not use the RootAPI argument or the current document.
 */
package de.callalor.xe.plugins.debug;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.schema.SchemaPool;

/**
 * This plugin dumps the content of the schema pool to the
 * console.
 *
 *
 */
public class DumpSchemaPoolExtension extends CallalorStandardExtension {

  public DumpSchemaPoolExtension() {
  }

  public String getTopLevelMenuItem() {
    return "Debug";
  }

  public String getMenuItem() {
    return "Schema Pool";
  }

  public void invoke(RootAPI rootAPI) {
    SchemaPool.getInstance().dump();
  }

  public String getCategory() {
    return "Dump";
  }

  public String getName() {
    return "Schema Pool Dumper";
  }
}

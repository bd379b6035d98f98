/*
 * Adds search to the editor as an extension: the menu label comes from the bundle key "title", and
 * invoking it opens a new SearchDialog for the given context. The name and version strings
 * identify the plugin.
 */
package de.callalor.xe.plugins.search;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.PluginUtility;
import de.callalor.xe.plugins.extensions.AbstractExtension;

import java.util.ResourceBundle;

public class SearchExtension extends AbstractExtension
{

  private final static String cvsRevision = "$Revision: 1.2 $";

  private static ResourceBundle res =
    ResourceBundle.getBundle("properties.de.callalor.xe.plugins.search.Search");

  public String getMenuItem() {
    return res.getString("title");
  }

  public void invoke(RootAPI context) {
  	SearchDialog dlg = new SearchDialog(context);
  	if (!dlg.isSearching())
    dlg.setVisible(true);
  }

  public String getVendor() {
    return "Example Vendor";
  }

  public String getVersion() {
    return PluginUtility.stripRevision(cvsRevision);
  }

  public String getName() {
    return "Search";
  }
}

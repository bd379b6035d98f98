/*
 * Adds a settings entry to the application menu. Each time it is invoked, it opens a SetupDialog
 * over the root frame. Its label comes from a resource bundle, and its version is derived from the
 * revision keyword string.
 */
package de.callalor.xe.plugins.setup;

import de.callalor.xe.RootAPI;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.PluginUtility;
import de.callalor.xe.plugins.extensions.AbstractExtension;
import de.callalor.xe.setup.SetupDialog;

import java.util.ResourceBundle;

public class SetupExtension extends AbstractExtension {
    /**
     * getVersion passes this keyword string through PluginUtility.stripRevision to build the
     * version it reports.
     */
    private static final String cvsRevision = "$Revision: 1.4 $";
    private static ResourceBundle res =
        ResourceBundle.getBundle("properties.de.callalor.xe.plugins.setup.SetupExtension");
    public String getMenuItem() {
        return res.getString("Preferences");
    }
    
    /**
     * A new dialog is built on every call, so no dialog state carries over between invocations.
     */
    public void invoke(RootAPI api) {
        // Die Dialogbox erzeugen, die zum Editieren der Einstellungen dient:
        SetupDialog setupDialog = new SetupDialog(api.getRootFrame(), false);
        // Dialog anzeigen:
        setupDialog.show();
    }
    
    /**
     * Puts the menu item under the SETUP top-level menu defined in MenuConstants.
     */
    public String getTopLevelMenuItem() {
        return MenuConstants.SETUP;
    }

    public String getName() {
        return "Plugin configurator";
    }
    
    public String getVendor() {
        return "Callalor Consulting GmbH";
    }
    
    public String getVersion() {
        return PluginUtility.stripRevision(cvsRevision);
    }

}

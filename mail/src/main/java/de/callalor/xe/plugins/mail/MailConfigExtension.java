/*
 * Adds a setup-menu entry that opens the mail settings dialog. The dialog is built on the first
 * invoke and kept for later ones. While it is shown, it loads its fields from the configuration
 * manager, and OK writes them back.
 */
package de.callalor.xe.plugins.mail;

import de.callalor.xe.RootAPI;
import de.callalor.xe.menu.MenuConstants;
import de.callalor.xe.plugins.extensions.CallalorStandardExtension;
import de.callalor.xe.ui.SwingUtility;

import java.util.ResourceBundle;

/**
 * This class is responsible for the maintainence of the
 * configuration of the mail plugin.
 * It inherits common features from {@link CallalorStandardExtension}.
 */
public class MailConfigExtension extends CallalorStandardExtension {
    private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.mail.Mail");
    /**
     * Created on the first invoke and kept, so later invocations reuse the same window and its
     * fields.
     */
    private MailConfigDialog dialog = null;

    public MailConfigExtension() {
    }


    public String getMenuItem() {
        return res.getString("menu.config");
    }

    public String getTopLevelMenuItem() {
        return MenuConstants.SETUP;
    }

    public void invoke(RootAPI xeApp) {

        if (dialog == null) {
            dialog = new MailConfigDialog(xeApp.getRootFrame(), true);
        }
        SwingUtility.center(dialog);
        // The dialog is modal, so setVisible(true) blocks until OK, Cancel or closing the window,
        // and each showing first reloads the fields from the configuration.
        if (!dialog.isVisible()) {
            dialog.setVisible(true);
        }
    }

    public String getName() {
        return "Mail configuration";
    }

    public String getCvsRevision() {
        return "$Revision: 1.5 $";

    }

    public boolean isDisabled() {
        return true;
    }



}

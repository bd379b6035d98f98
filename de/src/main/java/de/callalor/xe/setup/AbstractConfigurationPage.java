/*
 * Gives ConfigurationPage implementations default behaviour: a page can always close, the
 * lifecycle and load/save hooks do nothing, and title and panel are null. getPageName and
 * doChanges are not implemented here and are left to subclasses.
 */
package de.callalor.xe.setup;

import javax.swing.JPanel;

public abstract class AbstractConfigurationPage
        implements ConfigurationPage {

    public AbstractConfigurationPage() {
        super();
    }

    public boolean canClose() {
        return true;
    }

    public void destroyPage() {
        // do nothing
    }

    public String getPageTitle() {
        return null;
    }

    public void initPage() {
        // do nothing
    }

    public void onOpen() {
        // do nothing
    }

    public void restoreDefaults() {
        // do nothing
    }

    public JPanel getPanel() {
        return null;
    }

    public void loadSetup() throws SetupException {
        // do nothing
    }

    public void saveSetup() throws SetupException {
        // do nothing
    }

}

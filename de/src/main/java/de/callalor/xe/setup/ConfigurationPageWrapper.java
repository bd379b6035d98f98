package de.callalor.xe.setup;

import javax.swing.JPanel;

/**
 * Implementiert ein dummy-Konfigurationsthema.
 * Die Methoden tun nichts.
 */
public class ConfigurationPageWrapper
        implements ConfigurationPage {

    /**
     * Returns the name, title and panel given at construction unchanged. All other hooks do
     * nothing and canClose is always true, so this page never refuses closing.
     */
    private String          title    = null;
    private String          pagename = null;

    private JPanel panel    = null;

    /**
     * init Initialisierung
     * 
     * @param pagename
     *            String
     * @param panel
     *            Panel
     * @param title
     *            String
     */
    public ConfigurationPageWrapper(String pagename,
                                    JPanel panel,
                                    String title) {
        super();
        this.pagename = pagename;
        this.title = title;
        this.panel = panel;
    }

    public String getPageTitle() {
        return title;
    }

    public String getPageName() {
        return pagename;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void doChanges() throws SetupException {
        // do nothing
    }

    public void destroyPage() {
        // do nothing
    }

    public void initPage() {
        // do nothing
    }

    public boolean canClose() {
        return true;
    }

    public void onOpen() {
        // do nothing
    }

    public void restoreDefaults() {
        // do nothing
    }

    public void loadSetup() throws SetupException {
        // do nothing
    }

    public void saveSetup() throws SetupException {
        // do nothing
    }

}

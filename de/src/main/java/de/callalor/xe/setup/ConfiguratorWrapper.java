/*
 * Adapts a Configurator to a named page with its own panel and title. The values passed to the
 * constructor are what getPanel, getPageTitle and getPageName return, doChanges does nothing, and
 * sub-page handling with loading and saving is inherited from DefaultConfigurator.
 */
package de.callalor.xe.setup;

import javax.swing.JPanel;

/**
 * ConfiguratorWrapper
 */

public class ConfiguratorWrapper
        extends DefaultConfigurator {

    private Configurator configurator = null;

    private String        pagename     = null;

    private String        title        = null;

    private JPanel        panel        = null;

    /**
     * init für Wrapper
     * @param configurator
     * @param pagename
     * @param panel
     * @param title
     */
    public ConfiguratorWrapper(Configurator configurator,
                               String pagename,
                               JPanel panel,
                               String title) {
        // The inherited sub-page list starts empty; pages added later through addSubPage are
        // loaded and saved by DefaultConfigurator.
        super();
        this.configurator = configurator;
        this.pagename = pagename;
        this.panel = panel;
        this.title = title;
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }

    @Override
    public String getPageTitle() {
        return title;
    }

    @Override
    public void doChanges() throws SetupException {
        // do nothing
    }

    @Override
    public String getPageName() {
        return pagename;
    }

}

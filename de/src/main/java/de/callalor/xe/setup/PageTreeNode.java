/*
 * Tree node that ties a ConfigurationPage to the SetupDialog that shows it. The tree draws the
 * node with the page's name, and show() asks the dialog to open the page.
 */
package de.callalor.xe.setup;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * stellt einen Knoten im Konfigurationsbaum dar.
 */
public class PageTreeNode extends DefaultMutableTreeNode
{

    private ConfigurationPage configuratorPage = null;
    private SetupDialog setupDialog = null;
    private static ConfigurationPage lastOpened = null;

    /**
     * init - Initialisierung
     * 
     * @param configuratorPage
     *            ConfigurationPage
     * @param setupDialog
     *            SetupDialog
     */
    public PageTreeNode(ConfigurationPage configuratorPage,
                        SetupDialog setupDialog) {
        super();
        this.configuratorPage = configuratorPage;
        this.setupDialog = setupDialog;
    }

    /**
     * JTree labels nodes with toString, so a node without a page shows an empty label.
     */
    public String toString() {
        if (configuratorPage != null)
            return configuratorPage.getPageName();
        else
            return "";
    }

    /**
     * setupDialog must not be null here; the page object itself is passed on unchanged, even when
     * it is null.
     */
    public void show() {
        setupDialog.openPage(configuratorPage);
    }

    public ConfigurationPage getConfiguratorPage() {
        return configuratorPage;
    }

}

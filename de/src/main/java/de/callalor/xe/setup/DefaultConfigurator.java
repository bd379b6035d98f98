/*
 * A Configurator that keeps its sub-pages in insertion order and passes loadSetup and saveSetup on
 * to each of them. Every other page method is a no-op or returns null or true, so subclasses
 * supply name, title and panel.
 */
package de.callalor.xe.setup;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * ConfiguratorInterface
 */

public class DefaultConfigurator
        implements Configurator {

    /**
     * Insertion order is kept and duplicates are allowed, so a page added twice is loaded and
     * saved twice.
     */
    private Vector<ConfigurationPage> pages = new Vector<ConfigurationPage>();

    public DefaultConfigurator() {
        super();
    }

    public void addSubPage(ConfigurationPage page) {
        pages.add(page);
    }

    public Iterator<ConfigurationPage> getSubPages() {
        return pages.iterator();
    }

    public void doChanges() throws SetupException {
        // do nothing
    }

    public void loadSetup() throws SetupException {
        Iterator<ConfigurationPage> subpages = null;
        subpages = getSubPages();
        // The first SetupException stops the loop, so pages after the failing one are not loaded;
        // saveSetup behaves the same way.
        while (subpages.hasNext())
            subpages.next().loadSetup();
    }

    public void saveSetup() throws SetupException {
        Iterator<ConfigurationPage> subpages = null;
        subpages = getSubPages();
        while (subpages.hasNext())
            subpages.next().saveSetup();
    }

    public String getPageName() {
        return null;
    }

    public String getPageTitle() {
        return null;
    }

    public JPanel getPanel() {
        return null;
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

}

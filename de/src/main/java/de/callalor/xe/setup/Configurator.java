package de.callalor.xe.setup;

import java.util.Iterator;

/**
 * Jede Instanz stellt ein Konfigurationsthema dar, und hat unter Umstaenden
 * mehrere Subthemen.
 */
public interface Configurator
        extends ConfigurationPage {

    /**
     * addSubPage
     * 
     * @param page
     *            ConfigurationPage
     */
    public void addSubPage(ConfigurationPage page);

    /**
     * getSubPages
     * 
     * @return Iterator
     */
    public Iterator getSubPages();

}

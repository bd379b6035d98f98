/*
 * Joins the plugin and configuration-page contracts into one type.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.setup.Configurator;

public interface ConfiguratorPlugin extends Plugin, Configurator {
    
} // ConfiguratorPlugin

/*
 * Defines what every loaded plugin provides: listing metadata, an initialize hook given the main
 * frame, an optional configurator, and a flag that stops the loader from registering it.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.setup.Configurator;

import javax.swing.JFrame;

public interface Plugin extends PluginNode {
    public String getVendor();
    public String getVersion();
    public String getMajorVersion();
    public String getName();
    public String getCategory();
    public void initialize(JFrame app);
    public Configurator getConfigurator();
    public boolean isDisabled();

}

/*
 * Registry contract for plugins. loadPlugIns fills it from a directory of jars, and addPlugIn
 * files a single plugin. The getters return iterators over one kind or over all plugins, or find
 * one plugin by name.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.transformers.TransformerPlugin;

import java.io.IOException;
import java.util.Iterator;

public interface PluginManager {
    public void addPlugIn(Plugin plugin);
    public Iterator getTransformerPlugins();
    public Iterator getExtensionPlugins();
    public Iterator getStoragePlugins();

    public Iterator getLayouterPlugins();


    public Iterator getConfiguratorPlugins();
    public Iterator getAllPlugins();
    
    public ExtensionPlugin getExtensionPlugin(String _name);
    public StoragePlugin getStoragePlugin(String _name);
    public TransformerPlugin getTransformerPlugin(String _name);
    public ConfiguratorPlugin getConfiguratorPlugin(String _name);

    public void loadPlugIns(String dir) throws IOException;
    
}

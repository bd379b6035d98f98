/*
 * Classifies a plugin node by kind through double dispatch. The constructor passes itself to the
 * node's accept, which calls back visit methods, each setting its own flag. Callers then read the
 * is-methods. A node whose accept calls several visit methods sets several flags, and one that
 * calls none leaves all of them false, which addPlugIn reports as unsupported.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.transformers.TransformerPlugin;

public class PluginTypeChecker implements PluginVisitor {
    private boolean _isTransformer = false;
    private boolean _isStorage = false;
    private boolean _isExtension = false;
    private boolean _isGlyphCreator = false;
    private boolean _isLayouterCreator = false;
    private boolean _isConfigurator = false;
   
    public boolean isTransformer() {
	return _isTransformer;
    }

    public boolean isExtension() {
	return _isExtension;
    }

    public boolean isStorage() {
	return _isStorage;
    }

    public boolean isGlyphCreator() {
	return _isGlyphCreator;
    }

    public boolean isConfigurator() {
    return _isConfigurator;
    }
    public boolean isLayouterCreator() {
	return _isLayouterCreator;
    }
    /**
     * Classification happens only here, and nothing resets the flags, so each plugin needs its own
     * checker.
     */
    public PluginTypeChecker(PluginNode _node) {
	_node.accept(this);
    } // PluginTypeChecker constructor

    public void visitExtension(ExtensionPlugin _extension){
	_isExtension = true;
    }

    public void visitStorage(StoragePlugin _storage){
	_isStorage = true;
    }

    public void visitTransformer(TransformerPlugin _transformer){
	_isTransformer = true;
    }

    public void visitGlyphCreator(GlyphCreator _creator){
	_isGlyphCreator = true;
    }

    public void visitLayouterCreator(LayouterCreator _creator){
	_isLayouterCreator = true;
    }

    /**
     * Both ConfiguratorPlugin and AbstractConfiguratorPlugin route here, which sends them to the
     * configurator list.
     */
    public void visitConfigurator(ConfiguratorPlugin _config){
	// Configurator is also a plugin
	_isConfigurator = true;
    }
} // PluginTypeChecker

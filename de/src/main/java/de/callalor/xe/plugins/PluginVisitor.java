/*
 * One callback per plugin kind; a node's accept picks the one for its kind, letting
 * PluginTypeChecker and PluginTypeDescription classify plugins without instanceof checks. A new
 * kind needs a method here and in every implementation.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.transformers.TransformerPlugin;

public interface PluginVisitor {
	void visitExtension(ExtensionPlugin _extension);
	void visitStorage(StoragePlugin _storage);
	void visitTransformer(TransformerPlugin _transformer);
	void visitGlyphCreator(GlyphCreator _creator);
	void visitLayouterCreator(LayouterCreator _creator);
	void visitConfigurator(ConfiguratorPlugin _config);
}

/*
 * Turns a plugin node's kind into a display label through the same visitor dispatch as
 * PluginTypeChecker. The constructor sets "Not recognized" and then lets accept call back. Each
 * visit method overwrites the label with its constant, so if several are called the last one wins.
 * GLYPH and LAYOUTER are not assigned by any visit method here.
 */
package de.callalor.xe.plugins;

import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.plugins.extensions.ExtensionPlugin;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.plugins.transformers.TransformerPlugin;

public class PluginTypeDescription implements PluginVisitor{
    public static String EXTENSION = "Extension";
    public static String TRANSFORMER = "Transformer";
    public static String STORAGE = "Storage";
    public static String GLYPH_CR = "Glyph creator";
    public static String GLYPH = "Glyph";
    public static String LAYOUTER_CR = "Layouter creator";
    public static String LAYOUTER = "Layouter";
    public static String CONFIGURATOR = "Configurator";
    private String description = null;
    
    public PluginTypeDescription(PluginNode _node) {
    	// This value remains when accept calls no visit method.
    	description = "Not recognized";
		_node.accept(this);
    } // PluginTypeDescription constructor

    public String getDescription(){
    	return description;
    }

    public void visitExtension(ExtensionPlugin _extension){
		description =  EXTENSION;
    }
    
    
    public void visitGlyphCreator(GlyphCreator _creator){
		description =  GLYPH_CR;
    }

    
    public void visitLayouterCreator(LayouterCreator _creator){
		description =  LAYOUTER_CR;
    }
    
    
    public void visitStorage(StoragePlugin _storage){
		description = STORAGE;
    }

    public void visitTransformer(TransformerPlugin _transformer){
		description =  TRANSFORMER;
    }

	public void visitConfigurator(ConfiguratorPlugin _config){
		description =  CONFIGURATOR;
	}
	
} // PluginTypeDescription

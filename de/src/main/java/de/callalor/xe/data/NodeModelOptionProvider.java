/*
 * Caches, per NodeModel, a ProviderBundle holding an ElementOptionProvider, an
 * InsertableElementsProvider and the transformer plugins that accept that model. getProviderBundle
 * builds and stores a bundle on the first request and returns the stored one after that.
 * deleteProviderBundle and deleteAll drop stored bundles, and refreshProviderBundle rebuilds one
 * at once. All four share the one map, so a stale bundle stays in use until a delete or refresh
 * call removes or replaces it.
 */
package de.callalor.xe.data;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.transformers.TransformerPlugin;
import de.callalor.xe.schema.tools.ElementOptionProvider;
import de.callalor.xe.schema.tools.InsertableElementsProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class NodeModelOptionProvider {
    /**
     * Maps each NodeModel to its ProviderBundle; it is created in the constructor, so it is never
     * null.
     */
    private HashMap nodeModelProviderBundle = null;

    public NodeModelOptionProvider() {
        nodeModelProviderBundle = new HashMap(15);
    }

    /**
     * Return ProviderBundle for the given Model. ProvideBundles cantain
     * InsertableProvider, OptionProvider and Plugin List.
     * 
     * @param model
     * @return
     */
    public ProviderBundle getProviderBundle(NodeModel model) {

        // A hit returns the stored bundle without rebuilding it, so later changes to the model are
        // not seen until the entry is deleted or refreshed.
        if (nodeModelProviderBundle.containsKey(model) == true) {
            return (ProviderBundle) nodeModelProviderBundle.get(model);
        }

        ElementOptionProvider optionProvider = null;
        InsertableElementsProvider insertableProvider = null;
        
        try {
            optionProvider = new ElementOptionProvider(model);
            insertableProvider = new InsertableElementsProvider(model);
            Vector plugins = getPlugins(model);
            ProviderBundle bundle = new ProviderBundle(insertableProvider, optionProvider, plugins);
            nodeModelProviderBundle.put(model, bundle);
            return bundle;
        } catch (Exception e) {
            System.out.println("Exception:" + e.getMessage());
        }
        return null;
    }

    public void deleteProviderBundle(NodeModel model) {
        if (nodeModelProviderBundle.containsKey(model) == true) {
            deleteTraversal(model);
        }
    }

    /**
     * Drops every cached bundle, as after any change of the document.
     */
    public void deleteAll() {
        nodeModelProviderBundle.clear();
    }

    /**
     * Removes the model's bundle, then recurses only into children that still have a stored
     * bundle, so the walk stops at a child with no entry and skips its subtree.
     */
    protected void deleteTraversal(NodeModel model) {
        nodeModelProviderBundle.remove(model);
        Iterator iterator = model.getChildren();
        while (iterator.hasNext()) {
            NodeModel currentNode = (NodeModel) iterator.next();
            if (nodeModelProviderBundle.containsKey(currentNode) == true) {
                deleteTraversal(currentNode);
            }
        }

    }

    /**
     * The old entry is removed before the rebuild; if a provider constructor throws, the model is
     * left with no stored bundle rather than the old one.
     */
    public void refreshProviderBundle(NodeModel model) {
        if (nodeModelProviderBundle.containsKey(model) == true) {
            nodeModelProviderBundle.remove(model);
        }
        ElementOptionProvider optionProvider = null;
        InsertableElementsProvider insertableProvider = null;
        try {
            optionProvider = new ElementOptionProvider(model);
            insertableProvider = new InsertableElementsProvider(model);
            Vector plugins = getPlugins(model);
            ProviderBundle bundle = new ProviderBundle(insertableProvider, optionProvider, plugins);
            nodeModelProviderBundle.put(model, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a Vector containing all plugins valid for the current model.
     * 
     * @param model
     * @return
     */
    protected Vector getPlugins(NodeModel model) {
        // Keeps each plugin from the DefaultPluginManager whose isValid(model) is true; if none
        // qualify, the result is an empty Vector, never null.
        Vector plugins = new Vector(1);
        TransformerPlugin tp = null;
        Iterator iterator = DefaultPluginManager.getInstance().getTransformerPlugins();
         while (iterator.hasNext()) {
            tp = (TransformerPlugin) iterator.next();
            if (tp.isValid(model) == true) {
                plugins.addElement(tp);
            }
        }
        return plugins;
    }

}

/*
 * Holds the insertable-elements provider, the element option provider and the applicable
 * transformer plugins for one NodeModel, as built by NodeModelOptionProvider. The constructor
 * assigns through the setters, and every part can be replaced later. The plugins Vector is stored
 * as passed, so the bundle and its caller share one instance.
 */
package de.callalor.xe.data;

import de.callalor.xe.schema.tools.ElementOptionProvider;
import de.callalor.xe.schema.tools.InsertableElementsProvider;

import java.util.Vector;

public class ProviderBundle {
    protected InsertableElementsProvider insertableProvider = null;
    protected ElementOptionProvider elementOptionProvider = null;
    protected Vector plugins = null;

    public ProviderBundle(InsertableElementsProvider ip, ElementOptionProvider eop, Vector plugins) {
        setInsertableProvider(ip);
        setElementOptionProvider(eop);
        setPlugins(plugins);
    }

    public ElementOptionProvider getElementOptionProvider() {
        return elementOptionProvider;
    }

    public InsertableElementsProvider getInsertableProvider() {
        return insertableProvider;
    }

    public void setElementOptionProvider(ElementOptionProvider optionProvider) {
        elementOptionProvider = optionProvider;
    }

    public void setInsertableProvider(InsertableElementsProvider m_insertableElementProvider) {
        insertableProvider = m_insertableElementProvider;
    }

    public Vector getPlugins() {
        return plugins;
    }

    public void setPlugins(Vector plugins) {
        this.plugins = plugins;
    }

}

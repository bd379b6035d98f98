/*
 * Caches layout bundles per schema URI in one shared pool and loads them through the active
 * storage plugin on demand. getLayoutBundle returns a cached bundle or parses the layout document
 * at the layout URI. createLayoutBundle first tries that, and when it yields null it generates an
 * empty "Layout" document from the configured layout schema instead. Two Hashtables share the same
 * keys: bundles maps a schema URI to its bundle, and targetUri maps it to the layout URI it came
 * from. removeLayoutBundle and reset drop entries, so the next request loads again.
 */
package de.callalor.xe.layout;

import de.callalor.xe.AppConfig;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.schema.URLFactory;
import de.callalor.xe.tools.FileDescriptor;
import de.callalor.xe.tools.XmlUtility;

import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Node;

public class LayoutBundlePool {
    /**
     * Keyed by schema URI, or by the bundle's own target namespace when added through
     * addLayoutBundle; Hashtable throws NullPointerException on null keys or values.
     */
    Map bundles = null;
    Map targetUri = null;
    private static final LayoutBundlePool instance =
            new LayoutBundlePool();

    protected LayoutBundlePool() {
        bundles = new Hashtable(5);
        targetUri = new Hashtable(5);
    }

    public String getURI(String namespace) {
        if (targetUri.containsKey(namespace))
            return (String) targetUri.get(namespace);
        return null;
    }

    public static LayoutBundlePool getInstance() {
        return instance;
    }

    public LayoutBundle createLayoutBundle(String schemaUri,
                                           String layoutURI,
                                           StoragePlugin activePlugin) {
        // TODO - create an output file for the new LayoutBundle
        System.err.println("LayoutBundlePool.createLayoutBundle(): TODO - create a file for the LayoutBundle.. " +
                layoutURI);

        // Reuses the cache or a load from storage first; only a null result leads to building a
        // new bundle below.
        LayoutBundle layoutBundle =
                getLayoutBundle(schemaUri,
                                layoutURI,
                                activePlugin);

        // error while loading the Layout bundle
        // create a layout bundle for the schema
        if (layoutBundle == null) {
            try {
                String layoutSchemaName = AppConfig.getInstance().getLayoutSchema();
				System.err.println("LayoutBundlePool.createLayoutBundle() layout schema:" +
						layoutSchemaName);
                // The schema location is the plugin's protocol prefix followed by the configured
                // layout schema name, resolved against the configured import folder.
                MsvSchema layoutSchema = SchemaPool.getInstance().getSchema(
                        "http://www.callalor.de/es/ocs/free-layout",
                        activePlugin.getProtocolPrefix() + layoutSchemaName,
                        activePlugin,
                        AppConfig.getInstance().getImportFolder());

				System.err.println("LayoutBundlePool.createLayoutBundle(): layout namespace: " + layoutSchema.getTargetNamespace());

                // create new document
                XmlDocument xmlDocument =
                        new DefaultDocumentGenerator(layoutSchema.getTargetNamespace(),
                                             activePlugin).generateDocument("Layout");
				System.err.println("LayoutBundlePool.createLayoutBundle(): CREATED XmlDocument for the LayoutBundle..");

                Node rootNode = xmlDocument.getRootNode().getNode();
                XmlUtility.getAttributeIfExists(
                        rootNode, "targeredNamespace");
                // The bundle wraps the generated document's root node, and its target namespace is
                // then set to schemaUri so it matches the key it is cached under.
                layoutBundle = new LayoutBundle(rootNode);
                layoutBundle.setTargetNamespace(schemaUri);

                bundles.put(schemaUri, layoutBundle);
                targetUri.put(schemaUri, layoutURI);

            } catch (Exception ioex) {
                System.err.println("LayoutBundlePool.createLayoutBundle(): error while creating layout: "
                                   + ioex.getMessage());
                ioex.printStackTrace();
            }
        }
        return layoutBundle;
    }

    public void removeLayoutBundle(String namespace) {
        bundles.remove(namespace);
        targetUri.remove(namespace);
    }

    public void addLayoutBundle(LayoutBundle bundle) {
        bundles.put(bundle.getTargetNamespace(), bundle);
        // Both maps use the bundle's namespace as key, and targetUri records that same namespace
        // as the layout URI.
        targetUri.put(bundle.getTargetNamespace(), bundle.getTargetNamespace());
    }

    public LayoutBundle getLayoutBundle(String schemaUri,
                                        String layoutUri,
                                        StoragePlugin activePlugin) {
        // A hit returns the cached bundle without touching storage; a null schemaUri makes
        // containsKey throw before the try block is reached.
        if (bundles.containsKey(schemaUri)) {
            return (LayoutBundle) bundles.get(schemaUri);
        } else {
            try {
				System.err.println("LayoutBundlePool.getLayoutBundle(): uri: " +
						activePlugin.getProtocolPrefix() + layoutUri);

				// The prefix is added only when it is missing, so it is never doubled: with prefix
				// P, "x.xml" becomes "Px.xml" while "Px.xml" stays as it is.
				String fullLayoutUri = layoutUri;
						if(!layoutUri.startsWith(activePlugin.getProtocolPrefix()))
							fullLayoutUri = activePlugin.getProtocolPrefix() + layoutUri;
                URL url =
                        URLFactory.createUrl(fullLayoutUri);
                LayoutBundle layoutBundle =
                        LayoutParser.parserLayout(new FileDescriptor(url.
                        toExternalForm(),
                        url.
                        openStream(),
                        ""));
                // Entries are stored only after a successful parse; on any exception nothing is
                // cached and null is returned, so the next call tries the load again.
                bundles.put(schemaUri, layoutBundle);
                targetUri.put(schemaUri, layoutUri);
                return layoutBundle;
            } catch (Exception ioex) {
                System.err.println("LayoutBundlePool.getLayoutBundle(): error while loading layout: "
                                   +
                                   ioex.getMessage());
                return null;
            }
        }
    }

    /**
     * Replaces both maps, so every cached bundle and URI is forgotten.
     */
    public void reset() {
        bundles = new Hashtable(5);
        targetUri = new Hashtable(5);
    }
}

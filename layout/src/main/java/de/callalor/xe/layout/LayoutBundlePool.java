/*
 * Keeps one shared registry of LayoutBundles keyed by namespace, with a parallel map from the same
 * key to the bundle's URI. getLayoutBundle returns a cached bundle, or else loads, parses and
 * caches one through the storage plugin. createLayoutBundle first tries that load; only if it
 * fails does it generate an empty "Layout" document from the configured layout schema and wrap it.
 * Both maps are Hashtables, so a null key or value throws NullPointerException, and reset swaps in
 * empty maps.
 */
package de.callalor.xe.layout;

import de.callalor.xe.AppConfig;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.document.DocumentGenerator;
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

/**
 * Manage LayoutBundle objects assigned with schemas via namespace URI
 */
public class LayoutBundlePool {
  /**
   * Maps namespace to LayoutBundle; every put and remove in this class changes it together with
   * targetUri.
   */
  Map bundles = null;
  Map targetUri = null;

  private static final LayoutBundlePool instance = new LayoutBundlePool();

  protected LayoutBundlePool()
  {
      bundles = new Hashtable(5);
      targetUri = new Hashtable(5);
  }

  /**
   * Returns null for an unknown namespace. The value is the URI as it was registered, not the
   * prefixed form getLayoutBundle builds for loading.
   */
  public String getURI(String targetNamespace) {
    if (targetUri.containsKey(targetNamespace)) {
        return (String)targetUri.get(targetNamespace);
    }
    return null;
  }

  public static LayoutBundlePool getInstance()
  {
      return instance;
  }

  public LayoutBundle createLayoutBundle(String nameSpace, String uri,
                                         StoragePlugin plugin) {
      System.err.println("LayoutBundlePool.createLayoutBundle(): " +
                         "TODO - create a file for the LayoutBundle.. " +
                         uri);
      // A new document is generated only when this returns null, that is, when the namespace is
      // not cached and loading failed.
      LayoutBundle result = getLayoutBundle(nameSpace, uri, plugin);
      if (result == null) {
          try {
	    String layoutSchema = AppConfig.getInstance().getLayoutSchema();
            System.err.println("LayoutBundlePool.createLayoutBundle() layout schema:" + layoutSchema);
            MsvSchema schema = SchemaPool.getInstance().getSchema(
                    "http://www.callalor.de/es/ocs/free-layout", plugin.getProtocolPrefix() +layoutSchema, plugin,AppConfig.getInstance().getImportFolder());
            System.err.println("LayoutBundlePool.createLayoutBundle(): layout namespace: " +
                               schema.getTargetNamespace());
            DocumentGenerator docGen =
                    new DefaultDocumentGenerator(schema.
                            getTargetNamespace(), plugin);
            XmlDocument doc = docGen.generateDocument("Layout");
            System.err.println("LayoutBundlePool.createLayoutBundle(): CREATED XmlDocument for the LayoutBundle..");
            Node node = doc.getRootNode().getNode();
            XmlUtility.getAttributeIfExists(node, "targeredNamespace");
            // The new bundle starts with no constraints and is cached under nameSpace with the
            // given uri. Any exception along the way leaves nothing cached and returns null.
            result = new LayoutBundle(node);
            // set namespace/uri
            result.setTargetNamespace(nameSpace);
            bundles.put(nameSpace, result);
            targetUri.put(nameSpace, uri);
	  }
          catch( Exception e) {
              System.err.println("LayoutBundlePool.createLayoutBundle(): error while creating layout: " +
                                  e.getMessage());
              e.printStackTrace();
          }
      }
      return result;
  }

  public void removeLayoutBundle(String nameSpace) {
    bundles.remove(nameSpace);
    targetUri.remove(nameSpace);
  }


  public void addLayoutBundle(LayoutBundle bundle) {
    // The bundle is registered under its own target namespace, which is also recorded as its URI;
    // a bundle without one makes the Hashtable throw.
    bundles.put(bundle.getTargetNamespace(), bundle);
    targetUri.put(bundle.getTargetNamespace(), bundle.getTargetNamespace());
  }

  public LayoutBundle getLayoutBundle(String nameSpace, String uri,
                                      StoragePlugin plugin) {
	// wir haben das layout schon
        if (bundles.containsKey(nameSpace)) {
            return (LayoutBundle) bundles.get(nameSpace);
        }

        try {
          System.err.println("LayoutBundlePool.getLayoutBundle(): uri: " +
            plugin.getProtocolPrefix() + uri);
          String fullUri = uri;
          // The protocol prefix is added only when uri lacks it, so either form gives the same
          // URL; the cache still stores uri as given.
          if (!uri.startsWith(plugin.getProtocolPrefix())) {
            fullUri = plugin.getProtocolPrefix() + uri;
          }
	  URL url = URLFactory.createUrl(fullUri);

          LayoutBundle result = LayoutParser
	    .parserLayout(new FileDescriptor(url.toExternalForm(), url.openStream(), ""));
	  bundles.put(nameSpace, result);
          targetUri.put(nameSpace, uri);

	  return result;
	}
        catch (Exception e) {
	  System.err.println("LayoutBundlePool.getLayoutBundle(): error while loading layout: " + e.getMessage());
	  return null;
	}

  }

  public void reset() {
      bundles = new Hashtable(5);
      targetUri = new Hashtable(5);
  }

}

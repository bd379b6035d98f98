package de.callalor.xe.layout.processors;

import de.callalor.xe.layout.LayoutBundle;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps a registry of layout bundles keyed by schema URI for processor subclasses; getLayoutBundle
 * returns null for an unknown URI.
 */
public abstract class AbstractLayoutProcessor implements LayoutProcessor {
   private Map bundles = new Hashtable();

   public LayoutBundle getLayoutBundle(String schemaUri)   {
      return (LayoutBundle) this.bundles.get(schemaUri);
   }
   
   public void addLayoutBundle(String schemaUri, LayoutBundle layout) {
      // Each URI and each bundle may be registered once: reusing a URI, or adding a bundle already
      // stored under another URI, raises IllegalArgumentException.
      if (bundles.containsKey(schemaUri)) {
         throw new IllegalArgumentException("A bundle with the given schemaUri already exists! schemaUri: "+schemaUri);
      }
      if(bundles.containsValue(layout)) {
         throw new IllegalArgumentException("The same bundle already exists! but with another schemaUri.");
      }
      bundles.put(schemaUri,layout);
   }


}

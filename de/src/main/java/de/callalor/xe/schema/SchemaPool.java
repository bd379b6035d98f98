package de.callalor.xe.schema;

import de.callalor.xe.document.DocumentRepository;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.ui.SwingUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * Schema object cache.
 *
 *
 */
public class SchemaPool
{

  // Map all already loaded schemas to their target namespaces
  private HashMap schemas = null;

  /**
   *  Unique SchemaPool instance. Makes this a singleton.
   */
  private static SchemaPool instance = null;

  static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.schema.SchemaPool");

  /**
   *  Returns the schema given by uri. If the schema has already been loaded it is taken from
   *  the cache, otherwise the schema will be created. If creation of the schema failed, an
   *  error dialog is shown and null is returned.
   *
   * @param uri The URI for the schema to retrieve.
   * @return The schema requested.
   */
  public MsvSchema getSchema(String uri, String source, StoragePlugin sp, String workDir)  throws Exception
  {
    System.out.println("SchemaPool.getSchema()->Searching schema with uri: " + uri + ", source: " + source);

    //
    // Container for the schema.
    //
    MsvSchema result = null;
    // A null uri skips the cache and always loads. Keys are lower-cased, so lookup ignores case.
    if (uri != null)
    {
    // Look into cache as next, maybe the schema is already loaded.
      result = (MsvSchema) schemas.get(uri.toLowerCase());
    }
    
    // Schema not found, so load it in the usual way.
    if (result == null)
    {
      
      // Get schema if found.
      MsvSchemaFactory factory = new MsvSchemaFactory();
      // The factory takes its parameters as a map under these fixed key names.
      HashMap properties = new HashMap();
      properties.put("uri" , uri);
      properties.put("source" , source);
      properties.put("storage" , sp);
      properties.put("workDir" , workDir);
      try
      {
        
        result = (MsvSchema) factory.getSchema(properties);
      }
      catch (PolloException pe)
      {
        // Only a PolloException becomes an error dialog and a null return. Any other exception
        // from the factory reaches the caller.
        System.out.println("SchemaPool.getSchema()->" + pe.toString());
        SwingUtility.showErrorDialog(res.getString("error"));
          return null;
      }
      // Only relevant when schema was loaded and targetNamespace is null.
      if (result != null)
      {
      // A schema without a target namespace gets a key taken from its source file name, or else
      // from the uri.
      if (result.getTargetNamespace() == null)
      {
        // Since the schema has no targetNamespace and therefore no key was defined it will
        // be assumed that using the file name of the schema source is a suitable key.
          File fileToLoad;
          // A "file:" prefix is stripped, so "file:/x/a.xsd" and "/x/a.xsd" both yield the name
          // "a.xsd".
          if (source.startsWith("file:"))
            fileToLoad = new File(source.substring("file:".length()));
          else
            fileToLoad = new File(source);

        if (fileToLoad.getName() != null && !fileToLoad.getName().equals(""))
        {
          System.out.println("SchemaPool.getSchema()->Schema has no targetNamespace and therefore there will be used a simple string as key (" + fileToLoad.getName() + ")");
          result.setKey(fileToLoad.getName().toLowerCase());
          result.setTargetNamespaceEnabled(false);
        }
        else
        {
          //
          // If the schema does not have any target namespace and no file
          // name is available, the uri is used as key.
          //
            result.setKey(uri.toLowerCase());
            result.setTargetNamespaceEnabled(false);
        }
      }

        // If the namespace is already pooled, the pooled object is returned and the newly loaded
        // one is dropped.
        if (schemas.containsKey(result.getTargetNamespace().toLowerCase()))
        {
          System.out.println("Returning cached schema object: " + result.getTargetNamespace());
          return (MsvSchema) schemas.get(result.getTargetNamespace().toLowerCase());
        }
        else
        {
          System.out.println("Creating new schema object in pool: " + result.getTargetNamespace());
          schemas.put(result.getTargetNamespace().toLowerCase(), result);
        }
      }
    }
    else
    {
      System.out.println("SchemaPool.getSchema() II Returning cached schema: " + result.getTargetNamespace());
    }
    return result;
  }

  /**
   * Dumps content of schema pool for deugging.
   */
  public void dump()
  {
    MsvSchema schema = null;
    int idx = 1;
    System.out.println("Cached schemas: ");
    System.out.println("Nr\tTargetNamespace\t\tSchemaLocation\t\tURI\t\tSource");
    // This walks HashMap order, so the numbering does not follow load order.
    for (Iterator i = schemas.values().iterator(); i.hasNext(); )
    {
        schema = (MsvSchema) i.next();
        System.out.println((idx++) + ". " + schema.getTargetNamespace() + "\t" + schema.getSchemaLocation() + "\t" + schema.uri + "\t" + schema.source);
    }
  }

    /**
   * Removes all unused cached schemas.
   */
  public void removeUnused()
  {
    MsvSchema schema = null;
    boolean found = false;
    for (Iterator i = schemas.values().iterator(); i.hasNext(); )
    {
      found = false;
      schema = (MsvSchema) i.next();
      // A schema is kept while any repository document holds that exact object. The check compares
      // identity, not equality.
      for (Iterator j = DocumentRepository.getInstance().getDocuments(); j.hasNext();)
      {
          if (((XmlDocument) j.next()).getSchema() == schema)
          {
              found = true;
              break;
          }
      }
      if (!found)
      {
        System.out.println("SchemaPool.removeUnused()->Removing unused schema objects in pool: " + schema.getTargetNamespace());
        // Remove through the iterator to avoid concurrent modification of the map.
        i.remove();
      }
    }
  }

  public void removeSchema(MsvSchema ms)
  {
    // Schemas are stored under their lower case target namespace.
    String ns = ms.getTargetNamespace();
    this.schemas.remove(ns == null ? null : ns.toLowerCase());
  }
  
  /**
   * Returns the SchemaPool, which will be created if necessary (singleton pattern).
   *
   * @return The instance of the SchemaPool.
   */
  public static SchemaPool getInstance()
  {
    // The instance is created lazily on the first call.
    if (instance == null)
    {
      instance = new SchemaPool();
    }

    return instance;
  }
  protected SchemaPool()
  {
      schemas = new HashMap();
    // Protected to prevent any direct instantiation (singleton).
  }
}

package de.callalor.xe.document;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * SINGLETON!
 * IDPool holds all IDs in use for a document. It is designed as singleton.
 */
public class IDPool
{
  protected static final IDPool instance = new IDPool();
  protected Hashtable documentToIDMap = new Hashtable(5);


  /**
   * Returns ID set with all IDs in use for document.
   */
  public Set getIDs(XmlDocument document)
  {
    if (this.documentToIDMap.containsKey(document))
    {
      // The returned set is the stored one, so changes to it change the pool.
      return (Set)this.documentToIDMap.get(document);
    }

    this.documentToIDMap.put(document, new HashSet());
    Set ids = IDCollector.getIds(document.getRootNode());

    ((Set)this.documentToIDMap.get(document)).addAll(ids);

    return (Set)this.documentToIDMap.get(document);
  }


  /**
   *Return IDPool Singleton.
   */
  public static IDPool getInstance()
  {
    return instance;
  }


  /**
   * (Initially) Merges set of ids into ID list for document (if already in use).
   *
   * @param document XmlDocument object to save IDs for
   * @param ids ids Set with all IDs found in document.
   */
  public void appendIDs(XmlDocument document, Set ids)
  {
    // For a document not yet in the pool, its ids are collected first and the given ones added to
    // them.
    this.getIDs(document).addAll(ids);
  }


  /**
   * Overwrites ids for document.
   *
   * @param document XmlDocument object to save IDs for
   * @param ids ids Set with all IDs found in document.
   */
  public void overwriteIDs(XmlDocument document, Set ids)
  {
    // The given set itself becomes the stored set, replacing the collected ids.
    this.documentToIDMap.put(document, ids);
  }
}

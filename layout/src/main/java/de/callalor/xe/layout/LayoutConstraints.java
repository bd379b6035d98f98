package de.callalor.xe.layout;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Constraints for one XML document = one Schema path
 * In each LayoutBundle there is only one schema URI per document type
 */
public class LayoutConstraints extends DefaultAttributable {
  /** Map of the decorations (value is a Decoration, key is the dataSource of the Decoration)**/
  private Map layoutDecorations;
  private LayoutBundle bundle;
  private String schemaURI;

  /**
   * Node may be null for constraints built in memory, as LayoutDefaultGenerator does.
   */
  public LayoutConstraints(Node node, LayoutBundle bundle, String schemaURI) {
    super(node);
    this.bundle = bundle;
    layoutDecorations = new Hashtable(5);
    this.schemaURI = schemaURI;

  }

    public LayoutBundle getBundle() {
    return bundle;
  }

    /**
     * Hashtable order, not insertion order.
     */
    public Iterator getDecorations() {
        return layoutDecorations.values().iterator();
    }


    /**
     * The first decoration per data source type wins and later ones are dropped. The key is
     * case-sensitive, although lookups compare ignoring case; a null data source type throws
     * NullPointerException.
     */
    public void addDecoration(Decoration dec) {
        if (!layoutDecorations.containsKey(dec.getDataSourceType())) {
            layoutDecorations.put(dec.getDataSourceType(), dec);
        }
        //TODO else ..... statt kompletter Transformation der neuen, willigen Anzahl an Elements/Decorations
    }


    public String getSchemaURI() {
        return schemaURI;
    }

    public void setSchemaURI(String uri) {
        schemaURI = uri;
    }
}

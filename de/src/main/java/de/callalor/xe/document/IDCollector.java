/*
 * Walks a NodeModel tree and collects the values of child and attribute nodes whose schema content
 * type is "id". Each value maps to the slash-separated path of local names of the first node found
 * with it. The set and map variants and the dump all run the same recursive getIds, and type
 * lookup goes through the shared ElementTypeChecker singleton.
 */
package de.callalor.xe.document;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.ElementTypeChecker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IDCollector
{
  private static ElementTypeChecker typeChecker = ElementTypeChecker.getInstance();


  /**
   * Returns the map's keys copied into a new HashSet, so the paths are dropped and the caller gets
   * its own set.
   */
  public static Set getIds(NodeModel root)
  {
    HashMap ids  = new HashMap();

    getIds(root, ids);

    Set returnIds = new HashSet();

    returnIds.addAll(ids.keySet());

    return returnIds;
  }


  public static void dumpIds(NodeModel root)
  {
    HashMap ids  = new HashMap();

    getIds(root, ids);
    Iterator idIter = null;

System.out.println("***************** Found ids: ********************");
    for (idIter = ids.keySet().iterator(); idIter.hasNext();)
    {
      Object id = idIter.next();

System.out.println("ID "+id+" defined in "+ids.get(id));
    }
  }


  /**
   * Returns the value-to-path map built by the recursive scan.
   */
  public static Map getIdsMap(NodeModel root)
  {
    HashMap ids  = new HashMap();
    getIds(root, ids);
    return ids;
  }


  /**
   * Walks up through getParent and inserts each name at the front. For a node c whose parents are
   * b and then a, the result is "/a/b/c".
   */
  private static String buildNodePath(NodeModel node)
  {
    StringBuffer path = new StringBuffer();
    NodeModel parent = node;

    path.append("/"+node.getLocalName());

    while (parent.getParent() != null)
    {
      parent = parent.getParent();

      path.insert(0, "/"+parent.getLocalName());
    }

    return path.toString();
  }



  /**
   * Looks for nodes with id type and put them into id Map
   * if not already in there.
   *
   * This method works recoursive through the tree
   *
   */
  protected static void getIds(NodeModel node, Map ids)
  {
    Iterator nodeIter = null;
    NodeModel current = null;
    StringBuffer path = new StringBuffer();

    if (node.hasChildren())
    {
      for (nodeIter = node.getChildren(); nodeIter.hasNext();)
      {
        current = (NodeModel)nodeIter.next();

        if (current.hasChildren() || current.hasAttributes())
        {
          // Descendants are handled before the child itself is checked. Because existing keys are
          // never overwritten, a deeper node that has the same value keeps its path.
          getIds(current, ids);
        }

        // The node value is the map key. The root passed in from the outside is never tested
        // itself, only its children and attributes.
        if (typeChecker.getContentDescriptor(current).getType() == "id")
        {
          if (!ids.containsKey(current.getNodeValue()))
            ids.put(current.getNodeValue(), buildNodePath(current));
        }
      }
    }

    if (node.hasAttributes())
    {
      for (nodeIter = node.getAttributes(); nodeIter.hasNext();)
      {
        current = (NodeModel)nodeIter.next();

        if (typeChecker.getContentDescriptor(current).getType() == "id")
        {
          if (!ids.containsKey(current.getNodeValue()))
              ids.put(current.getNodeValue(), buildNodePath(current));
        }
      }
    }
  }
}

/*
 * Scans the tree below one root into two vectors, one of nodes typed "idref" and one of nodes
 * typed "id". It then answers reference lookups, fills placeholder references with existing ids,
 * and builds undoable commands that rename references. Collection is lazy: getReferences, dump,
 * link and createUpdateIdRefsCmd run collect first if it has not run yet. Calling collect again
 * clears both vectors and rescans, which is needed after the tree changes. getIdRefs and getIds
 * return whatever is stored and do not start a scan.
 */
package de.callalor.xe.document;

import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.commands.CommandProcessor;
import de.callalor.xe.commands.MacroCommand;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.ElementTypeChecker;
import de.callalor.xe.schema.TypeDescriptor;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class IDLinker
{
  /**
   * Nodes are in preorder: a node, then its attributes, then its children.
   */
  private Vector idRefs = new Vector();
  private Vector ids = new Vector();

  private NodeModel rootNode = null;
  private boolean hasCollected = false;

  public IDLinker(NodeModel root)
  {
    this.rootNode = root;
  }

  private void init()
  {
    idRefs.removeAllElements();
    ids.removeAllElements();
  }

  /**
   * A second call clears both vectors first, so the same node is not stored twice.
   */
  public void collect ()
  {
    if (hasCollected)
      init();

    collect(rootNode);
    hasCollected = true;
  }

  // collect id-references recursivily
  private void collect(NodeModel root)
  {
    NodeModel child = null;
    ElementTypeChecker typeChecker = ElementTypeChecker.getInstance();
    Iterator attrIter = null;
    Iterator childIter = null;
    // Unlike the scan in IDCollector, the starting node itself is tested here.
    TypeDescriptor typeDescr = typeChecker.getContentDescriptor(root);

    // check root node
    if (typeDescr.getType().equals("idref"))
    {
      // The else-if places a node in one list at most.
      idRefs.add(root);
    }
    else if (typeDescr.getType().equals("id"))
    {
      ids.add(root);
    }

    // check root node attributes
    if (root.hasAttributes())
    {
      for (attrIter = root.getAttributes();
           attrIter.hasNext();)
      {
        NodeModel attr    = (NodeModel)attrIter.next();
        typeDescr         = typeChecker.getContentDescriptor(attr);

        if (typeDescr.getType().equals("idref"))
        {
          idRefs.add(attr);
        }
        else if (typeDescr.getType().equals("id"))
        {
          ids.add(attr);
        }
      }
    }

    // it the root node has children ==> recursiv method call
    if (root.hasChildren())
    {
      for (childIter = root.getChildren();
           childIter.hasNext();)
      {
        collect((NodeModel)childIter.next());
      }
    }
  }

  /**
   * Returns true if nodes with the specified id value
   * has references. If not so it returns false.
   *
   * @param id The id value to check for references.
   *
   * @return True if nodes with the specified id value
   * 		 has references.
   */
  public boolean hasReferences(String id)
  {
    // The full list of matches is built only to test whether it is empty.
    if (getReferences(id).hasNext())
      return true;

    return false;
  }

  /**
   * Returns an iterator with the references
   * to the nodes with the specified id value.
   *
   * @param id The id value to return the references
   *    	 for.
   */
  public Iterator getReferences(String id)
  {
    NodeModel node = null;
    Iterator nodeIter = null;
    Vector result = new Vector();

    if (!hasCollected)
      collect();

    for (nodeIter = idRefs.iterator(); nodeIter.hasNext();)
    {
      node = (NodeModel)nodeIter.next();

      if (node.getNodeValue().equals(id))
      {
        result.add(node);
      }
    }

    return result.iterator();
  }

  public void dump()
  {
    NodeModel current = null;
    Iterator idIter = null;
    Iterator idRefsIter = null;

    if (!hasCollected)
      collect();

    System.out.println("Collected ID:");
    for (idIter = ids.iterator();
         idIter.hasNext();)
    {
      current = (NodeModel)idIter.next();
      System.out.println("NodeName: "+current.getNodeName()+
                         " Value: "+current.getNodeValue());
    }

    System.out.println("Collected IDRefs:");
    for (idIter = idRefs.iterator();
         idIter.hasNext();)
    {
      current = (NodeModel)idIter.next();
      System.out.println("NodeName: "+current.getNodeName()+
                         " Value: "+current.getNodeValue());
    }
  }

  /**
   * Sets each ref whose value is the literal "{TmpIDRef}" to the value of a randomly chosen id
   * node. It returns false only when refs exist but no ids do, leaving the placeholders untouched.
   */
  public boolean link()
  {
    NodeModel current = null;
    Iterator idRefsIter = null;

    if (!hasCollected)
      collect();

    NodeModel linkNode = null;

    Random randGen  = new Random();
    int randomIndex = 0;
    Object[] idNodes = null;

    // Copied to an array so a random index can select from it. With ids "a" and "b", nextInt(2)
    // gives 0 or 1.
    idNodes = ids.toArray();

    // This guard keeps nextInt from being called with 0, which would throw; with no refs at all,
    // the loop does nothing and true is returned.
    if (ids.isEmpty() && !idRefs.isEmpty())
      return false;

    for (idRefsIter = idRefs.iterator();
         idRefsIter.hasNext();)
    {
      current = (NodeModel)idRefsIter.next();

      if (current.getNodeValue().equals("{TmpIDRef}"))
      {
        randomIndex = randGen.nextInt(idNodes.length);
        linkNode = (NodeModel)idNodes[randomIndex];
        // Values are set directly, not through commands, so this change is not part of any undo
        // history.
        current.setNodeValue(linkNode.getNodeValue());
      }
    }

    return true;
  }

  /**
   * Adds one AlterNodeModelCmd for each collected ref whose value equals oldValue. If none match,
   * the macro is empty but is still marked undoable.
   */
  public MacroCommand createUpdateIdRefsCmd(String oldValue,
                                            String   newValue,
                                            CommandProcessor cmdProc)
  {
    NodeModel current = null;
    Iterator idRefsIter = null;
    MacroCommand macro  = new MacroCommand();

    if (!hasCollected)
      collect();

    for (idRefsIter = idRefs.iterator();
         idRefsIter.hasNext();)
    {
      current = (NodeModel)idRefsIter.next();

      if (current.getNodeValue().equals(oldValue))
      {
        macro.add(new AlterNodeModelCmd(current, newValue, cmdProc));
      }
    }

    macro.setUndoable(true);
    return macro;
  }

  public void update(String oldValue, String newValue)
  {
    if (!hasCollected)
      collect();

    NodeModel current = null;
    Iterator idRefsIter = null;

    for (idRefsIter = idRefs.iterator();
         idRefsIter.hasNext();)
    {
      current = (NodeModel)idRefsIter.next();
    }
  }

  /**
   * Returns an empty iterator until some other call has run collect.
   */
  public Iterator getIdRefs()
  {
    return idRefs.iterator();
  }

  public Iterator getIds()
  {
    return ids.iterator();
  }
}

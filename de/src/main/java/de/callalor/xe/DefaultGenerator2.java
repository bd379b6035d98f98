/*
 * Builds a tree of glyphs (views) from an XML document's node-model tree, steered by layout
 * elements from a layout bundle tied to the document's schema. generate resets a shared counter
 * and starts createGlyph at the root node. createGlyph finds or synthesizes a layout element and
 * lets createMyLayoutedGlyph build and attach the glyph through plugin-chosen glyph and layouter
 * creators. It then recurses over the model's attributes and children, looking each up by data
 * source type in the current Decoration. TabbedGlyph instances gathered during the build are
 * updated only after the whole tree exists. Because the counter is static and the tabbed list
 * lives in the single shared instance, every build uses the same state.
 */
package de.callalor.xe;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.TabbedGlyph;
import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.Control;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutConstraints;
import de.callalor.xe.layout.LayoutDefaultGenerator;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.LayoutParser;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.VerticalBoxLayouter;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewFactory;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class DefaultGenerator2 
       implements Generator, ViewFactory
{
  /**
   * The only instance; the constructor is private, so getInstance is the sole way to reach it.
   */
  private static final DefaultGenerator2 instance = new DefaultGenerator2();
  private static final boolean DEBUG = false;
  /**
   * Counts creation attempts: reset by generate and incremented by both createGlyph and
   * createMyLayoutedGlyph, so one model node normally adds two to the printed total.
   */
  private static int counter = 0;
  private static final String VERTICAL_LAYOUTER_NAME = "vertical";
  
  private DefaultPluginManager pluginManager;
  
  
	/**
	 * Filled by createMyLayoutedGlyph with every TabbedGlyph it builds and drained only by
	 * generate, after the complete tree has been attached.
	 */
	private Vector tabbedGlyphsToRefresh = new Vector();
	
  private DefaultGenerator2()
  {
    // The plugin manager supplies both the glyph creators and the layouter creators used below.
    pluginManager = DefaultPluginManager.getInstance();
  }
  
  public static DefaultGenerator2 getInstance()
  {
    return instance;
  }
  
  /**
   * Prints to standard output only while DEBUG is true.
   */
  private static void debug(String message)
  {
    if (DEBUG)
      System.out.println(message);
  }

  /**
   * Prints header and message joined, to standard error, only while DEBUG is true.
   */
  private static void debug(String header, String message)
  {
    if (DEBUG)
      System.err.println(header+message);
  }
  
  
  /**
   * creates a new GlyphRootNode from a model tree
   */
  public Glyph generate(XmlDocument document, RootAPI api)
  {
    // Reset per build so the printed total covers only this document.
    counter = 0;
    Glyph result = null;
    document.getRootNode().getChildrenCount(true);
    // The bundle is read here only for its persistence flag; createGlyph(Glyph, NodeModel, int)
    // fetches it again from the pool.
    LayoutBundle layoutBundle = loadLayoutBundle(document);
    boolean persistent = layoutBundle.isPersistence();
    String persistence = persistent ? "persistent" : "not persistent";
    debug("DefaultGenerator2.generate dumping (", persistence + ") layoutbundle:\n");
    // A null parent makes getLayoutInformations look the root up among the bundle's global
    // constraints rather than in a parent Decoration.
    result = createGlyph(null, document.getRootNode());

    System.out.println("DefaultGenerator2.generate() DefaultGenerator2.generate(): created "  + counter + " graphical objects");
    // The API is set on the root only after the whole tree is built; during the build
    // createMyLayoutedGlyph reads it from each parent glyph.
    if (result != null)
      result.setRootAPI(api);

		// Tabbed glyphs are updated only now, when all their child glyphs have been added.
		Enumeration e = tabbedGlyphsToRefresh.elements();
		while (e.hasMoreElements()) {
			TabbedGlyph tg = (TabbedGlyph)e.nextElement();
			tg.update();
		}
		// Cleared so a later generate does not update glyphs from this build again.
		tabbedGlyphsToRefresh.removeAllElements();

    return result;
  }
  
  /**
   * creates a view for the given model
   * @param parent The parent of the created view
   * @param model The model to create the view for
   * @return The view or null if a view cannot be created for the model.
   */
  public View createView(View parent, Model model)
  {
    // The casts require a Glyph parent and a NodeModel model; a null parent passes the cast and
    // leads to a global layout lookup.
    return createGlyph((Glyph)parent, (NodeModel)model);
  }

  /**
   * creates a view for the given model
   * @param parent The parent of the created view
   * @param model The model to create the view for
   * @param position Determines at which position the created view should be placed
   * @return The view or null if a view cannot be created for the model.
   */
  public View createView(View parent, Model model, int position)
  {
    // Same as the two-argument form, but the new glyph is inserted at index position under its
    // parent unless position is Constants.APPEND.
    return createGlyph((Glyph)parent, (NodeModel)model, position);
  }

  
  
  /**
   * The element's "type" picks the creator under "uri"; a missing or empty uri means the default
   * types namespace. An unknown type falls back to the "rectangle" creator of the default types
   * namespace.
   */
  private GlyphCreator getGlyphCreatorForAttributable(Attributable attributable, NodeModel model)
  {
    GlyphCreator result = null;
    attributable.getAttributes();
    // resolve uri and localName for an attribute
    String localName = attributable.getAttribute("type");
    String uri = attributable.getAttribute("uri");
    debug("DefaultGenerator2.getGlyphCreatorForAttributable() uri= ", (uri != null ? uri : "NULL")+" localName= "+localName);
    // For example, an element with type "table" and no uri is looked up as "table" in the default
    // types namespace.
    if (uri == null || uri.length() == 0)
      uri = "http://www.open-contracting.de/types";
    debug("DefaultGenerator2.getGlyphCreatorForAttributable() uri= ", (uri != null ? uri : "NULL")+" localName= "+localName);
    result = pluginManager.getGlyphCreator(uri, localName);
    if (result != null)
    {
      debug("DefaultGenerator2.getGlyphCreatorForAttributable() FOUND GlyphCreator for uri: ", (uri != null ? uri : "NULL")+" localName: "+localName);
      return result;
    }
    else
    {
      debug("DefaultGenerator2.getGlyphCreatorForAttributable() NOT FOUND GlyphCreator for uri: ", (uri != null ? uri : "NULL")+" localName: "+localName);
      // The result is null only if the rectangle lookup also fails, a case createMyLayoutedGlyph
      // handles by returning null.
      result = pluginManager.getGlyphCreator("http://www.open-contracting.de/types", "rectangle");
      debug("DefaultGenerator2.getGlyphCreatorForAttributable() NOT FOUND GlyphCreator creating RECTANGLE for model: ", model.getNodeName());
      return result;
    }
  }
  
  
  /**
   * Depth-first search from parent for the glyph whose layouter holds elem; a glyph whose layouter
   * has no layout element matches at once, and null means no glyph in the subtree matched. Every
   * visited glyph must have a layouter. Example: parent holds element A, its second child holds B;
   * a search for B skips the first child's subtree and returns the second child.
   */
  public Glyph selectParentFromLayoutElement(Glyph parent, LayoutElement elem)
  {
    LayoutElement layEl = parent.getLayouter().getLayoutElement();
    
    if (layEl != null)
    {
      if (layEl.equals(elem))
      {
        debug("DefaultGenerator2.selectParentFromLayoutElement PARENT HAS THE SAME LAYOUT_ELEMENT");
        return parent;
      }
    }
    else
    {
      debug("DefaultGenerator2.selectParentFromLayoutElement PARENT HAS NULL LAYOUT_ELEMENT");
      return parent;
    }
    
    Iterator it = parent.getChildren();
    Glyph refGlyph = null; 
    while (it.hasNext())
      if ((refGlyph = selectParentFromLayoutElement((Glyph)(it.next()), elem)) != null)
        return refGlyph;

    debug("DefaultGenerator2.selectParentFromLayoutElement RETURN NULL");
    return null;
  }
  
  
  /**
   * Appends the new glyph at the end of its parent's children.
   */
  private Glyph createMyLayoutedGlyph(Glyph aParentNode, NodeModel nodeModel, LayoutBundle layoutBundle, LayoutElement elem)
  {
    return createMyLayoutedGlyph(aParentNode, nodeModel, layoutBundle, elem, Constants.APPEND);
  }
  
  /**
   * Builds one glyph for elem and attaches it, then, if elem is a Decoration, builds glyphs for
   * the nested elements that name this same model. Returns null when elem is null, hidden, or no
   * glyph creator is found, and in that case nothing is attached or queued.
   */
  private Glyph createMyLayoutedGlyph(Glyph aParentNode, NodeModel nodeModel, LayoutBundle layoutBundle, LayoutElement elem, int pos)
  {
    //=================================================
    counter++;
    //=================================================

    Glyph glyph = null;
    
    /* *****************************************************
       retrieve RootAPI if exists
       ***************************************************** */

    RootAPI rootApi = (aParentNode != null) ? aParentNode.getRootAPI() : null;

    debug("DefaultGenerator2.createMyLayoutedGlyph() ","===================================================================");
    
    /* *****************************************************
       check whether a LayoutElement has successfully been found
       ***************************************************** */
    
    if (elem != null)
    {
      debug("DefaultGenerator2.createMyLayoutedGlyph() FOUND LAYOUT_ELEMENT for Model: "+nodeModel.getNodeName());

      /* *****************************************************
         check whether to create a glyphhidden
         ***************************************************** */
      String isHiddenTest = elem.getAttribute("hidden");
      // Any non-empty value hides the element, so hidden="false" hides it too.
      if (isHiddenTest != null && isHiddenTest.length() > 0)
        return null;

      /* *****************************************************
         create the GlyphCreator for the current model
         ***************************************************** */
      GlyphCreator glyphCreator = null; 
        glyphCreator = getGlyphCreatorForAttributable(elem, nodeModel);
      
      if (glyphCreator != null)
      {
        // create the gui glyph from node
        glyph = glyphCreator.createGlyph(nodeModel, rootApi);
        Layouter layouter = null;
        // The layout element's layouter type selects the layouter plugin.
        LayouterCreator layouterCreator = pluginManager.getLayouterPlugin(elem.getLayouterType());
        // fall back to a vertical layouter if no layouter plugin is found
            if (layouterCreator != null)
      	    	layouter = layouterCreator.createLayouter(glyph, elem);
                else
                {
                  debug("Layout element for data source '" + elem.getDataSourceType(), 
                        "' has no layouter specified. Creating a vertical" + " layouter as fallback");
                  // Without a layouter plugin the glyph still gets a vertical box layouter, so
                  // later code may rely on getLayouter returning non-null for glyphs built here.
                  layouter = new VerticalBoxLayouter(
                    glyph,
                    elem
                  );
                }
        
		    // teilen von Layouter und Glyph
        glyph.setLayouter(layouter);

        // connect the gui glyph and the model
        glyph.setModel(nodeModel);
        
        // notify guiNode about changes; the model has to be set before
        nodeModel.notifyObservers();
        
        /* ******************************************************
             Add generated GlyphNode to the parent GlyphNode
             ****************************************************** */
        if (aParentNode != null)
        {
          debug("x******************************************************************");
          // add the current Glyph to the glyph holding the parent layout element
          Glyph layoutParent = selectParentFromLayoutElement(aParentNode, elem.getParent());
          if (layoutParent != null)
          {
            // APPEND adds at the end; any other value is used as the insertion index.
            if (pos == Constants.APPEND)
	            layoutParent.add(glyph);
	          else
	            layoutParent.add(glyph, pos);
          }
          else
          {
            if (pos == Constants.APPEND)
	            aParentNode.add(glyph);
	          else
	            aParentNode.add(glyph, pos);
          }
        }
		    else
		    {
		      // A root glyph has no parent to join; generate returns it to the caller instead.
		      debug("DefaultGenerator2.createMyLayoutedGlyph() PARENT NULL FOR ", nodeModel.getNodeName());
		    }

        /* ****************************************************
           process all the LayoutElements of the retrieved
           layout element
           ***************************************************** */
                
        // resolve reference
        if (elem instanceof Decoration)
        {

          // lets find a LayoutElement associated with a DataModel

          // get parent name and search for a layout element
          // use '/@' as separator between node name and attribute

          /* ************************************* 
             resolve an attribute reference          
             ************************************* */
          
          String modelName = nodeModel.getLocalName();
          // An attribute model is matched as "parent/@attr", e.g. attribute id of element item
          // becomes "item/@id".
          if (new ModelTypeChecker(nodeModel).isAttributeModel())
         	  modelName = nodeModel.getParent().getLocalName() + "/@" + modelName;

          // iterate children layoutElems of generated parent layoutElem
          // and create glyphs and layoutElems for them
         	Iterator iter = ((Decoration) elem).getElements();
          LayoutElement le = null;
          // Each nested element whose data source type equals modelName, ignoring case, gets a
          // further glyph for the same nodeModel under the new one, always appended; nested
          // elements for other names are left to the attribute and child loops of createGlyph.
          while (iter.hasNext())
          {
            le = (LayoutElement) iter.next();

            // check if retrieved LayoutElement matches attribute of the current node/dataModel
            if (le.getDataSourceType() != null && le.getDataSourceType().equalsIgnoreCase(modelName))
            {
              // in this case dataSourceType == nodeName == attribute
              createMyLayoutedGlyph(glyph, nodeModel, layoutBundle, le);
            }
          }
        }
        // Queued so generate can update it once its contents exist.
        if (glyph instanceof TabbedGlyph) 
        	tabbedGlyphsToRefresh.addElement(glyph);
        return glyph;
      }
      else
      {
        debug("DefaultGenerator2.createMyLayoutedGlyph() Could not create a GlyphCreator for ", nodeModel.getLocalName());
      }
    }
    else
    {
      debug("DefaultGenerator2.createMyLayoutedGlyph() NO Element for: ", nodeModel.getLocalName());
    }

    // Reached when elem is null or no glyph creator exists; the caller still walks the model's
    // attributes and children.
    return null;
  }

  public Glyph createGlyph(Glyph aParentNode, NodeModel nodeModel, LayoutBundle layoutBundle, LayoutElement elem)
  {
    return createGlyph(aParentNode, nodeModel, layoutBundle, elem, Constants.APPEND);
  }
  
  /**
   * Top-level builder for one model node: resolves a usable layout element, builds the node's
   * glyph, and, unless the element is a Control, recurses into attributes and children with layout
   * elements taken from this element. Only this glyph honours pos; all nested glyphs are appended.
   */
  public Glyph createGlyph(Glyph aParentNode, NodeModel nodeModel, LayoutBundle layoutBundle, LayoutElement elem, int pos)
  {
    //=================================================
    counter++;
    //=================================================

    Glyph glyph = null;
    /* *****************************************************
       check if the retrieved LayoutElement is hidden
       ***************************************************** */
    if (elem != null)
    {
      // Checked first so a hidden element skips default layout generation and glyph creation
      // entirely.
      String isHiddenTest = elem.getAttribute("hidden");
      if (isHiddenTest != null && isHiddenTest.length() > 0)
        return null;
    }

    // Defaults are synthesized only for non-persistent bundles; with a persistent bundle a missing
    // element stays null and no glyph is built for this node.
    if (elem == null && !layoutBundle.isPersistence())
    {
      debug("DefaultGenerator2.createGlyph() COULD NOT FIND LAYOUT INF from parent\n", nodeModel.getNodeName()+"\nfor child "+nodeModel.getNodeName()+"\ntry to create a default one");
      XmlDocument doc = nodeModel.getDocument();
      // The default element is derived from the document's schema for this node's DOM node.
      elem = (new LayoutDefaultGenerator(pluginManager, doc.getSchema(), layoutBundle, doc)).createDefaultLayout(nodeModel.getNode());
      if (elem != null) // elem != null create the default info too
      {
        debug("DefaultGenerator2.createGlyph() created DEFAULT LAYOUT INFO for child ", nodeModel.getNodeName());
        // Storing the default in the parent's Decoration lets later lookups of the same name find
        // it; the cast requires the parent's layout element to be a Decoration.
        if (aParentNode != null)
          ((Decoration)(aParentNode.getLayouter().getLayoutElement())).add(elem);
        else
          debug("DefaultGenerator2.createGlyph() PARENT IS NULL!!!");
          StringBuffer buf = new StringBuffer("");
            LayoutParser.dumpElement(elem, 0, buf);
        debug("DefaultGenerator2.createGlyph() created elem:",elem+"\n"+buf);
      } 
      else
        debug("DefaultGenerator2.createGlyph() COULD NOT CREATE DEFAULT LAYOUT INFO for child ", nodeModel.getNodeName());

    }


    // Failure here is only logged; attributes and children are still processed below with the null
    // glyph as parent.
    if ((glyph = createMyLayoutedGlyph(aParentNode, nodeModel, layoutBundle, elem, pos)) == null)
      debug("DefaultGenerator2.createGlyph() FAILED CREATING DEFAULT GLYPH FOR ", nodeModel.getNodeName());

    // A Control ends the recursion: its model's attributes and children get no glyphs from this
    // method.
    if (elem != null && elem instanceof Control) // do not iterate children for Control elements
      debug("DefaultGenerator2.createGlyph() is a Control, no children glyphs created!");
    else
    {
      /* ******************************************* 
         create all the created Renderer Plugin
         handle attributes
         ******************************************* */
      if (nodeModel.hasAttributes()) 
      {
        for (Iterator it = nodeModel.getAttributes(); it.hasNext(); ) 
        {
          NodeModel attrModel = (NodeModel) it.next();

          // For example, attribute lang of element title is looked up as "title/@lang".
          String attrName = nodeModel.getLocalName()+"/@"+attrModel.getLocalName();

          debug("DefaultGenerator2.createGlyph() ITERATE ATTRIBUTES parent\n", nodeModel.getLocalName()+"\nattr. "+attrName);
          // A null elem yields no match for every attribute; a non-null elem reaching this point
          // has to be a Decoration for the cast.
          LayoutElement attrDec = getLayoutElementForModel((Decoration)elem, attrName);
          if (attrDec == null)
          {
            // A missing attribute layout is reported only for non-persistent bundles; either way
            // the attribute gets no glyph.
            if (!layoutBundle.isPersistence())
              System.err.println("DefaultGenerator2.createGlyph(): BUMMER attribute "+attrName);
          }
          if (attrDec != null)
          {
            String isHiddenTest = attrDec.getAttribute("hidden");
            // check if attribute has been hidden
            if (isHiddenTest != null && isHiddenTest.length() > 0)
            {
              debug("DefaultGenerator2.createGlyph() HIDDEN LI found for attr ", attrName);
               continue;
            }
            // The layout element is passed explicitly, so no default is generated; createGlyph
            // repeats the hidden check on it.
            createGlyph(glyph, attrModel, layoutBundle, attrDec);
          }
        }
      }


      /* ******************************************* 
         create all the created Renderer Plugin
         handle children
         ******************************************* */
      if (nodeModel.hasChildren()) 
      {
        for (Iterator it = nodeModel.getChildren(); it.hasNext(); ) 
        {
          NodeModel childModel = (NodeModel) it.next();
          debug("DefaultGenerator2.createGlyph() ITERATE CHILDREN parent\n", nodeModel.getNodeName()+"\nchild "+childModel.getNodeName());

          String nodeName = childModel.getLocalName();
          if (nodeModel != null)
          {
            // A child sharing its parent's local name is looked up as "./name", e.g. a section
            // inside a section becomes "./section", which matches the recursive entries that
            // getLayoutElementForModel does not descend into.
            if (nodeModel.getLocalName().equalsIgnoreCase(childModel.getLocalName()))
              nodeName = "./" + nodeName;
          }
          LayoutElement childDec = getLayoutElementForModel((Decoration)elem, nodeName);
          if (childDec == null)
          {
            if (!layoutBundle.isPersistence())
              System.err.println("DefaultGenerator2.createGlyph(): BUMMER I");
          }
          if (childDec != null)
          {
            String isHiddenTest = childDec.getAttribute("hidden");
            // check if attribute has been hidden
            if (isHiddenTest != null && isHiddenTest.length() > 0)
            {
              debug("DefaultGenerator2.createGlyph() HIDDEN LI found for child ", childModel.getNodeName());
               continue;
            }
            // Child glyphs are appended beneath this node's glyph.
            createGlyph(glyph, childModel, layoutBundle, childDec);
          }
          else
            debug("DefaultGenerator2.createGlyph() COULD NOT CREATE DEFAULT LAYOUT INFO for child ", childModel.getNodeName());
        }
      }
    }

    return glyph;
  }
  
  public Glyph createGlyph(Glyph aParentNode, NodeModel nodeModel)
  {
    return  createGlyph(aParentNode, nodeModel, Constants.APPEND);
  }  

  /**
   * Resolves the bundle from the model's document and the layout element from the parent glyph
   * before building.
   */
  public Glyph createGlyph(Glyph aParentNode, NodeModel nodeModel, int pos)
  {
    return  createGlyph(aParentNode, nodeModel, 
          loadLayoutBundle(nodeModel.getDocument()),
          getLayoutInformations(aParentNode, nodeModel), pos);
  }  
  
  
  /**
   * True if nodeModel or any ancestor has exactly this local name; the comparison is
   * case-sensitive, unlike the data source matches, which ignore case.
   */
  protected boolean isRecursionElement(NodeModel nodeModel, String nodeName)
  {
    NodeModel currModel = nodeModel;
    if (currModel.getLocalName().equals(nodeName))
      return true;
    while((currModel = currModel.getParent()) != null)
      if (currModel.getLocalName().equals(nodeName))
        return true;
    return false;
  }

  

  /**
   *  gets layout informations for a model
   *  The layout for every object is derived
   *  via recursive search in the layout information tree.
   */
  public LayoutElement getLayoutInformations(Glyph aParentNode, NodeModel nodeModel)
  {
    LayoutElement result = null;
    if (aParentNode != null)
    {
      // check for parent layout information
      Layouter aLayout = aParentNode.getLayouter();
      if (aLayout != null)
      {
        LayoutElement layInf = aLayout.getLayoutElement();
        // Only a Decoration can hold elements for child models; any other parent layout element
        // leaves the result null.
        if (layInf instanceof Decoration)
        {
	  Decoration dec = (Decoration)layInf;

          String nodeName = nodeModel.getLocalName();
          // only use the label for nodes that are really recursive
          // and not have the name of the dataSource attribute for virtual elements
          NodeModel parentNodeModel = nodeModel.getParent();
          if (parentNodeModel != null)
          {
            // Unlike createGlyph's child loop, which compares only the direct parent, any ancestor
            // counts here: a para inside a list inside a para is looked up as "./para" here but as
            // "para" there.
            if (isRecursionElement(parentNodeModel, nodeModel.getLocalName()))
                  nodeName = "./" + nodeName;
          }

          // Attribute names become "parent/@name"; a name already given a "./" prefix is left in
          // that form.
          if (nodeModel instanceof AttributeModel && nodeName.indexOf('/') == -1)
            nodeName = parentNodeModel.getLocalName() + "/@" + nodeName;

	  // brute-force search through the decoration tree
	  result = getLayoutElementForModel(dec, nodeName);
          if (result != null)
            debug("DefaultGenerator2.getLayoutInformations() RETRIEVED LI from parent ", layInf.getDataSourceType() +" for DataModel: "+nodeModel.getNodeName());
        }
        else
          debug("DefaultGenerator2.getLayoutInformations() the parent has no LayoutElement of type Decoration");
      }
      else
      {
        debug("DefaultGenerator2.getLayoutInformations() Layouter of parent is null. Try to get LI from bundle.. ");
      }
    }
    else
    {
      // Without a parent glyph the lookup is global, by local name.
      result = getGlobalLayoutElement(nodeModel);
    }
    if (result == null)
    {
      // can't find a LayoutElement for the get DataModel
      debug("DefaultGenerator2.getLayoutInformations() NO LAYOUT ELEMENT for DataModel: ", nodeModel.getNodeName());
    }
    else
      debug("DefaultGenerator2.getLayoutInformations() RETURN: FOUND LAYOUT_ELEMENT for DataModel: ", nodeModel.getNodeName());
    return result;
  }

  /**
   * Looks the node up among the top-level decorations of the bundle's constraints for the schema's
   * target namespace; null if no constraints exist for it or no decoration matches.
   */
  private LayoutElement getGlobalLayoutElement(NodeModel nodeModel)
  {
    LayoutElement result = null;
    debug("DefaultGenerator2.getGlobalLayoutElement() try to get LI from bundle.. for " , nodeModel.getNodeName());

    LayoutBundle layoutBundle = loadLayoutBundle(nodeModel.getDocument());
    String targetNamespace = nodeModel.getDocument().getSchema().getTargetNamespace();
    LayoutConstraints cstr = layoutBundle.getConstraint(targetNamespace);
    if (cstr != null)
    {
      debug("DefaultGenerator2.getGlobalLayoutElement() FOUND CONSTRAINT for uri " , nodeModel.getNamepaceURI());

      result = getElementForNode(cstr, nodeModel.getLocalName());
      if (result != null)
        debug("DefaultGenerator2.getGlobalLayoutElement() FOUND LAYOUT_ELEMENT for DataModel: ", nodeModel.getNodeName());
      return result;
    }
    else
    {
      debug("DefaultGenerator2.getGlobalLayoutElement() NO CONSTRAINT FOUND for uri: ", targetNamespace);
    }
    return null;
  }

  /**
   * Depth-first, case-insensitive search on data source type; the first match in element order
   * wins. Nested decorations are entered unless their type starts with "./", so a recursive entry
   * is found only by its own name and its contents are never searched.
   */
  private LayoutElement getLayoutElementForModel(Decoration dec, String nodeName)
  {
    LayoutElement result = null;
    if (dec != null)
    {
      Iterator it = dec.getElements(); 
      LayoutElement currElem = null;
      while (it.hasNext())
      {
        currElem = (LayoutElement) it.next();
        if (currElem.getDataSourceType() != null && currElem.getDataSourceType().equalsIgnoreCase(nodeName))
          return currElem;

        /* 
           check if currElem itself is a decoration and getLayoutElementForModel delegates
           the search to currElem
         */
        if (currElem instanceof Decoration && (currElem.getDataSourceType() == null || !currElem.getDataSourceType().startsWith("./")))
        {
          result = getLayoutElementForModel((Decoration)currElem, nodeName);
          if (result != null)
            return result;
        }
      }
    }
    else
      debug("DefaultGenerator2.getLayoutElementForModel() PASSED NULL DEC: ", nodeName);
    return null;
  }

  /**
   * Only the top-level decorations are compared; nested elements are not searched.
   */
  private LayoutElement getElementForNode(LayoutConstraints cstr, String nodeName)
  {
	Iterator it = cstr.getDecorations();
	while (it.hasNext())
	{
      Decoration dec = (Decoration)it.next();
      if (isDecorationForNode(dec, nodeName))
	      return dec;
    }
    return null;
  }

  /**
   * Case-insensitive equality; a null on either side gives false.
   */
  private boolean isDecorationForNode(Decoration dec, String nodeName)
  {
    boolean result = false;
    String decDS = dec.getDataSourceType();
    if (decDS != null && nodeName != null)
    {
      debug("DefaultGenerator2.isDecorationForNode() decDS: ", decDS);
      debug("DefaultGenerator2.isDecorationForNode() modelDS: ", nodeName);
      debug("DefaultGenerator2.isDecorationForNode() model ", nodeName);
      if (nodeName.equalsIgnoreCase(decDS))
        result = true;
    }
    return result;
  }

  
  /**
   * The pool is asked first and creates a bundle only on a miss, keyed by target namespace, layout
   * file location and document storage.
   */
  private LayoutBundle loadLayoutBundle(XmlDocument document)
  {
    String tns = document.getSchema().getTargetNamespace();
    String locStr = layoutFilename(document.getSchema().getSchemaLocation());
    LayoutBundle bundle = LayoutBundlePool.getInstance().getLayoutBundle(tns, locStr, document.getStorage());
    if (bundle == null)
    {
      bundle = LayoutBundlePool.getInstance().createLayoutBundle(tns, locStr, document.getStorage());
    }
    
    return bundle;
  }
  
   /**
   * returns the layout file name from
   * the schema file name by replacing
   * the extension by -layout.xml
   */
  private static final String layoutFilename(String xsdName)
  {
    // Without a schema location no layout file name exists and null is passed on to the pool.
    if (xsdName == null)
      return null;

    // A dot counts as an extension only after the last separator: "dir.v2/schema" keeps its full
    // length and becomes "dir.v2/schema-layout.xml", while "schemas/order.xsd" becomes
    // "schemas/order-layout.xml".
    int pos = xsdName.lastIndexOf('.');
    if (pos < 0 || pos < Math.max(xsdName.lastIndexOf('/'), xsdName.lastIndexOf('\\')))
      pos = xsdName.length();

    String result = xsdName.substring(0,pos)+"-layout.xml";
		// Separators are unified so the prefix and slash handling below sees only forward slashes.
		result = result.replace('\\', '/');
  
	// strip the "file:" prefix; on windows also the leading slashes
		if (result.startsWith("file:"))
		{
			// Drops the five characters of "file:".
			result = result.substring(5,result.length());
      String osName = System.getProperty("os.name");
      debug("DefaultGenerator2.layoutFilename(): os name ", osName);
      if (osName.indexOf("indows") >= 0)
			  while (result.startsWith("/"))
				  result = result.substring(result.indexOf("/")+1, result.length());
		}
  	debug("DefaultGenerator2.layoutFilename(): ", result);
		return result;

  }


}

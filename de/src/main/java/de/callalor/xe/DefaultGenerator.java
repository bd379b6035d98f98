package de.callalor.xe;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.creator.GlyphCreator;
import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.Control;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DecorationProxy;
import de.callalor.xe.layout.DefaultControl;
import de.callalor.xe.layout.DefaultDecoration;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutConstraints;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.LayoutElementDecoration;
import de.callalor.xe.layout.LayoutParser;
import de.callalor.xe.layout.creator.LayouterCreator;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.layout.layouter.VerticalBoxLayouter;
import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.schema.ElementTypeChecker;
import de.callalor.xe.schema.SchemaUtility;
import de.callalor.xe.schema.TypeDescriptor;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewFactory;

import java.util.Iterator;

/**
 * Used to build the whole glyph graph starting with the given document root node.  
 *
 */
public class DefaultGenerator implements Generator, ViewFactory {
  
  private static final DefaultGenerator instance = new DefaultGenerator();
  
  /***
   * The counter of created graphic objects, reported after generation.
   */
  private static int counter = 0;
  
  private static final String VERTICAL_LAYOUTER_NAME = "vertical";
  
  private DefaultPluginManager pluginManager = DefaultPluginManager.getInstance();
  
  private static final boolean DEBUG = false;
  
  private DefaultGenerator() {
    
  }
  
  /***
   * @return the shared generator instance
   */
  public static DefaultGenerator getInstance() {
    return instance;
  }
  
  private static void debug(String message) {
    if (DEBUG) {
      System.out.println(message);
    }
  }
  
  /***
   * Builds the glyph tree for the root node of the given document.
   * @param document
   * @param rootAPI
   * @return the root glyph
   */
  public Glyph generate(XmlDocument document, RootAPI rootAPI) {
    // The counter is static and shared, so it is reset for each generation.
    counter = 0;
    // walk the whole data tree once before generating
    document.getRootNode().getChildrenCount(true);
    LayoutBundle layoutBundle = loadLayoutBundle(document);
    String layoutBundleDump = LayoutParser.dumpBundle(layoutBundle);
    debug("DefaultGenerator.generate --> dumping layoutbundle:\n");
    debug("----------------------------------------------------------------\n");
    debug(layoutBundleDump);
    debug("----------------------------------------------------------------\n");
    Glyph g = createGlyph(null , document.getRootNode());
    System.out.println("DefaultGenerator.generate() --> DefaultGenerator.generate(): created "+counter+" graphical objects");
    // The root API is set only once the whole tree exists. The root's glyph creator got null, and
    // creators below it got whatever their parent's getRootAPI() returned at that time.
    g.setRootAPI(rootAPI);
    return g;
  }
  
  /***
   * @see de.callalor.xe.view.ViewFactory#createView(de.callalor.xe.view.View, de.callalor.xe.data.Model)
   */
  public View createView(View parent, Model model) {
    return createGlyph((Glyph)parent, (NodeModel)model);
  }
  
  /***
   * @param attributable
   * @param model
   * @return the glyph creator for the type and uri of the attributable, or the rectangle creator as fallback
   */
  private GlyphCreator getGlyphCreatorForAttributable(Attributable attributable, NodeModel model) {
    attributable.getAttributes();
    String localName = attributable.getAttribute("type");
    String uri = attributable.getAttribute("uri");
    // A missing or empty uri falls back to the default types namespace, which is also where the
    // rectangle fallback is looked up.
    if (uri==null || uri.equals(""))
      uri = "http://www.open-contracting.de/types";
    debug("DefaultGenerator.getGlyphCreatorForAttributable() --> uri= "+(uri!=null?uri:"NULL")+" localName= "+localName);
    // get the glyph for the given uri and local name
    GlyphCreator gc = pluginManager.getGlyphCreator(uri, localName);
    if (gc != null) {
      debug("DefaultGenerator.getGlyphCreatorForAttributable() --> FOUND GlyphCreator for uri: "+(uri!=null?uri:"NULL")+" localName: "+localName);
      return gc;
    }
    debug("DefaultGenerator.getGlyphCreatorForAttributable() -->NOT FOUND GlyphCreator for uri: "+(uri!=null?uri:"NULL")+" localName: "+localName);
    // if we don't have a specialized glyph we create a RectangleGlyph
    gc = pluginManager.getGlyphCreator("http://www.open-contracting.de/types", "rectangle");
    debug("DefaultGenerator.getGlyphCreatorForAttributable() -->NOT FOUND GlyphCreator creating RECTANGLE for model: "+model.getNodeName());
    return gc;
  }
  
  /***
   * @param root
   * @param element
   * @return the glyph below root whose layout element is the given element
   */
  private Glyph selectParentFromLayoutElement(Glyph root, LayoutElement element) {
    Glyph result = root;
    Layouter l = result.getLayouter();
    LayoutElement le = l.getLayoutElement();
    // A glyph whose layouter has no layout element counts as a match, so the search stops there.
    // The search is depth first, and null means nothing in this subtree matched.
    if (le!=null && !le.equals(element)) {
      Iterator it = root.getChildren();
      result = null;
      while (it.hasNext()) {
        result = selectParentFromLayoutElement((Glyph)it.next(), element);
        if (result!=null)
          return result;
      }
      return null;
    }
    return result;
  }
  
  /***
   * @param parent
   * @param model
   * @param bundle
   * @param element
   * @return the created glyph or null
   */
  private Glyph createMyLayoutedGlyph(Glyph parent, NodeModel model, LayoutBundle bundle, LayoutElement element) {
    counter++;
    // get access to the root node
    RootAPI rootApi = null;
    if (parent != null)
      rootApi = parent.getRootAPI();
    debug("===================================================================");
    debug("===================================================================");
    // g stores the created glyph 
    Glyph g = null; 
    // check if we have layoutinforamtions for this node
    if (element != null) { // if information are available create graphic object and set its model
      // check if the layoutelement is set to hidden
      String nodeHidden = element.getAttribute("hidden");
      // Any non-empty value of "hidden" hides the node, "false" included. No glyph is made,
      // nothing is added to the parent and the caller gets null.
      if (nodeHidden != null && nodeHidden.length() > 0) {
        return null;
      }
      GlyphCreator gc = null;
      gc = getGlyphCreatorForAttributable(element, model);
      if (gc != null) {
        g = null;
        StringBuffer sb = new StringBuffer("");
        LayoutParser.dumpElement(element,0,sb);
        // The glyph is created before its layouter, because the layouter is built for that glyph.
        g = gc.createGlyph(model, rootApi);
        Layouter l = null;
        // get the layouter from the PluginManager
        LayouterCreator lc = pluginManager.getLayouterPlugin(element.getLayouterType());
        // create new layouter by LayoutElement (the layouter is configured internally by it)  
        if (lc != null)
          l = lc.createLayouter((lc != null) ? g : null, element);
        else {
          System.out.println("Layout element for data source '"+element.getDataSourceType()+"' has layouter specified. Creating a vertical layouter as fallback");
          // An unknown layouter type falls back to a vertical box layout instead of leaving the
          // glyph without one.
          l = new VerticalBoxLayouter(g, element);
        }
        // set the new layouter to the glyph
        g.setLayouter(l);
        // set the model to the glyph
        g.setModel(model);
        // since we have a new concrete view, let the model notify her observer
        model.notifyObservers();
        if (parent != null) {
          // add the created glyph to the glyph's parent. If the parent is null d.h. no Glyph ancestor was found
          // the atual glyph becomes the root element of the subtree
          debug("*******************************************************************");
          debug("DefaultGenerator.createMyLayoutedGlyph --> ADD CHILD "+model.getXPath()+" to parent "+((NodeModel)parent.getModel()).getXPath()+"\nwith LI:\n"+sb.toString());
          debug("*******************************************************************");
          // The glyph goes under the glyph below parent whose layout element is this element's
          // parent, so nested decorations give nested glyphs. When no glyph there matches, it is
          // added to parent directly.
          Glyph p = selectParentFromLayoutElement(parent, element.getParent());
          if (p != null)
            p.add(g);
          else
            parent.add(g);
        } else {
          debug("DefaultGenerator.createMyLayoutedGlyph() --> PARENT NULL BY "+model.getXPath());
        }
        // create part of the subtree
        if (element instanceof Decoration) {
          Decoration decoration = (Decoration) element;
          // Only elements bound to this node's own xpath become nested glyphs of g for the same
          // model. Elements for other xpaths are left to the child loop in createGlyph.
          Iterator it = decoration.getElements();
          LayoutElement tmpLe = null;
          while(it.hasNext()) {
            tmpLe = (LayoutElement) it.next();
            if (tmpLe.getDataSourceType().equalsIgnoreCase(model.getXPath())) {
              createMyLayoutedGlyph(g, model, bundle, tmpLe);
            }
          }
        }
        // return the new created glyph
        return g;
      } else { //...could not create a GlyphCreator
        debug("DefaultGenerator.createMyLayoutedGlyph() --> Could not create a GlyphCreator for "+model.getXPath());
        StringBuffer sb = new StringBuffer("");
        LayoutParser.dumpElement(element,0,sb);
        debug("DefaultGenerator.createMyLayoutedGlyph() --> passed element \n"+sb.toString());
      }
    } else {
      debug("DefaultGenerator.createMyLayoutedGlyph() -->  NO Element for : "+model.getXPath());
    }
    return null;
  }
  
  /***
   * @param parent
   * @param model
   * @param bundle
   * @param element
   * @return the glyph created for the model
   */
  public Glyph createGlyph(Glyph parent, NodeModel model, LayoutBundle bundle, LayoutElement element) {
    // Both this method and createMyLayoutedGlyph increment the counter, so one node usually adds
    // two or more to the reported count.
    counter++;
    debug("DefaultGenerator.createGlyph() --> Model: "+model.getXPath());
    NodeModel parentModel = null;
    if (parent != null)
      parentModel = (NodeModel)parent.getModel();   
    debug("DefaultGenerator.createGlyph() --> PARENT: "+((parentModel!=null)?parentModel.getXPath():"NULL"));
    if (element != null) {
      // check if the layoutelement is set to hidden
      String nodeHidden = element.getAttribute("hidden");
      if (nodeHidden != null && nodeHidden.length() > 0) {
        return null;
      }
    }
    // g stores the created glyph
    Glyph g = createMyLayoutedGlyph(parent, model, bundle, element);
    if (g==null) {
      debug("DefaultGenerator.createGlyph() --> CREATING DEFAULT GLYPH FOR "+model.getXPath());
      // if we have no LayoutElement create a default decoration for this Node ...
      if (element == null) {
        // create default decoration (contains nodelabel and others ...)
        element = createDefaultLayoutDescription((parent!=null)?parent.getRootAPI():null, model, element, bundle);
        if (element != null) {
          debug("DefaultGenerator.createGlyph() --> 1 created DEFAULT LAYOUT INFO for child "+model.getXPath());
          // The default element is stored in the parent's decoration so later lookups through
          // getLayoutElementForModel find it instead of building another one. This cast needs the
          // parent's layout element to be a Decoration.
          if (parent!=null)
            ((Decoration)parent.getLayouter().getLayoutElement()).add(element);
          else
            System.out.println("DefaultGenerator.createGlyph() --> PARENT IS NULL!!!");
          StringBuffer sb = new StringBuffer("");
          LayoutParser.dumpElement(element,0,sb);
          debug("DefaultGenerator.createGlyph() --> created elem:"+element+"\n"+sb);
          g = createMyLayoutedGlyph(parent, model, bundle, element);
        } else {
          debug("DefaultGenerator.createGlyph() --> COULD NOT CREATE DEFAULT LAYOUT INFO for child "+model.getXPath());
        }
      }
    } else
      debug("DefaultGenerator.createGlyph() --> CREATED LAYOUTED GLYPH FOR "+model.getXPath());
    // A Control builds its own content, so no glyphs are made here for the node's children or
    // attributes.
    if (element instanceof Control) {
      debug("DefaultGenerator.createGlyph() this is a control, therefore no children glyphs will be created...");
      return g;
    }
    // generate children
    if (model.hasChildren()) {
      // get all childs of the node and iterate over them
      Iterator it = model.getChildren();
      LayoutElement le = null;
      while (it.hasNext()) {
        NodeModel cmodel = (NodeModel) it.next();
        debug("DefaultGenerator.createGlyph() --> ITERATE CHILDREN parent\n" + model.getXPath() + "\nchild " + cmodel.getXPath());
        // A default element made for a child is added to the current element, so a later
        // generation reuses it.
        le = getLayoutElementForModel((Decoration)element, cmodel.getXPath());
        if (le == null) {
          debug("DefaultGenerator.createGlyph() --> COULD NOT FIND LAYOUT INF from parent\n"+model.getXPath()+"\nfor child "+cmodel.getXPath()+"\ntry to create a default one");
          le = createDefaultLayoutDescription((parent!=null)?parent.getRootAPI():null, cmodel, element, bundle);
          ((Decoration)element).add(le);
        }
        if (le != null) {
          String nodeHidden = le.getAttribute("hidden");
          if (nodeHidden != null && nodeHidden.length() > 0) {
            debug("DefaultGenerator.createGlyph() --> HIDDEN LI found for child "+cmodel.getXPath());
            continue;
          }
          createGlyph(g, cmodel, bundle, le);
        } else {
          debug("DefaultGenerator.createGlyph() --> COULD NOT CREATE DEFAULT LAYOUT INFO for child "+cmodel.getXPath());
        }
      }
    }
    // check if the node has attributes and create gc for each attribute
    if (model.hasAttributes()) {
      // get all attributes of the node and iterate over them
      Iterator it1 = model.getAttributes();
      LayoutElement le = null;
      while (it1.hasNext()) {
        NodeModel cmodel = (NodeModel) it1.next();
        debug("DefaultGenerator.createGlyph() --> ITERATE ATTRIBUTES parent\n" + model.getXPath() + "\nattr. " + cmodel.getXPath());
        le = getLayoutElementForModel((Decoration)element, cmodel.getXPath());
        if (le == null) {
          debug("DefaultGenerator.createGlyph() --> COULD NOT FIND LAYOUT INF from parent\n"+model.getXPath()+"\nfor child "+cmodel.getXPath()+"\ntry to create a default one");
          le = createDefaultLayoutDescription((parent!=null)?parent.getRootAPI():null, cmodel, element, bundle);
          ((Decoration)element).add(le);
          debug("DefaultGenerator.createGlyph() --> created attr:\n"+le);
        } else
          debug("DefaultGenerator.createGlyph() --> FOUND LAYOUT INF from parent\n"+model.getXPath()+"\nfor child "+cmodel.getXPath());
        if (le != null) {
          String nodeHidden = le.getAttribute("hidden");
          if (nodeHidden != null && nodeHidden.length() > 0) {
            debug("DefaultGenerator.createGlyph() --> HIDDEN LI found for attr "+cmodel.getXPath());
            continue;
          }
          createGlyph(g, cmodel, bundle, le);
        } else {
          debug("DefaultGenerator.createGlyph() --> COULD NOT CREATE DEFAULT LAYOUT INFO for attr "+cmodel.getXPath());
        }
      }
    }
    return g;
  }

  /***
   * Creates the glyph for the model using the layout bundle of its document.
   * @param parent
   * @param model
   * @return the glyph created for the model
   */
  public Glyph createGlyph(Glyph parent, NodeModel model) {
    // The bundle is loaded again on each call. For a root node the element comes from the bundle's
    // constraints, otherwise from the parent's decoration.
    return createGlyph(parent, model, loadLayoutBundle(model.getDocument()), getLayoutInformations(parent, model));
  }
  
  /***
   * @param parent
   * @param model
   * @return the layout element for the model or null
   */
  private LayoutElement getLayoutInformations(Glyph parent, NodeModel model) {
    LayoutElement le = null;
    // With a parent, only the parent's decoration is searched. The bundle is consulted only for a
    // node without a parent glyph.
    if (parent != null) {
      // get the layouter of the parent and access to his registered decoration
      Layouter l = parent.getLayouter();
      if (l != null) {
        LayoutElement parentLe = l.getLayoutElement();
        if (parentLe instanceof Decoration) {
          le = getLayoutElementForModel((Decoration)parentLe, model.getXPath());
          if (le != null) 
            debug("DefaultGenerator.createLayoutInformations() --> RETREVED LI from parent "+parentLe.getDataSourceType()+" for DataModel: "+model.getXPath());
        } else {
          debug("DefaultGenerator.createLayoutInformations() --> the parent hasn't layoutelement of type Decoration");
          StringBuffer sb = new StringBuffer("");
          LayoutParser.dumpElement(parentLe, 0, sb);
          debug("DefaultGenerator.createLayoutInformations() --> passed element \n"+sb.toString());
        }
      } else {
        debug("DefaultGenerator.createLayoutInformations() --> Layouter of parent is null. Try to get LI from bundle.. ");
      }
    } else {
      le = getGlobalLayoutElement(model);
    }
    if (le != null) {
      debug("DefaultGenerator.createLayoutInformations() --> RETURN: FOUND LAYOUT_ELEMENT for DataModel: "+model.getXPath());
    } else {
      debug("DefaultGenerator.createLayoutInformations() --> NO LAYOUT ELEMENT for DataModel: "+model.getXPath());
    }
    return le;
  }
  
  private LayoutElement getGlobalLayoutElement(NodeModel model) {
    
    debug("DefaultGenerator.createLayoutInformations() --> try to get LI from bundle.. for "+model.getXPath());
    LayoutBundle lb = loadLayoutBundle(model.getDocument());
    LayoutConstraints lc = null;
    LayoutElement le = null;
    // Constraints are keyed by the schema's target namespace, not the node's namespace. nsUri is
    // read only for the log.
    lc = lb.getConstraint(model.getDocument().getSchema().getTargetNamespace());
    if (lc != null) {
      String nsUri = null;
      nsUri = model.getNamepaceURI();
      debug("DefaultGenerator.createLayoutInformations() --> FOUND CONSTRAINT for uri "+nsUri);
      le = getElementForNode(lc, model.getXPath());
      if (le != null) {
        debug("DefaultGenerator.createLayoutInformations() --> FOUND LAYOUT_ELEMENT for DataModel: "+model.getXPath());
        return le;
      }
    } else {
      debug("DefaultGenerator.getLayoutInformations() --> NO CONSTRAINT FOUND for uri: "+model.getDocument().getSchema().getTargetNamespace());
    }
    return null;
  }
  
  /***
   * Searches the decoration and its nested decorations for an element of the given xpath.
   * @param parentDecoration
   * @param xpath
   * @return the matching layout element or null
   */
  private LayoutElement getLayoutElementForModel(Decoration parentDecoration, String xpath) {
    if (parentDecoration != null) {
      Iterator it = parentDecoration.getElements();
      LayoutElement tmpLe = null;
      // Depth-first pre-order with the first match winning. A match nested inside an earlier
      // sibling wins over a later direct element with the same xpath, and xpaths are compared
      // ignoring case.
      while (it.hasNext()) {
        tmpLe = (LayoutElement) it.next();
        debug("DefaultGenerator.getLayoutElementForModel() --> tmpLe: "+tmpLe.getDataSourceType()+" ### "+xpath);
        if (tmpLe.getDataSourceType().equalsIgnoreCase(xpath)) {
          return tmpLe;
        }
        if (tmpLe instanceof Decoration) {
          LayoutElement ret = getLayoutElementForModel((Decoration)tmpLe, xpath);
          if (ret != null)
            return ret;
        }
      }
    } else {
      debug("DefaultGenerator.getLayoutElementForModel() --> PASSED NULL DEC: "+xpath);
    }
    return null;
  }

  /***
   * Creates a default decoration for the model and registers it in the bundle.
   * @param rootApi
   * @param model
   * @param element
   * @param bundle
   * @return a proxy for the new decoration
   */
  private LayoutElement createDefaultLayoutDescription(RootAPI rootApi, NodeModel model,
      LayoutElement element, LayoutBundle bundle) {
    ElementTypeChecker typeChecker = ElementTypeChecker.getInstance();
    
    DefaultPluginManager mgr = DefaultPluginManager.getInstance();
    
    LayoutElement le = null;
    GlyphCreator gc = null;
    String type = null;
    String uri = null;
    
    // An enumeration facet always selects the combo creator, whatever the declared type.
    if (SchemaUtility.hasEnumerationFacet(model)) {
      type = "combo";
      uri = "http://www.open-contracting.de/types";
    } else {
      TypeDescriptor td = typeChecker.getDescriptor(model);
      type = td.getType();
      uri = td.getNamespace();
    }

    debug("-----------------------------------------------------------");
    debug("DefaultGenerator.createDefaultLayoutDescription() --> ELEMENT: "+model.getNodeName());
    debug("DefaultGenerator.createDefaultLayoutDescription() --> TYPE: "+type);
    debug("DefaultGenerator.createDefaultLayoutDescription() --> URI: "+uri);
    debug("-----------------------------------------------------------");
    
    // With no creator for the node's own type, the type of its content is tried instead, and that
    // result is kept even if it has no creator either.
    if (!mgr.hasGlyphCreator(uri, type)) {
      TypeDescriptor td = typeChecker.getContentDescriptor(model);
      type = td.getType();
      uri = td.getNamespace();
      debug("-----------------------------------------------------------");
      debug("DefaultGenerator.createDefaultLayoutDescription() --> Content:");
      debug("DefaultGenerator.createDefaultLayoutDescription() --> TYPE: "+type);
      debug("DefaultGenerator.createDefaultLayoutDescription() --> URI: "+uri);
      debug("-----------------------------------------------------------");
    }
    
    // The node data must be a String or null. Whitespace-only data counts as no data.
    String tmp = (String)model.getData();
    boolean dataAvailable = (tmp != null && tmp.trim().length() > 0);
    
    // test if for the previous calculated type a glyph creator is available
    if (uri != null && type != null && type.length()>0) {
      gc = mgr.getGlyphCreator(uri, type);
    }
    
    // create new element
    LayoutElementDecoration decoration = new LayoutElementDecoration(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
    decoration.addAttribute("type", "rectangle"); 
    
    // node label
    LayoutElement ret = new DefaultControl(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
    // set attributes
    ret.addAttribute("type", "nodelabel");
    ret.addAttribute("alignX", "left");
    ret.addAttribute("alignY", "top"); 
    
    
    // Attribute labels differ from element labels only in background.
    if (model instanceof AttributeModel) {
      // bg color
      ret.addAttribute("background", "245,240,255");
      // text color
      ret.addAttribute("foreground", "black");
    } else {
      // bg color
      ret.addAttribute("background", "230,220,255");
      // text color
      ret.addAttribute("foreground", "black");
    }

    // register new layout element
    decoration.add(ret);
    
    ret = null;
    
    if (gc != null) {
      // A creator that manages its children gets a Control, so createGlyph stops at it. Otherwise
      // it gets a Decoration and the node's children are generated below it.
      if (gc.manageChildren()) {
        ret = new DefaultControl(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
        ret.addAttribute("uri", uri);
        ret.addAttribute("type", type);
      } else {
        ret = new DefaultDecoration(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
        // set attributes
        ret.addAttribute("uri", uri);
        ret.addAttribute("type", type);
      }
      
      // register new layout element
      decoration.add(ret);
    } else {
      // Without a creator, text data gets a multi-line edit and a node with children or attributes
      // gets a plain rectangle. Otherwise only the label is shown.
      if (dataAvailable) {
        // default control for data is a multi line edit
        ret = new DefaultControl(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
        ret.addAttribute("type", "edit_multi_line");
        // register new layout element
        decoration.add(ret);
      } else if (model.hasChildren() || model.hasAttributes()) {
        System.out.println("DefaultGenerator.createDefaultLayoutDescription() --> NO GlyphCreator found for:\nuri: "+uri+"\ntype: "+type);
        ret = new DefaultDecoration(null, model.getXPath(), VERTICAL_LAYOUTER_NAME);
        // set attributes
        ret.addAttribute("type", "rectangle");
        ret.addAttribute("background", "230,220,255");
        // register new layout element
        decoration.add(ret);
      }
    }
    
    // check document schema
    LayoutConstraints lc = bundle.getConstraint(model.getDocument().getSchema().getTargetNamespace());
    if (lc != null) {
      model.getNamepaceURI();
      lc.addDecoration(decoration);
    } else {
      // no constraint for the schema namespace yet, create one
      lc = new LayoutConstraints(null, bundle, model.getDocument().getSchema().getTargetNamespace());
      // adding default decoration 
      lc.addDecoration(decoration);
      bundle.addConstraint(lc);
    }
    
    return new DecorationProxy(decoration);
  }
  
  /***
   * @param lc
   * @param xpath
   * @return the first decoration of the constraints bound to the xpath, or null
   */
  private LayoutElement getElementForNode(LayoutConstraints lc, String xpath) {
    Iterator it = lc.getDecorations();
    while(it.hasNext()) {
      Decoration dec = (Decoration) it.next();
      if (isDecorationForNode(dec, xpath))
        return dec;
    }
    return null;
  }
  
  /***
   * @param dec
   * @param xpath
   * @return true if the decoration has an absolute data source equal to the xpath
   */
  private boolean isDecorationForNode(Decoration dec, String xpath) {
    String ds = dec.getDataSourceType();
    // Only absolute data sources, starting with "/", can match, compared ignoring case. A relative
    // one never matches at this level.
    if (ds != null && xpath != null && ds.startsWith("/") && xpath.equalsIgnoreCase(ds))
      return true;
    return false;
  }

  /***
   * @param doc
   * @return the layout bundle of the document's schema, created if not pooled yet
   */
  private LayoutBundle loadLayoutBundle(XmlDocument doc) {
    // Bundles are looked up by target namespace, layout file name and storage, and created only
    // when the pool returns none.
    String nsURI = doc.getSchema().getTargetNamespace();
    String filename = layoutFilename(doc.getSchema().getSchemaLocation());
    LayoutBundle lb = LayoutBundlePool.getInstance().getLayoutBundle(nsURI, filename, doc.getStorage());
    if (lb == null) {
      lb = LayoutBundlePool.getInstance().createLayoutBundle(nsURI, filename, doc.getStorage());
    }
    return lb;
  }
  
  /***
   * @param schemaLocation the schema location
   * @return the layout file name derived from the schema location
   */
  private static final String layoutFilename(String schemaLocation) {

    String rc;

    int epos = schemaLocation.lastIndexOf('.');

    if (epos < 0) {
      epos = schemaLocation.length();
    }
    // The extension is cut at the last dot of the whole location, so "schemas/order.xsd" becomes
    // "schemas/order-layout.xml", and a location without a dot keeps all of it: "order" becomes
    // "order-layout.xml". A dot in a folder name with none in the file name cuts inside the
    // folder: "dir.v1/order" becomes "dir-layout.xml".
    rc = schemaLocation.substring(0, epos) + "-layout.xml";
    rc = rc.replace('\\', '/');
    if (rc.startsWith("file:")) {
      rc = rc.substring(5, rc.length());
      String osName = System.getProperty("os.name");
      debug("DefaultGenerator.layoutFilename(): os name " + osName);
      if (osName.indexOf("indows") >= 0) {
        while (rc.startsWith("/")) {
          rc = rc.substring(rc.indexOf("/") + 1, rc.length());
        }
      }
    } 
    debug("DefaultGenerator.layoutFilename(): " + rc);
    return rc;
  }

  public View createView(View parent, Model model, int pos) {
    // The position is ignored, and the view is appended after any existing children.
    System.out.println("DefaultGenerator.createView->Ignoring index, just appending ...");
    return createView(parent, model);
  }
}

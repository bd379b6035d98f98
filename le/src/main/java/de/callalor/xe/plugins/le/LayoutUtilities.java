package de.callalor.xe.plugins.le;

import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.glyphs.GlyphSelectionListener;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.le.ui.GlyphSelectionManager;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementDeclaration;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaUtility;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Layout editor specific utility class
 *
 */
public class LayoutUtilities
{
  /**
   * Returns the current selected LayoutElement in the preview pane
   * @param lef  LayoutEditor object
   * @return selected LayoutElement
   */
  public static LayoutElement getSelectedLayoutElement(LayoutEditor lef)
  {
    LayoutElement le = null;

    // The cast requires the preview pane to use a GlyphSelectionManager; any other manager throws
    // ClassCastException.
    GlyphSelectionManager gsm = (GlyphSelectionManager)lef.getSelectionManager();
    // Returns null when nothing is selected or the last selection is not a Glyph.
    if(gsm.getLastSelected() != null && gsm.getLastSelected() instanceof Glyph)
      le = ((Glyph)gsm.getLastSelected()).getLayouter().getLayoutElement();

    return le;
  }

  /**
   * Loads the list of all root elements (those
   * that have a <element-declaration> in the given
   * MSV schema
   * The root elements are shown in the "create new" layout dialog
   * @param schema  The MSV schema
   * @param rootElements  The graphical combo box object for the
   * root elements
   */
  public static void populateRootElements(MsvSchema schema, JComboBox rootElements)
  {
    // Items are appended without clearing, so the combo must be empty beforehand or entries
    // repeat.
    Iterator it = SchemaUtility.getAllElementDecl(schema);
    while(it.hasNext())
    {
      ElementDeclaration ed = (ElementDeclaration)it.next();
      rootElements.addItem(ed);
    }
  }

  /**
   * Redraws the child glyphs of the specified glyph
   * @param glyph  The glyph whose children to redraw
   * @param lef  The current LayoutEditor object
   */
  public static void redrawChildGlyphs(Glyph glyph, LayoutEditor lef)
  {
    if(glyph == null)
      return;
    
    // The layout bundle is looked up once per call and shared by every recreated child.
    String layoutUri = LayoutUtility.layoutFilename(lef.getSchema().getSchemaLocation());
    LayoutBundle lb  = LayoutBundlePool.getInstance().getLayoutBundle(lef.getSchema().getTargetNamespace(), layoutUri, lef.getDocument().getStorage());

    java.util.Iterator it = glyph.getChildren();

    // Children are copied first because the loop below removes them from glyph while walking the
    // list.
    Vector glyphs = new Vector();
    while(it.hasNext())
      glyphs.addElement(it.next());

    Iterator it2 = glyphs.iterator();
    while(it2.hasNext())
    {
      Glyph old_glyph = (Glyph)it2.next();
      // The model and layout element are taken from the old glyph, so the replacement shows the
      // same node with the same layout.
      NodeModel nodeModel = (NodeModel)old_glyph.getModel();

      // The old glyph and its subtree are unmapped before the replacement is created, so the
      // element never maps to both.
      glyph.remove(old_glyph);
      lef.getLayoutElementGlyphMapping().removeMapping(old_glyph.getLayouter().getLayoutElement(), old_glyph);

      Glyph created_glyph = DefaultGenerator2.getInstance().createGlyph(glyph, nodeModel, lb, old_glyph.getLayouter().getLayoutElement());

      if(created_glyph == null)
      {
        System.out.println("LayoutUtilities.redrawChildGlyphs->Created glyph is null!");
        continue;
      }

      // The new subtree is registered so later lookups find the new glyphs, not the removed ones.
      lef.getLayoutElementGlyphMapping().initializeMapping(created_glyph);
      // Wires the editor's selection handling into the freshly created glyphs.
      prepareLayoutEditorGlyphs(created_glyph, lef);
      created_glyph.update();
    }
  }
  
  /**
   * Redraws the glyphs for the given LayoutElement
   * @param le  LayoutElement
   * @param lef  LayoutEditor object
   */
  public static void redrawGlyphs(LayoutElement le, LayoutEditor lef)
  {
    Glyph g[] = lef.getLayoutElementGlyphMapping().getGlyphs(le);

    for(int i=0;i<g.length;i++)
    {
      Glyph parent = g[i].getParent();
      // All children of the parent are recreated, including siblings. A root glyph has no parent,
      // and redrawChildGlyphs returns on null.
      redrawChildGlyphs(parent, lef);
    }
  }


  /**
   * Updates the glyphs for the given LayoutElement
   * - Updates the attributes of the underlying Glyph
   * - recreates child glyphs when os:foreign used for layout
   * and sets the condition
   * 
   * @param le  LayoutElement
   * @param lef  LayoutEditor object
   */
  public static void updateGlyphs(LayoutElement le, LayoutEditor lef)
  {
    Glyph g[] = lef.getLayoutElementGlyphMapping().getGlyphs(le);
    // If the element has no glyphs of its own, the glyphs of its parent element are redrawn
    // instead.
    if(g.length == 0)
    {
      LayoutElement parent = null;
      if((parent = le.getParent()) != null)
        g = lef.getLayoutElementGlyphMapping().getGlyphs(parent);
    }

    for(int i=0;i<g.length;i++)
    {
      Glyph glyph = g[i];
      redrawChildGlyphs(glyph, lef);
      
      // For a root glyph, the glyph's own element is used as the parent.
      LayoutElement parent = glyph.getLayouter().getLayoutElement();
      if(glyph.getParent() != null)
        parent = glyph.getParent().getLayouter().getLayoutElement();

      Glyph[] parentGlyphs = lef.getLayoutElementGlyphMapping().getGlyphs(parent);
      for(int j=0;j<parentGlyphs.length;j++)
      {
        redrawChildGlyphs(parentGlyphs[j], lef);
      }
    }
  }

  /**
   * Prepares all given Glyphs for the layout editor
   * - sets not selectable
   * - disables default MouseListener functions
   * and registers custom GlyphSelectionListener
   * @param g  Glyph
   * @param lef  LayoutEditor object
   */
  public static void prepareLayoutEditorGlyphs(Glyph g, LayoutEditor lef)
  {
    if(g == null || lef == null)
    {
      System.out.println("LayoutUtilities.prepareLayoutEditorGlyphs->Root glyph or LayoutEditor object is null. Aborting ...");
      return;
    }

    java.util.Iterator it = g.getChildren();

    //disable the selection listener, and most important
    //remove the default Mouse-Listener ...
    MouseListener ml = null;
    g.setSelectable(false);
    g.getComponent().setRequestFocusEnabled(false);

    // Only the first application GlyphSelectionListener found is removed.
    MouseListener[] mla = g.getComponent().getMouseListeners();
    for(int i=0;i<mla.length;i++)
    {
      if(mla[i] instanceof GlyphSelectionListener)
      {
        ml = mla[i];
        break;
      }
    }
    if(ml != null)
      g.getComponent().removeMouseListener(ml);

    g.getComponent().addMouseListener(new de.callalor.xe.plugins.le.ui.GlyphSelectionListener(g, lef));

    // Recursion covers the whole subtree, so every descendant gets the same treatment.
    while(it.hasNext())
      prepareLayoutEditorGlyphs((Glyph)it.next(), lef);
  }

  /**
   * Updates the Glyph attributes
   * - fetches the attributes from the LayoutElement in the current
   * layout file and updates the Glyph
   * @param lef  LayoutEditor object
   * @param le  LayoutElement
   */
  public static void updateGlyphAttributes(LayoutEditor lef, LayoutElement le)
  {
    //restore attributes to default attributes ...
    restoreDefaultAttributes(lef, le);

    // Defaults are applied first so properties not set in the layout element do not keep earlier
    // values.
    Glyph[] glyphs = lef.getLayoutElementGlyphMapping().getGlyphs(le);
    Glyph g = null;
    for(int i=0;i<glyphs.length;i++)
    {
      g = glyphs[i];
      g.getLayouter().initLayoutProperties(le, g);
    }
    // A freeform parent places a child by its bounds only when adding it, so the parent's children
    // are built again, as the form builds them.
    if(le.getParent() != null && "freeform".equals(le.getParent().getLayouterType()))
      redrawGlyphs(le, lef);
  }

  /**
   * Restore all default attributes
   * @param lef  LayoutEditor object
   * @param le  LayoutElement
   */
  public static void restoreDefaultAttributes(LayoutEditor lef, LayoutElement le)
  {
    Glyph[] glyphs = lef.getLayoutElementGlyphMapping().getGlyphs(le);
    Glyph g = null;

    UIDefaults uid = UIManager.getDefaults();

    for(int i=0;i<glyphs.length;i++)
    {
      g = glyphs[i];
      // The look and feel keeps a component's default font under its UI class, e.g. "Label.font"
      // for "LabelUI"; the font stays unchanged when there is none.
      Font f = uid.getFont(g.getComponent().getUIClassID().replaceFirst("UI$", ".font"));
      if(f != null)
        g.setFont(f);
      // A height (or width) fixes these sizes; without one the component works them out itself.
      g.getComponent().setMinimumSize(null);
      g.getComponent().setMaximumSize(null);
      g.getComponent().setPreferredSize(null);

      g.setAlignmentX(Component.LEFT_ALIGNMENT);
      g.setAlignmentY(Component.CENTER_ALIGNMENT);
      g.setWidth(-1);
    }
  }


  /**
   * Returns all allowed data sources the specified layout
   * element may use as attributs for the data source property.
   * 
   * @param le  LayoutElement
   * @param lef  LayoutEditor object
   * @return list of allowed datasources
   */
  public static Vector getAllowedDataSources(LayoutElement le, LayoutEditor lef)
  {
    Vector attributes = new Vector(5);

    // Non-Decoration elements get an empty Vector, never null.
    if(!(le instanceof Decoration))
      return attributes;

    //the deprecated column will alwyas be allowed
    attributes.addElement(le.getDataSourceType());
    
    MsvSchema schema = lef.getDocument().getSchema();
    String namespaceURI = schema.getTargetNamespace();
    String localName = le.getDataSourceType();

    //we have to check for namespaces ...
    if(le.getDataSourceType().indexOf(":")!=-1)
    {
      // The prefix is the text before the first colon, e.g. "ab:item" gives "ab". It is resolved
      // through the document's namespaces; without a colon, the schema's target namespace is kept.
      String prefix = le.getDataSourceType().substring(0, le.getDataSourceType().indexOf(":"));
      namespaceURI = lef.getDocument().getNamespaceURI(prefix);
      localName = localName.substring(localName.indexOf(":")+1);
    }
    
    ElementSchema es = schema.getElementSchema(namespaceURI, localName);
    
    // When the schema has no such element, the list holds only the data source type itself.
    if(es != null)
    {
      Iterator it = es.getAttributes();
      while(it.hasNext())
      {
        AttributeSchema as = (AttributeSchema)it.next();
        // Attribute entries look like "item/@id", while sub-elements below are added by local name
        // only.
        attributes.addElement(es.localName+"/@"+as.localName);
      }
      
      it = es.getSubElements();
      while(it.hasNext())
      {
        ElementSchema.SubElement se = (ElementSchema.SubElement)it.next();
        attributes.addElement(se.localName);
      }
    }
      
    return attributes;
  }
}

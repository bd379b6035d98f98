/*
 * Builds a default layout bundle for a schema's target namespace in three passes. First it walks
 * the schema from the root element into a tree of element and attribute paths, noting where an
 * element reappears on its own ancestor path. Next it creates one vertical decoration per schema
 * element, keyed by local name, in a single constraints object. Last it fills each decoration with
 * a title, attribute rows, a value row for leaves and references to sub-element decorations. The
 * tree is used to make recursive references relative. The fields are set by build and read by the
 * helpers it calls.
 */
package de.callalor.xe.layout;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Erzeugt für das übergebene Schema ein Standardlayout für den Targetnamespace
 *
 */
public class DefaultLayoutBundleBuilder extends AbstractLayoutBundleBuilder {
	private MsvSchema schema = null;
	private String rootElement = null;
	private LayoutBundle bundle = null;
	private LayoutConstraints constraint = null;
	private LayoutSchema layoutSchema = null;
	private SchemaElementNode tree = null;
	
	/**
	 * Konstruktor für DefaultLayoutBundleBuilder
	 * 
	 * @param factory
	 *            - LayoutElementFactory, die die Elemente des LayoutBundle
	 *            erzeugt
	 * @param rootElement
	 *            - QName des Wurzelelementes
	 * @param schema
	 *            - Schema, für dessen Targetnamespace das LayoutBundle angelegt
	 *            wird
	 */
	public DefaultLayoutBundleBuilder(LayoutElementFactory factory,
			String rootElement, MsvSchema schema) {
		// Delegates with a null layout schema, so default styling comes from a fresh LayoutSchema.
		this(factory, rootElement, schema, null);
	}

	/**
	 * Konstruktor für DefaultLayoutBundleBuilder
	 * 
	 * @param factory
	 *            - LayoutElementFactory, die die Elemente des LayoutBundle
	 *            erzeugt
	 * @param rootElement
	 *            - QName des Wurzelelementes
	 * @param schema
	 *            - Schema, für dessen Targetnamespace das LayoutBundle angelegt
	 *            wird
	 * @param layoutSchema
	 *            - LayoutSchema mit den Defaultwerten für die Attribute, kann
	 *            null sein
	 */
	public DefaultLayoutBundleBuilder(LayoutElementFactory factory,
			String rootElement, MsvSchema schema, LayoutSchema layoutSchema) {
		// The schema must be non-null, since its target namespace is read before any field is set.
		super(factory, schema.getTargetNamespace());
		this.schema = schema;
		this.rootElement = rootElement;
		if (layoutSchema == null)
			this.layoutSchema = new LayoutSchema();
		else
			this.layoutSchema = layoutSchema;
	}
	/**
	 * Erzeugt für jedes Element im MsvSchema ein globales Decoration. Die
	 * Decorations enthalten für die anzuzeigenden Attribute und Blattknoten
	 * nodelabel und edit_single_line Controls sowie Referenzen auf die
	 * Subelemente.
	 * 
	 * @return das erzeugte LayoutBundle mit einem LayoutConstraints, oder null
	 *         wenn kein Targetnamespace vorhanden ist
	 */
	public LayoutBundle build() {
		// Both a missing namespace and the literal text null count as absent, and nothing is
		// built.
		if (schema.getTargetNamespace() == null || schema.getTargetNamespace().equals("null")) {
			System.out.println("DefaultLayoutBundleBuilder.build->Aborting, no target namespace found!");
			return null;
		}
		// One constraints object under the target namespace holds every decoration this builder
		// creates.
		bundle = new LayoutBundle(null);
		bundle.setTargetNamespace(getTargetNamespace());
		constraint = new LayoutConstraints(null, bundle, getTargetNamespace());
		bundle.addConstraint(constraint);
		bundle.setRootElement(rootElement);
		// Baum erzeugen
		ElementSchema rootSchema = schema.getElementSchema(schema
				.getTargetNamespace(), rootElement);
		// The tree must exist before any decoration is filled, because createContents consults it
		// through isRecursion.
		tree = new SchemaElementNode(rootSchema.localName);
		buildTree(schema, rootSchema, tree, bundle);

		// Every schema element gets a global decoration, reachable from the root or not, except
		// elements of the XML signature namespace other than Signature itself.
		for (Iterator it = schema.getSchemaElements(); it.hasNext();) {
			ElementSchema elementSchema = (ElementSchema) it.next();
			/* Ausschalten der Signaturelemente außer Signature selbst */
			if (elementSchema != null && elementSchema.namespaceURI != null &&
					elementSchema.localName != null &&
					elementSchema.namespaceURI.equals("http://www.w3.org/2000/09/xmldsig#") &&
					!elementSchema.localName.equals("Signature"))
			{
				continue;
			}
			createGlobalLayoutElements(elementSchema);
		}

		/**
		 * Durchlaufen der Decorations und Erzeugen der eigentlichen Views
		 */
		for (Iterator it = constraint.getDecorations(); it.hasNext();) {
			// Decorations are filled only after all exist, so the lookups of sub-element
			// decorations by local name in createContents run against the complete set.
			Decoration glayout = (Decoration) it.next();
			/*
			 * DataSourceType wird in createGlobalLayoutElements auf den local
			 * name gesetzt
			 */
			ElementSchema elemSchema = SchemaUtility.getElementSchema(schema,
					glayout.getDataSourceType());
			createContents(glayout, elemSchema);
		}

		// The root decoration is found by a case-insensitive match of its data source type against
		// the root name; it is assumed to exist and to hold at least one element, whose font size
		// is then set to 20.
		Decoration d = (Decoration) getElementForNode(constraint, rootElement);
		// Schriftgröße des ersten Elements der Wurzel-Decoration setzen
		((Attributable) d.getElements().next()).setAttribute("font_size", "20");
		return bundle;
	}

	protected void createGlobalLayoutElements(ElementSchema es) {
		LayoutElementDecoration gl = null;
		// Creates the decoration with no parent, the element's local name as data source type and
		// vertical arrangement, then registers it with the shared constraints.
		gl = getFactory().createLayoutElement(null, es.localName, "vertical",
				null);
		constraint.addDecoration(gl);
	}

	/**
	 * Eigentliche Erzeugung der Views
	 * 
	 * @param decoration
	 * @param esOfDecorationSource
	 */
	protected void createContents(Decoration decoration, ElementSchema esOfDecorationSource) {
		/*
		 * Spezialbehandlung für Signature, das bedeutet manuelle Zuweisung
		 * der Farben von dem Elementteil, der den Titel enthält. Für den
		 * Rest des Decorations nichts zu tun.
		 */
		if(esOfDecorationSource.localName.equals("Signature"))
		{
			// Signature gets a gray background and one control of type Signature carrying the
			// signature namespace as uri; no title, attribute or child rows are built for it.
			decoration.addAttribute("background", "lightgray");
			Control c = 
				getFactory().createControl(decoration, "Signature", "Signature", null);
			c.addAttribute("uri", "http://www.w3.org/2000/09/xmldsig#");
			return;
		}
		// SignatureList gets only a centered bold title label on a black background, followed by a
		// reference to the global Signature decoration.
		if (esOfDecorationSource.localName.equals("SignatureList")) {
			decoration.addAttribute("background", "black");
			Control title = 
				getFactory().createControl(decoration, null, "nodelabel", null);			
			title.addAttribute("alignX", "center");
			title.addAttribute("background", "lightgray");
			title.addAttribute("foreground", "black");
			title.addAttribute("font_style", "bold");
			title.addAttribute("font_size", "25");
			title.addAttribute("font_name", "Serif");
			
			// Referenz auf globales Signature-Element
			getFactory().createReference(
					decoration, 
					(Decoration)bundle.getGlobalLayoutElement("Signature"));
			return;
		}	
		Decoration container = null;
		LayoutAttribute[] attributes = null;
		// The title color is the default background; the leaf branch below removes it again from
		// both the decoration and its container.
		decoration.addAttribute("background", layoutSchema
					.getBackgroundColorTitle());
		// One five-slot array is shared by the attribute rows and the leaf value row; each use
		// rewrites all five slots before the control is created.
		attributes = new LayoutAttribute[5];	
		/*
		 * Title-Zeile
		 * Wenn ElementSchema zu einem Knoten mit Kindern gehört,
		 * dann Titel anzeigen
		 */
		if (esOfDecorationSource.getSubElements().hasNext()) 
			buildTitle(decoration, esOfDecorationSource);
		
		// Holds the attribute rows, then the leaf value row, then the sub-element references, in
		// the order they are created below.
		container =
			getFactory().createContainer(decoration,
					esOfDecorationSource.localName, null, null);

		/*
		 * Attribut-Zeilen
		 */
		if (esOfDecorationSource.getAttributes().hasNext())
			this.buildAttributes(esOfDecorationSource, attributes, 
					container);				
		
		Iterator subElements = 
			esOfDecorationSource.getSubElements();
		/*
		 * Wenn Knoten keine Kinder besitzt, 
		 * eine Textzeile mit dem Namen des Knotens plus dem Wert anlegen
		 */
		if (!subElements.hasNext()) {
			// An element without sub-elements gets a label and a single-line editor for its own
			// value, both styled with the children colors and fonts.
			attributes[0] =
				new LayoutAttribute("background", layoutSchema
						.getBackgroundColorChildren());
			attributes[1] =
				new LayoutAttribute("foreground", layoutSchema
						.getForegroundColorChildren());
			attributes[2] =
				new LayoutAttribute("font_name", layoutSchema
						.getFontNameChildren());
			attributes[3] =
				new LayoutAttribute("font_style", layoutSchema
						.getFontStyleChildren());
			attributes[4] =
				new LayoutAttribute("font_size", layoutSchema
						.getFontSizeChildren());
			
			getFactory().createControl(container,
					esOfDecorationSource.localName, "nodelabel", attributes);
			getFactory().createControl(container,
					esOfDecorationSource.localName, "edit_single_line", null);
			container.removeAttribute("background");
			decoration.removeAttribute("background");
		}
		while(subElements.hasNext()) {
			ElementSchema.SubElement subElement = 
				(ElementSchema.SubElement) subElements.next();
			ElementSchema subElementSchema = getElementSchema(subElement);
			// A sub-element that already appears on the parent's ancestor path would expand
			// without end. It is therefore wrapped in its own container and referenced relative to
			// the current node.
			if(isRecursion(esOfDecorationSource.localName, subElementSchema.localName))
			{
				System.out.println
					("DefaultLayoutBundleBuilder.createContents->Found recursion");
				Decoration recursionContainer = 
					getFactory().createContainer(container, subElementSchema.localName, "",null);
				Decoration link = 
					getFactory().createReference
					(recursionContainer, 
							(Decoration) bundle.getGlobalLayoutElement(subElement.localName));
				Decoration d = 
					link.getParent();
				String originalDataSourceType = 
					link.getDataSourceType();
					// Prefixing ./ makes the reference's parent resolve its data source relative
					// to the current node; a link typed Item, for example, gives the parent the
					// type ./Item.
					d.setDataSourceType("./" + originalDataSourceType);
				continue;
			}
			// Ordinary sub-elements reference their shared global decoration directly, so each
			// element's layout is defined once.
			getFactory().createReference(container, 
					(Decoration) bundle.getGlobalLayoutElement(subElement.localName));
		}
	}
	
	protected boolean isRecursion(String oldParent, String recursionSearch)
	{
		// Only the first tree node whose data source equals the parent name decides. Postorder
		// visits deeper occurrences before shallower ones. A parent absent from the tree, such as
		// an element not reachable from the root, yields false.
		Enumeration nodes = tree.postorderEnumeration();
		while(nodes.hasMoreElements())
		{
			SchemaElementNode node = (SchemaElementNode)nodes.nextElement();
			String data = node.getDataSource();
			if(data.equals(oldParent))
				return node.isRecursionElement(recursionSearch);
		}
		return false;
	}

	/**
	 * Erzeuge Attributelayouts
	 */
	protected void buildAttributes(ElementSchema es, LayoutAttribute[] attributes, Decoration parent) {
		Iterator attributes_it;
		// Attribut einer Zeile
		String output = null;
		attributes_it = es.getAttributes();
		AttributeSchema ash = null;
		/*
		 * Wenn Attribute vorhanden sind, dann ein Container für alle Attribute
		 */
		Decoration container =
			getFactory().createContainer(parent, es.localName, null, null);
		while (attributes_it.hasNext()) {
			Decoration container2 = null;
			ash = (AttributeSchema) attributes_it.next();
			// Each row is addressed by an element/@attribute path, for example Person/@id for
			// attribute id of element Person, and gets a label and a single-line editor.
			output = es.localName + "/@" + ash.localName;
			container2 = getFactory().createContainer(container, output, "",
					null);

			attributes[0] = new LayoutAttribute("background", layoutSchema.getBackgroundColorChildren());
			attributes[1] = new LayoutAttribute("foreground", layoutSchema.getForegroundColorChildren());
			attributes[2] = new LayoutAttribute("font_name",layoutSchema.getFontNameChildren());
			attributes[3] = new LayoutAttribute("font_style",layoutSchema.getFontStyleChildren());
			attributes[4] =	new LayoutAttribute("font_size",layoutSchema.getFontSizeChildren());
			
			getFactory().createControl(container2, output, "nodelabel", attributes);
			getFactory().createControl(container2, output, "edit_single_line", null);
		}
	}

	/**
	 * Title label styled entirely from the layout schema's title settings; createContents calls it
	 * only for elements that have sub-elements.
	 */
	protected void buildTitle(Decoration d, ElementSchema es) {
		LayoutAttribute[] attributes = new LayoutAttribute[5];

		attributes[0] = 
			new LayoutAttribute("background", layoutSchema.getBackgroundColorTitle());
		attributes[1] = 
			new LayoutAttribute("foreground", layoutSchema.getForegroundColorTitle());
		attributes[2] = 
			new LayoutAttribute("font_name",layoutSchema.getFontNameTitle());
		attributes[3] = 
			new LayoutAttribute("font_style",layoutSchema.getFontStyleTitle());
		attributes[4] =	
			new LayoutAttribute("font_size",layoutSchema.getFontSizeTitle());

		getFactory().createControl(d, es.localName, "nodelabel", attributes);
	}
	
	/**
	 * Resolves a sub-element reference to its full schema by namespace and local name.
	 */
	private ElementSchema getElementSchema(ElementSchema.SubElement ese) {
		return schema
					.getElementSchema(ese.namespaceURI, ese.localName);
	}
	
	/**
	 * Finds the decoration for a data node within the constraints registered under the target
	 * namespace of the node's document schema. The match uses the node name only, and null means
	 * there are no constraints or no matching decoration.
	 */
	private LayoutElement getGlobalLayoutElement(NodeModel model) {
		String namespace = null;
		LayoutConstraints constraint = null;
		LayoutElement layoutElement = null;
		/*
		 * Ermitteln des Targetnamespace des globalen Layoutelements aus dem Schema
		 * des Datenmodell
		 */
		namespace = 
			model.getDocument().getSchema().getTargetNamespace();
	
		// Hole LayoutConstraints zum Targetnamespace
		constraint = bundle.getConstraint(namespace);

		if(constraint != null) {
			namespace = model.getNamepaceURI();
			layoutElement = getElementForNode(constraint, model.getNodeName());
			if(layoutElement != null) return layoutElement;
		}
		return null;
	}
	
	/**
	 * Returns the first decoration whose data source type matches, or null when none does.
	 */
	private LayoutElement getElementForNode(LayoutConstraints constraints, String nodeName) {
		Decoration decoration = null;
		for(Iterator it = constraints.getDecorations(); it.hasNext();) {
			decoration = (Decoration)it.next();
			if(isDecorationForNode(decoration, nodeName))
				return decoration;
		}
		return null;
	}
	
	private boolean isDecorationForNode(Decoration decoration, String nodeName) {
		String searchFor = decoration.getDataSourceType();
		// Matching ignores case, so Item and item select the same decoration; a missing type or
		// name never matches.
		if(searchFor == null || nodeName == null) return false;
		return nodeName.equalsIgnoreCase(searchFor) ? true : false;
	}

	public String getTargetNamespace() {
		return schema.getTargetNamespace();
	}
	
	private static void buildTree(MsvSchema currentSchema, ElementSchema es, 
			SchemaElementNode currentPathNode, LayoutBundle bundle) {
		if (es != null) {
			for (AttributeSchema as : (ArrayList<AttributeSchema>) es.attributes) {
				String a = "[A] " + as.localName;
				String path = es.localName + "/@" + as.localName;
				LayoutElement le = bundle.getGlobalLayoutElement(path);

				SchemaElementNode node = 
					new SchemaElementNode(path);
				currentPathNode.add(node);
			}
			for (ElementSchema.SubElement sub : (Collection<ElementSchema.SubElement>) es.subelements.values()) {
				// Hole den SubElement	
				String nodeName = sub.localName;

				String key = sub.localName;
				SchemaElementNode childNode = new SchemaElementNode(key);
				// For a chain A, B, A the second A is found in the path [A, B], so B records A as
				// a recursion element instead of getting a child.
				if (nodeExistsInPath(sub.localName, currentPathNode) == false) {
					currentPathNode.add(childNode);
					
					if(!sub.localName.equals("Signature")) 
						buildTree(currentSchema, 
							currentSchema.getElementSchema(sub.namespaceURI,
									sub.localName), childNode, bundle);
				} else /* recursion */
				{
					currentPathNode.addRecursionElement(key);
				}
			}
		}
	}

	/**
	 * Compares the name case-sensitively with each user object from the root down to and including
	 * the given node; attribute path nodes do not match plain element names because of their /@
	 * part.
	 */
	private static boolean nodeExistsInPath(String nodeName,
			DefaultMutableTreeNode node) {
		TreeNode[] path = node.getPath();
		for (int i = 0; i < path.length; i++) {
			if (((String) ((DefaultMutableTreeNode) path[i]).getUserObject())
					.equals(nodeName)) {
				return true;
			}
		}
		return false;
	}
	
}

package de.callalor.xe.layout;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.AttributeSchema;
import de.callalor.xe.schema.ElementSchema;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaUtility;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Default implementation of a <code>LayoutBundleBuilder</code>.  This default Builder creates a
 * "pretty print" form for XML Documents. 
 *
 */
public class DefaultLayoutBundleBuilder extends AbstractLayoutBundleBuilder {
	
	/** Represents the schema the built bundle is derived from. */
	private MsvSchema schema = null;
	
	/** Name of the XML Elements root-Element. */
	private String rootElement = null;
	
	/** The LayoutBundle that is to be returned after calling build(). */
	private LayoutBundle bundle = null;

	/** A reference to the only constraint the resulting bundle will have. */
	private LayoutConstraints constraint = null;
	
	/** Holds information about layout defaults (look&feel). */
	private LayoutSchema layoutSchema = null;
	
	/** Used internally for helping finding recursions in the document-tree. */
	private SchemaElementNode tree = null;
	
	/**
	 * Constructs a new DefaultLayoutBundleBuilder using the specified XSD-schema (<code>schema</code>)
	 * together with the given <code>LayoutElementFactory</code> and the given name of the root-element.
	 * @note This constructor automatically creates a "default layout"-schema.
	 *
	 * @param factory the factory this builder should use when creating the new bundle.
	 * @param rootElement the name of the XML document's root-element.
	 * @param schema a parsed image of the schema of the XML document to be processed.
	 */
	public DefaultLayoutBundleBuilder(LayoutElementFactory factory, String rootElement, MsvSchema schema){
		this(factory,rootElement,schema,null);
	}
	
	/**
	 * Constructs a new DefaultLayoutBundleBuilder using the specified XSD-schema (<code>schema</code>)
	 * together with the given <code>LayoutElementFactory</code> and the given name of the root-element.
	 *
	 * @param factory the factory this builder should use when creating the new bundle.
	 * @param rootElement the name of the XML document's root-element.
	 * @param schema a parsed image of the schema of the XML document to be processed.
	 * @param layout an image of the schema that's information about layouting the resulting layout
	 * document will be taken from.
	 */
	public DefaultLayoutBundleBuilder(LayoutElementFactory factory, String rootElement, MsvSchema schema, LayoutSchema layout){
		// schema must be non-null; it is read before any field is set.
		super(factory, schema.getTargetNamespace());
		this.schema = schema;
		this.rootElement = rootElement;
		if (layout == null) {
        	// Without a layout schema, a new LayoutSchema supplies the default colours and fonts.
        	this.layoutSchema = new LayoutSchema();
		}
		else {
			this.layoutSchema = layout;
		}
	}
	
	/**
	 * Only entry point for the builder. Calling the <code>DefaultLayoutBundleBuilder</code> will
	 * cause the following steps to happen:<ul>
	 * <li>a <code>LayoutBundle</code> is constructed and returned. If no build was possible, this
	 * will be the NULL reference.</li>
	 * </ul>
	 * 
	 * @return a new <code>LayoutBundle</code> that has the following structure:<ul>
	 * <li>constraint named by targetNamespace of schema</li>
	 * <li>a global element (vertical layouter) for each element of the schema</li>
	 * <li>labels, edit controls and references to the global elements inside them</li>
	 * <li>a few attributes for each element</li>
	 * </ul>
	 */
	public LayoutBundle build() {
		// the targetNamespace is taken from the targetNamespace of the schema and is used for
		// all new LayoutElements for easier referencing
		if ( schema.getTargetNamespace()==null || schema.getTargetNamespace().equals("null")){
			// A namespace equal to the text "null" is treated like a missing one.
			System.out.println("DefaultLayoutBundleBuilder.build->Aborting, no target namespace found!");
			return null;
		}
		
		// instantiate the bundle
		bundle = new LayoutBundle(null); // no root element via constructor
		// set the bundle's targetNamespace
		bundle.setTargetNamespace(getTargetNamespace());

		// create new Constraints
		constraint = new LayoutConstraints (null, bundle, getTargetNamespace());
		// The bundle holds exactly this one constraint; every global element is added to it.
		bundle.addConstraint(constraint);
		
		// set the bundle's root element dataType
		bundle.setRootElement(rootElement);

		// A root element the target namespace does not declare gives no bundle.
		ElementSchema root = schema.getElementSchema(schema.getTargetNamespace(), rootElement);
		if (root == null) {
			return null;
		}
		tree = new SchemaElementNode(root.localName);
		// The name tree is built before any contents, because isRecursion reads it while filling.
		buildTree(schema, root, tree, bundle);

		// create the global layout-elements!
		Iterator iter = null;
		ElementSchema ec = null;
		
		// All global elements are created before any is filled, so createContents can look up a
		// reference target declared later in the schema.
		iter = schema.getSchemaElements();
		while ( iter.hasNext() ){
			ec = (ElementSchema) iter.next();
			// skip xmldsig elements other than Signature
			if (ec!= null && ec.namespaceURI != null && ec.localName != null && 
			    ec.namespaceURI.equals("http://www.w3.org/2000/09/xmldsig#") && 
			    !ec.localName.equals("Signature")) {
				// Signature is the only xmldsig element that gets a global element.
				continue;
			}
			// create new global LayoutElement
			createGlobalLayoutElements(ec);
		}
		
		// fill the global layout-elements with contents
		iter = constraint.getDecorations();
		Decoration sub = null;
		ElementSchema subSchema;
		while ( iter.hasNext() ) {
			sub = (Decoration)iter.next();
			// Each global's data source is the element's local name, which is how its schema is
			// found again.
			subSchema = SchemaUtility.getElementSchema(schema, sub.getDataSourceType());
			createContents(sub, subSchema);
		}
			
		// The match ignores case. When the root has sub elements its first child is the title
		// label, so this sets the title to 20; otherwise the first child is a container.
		Decoration d = (Decoration)getElementForNode(constraint, rootElement);
		Attributable att = (Attributable)d.getElements().next();
		att.setAttribute("font_size", "20");
				
		return bundle;
	}
	
	/**
	 * Method <code>createGlobalLayoutElements</code> create a global decoration for the given 
	 * elementSchema.
	 *
	 * @param schema the elementschema for which the decoration will be created.
	 */
	
	protected void createGlobalLayoutElements(ElementSchema schema) {
		constraint.addDecoration(getFactory().createLayoutElement(null, schema.localName, "vertical", null));
	}
	
	/**
	 * Method <code>createContents</code> fills the global decoration with labels, controls and
	 * references to the decorations of the sub elements.
	 *
	 * @param decoration the global decoration to fill.
	 * @param elementSchema the schema of the element the decoration stands for.
	 */
	
	protected void createContents(Decoration decoration, ElementSchema elementSchema) {
		Iterator subs = null;
		Decoration container = null;
		
		// A Signature gets one control of its own type instead of labels and editors, and nothing
		// else.
		if ( elementSchema.localName.equals("Signature") ){
			decoration.addAttribute("background", "lightgray");
			Control c = getFactory().createControl( decoration, "Signature", "Signature", null);
			c.addAttribute("uri", "http://www.w3.org/2000/09/xmldsig#");
			return;
		}
		// A SignatureList shows a heading and one reference to the global Signature element, which
		// already exists because all globals are created before filling.
		if ( elementSchema.localName.equals("SignatureList") ){
			decoration.addAttribute("background", "black");
			Control c = getFactory().createControl( decoration, null, "nodelabel", null);
			c.addAttribute("alignX", "center");
			c.addAttribute("background", "lightgray");
			c.addAttribute("foreground", "black");
			c.addAttribute("font_style", "bold");
			c.addAttribute("font_size", "25");
			c.addAttribute("font_name", "Serif");
			Decoration deco = (Decoration)bundle.getGlobalLayoutElement("Signature");
			getFactory().createReference( decoration, deco);
			return;
		}
		
		LayoutAttribute as[] = null;

		// Added, not set, so a background already on the decoration is kept.
		decoration.addAttribute("background",layoutSchema.getBackgroundColorTitle());
		as = new LayoutAttribute[5];
		
		// Only elements with sub elements get a title; a leaf shows its name through the label
		// below.
		if(elementSchema.getSubElements().hasNext())
			buildTitle(decoration, elementSchema);

		container = getFactory().createContainer(decoration, elementSchema.localName, null, null);
			
		if(elementSchema.getAttributes().hasNext())
		{
			// buildAttributes overwrites the entries of as; they are refilled below before reuse.
			buildAttributes(elementSchema, as, container);
		} 

		subs = elementSchema.getSubElements();
		
		// A leaf element gets a label and a single-line editor and loses the title background, so
		// only the label is coloured.
		if(!subs.hasNext())
		{
			as[0] = new LayoutAttribute("background",layoutSchema.getBackgroundColorChildren());
			as[1] = new LayoutAttribute("foreground",layoutSchema.getForegroundColorChildren());
			as[2] = new LayoutAttribute("font_name",layoutSchema.getFontNameChildren());
			as[3] = new LayoutAttribute("font_style",layoutSchema.getFontStyleChildren());
			as[4] = new LayoutAttribute("font_size",layoutSchema.getFontSizeChildren());
			
			getFactory().createControl(container,elementSchema.localName,"nodelabel",as);
			getFactory().createControl(container,elementSchema.localName,"edit_single_line",null);
		
			container.removeAttribute("background");
			decoration.removeAttribute("background");
		}

		while ( subs.hasNext() ) {
			
			ElementSchema.SubElement subSchema = (ElementSchema.SubElement)subs.next();
			ElementSchema subElementSchema = getElementSchema(subSchema); 
			
			Decoration sub;
			if (isRecursion(elementSchema.localName, subSchema.localName)){
				System.out.println("DefaultLayoutBundleBuilder.createContents->Found recursion");
				// wrap the reference in its own container with a relative data source
				Decoration recursionContainer = getFactory().createContainer(container, subSchema.localName, "", null);
				Decoration el = (Decoration)bundle.getGlobalLayoutElement(subSchema.localName);
				sub = getFactory().createReference(recursionContainer, el);
				// The proxy's parent is the wrapper, so this makes the wrapper's data source
				// relative: for a child Item it becomes ./Item.
				sub.getParent().setDataSourceType("./" + sub.getDataSourceType());
			}
			else {
				//get the reference of the subelement
				Decoration el = (Decoration)bundle.getGlobalLayoutElement(subSchema.localName);
				sub = getFactory().createReference(container, el);
			}
		}		
	}
	
	protected boolean isRecursion(String se, String te) {
		
		// Only the first node named se in postorder is consulted; if none is found there is no
		// recursion.
		Enumeration e = tree.postorderEnumeration();
		while (e.hasMoreElements()){
			SchemaElementNode sen = (SchemaElementNode)e.nextElement();
				if (sen.getDataSource().equals(se)){
					return sen.isRecursionElement(te); 
				}
		}
		return false;
	}
	
	protected void buildAttributes(ElementSchema elementSchema, LayoutAttribute as[], Decoration parent) {
		Iterator it=null;
		String id=null;
		
		it = elementSchema.getAttributes();
		id = null;
		Decoration att = null;
		Decoration container = getFactory().createContainer( parent, elementSchema.localName, null, null);
		
		while(it.hasNext())
		{		
			AttributeSchema attributeSchema = (AttributeSchema) it.next();
			// For element Order and attribute id the id is Order/@id.
			id = elementSchema.localName + "/@" + attributeSchema.localName;
			
			// Each attribute gets its own container holding a label and a single-line editor.
			att = getFactory().createContainer(container, id, "", null);
			
			as[0] = new LayoutAttribute("background",layoutSchema.getBackgroundColorChildren());
			as[1] = new LayoutAttribute("foreground",layoutSchema.getForegroundColorChildren());
			as[2] = new LayoutAttribute("font_name",layoutSchema.getFontNameChildren());
			as[3] = new LayoutAttribute("font_style",layoutSchema.getFontStyleChildren());
			as[4] = new LayoutAttribute("font_size",layoutSchema.getFontSizeChildren());
			
			getFactory().createControl(att,id,"nodelabel",as);
			getFactory().createControl(att,id,"edit_single_line",null);
		}
	}
	
	protected void buildTitle(Decoration decoration, ElementSchema elementSchema) {

		LayoutAttribute as[];
		as = new LayoutAttribute[5];
		as[0] = new LayoutAttribute("background",layoutSchema.getBackgroundColorTitle());
		as[1] = new LayoutAttribute("foreground",layoutSchema.getForegroundColorTitle());
		as[2] = new LayoutAttribute("font_name",layoutSchema.getFontNameTitle());
		as[3] = new LayoutAttribute("font_style",layoutSchema.getFontStyleTitle());
		as[4] = new LayoutAttribute("font_size",layoutSchema.getFontSizeTitle());


		getFactory().createControl(decoration, elementSchema.localName, "nodelabel", as);		

	}
	
	private ElementSchema getElementSchema(ElementSchema.SubElement subSchema){
		// Sub elements are resolved in their own namespace, which can differ from the target
		// namespace.
		return schema.getElementSchema(subSchema.namespaceURI, subSchema.localName);
	}

	/**
	 * Returns the layoutelement that holds the rendering information for @dataSource if
	 * there is such a <code>LayoutElement</code> in our constraint.
	 */
	private LayoutElement getGlobalLayoutElement(NodeModel dataSource) {
		// Returns null when the document's namespace has no constraint or no decoration matches
		// the node name.
		LayoutConstraints c = bundle.getConstraint(dataSource.getDocument().getSchema().getTargetNamespace());
		if (c != null){
			dataSource.getNamepaceURI();
			LayoutElement decoration = getElementForNode(c, dataSource.getNodeName());
			if (decoration != null){
				return decoration;
			}
		}
		return null;
	}

	/**
	 * Returns the decoration whose dataSourceType matches @dataType.
	 *
	 * @param c the constraint that decorations are queried to
	 * @param dataType the <code>String</code> that is held as dataSourceType of the element to return.
	 * We check this value against the element's type.
	 * @return the layoutelement with datatype = @dataType or <code>null</code> if no such layout
	 * element exists.
	 */
	private LayoutElement getElementForNode(LayoutConstraints c, String dataType) {
		Iterator idecs = c.getDecorations();
		while (idecs.hasNext()) {
			Decoration dec = (Decoration)idecs.next();
			if (isDecorationForNode(dec, dataType))
				return dec;
		}
		return null;
	}
	
	/**
	 * Tells whether the decoration's dataSourceType equals the given name, ignoring case.
	 */
	private boolean isDecorationForNode(Decoration dec, String name) {
		String type = dec.getDataSourceType();
		// Case is ignored: a decoration for Order matches ORDER.
		if (type != null && name != null && name.equalsIgnoreCase(type))
			return true;
		return false;
	}

	public String getTargetNamespace(){
		// Reads the schema's namespace each time rather than the value given to the superclass.
		return schema.getTargetNamespace();
	}
	
	

	/**
	 * Builds the tree of attribute and element names below the given element schema, noting
	 * sub elements that already occur in the path as recursions.
	 */
	private static void buildTree(MsvSchema schema, ElementSchema elementSchema, SchemaElementNode treeNode, LayoutBundle bundle) {
		// A null element schema adds nothing below this node.
		if (elementSchema != null){
			Iterator it = elementSchema.attributes.iterator();
			while (it.hasNext()){
				AttributeSchema as = (AttributeSchema)it.next();
				// Attribute nodes are leaves named element/@attribute, such as Order/@id.
				String tmpId = elementSchema.localName + "/@" + as.localName;
				bundle.getGlobalLayoutElement(tmpId);
				SchemaElementNode node = new SchemaElementNode(tmpId);
				treeNode.add(node);
			}
		
			it = elementSchema.subelements.values().iterator();
			while (it.hasNext()){
				ElementSchema.SubElement se = (ElementSchema.SubElement)it.next();
				SchemaElementNode n = new SchemaElementNode(se.localName);
				// A name already on the path from the root is recorded as a recursion and not
				// expanded, which ends the descent for cyclic schemas.
				if (!nodeExistsInPath(se.localName, treeNode)){
					treeNode.add(n);
				}
				else {
					treeNode.addRecursionElement(se.localName);
					continue;
				}
				// Signature is kept as a leaf; its contents are not expanded.
				if (se.localName.equals("Signature")){
					continue;
				}
				ElementSchema elementSubSchema = schema.getElementSchema(se.namespaceURI, se.localName);
				buildTree(schema, elementSubSchema, n, bundle);
			}
		}
	}
	
	private static boolean nodeExistsInPath(String name, DefaultMutableTreeNode node){
		// The path runs from the root down to node itself, so a child named like its parent counts
		// as a recursion. User objects must be Strings.
		TreeNode[] pNodes = node.getPath();
		for (int i = 0; i < pNodes.length; i++){
			if (((String)((DefaultMutableTreeNode)pNodes[i]).getUserObject()).equals(name)){
				return true;
			}
		}	
		return false;
	}

}

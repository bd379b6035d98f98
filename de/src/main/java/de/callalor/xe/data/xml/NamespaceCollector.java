package de.callalor.xe.data.xml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Gathers the xmlns declarations visible at a node by walking from it up through all its parents.
 */
public class NamespaceCollector {
	
	private NodeModel node = null;
	/**
	 * Stays "not set" until a default declaration is found. collect resets it for each node.
	 */
	private String 	defaultNS = "not set";
	private HashMap declaredNamespaces = new HashMap();

	public String getDefaultNamespace() {
		return this.defaultNS;
	}
	
	/**
	 * Returns the namespace URI assigned to the prefix.
	 * @param prefix
	 * @return String namespace URI or <code>null</code> 
	 * if the prefix is <code>null</code> or not found. 
	 */
	public String getNamespaceURI(String prefix) {
		
	    if (prefix == null) {
	        return null;
	    }
	    
		String ns = null;
		if (declaredNamespaces.containsKey(prefix)) {
			ns = (String)declaredNamespaces.get(prefix);
		} 
		return ns;
	}

	/**
	 * Returns the prefix assigned to specified namespace URI.
	 * @param namespaceURI
	 * @return the namepace prefix or <code>null</code> if 
	 * <code>namespaceURI</code> is <code>null</code> or nothing was found.
	 */
	public String getNamespacePrefix(String namespaceURI) {
		
	    if (namespaceURI == null) {
	        return null;
	    }
		
	    String retValue = null;
		Iterator keys = null;
		Object key = null;
		// When several prefixes map to the same URI, the one returned depends on HashMap iteration
		// order.
		for (keys = declaredNamespaces.keySet().iterator(); keys.hasNext(); ) {
			key = keys.next();
			String ns = (String)declaredNamespaces.get(key);
			if (ns.equals(namespaceURI)) {
			    retValue = (String)key;
				break;
			}
		}
		
		return retValue;
	}
	
	
	public void collect(NodeModel node) {
		this.node = node;
		// Earlier results are cleared, so the map reflects only the scope of this node.
		declaredNamespaces.clear();
		defaultNS = "not set";
		internalCollect(node);
	}
	
	private void internalCollect(NodeModel node){
		collectNamespaceDeclarations(node);
		if (node.getParent() != null) internalCollect(node.getParent());
	}

	public void dump() {
		if (node == null) {
			System.out.println("NamespaceCollector.dump->Nothing collected!");
			return;
		}
		System.out.println("Dumping found namespaces for node: " + node.getNodeName());
		Iterator keys = null;
		Object key = null;
		for (keys = declaredNamespaces.keySet().iterator(); keys.hasNext(); ) {
			key = keys.next();
			System.out.println(key + "\t" + declaredNamespaces.get(key));
		}
		System.out.println("Default Namespace is " + defaultNS);
	}

	private void collectNamespaceDeclarations(NodeModel node) {
		Iterator it = null;
		Object o = null;
		for (it = node.getAttributes(); it.hasNext(); ) {
			o = it.next();
			if (o instanceof AttributeModel) {
				AttributeModel att = (AttributeModel)o;
				if (att.getNamepaceURI() != null) {
					
					// Only attributes in the XMLNS namespace are declarations; ordinary attributes
					// are skipped.
					if (att.getNamepaceURI().equals("http://www.w3.org/2000/xmlns/")) {
					
						String prefix = att.getLocalName();
						// A default declaration is stored under the empty prefix.
						if (prefix.equals("xmlns")) {
							prefix = "";
							if (!declaredNamespaces.containsKey(prefix)) {
								defaultNS = att.getNodeValue();
							}
						}
						// Nodes are visited innermost first, so the nearest declaration of a
						// prefix wins and outer ones are ignored.
						if (!declaredNamespaces.containsKey(prefix)) {
							declaredNamespaces.put(prefix,att.getNodeValue());
						}
					}
				}
			}
		}
	}
}

package de.callalor.xe.data.xml;

/**
 * @see de.callalor.xe.data.Model
 * @see de.callalor.xe.data.ModelFactory
 * @see de.callalor.xe.data.xml.NodeModel
 * <p>
 */
public class NamespaceDecorator extends NodeDecorator {

	/**
	 * Only the namespace URI is overridden; every other call goes to the wrapped model. A null URI
	 * is returned as is, after a console warning.
	 */
	private String namespaceURI = null;
	
	/**
	 * Constructor for NamespaceDecorator.
	 * @param nmodel the NodeModel to wrap
	 * @param ns the namespace uri
	 */
	public NamespaceDecorator(NodeModel nmodel, String ns) {
		super(nmodel);
		this.namespaceURI = ns;
	}
	/**
	 * @see de.callalor.xe.data.xml.NodeModel#getNamepaceURI()
	 */
	public String getNamepaceURI() {
		if (namespaceURI == null) {
			System.out.println("NamespaceDecorator.getNamepaceURI()->namespace URI is null!");
		}
		return namespaceURI;
	}

}

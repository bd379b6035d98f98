package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.tools.XPathUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Node Handler class for Cooriginal nodes.
 *
 */
public class SigningNodeHandler{
	
	/**
	 * Filled by init; the setters let callers replace the values later, and getPartyNodeIterator
	 * searches again by partyListIdentifier instead of reading partyList.
	 */
	private NodeModel signedPart = null;
	private NodeModel rootNode=null;
	private NodeModel signatureList = null;
	private NodeModel partyList=null;
	private String signatureListIdentifier = null;
	private String partyListIdentifier = null;
	private String partyElementIdentifier= null;
	private String partyDisplayName = null;
	
	/**
	 * signedPart must belong to a document, because the root is taken from it before init runs;
	 * init throws SigningException when a required attribute is missing.
	 */
	public SigningNodeHandler(NodeModel signedPart) throws SigningException{
		this.signedPart = signedPart;
		this.rootNode= signedPart.getDocument().getRootNode();
		this.init();
	}
	
	private void init() throws SigningException{
		boolean ok = true;
		AttributeModel signatureListAM =  null;
		AttributeModel partyListAM =  null;
		AttributeModel partyElementAM =  null;
		AttributeModel partyDisplayNameAM =  null;
		// signatures, parties and partyElement are required; partyDisplayName is optional, and
		// without it the display name stays null.
		signatureListAM =  signedPart.getAttribute("signatures");
		partyListAM = signedPart.getAttribute("parties");
		partyElementAM = signedPart.getAttribute("partyElement");
		partyDisplayNameAM = signedPart.getAttribute("partyDisplayName");
		if (null != signatureListAM){
			this.setSignatureListIdentifier(signatureListAM.getNodeValue());
		}else{
			ok=false;
		}
	
		if (null != partyListAM){
			this.setPartyListIdentifier(partyListAM.getNodeValue());
		}else{
			ok=false;	
		}
		
		if (null != partyElementAM){
			this.setPartyElementIdentifier(partyElementAM.getNodeValue());
		}else{
			ok=false;	
		}
		if (null != partyDisplayNameAM){
			this.setPartyDisplayName(partyDisplayNameAM.getNodeValue());
		}
		
		NodeModel node = null;
		String query=null;
		query = "//:*[@id='"+this.getSignatureListIdentifier()+"']";
		node = null;
		try {
			node = XPathUtil.selectSingleNode(this.rootNode, query);
			if (node != null){
				this.setSignatureList(node);
			}
		} catch (TransformerException e) {
		}
		// A failure of the first query is ignored and only a failure of the second marks init as
		// failed; finding nothing with either query leaves signatureList null without failing.
		if (null==node){
			query = "//*[@id='"+this.getSignatureListIdentifier()+"']";
			node = null;
			try {
				node = XPathUtil.selectSingleNode(this.rootNode, query);
				if (node != null){
					this.setSignatureList(node);
				}
			} catch (TransformerException e) {
				ok=false;
			}
		}

		//now party list
		query = "//:*[@id='"+this.getPartyListIdentifier()+"']";
		// The same two-step lookup runs for the party list; node is reset so the null check below
		// reflects only this search.
		node = null;
		try {
			node = XPathUtil.selectSingleNode(this.rootNode, query);
			if (node != null){
				this.setPartyList(node);
			}
		} catch (TransformerException e) {
		}
		if (null==node){
			query = "//*[@id='"+this.getPartyListIdentifier()+"']";
			node = null;
			try {
				node = XPathUtil.selectSingleNode(this.rootNode, query);
				if (node != null){
					this.setPartyList(node);
				}
			} catch (TransformerException e) {
				ok=false;
			}
		}
		
		
		// Every check runs before this point, so a single exception covers any combination of
		// missing attributes.
		if(!ok)throw new SigningException("SigningNodeHandler::init() failed please read the API doc for further informations.");

	}
	
	public String getPartyDisplayName() {
		return partyDisplayName;
	}

	public String getPartyElementIdentifier() {
		return partyElementIdentifier;
	}

	public String getPartyListIdentifier() {
		return partyListIdentifier;
	}

	public String getSignatureListIdentifier() {
		return signatureListIdentifier;
	}

	public NodeModel getSignedPart() {
		return signedPart;
	}

	public void setPartyDisplayName(String string) {
		partyDisplayName = string;
	}

	public void setPartyElementIdentifier(String string) {
		partyElementIdentifier = string;
	}

	public void setPartyListIdentifier(String string) {
		partyListIdentifier = string;
	}

	public void setSignatureListIdentifier(String string) {
		signatureListIdentifier = string;
	}

	public void setSignedPart(NodeModel part) {
		signedPart = part;
	}

	public NodeModel getPartyList() {
		return partyList;
	}

	public NodeModel getRootNode() {
		return rootNode;
	}

	public NodeModel getSignatureList() {
		return signatureList;
	}

	public void setPartyList(NodeModel node) {
		partyList = node;
	}

	public void setRootNode(NodeModel node) {
		rootNode = node;
	}

	public void setSignatureList(NodeModel node) {
		signatureList = node;
	}
	
	/**
	 * The party list is looked up in the document again on each call, with the same two queries as
	 * init.
	 */
	public Iterator getPartyNodeIterator(){
		Vector partyNodes = new Vector();
		String query= "//:*[@id='"+this.getPartyListIdentifier()+"']";
		NodeModel partyListNode = null;
		try {
			partyListNode = XPathUtil.selectSingleNode(this.rootNode, query);
		} catch (TransformerException e) {
		}
		if (null==partyListNode){
			query= "//*[@id='"+this.getPartyListIdentifier()+"']";
			partyListNode = null;
			try {
				partyListNode = XPathUtil.selectSingleNode(this.rootNode, query);
			} catch (TransformerException e) {
			}
		}
		if (null != partyListNode){
			Iterator iter = partyListNode.getChildren();
			while (iter.hasNext()){
				NodeModel nm = (NodeModel)iter.next();
				// Only the local name is compared, so the prefix is ignored: with
				// partyElement="party", both party and x:party children are kept.
				if (nm.getLocalName().equals(this.getPartyElementIdentifier())){
					partyNodes.addElement(nm);
				}
			}
			
		}
		// Matching children keep the order in which getChildren returned them; if the list is not
		// found or has no matches, the iterator is empty.
		return partyNodes.iterator();
	}
	public String getPartyDisplayName(NodeModel partyNode){
		if(this.getPartyDisplayName()==null){
			return "";
		}
		try {
			Node n = XPathAPI.selectSingleNode(partyNode.getNode(), this.getPartyDisplayName());
			if(n==null){
				return "";
			}
			return n.getNodeValue();
		} catch (DOMException e) {
			return "";
		} catch (TransformerException e) {
			return "";
		}
	}
	public String getPartyID(NodeModel partyNode){
		// Reads the upper-case ID attribute, while getSignedPartID reads the lower-case id; a
		// missing attribute gives an empty string.
		AttributeModel am = partyNode.getAttribute("ID");
		if(am != null){
			return am.getNodeValue();
		}else{
			return "";
		}
	}
	public String getSignedPartID(){
		// Requires the signed part to carry an id attribute.
		return this.getSignedPart().getAttribute("id").getNodeValue();
	}
}

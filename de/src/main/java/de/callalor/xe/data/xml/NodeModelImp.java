/*
 * Node model that keeps child and attribute models in two vectors alongside the DOM node. The
 * mutators change both the DOM and the vectors, set or clear parent links, send insert, remove or
 * swap events to observers when asked, and mark the document modified. The node value lives in the
 * first text or CDATA child.
 */
package de.callalor.xe.data.xml;

import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.NodeModelVisitor;
import de.callalor.xe.view.View;
import de.callalor.xe.view.event.InsertViewEvent;
import de.callalor.xe.view.event.RemoveViewEvent;
import de.callalor.xe.view.event.SwapViewEvent;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

 public class NodeModelImp extends AbstractNodeModel {

  	/**
  	 * Attribute models in insertion order. getAttribute searches this vector, while hasAttribute
  	 * asks the DOM instead.
  	 */
  	private Vector attributes = new Vector();
    /**
     * Child models; positions in this vector are the indices that getChild, indexOf, insertChild
     * and swap use.
     */
    private Vector children = new Vector();

    public NodeModelImp(Node domNode) {
    	super(domNode);
    }
    
	public String getNodeValue() {
		
		// With a producer set, the produced text is written into the DOM before it is returned, so
		// the stored document follows the producer.
		if ( getContentProducer() != null ) {
			String content = getContentProducer().getContent();
			setNodeValue(content);
			return content;
		} else {
			String ret = "";
			
			if ( getNode() != null ) {
		        NodeList nlst = getNode().getChildNodes();
		        // the value is the first text or CDATA child
		        for (int i = 0; i < nlst.getLength(); i++) {
		           Node nd = nlst.item(i);
		           if(nd.getNodeType() == Node.TEXT_NODE || nd.getNodeType() == Node.CDATA_SECTION_NODE) {
		               return nd.getNodeValue();
		           }
		        }
			}
			return ret;
		}
	}
	
	
     public void setNodeValue(String value) {
     
       Node childNode = getNode().getFirstChild();
       while(childNode != null && childNode.getNodeType() != Node.TEXT_NODE && childNode.getNodeType() != Node.CDATA_SECTION_NODE)
           childNode = childNode.getNextSibling();
       // A node without a text or CDATA child first gets an empty text node, so there is always a child to write into.
       if(childNode == null) {
       	   childNode =  getNode().getOwnerDocument().createTextNode("");
           getNode().appendChild(childNode);
       }

		// The value is trimmed; null is stored as the empty string.
		String v = "";
		if ( value != null ) {
			v = value.trim();
		}
		
	   childNode.setNodeValue(v);

       	   // Unlike the other mutators here, a node with no resolvable document is still written
       	   // without error.
       	   if(getDocument() != null) 
               getDocument().setModified(true); 
     }

	/**
	* @return int
	*/
     public int getChildrenCount(boolean recursive) {

        // With recursive true, each child adds itself plus its descendants. For example, two children, the
        // first with two children of its own, give 4 instead of 2.
        int no = 0;

        if(hasChildren()) {

          for (int i = 0; i < children.size(); i++) {
            no++;
            if(recursive) {
	            NodeModel element = (NodeModel) children.get(i);
	            no += element.getChildrenCount(recursive);
            }
          }
        }
        return no;
     }

	/**
	* @return int
	*/

     public int indexOf(NodeModel n) {

        if(n != null && children.contains(n))
          return children.indexOf(n);
        else
          return -1;
     }

     public int getChildrenCount() {
       return getChildrenCount(false);
     }

     	/**
     	* @return NodeModel
     	*/
    public NodeModel getChild(int idx) {

		Iterator it = null;
		NodeModel data = null;

		int pos = 0;
		it = getChildren();

		// An idx equal to the count passes this check, and the loop then returns null; a negative
		// idx also ends in null. With three children, idx 3 gives null, and idx 5 prints a message
		// and gives null.
		if(idx > getChildrenCount()) {
			System.out.println("NodeModelImp.getChild()->Child index is out of range");
			return null;
		}

		while(it.hasNext()) {
			data = (NodeModel) it.next();

			if(pos == idx)
				return data;

			pos++;
		}

       return null;
     }

     public boolean hasAttribute(String attr) {
		 // Checks the DOM attribute map by qualified name, not the attributes vector.
		 if (getNode().getAttributes().getNamedItem(attr) != null){
			return true;
		 } else {
		 	return false;
		 } 
     }



     	/**
     	* @return AttributeModel
     	*/
     public AttributeModel getAttribute(String attr) {
		Iterator it = null;
		AttributeModel am = null;
		it = attributes.iterator();

		while(it.hasNext()){
			am = (AttributeModel)it.next();
			if (am.getNodeName().equals(attr)) return am;
		}

       return null;
     }
         
     	/**
     	* @param String
     	* @param String
     	*/
     public void setAttribute(String attr, String val ) {
       	Attr a = null;

		// An existing attribute is updated through its model, which trims the value. A new one is
		// created by the owner document, wrapped by the model factory and added with notification.
		if(hasAttribute(attr)) {
			getAttribute(attr).setNodeValue(val);
		} else {
			a = getNode().getOwnerDocument().createAttribute(attr);

			if(a != null)
				a.setValue(val);

			AttributeModel am = ModelFactory.getInstance().createAttributeModel(a);

			if(am != null)
				addAttribute(am);
		}
     }

     	/**
     	* @param AttributeModel
     	*/
     public void addAttribute(AttributeModel atr) {
       addAttribute(atr,true);
     }
     
     public void addAttribute(AttributeModel atr, boolean notify) {
       
       	Node n = getNode();
       	
       	// Only elements hold attributes. For any other node nothing is added, yet the document is
       	// still marked modified below.
       	if (n instanceof Element){
       		((Element)n).setAttributeNode((Attr)atr.getNode());
          	attributes.add(atr); 
          	atr.setParent(this);
	    	// Only root views receive the insert event, and the event carries no index.
	    	if (notify) {
		        Iterator iter = getObservers();
		        View o = null;
		        InsertViewEvent evt = new InsertViewEvent(this,atr);
		        while(iter.hasNext()) {
		            o = (View) iter.next(); 
		            if(o.isRootView())
		              o.handleEvent(evt);
		        }
	    	} 
       	} else {
       		System.out.println ("This isn't an ELEMENT!!");
       	}
	    
       	getDocument().setModified(true);
     }


     public void removeAttribute(AttributeModel attr){
       removeAttribute(attr,true);
     }

     public void removeAttribute(AttributeModel attr, boolean notify){
     	// Removal from the DOM is by the attribute's node name; a name absent from the DOM makes
     	// removeNamedItem throw DOMException.
     	getNode().getAttributes().removeNamedItem(attr.getNode().getNodeName());
     	attributes.remove(attr);	
     	
     	if (notify) {
     	
	        Iterator it = getObservers();	
	        RemoveViewEvent rvv = new RemoveViewEvent(this,attr);
	        // Unlike the insert path, every observer gets the remove event, not only root views.
	        while (it.hasNext()) {
	            ((View)it.next()).handleEvent(rvv);
	        }
     	}
     	
       attr.setParent(null);
       getDocument().setModified(true);	
     	
     }
     
     /**
      * Fills the vector without touching the DOM or sending events, and skips null entries;
      * nothing is marked modified.
      */
     public void initChildren(NodeModel[] models) {
     	for (int i=0; i<models.length; i++){
     		if (models[i] != null){
                 children.add(models[i]);
                 models[i].setParent(this);
        	}
     	}
     }
     
     public void initAttributes(AttributeModel[] models) {
     	for (int i=0; i<models.length; i++){
     		if (models[i] != null){
                 attributes.add(models[i]);
                 models[i].setParent(this);
          	}
     	}
     }
     
    	/**
    	* @param NodeModel
    	*/
     public void addChild(NodeModel model) {
       Object o = null;	
       
       // The DOM append comes first, so a node that DOM rejects as a child throws before the
       // vector changes.
       getNode().appendChild(model.getNode());
       children.add(model);
       model.setParent(this);
       
       Iterator iter = getObservers();
       
       InsertViewEvent evt = new InsertViewEvent(this,model);
       while(iter.hasNext()) {
            o = iter.next(); 
            if(((View)o).isRootView())
              ((View)o).handleEvent(evt);
        }
        
        getDocument().setModified(true);
     } 

		/**
		* @param NodeModel
		* @param int
		*/
		public void insertChild(NodeModel model, int idx) {
			insertChild(model,idx,true);
		}

		public void insertChild(NodeModel model, int idx, boolean notify) {
			// The successor is looked up before the insert, while idx still names it. With
			// children a, b, c and idx 1, the new node goes before b, giving a, x, b, c; idx 3 or
			// any negative idx appends instead.
			NodeModel succ = getChild(idx);
			Iterator it = null;
	
			if(idx == getChildrenCount() || idx < 0) {
			  getNode().appendChild(model.getNode());
			  children.add(model);
			} else {
				getNode().insertBefore(model.getNode(), succ.getNode());
				children.insertElementAt(model, idx);
			}
	
			model.setParent(this); 
	
			if (notify) {
				it = getObservers();
				View o = null;
			
				InsertViewEvent evt = new InsertViewEvent(this, model, idx);
	
				while(it.hasNext()) { 
					o = (View) it.next();
					if(o.isRootView())
						o.handleEvent(evt);
				}
			}	
		
			getDocument().setModified(true); 
		}
     public void removeChild(NodeModel model){
     	removeChild(model,true);
     }
     
     public void removeChild(NodeModel model, boolean notify) {
       
        // The model leaves the vector first, then the DOM; DOM removeChild throws DOMException
        // when the node is not a DOM child of this node.
        children.remove(model);	
        getNode().removeChild(model.getNode());
        
       if (notify) {
			RemoveViewEvent rvv = new RemoveViewEvent(this,model);
			
			// Walks the inherited observer list directly; only root views get the event.
			for (int i=0; i<views.size(); i++){
	            View root = (View) views.get(i);
	            if(root.isRootView()){
	            	
	            	root.handleEvent(rvv);
				}
			}
       }
       

       model.setParent(null);
       getDocument().setModified(true);
     }

     	/**
     	* @return Iterator
     	*/
     public Iterator getAttributes() {
       return attributes.iterator();
     }

     	/**
     	* @return Iterator
     	*/
     public Iterator getChildren() {
       return children.iterator();
     }
     
    /**
	 * @return boolean True if the NodeModel posseses attributes
	 */

     public boolean hasAttributes() {
       	return attributes.isEmpty() ? false : true;
     }

     public boolean hasChildren() {
       return children.isEmpty() ? false : true;
     }

    public void accept(NodeModelVisitor mvisitor) {
        mvisitor.visitNodeModel(this);
    }
    
	/**
	 * Joins node names along the parent chain without positions, so a child named item under root
	 * gives /root/item for every sibling with that name.
	 */
	public String getXPath() {
		if ( getParent() != null ) {
			return getParent().getXPath() + "/" + getNodeName();
		} else {
			return "/" + getNodeName();

		}
	}
	
	public void swap (int i, int m) {

      // Orders the pair so that i < m, and reinserts the lower position first so that m stays
      // valid. For a, b, c, d and swap(3, 1): the removals leave a, c; d goes in at 1, and b at 3
      // appends, giving a, d, c, b.
      if(m < i) {
      	int tmp = m;
      	m = i;
      	i = tmp;
      }
      if(i == m)
      	return;

      NodeModel n1 = null;
      NodeModel n2 = null;

	  	n1 = (NodeModel) children.get(i);
      	n2 = (NodeModel) children.get(m);

      	// The removals and inserts are silent, so views get the single swap event below instead of
      	// remove and insert events.
      	removeChild(n1,false);
		removeChild(n2,false);

		insertChild(n2,i,false);	
		insertChild(n1,m,false);

      	Iterator iter = getObservers();
		View o = null;

        SwapViewEvent swe = new SwapViewEvent(this,this,i,m);
	        
	        while(iter.hasNext()) {
            	o = (View) iter.next(); 
            	System.out.println ("NodeModelImp.addChild(): (ListObserver)handle event by view --> " + o.toString());
            	if(o.isRootView())
              		o.handleEvent(swe);
        	}
        getDocument().setModified(true);
    }

}

package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.tools.XPathUtil;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignatureProperties;
import org.apache.xml.security.signature.SignatureProperty;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Utility class providing helper methods
 */
public class Util {

  public static Certificate[] createWrapperFromChain(
      X509Certificate[] chain) {

    Certificate[] chainCertificates = new Certificate[chain
        .length];
    for (int i = 0; i < chainCertificates.length; i++) {
      chainCertificates[i] = new Certificate(chain[i]);
    }
    return chainCertificates;
  }

  /**
   * Adds a reference with the given target to <code>partyIDRef</code>,
   * pointing to the PartyID element with the <code>id</code> set to
   * <code>partyIDAttribute</code>, to an Object element of the given
   * XMLSignature
   *
   * @param partyIDAttribute Value to set the <code>ref</code> attribute to
   * @param signature        XMLSignature to be modified
   * @throws Exception       if input parameters or the created data are invalid
   */
  public static void addPartyIDRefToXMLSignature(
      String partyIDAttribute, XMLSignature signature) throws Exception {

    // create URI of the object node containing the PartyID and PartyIDRef
    String uri = "#partyIDRef"
        + (new Long(System.currentTimeMillis())).toString();

    // add the uri to the signature
    signature.addDocument(uri, null, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);

    // create a property my id and add the partyIDRef element to it
    // partyIDRef may reference PartyID element contained in SignedInfo
    // as PartyIDRef is taken from the ID attribute of PartyID
    SignatureProperty prop = new SignatureProperty(signature
        .getDocument(), uri);
    // the property carries the Id the reference points to
    prop.setId(uri.substring(1));

    // create document fragment representing the partyIdRef element
    Element fragment = signature.getDocument().createElementNS(
        "http://www.open-contracting.de/types", "ocs:party");
    fragment.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ocs",
        "http://www.open-contracting.de/types");

    // add attributes to partyIdRef
    fragment.setAttribute("ref", partyIDAttribute);

    // add partyIDRef document fragment to properties
    prop.appendChild(fragment);

    // crete propertes
    SignatureProperties props = new SignatureProperties(signature
        .getDocument());

    // add partyIDRef properties
    props.addSignatureProperty(prop);

    // create object container
    ObjectContainer container = new ObjectContainer(signature
        .getDocument());

    // add properties to container
    container.appendChild(props.getElement());

    // add container to signature as an object
    signature.appendObject(container);

  }

  /**
   * Gets the IDs of the referenced objects of a given XMLSignature.<br/> If a
   * reference is found with a URI beginning with "#partyIDRef", the referenced
   * PartyIDs instead of the "#partyIDRef" will be returned.<p/> Beware that
   * the returned IDs don't occur in the XMLSignatures URI references
   * <strong>only</strong> when pointing to a PartyID.<br/> They also consist
   * of the URI-suffixes of all other URI references contained in the given
   * XMLSignature, which makes it possible to access this XMLSignatures
   * referenced XML objects.<p/> TODO: This method throws exceptions in cerain
   * cases. These are caught, but only printed to stderr. Maybe eliminate the
   * try-catch-block?<br/>
   *
   * @param signature XMLSignature to get IDs from.
   * @return all IDs returned from the signature as Strings in an array.
   */
  public static String[] getIDsFromXMLSignature(XMLSignature signature) {
    NodeIterator sigReferences = null;
    try {
      // get XMLSignatures root element
      Element root = signature.getElement();

      // get list of all references contained in a XMLSignature
      String refPath = "./ds:SignedInfo/ds:Reference";
      sigReferences = XPathAPI.selectNodeIterator(root, refPath);

      // add the ids to a vector
      Vector vec = new Vector();

      while (true) {
        // calls break, if all nodes are examined
        Node node = sigReferences.nextNode();
        if (node == null)
          break;

        // continue, if node is not valid
        if (node.getAttributes() == null)
          continue;

        // get uri attribute of node
        Node uriAttribute = node.getAttributes().getNamedItem("URI");

        // continue, if the reference has no uri
        if (uriAttribute == null)
          continue;

        String uri = uriAttribute.getNodeValue();

        // continue, if uri could not be extracted
        if (uri == null)
          continue;

        // continue if it's not an internal event
        if (!uri.startsWith("#"))
          continue;

        // in case of PartyIDRef, all partyIDs are added to the id vector
        // and not the partyIDRef itself
        if (uri.startsWith("#partyIDRef")) {

          // get signature property nodes by target
          NodeList props = getSignaturePropertyNodeByTarget(signature,
              uri);

          // if the nodes are not found in SignatureProperties,
          // object elements will be examined with the same URI as ID
          if (props == null) {
            props = getSignaturePropertyNodeById(signature, uri);
          }

          // if any props have been found
          if (props != null) {

            // get partyIds from each part and add them to the vector
            for (int i = 0; i < props.getLength(); i++) {
              Node part = props.item(i);

              // continue, if node is not valid
              if (part.getAttributes() == null)
                continue;

              // get referenced partyID
              Node partyIDRef = part.getAttributes().getNamedItem(
                  "ref");

              // continue, if no partyIDRef has been found
              if (partyIDRef == null)
                continue;

              // add partyIDRef value to vector
              vec.addElement(partyIDRef.getNodeValue());
            }
          }

        } else {

          // add all other references found.
          // the '#' at the beginning has to be cut to match
          // the references ID reference ID in the target document
          vec.addElement(uri.substring(1));

        }

      }

      // -----------------------------------------------------------------------
      // put all IDs found into one returnable array
      // -----------------------------------------------------------------------
      String[] ids = new String[vec.size()];
      for (int i = 0; i < ids.length; i++)
        ids[i] = (String) vec.elementAt(i);

      return ids;
    } catch (DOMException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Provides iteration over all referenced objects in a given XMLSignature by
   * their IDs.
   *
   * @param root      NodeModel containing the referenced objects
   * @param signature XMLSignature to extract the IDs from
   * @return returns an iterator of the target nodes identified as
   *         NodeModels
   */
  public static Iterator getIDNodeModelsFromXMLSignature(
      NodeModel root, XMLSignature signature) {

    Vector refs = new Vector();

    String[] ids = getIDsFromXMLSignature(signature);

    for (int i = 0; ids != null && i < ids.length; i++) {

      String id = ids[i];

      // an ID containing a quote would alter the XPath expressions below
      if (id != null && id.indexOf('\'') >= 0)
        continue;

      // get referenced node
      NodeModel node = null;

      // try to get referenced node with supplied ID attribute
      try {
        node = XPathUtil.selectSingleNode(root, "//:*[@ID='" + id
            + "']");
      } catch (TransformerException e) {
        // no problem - node is investigated further down
      }

      // fall back to a search without the ':' prefix
      if (node == null) {
        try {
          node = XPathUtil.selectSingleNode(root, "//*[@ID='" + id
              + "']");
        } catch (TransformerException e) {
          // no problem - continue to work with node as null
        }
      }

      // add found node to vector
      if (node != null)
        refs.addElement(node);

      // try to get referenced node with supplied id attribute
      node = null;
      try {
        node = XPathUtil.selectSingleNode(root, "//:*[@id='" + id
            + "']");
      } catch (TransformerException e1) {
        // no problem - node will be investigated further down
      }

      // fall back to a search without the ':' prefix
      if (node == null) {
        try {
          node = XPathUtil.selectSingleNode(root, "//*[@id='" + id
              + "']");
        } catch (TransformerException e) {
          // no problem - continue to work with node as null
        }
      }

      // add found node to vector
      if (node != null)
        refs.addElement(node);

    }

    return refs.iterator();
  }

  /**
   * Gets a list of nodes with the given target URI
   *
   * @param signature XMLSignature to search for SignatureProperty
   * @param id        Target URI to search for
   * @return Returns the child nodes of the first SignatureProperty
   *         matching the given target
   */
  public static NodeList getSignaturePropertyNodeByTarget(
      XMLSignature signature, String id) {

    try {
      // get xml signature's root element
      Element root = signature.getElement();

      // a target containing a quote would alter the XPath expression
      if (id != null && id.indexOf('\'') >= 0)
        return null;

      // get list of all objects
      String signedObjectsPath = "./ds:Object/ds:SignatureProperties/ds:SignatureProperty[@Target='"
          + id + "']";
      NodeIterator signatureProperties = XPathAPI.selectNodeIterator(
          root, signedObjectsPath);

      Node node = null;
      while ((node = signatureProperties.nextNode()) != null) {
        return node.getChildNodes();
      }
    } catch (DOMException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Gets a list of nodes with the given Id URI
   *
   * @param signature XMLSignature to search for SignatureProperty
   * @param id        ID URI to search for
   * @return Returns the child nodes of the first SignatureProperty
   *         matching the given Id
   */
  public static NodeList getSignaturePropertyNodeById(
      XMLSignature signature, String id) {

    try {
      // get xml signature's root element
      Element root = signature.getElement();

      // an id containing a quote would alter the XPath expression
      if (id != null && id.indexOf('\'') >= 0)
        return null;

      // get list of all objects
      String signedObjectsPath = "./ds:Object/ds:SignatureProperties/ds:SignatureProperty[@Id='"
          + id + "']";
      NodeIterator signatureProperties = XPathAPI.selectNodeIterator(
          root, signedObjectsPath);

      Node node = null;
      while ((node = signatureProperties.nextNode()) != null) {
        return node.getChildNodes();
      }
    } catch (DOMException e) {
      e.printStackTrace();
    } catch (TransformerException e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Date extractTimestamp(XMLSignature signature) {

    // check for ocs timestamp
    Date time = null;
    try {
      Node prop = XPathAPI
          .selectSingleNode(
              signature.getElement(),
              "./ds:Object/ds:SignatureProperties/ds:SignatureProperty[@Target='http://www.open-contracting.de/types/#timestamp']");
      if (prop != null) {
        NodeList timestamps = ((Element) prop)
            .getElementsByTagNameNS("http://www.open-contracting.de/types",
                "timestamp");

        for (int i = 0; i < timestamps.getLength(); i++) {

          Node timestamp = timestamps.item(i);
          if (timestamp != null) {
            Node utcTime = timestamp.getAttributes().getNamedItem(
                "utc");
            if (utcTime != null) {
              time = new Date(new Long(utcTime.getNodeValue())
                  .longValue());
            }
          }
        }
      }
    } catch (TransformerException e1) {
      e1.printStackTrace();
    }

    // if time was not found with direct lookup, iterate over all properties
    // and search for "utc" attributes
    if (time == null) {

      String sigPropPath = "./ds:Object/ds:SignatureProperties/ds:SignatureProperty[@Target='']";
      try {

        NodeIterator props = XPathAPI.selectNodeIterator(signature
            .getElement(), sigPropPath);

        Node prop = null;
        while ((prop = props.nextNode()) != null) {
          NodeList children = prop.getChildNodes();

          for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getAttributes() != null) {
              Node utcTime = child.getAttributes().getNamedItem("utc");

              // if utc time was found, create date
              if (utcTime != null) {
                time = new Date(new Long(utcTime.getNodeValue())
                    .longValue());
              }
            }
          }
        }

      } catch (TransformerException e) {

        // no problem
      }

    }
    return time;
  }

}

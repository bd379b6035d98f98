package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.ModelFactory;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.plugins.transformers.CallalorStandardTransformer;
import de.callalor.xe.plugins.xmlsec.ui.ListDialog;
import de.callalor.xe.plugins.xmlsec.ui.SigningDialog;
import de.callalor.xe.ui.SwingUtility;

import java.security.PrivateKey;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Element;

/**
 * This plugin signs the signed part of the document, using the Apache
 * xml-security Library. The user may choose a party the signature is made
 * for and selects the key and certificate chain used for signing.
 *
 */
public class XmlSecuritySignerTransformer extends CallalorStandardTransformer {

  static ResourceBundle res = ResourceBundle
      .getBundle("properties.de.callalor.xe.plugins.xmlsec.Messages");

  static {
    // Initialize the Apache XML security library. The init method must
    // be called in order to load the configuration file containing
    // the mappings between the well known algorithm URIs and their
    // implementations.
    Init.init();
  }

  public XmlSecuritySignerTransformer() {
  }

  /**
   * Delivers the string that is displayed in the context menu when the user
   * right clicks on a node.
   */
  public String getTransformerMenuItem() {
    return res.getString("SIGN");
  }

  /**
   * Checks all nodes, if the plugin is applicable. The plugin in only applied
   * to nodes whose <code>id</code> attribute is "signedPart" (ignoring case).
   *
   * @param nodeModel node to be checked
   */
  public boolean isValid(NodeModel nodeModel) {

    AttributeModel attribute = nodeModel.getAttribute("id");
    if (attribute != null
        && attribute.getNodeValue().equalsIgnoreCase("signedPart")) {
      return true;
    }
    return false;
  }

  /**
   * Gets the name of the Icon to display in nodes.
   */
  public String getImageFilename() {
    return "signature.gif";
  }

  /**
   * <p>
   * Handles the Signing process of a node in the OPENCONTRACTING-Document.
   * </p>
   *
   * <ol>
   *   <li>
   *     Ask user to select the partyID the signature is made for
   *   </li>
   *   <li>
   *     Ask user for the signing key and certificate chain
   *   </li>
   *   <li>
   *     Sign the signed part and append the ds:Signature to the signature
   *     list
   *   </li>
   * </ol>
   *
   * @param gui      Everything you need for a visual interaction with the user
   *                 (e.g. ask what to do) is provided by this object.
   * @param document The OPENCONTRACTING document that should be manipulated.
   * @return always <code>false</code>
   */
  public boolean transformNode(RootAPI gui, NodeModel document) {

    SigningNodeHandler handler = null;
    Vector parties = new Vector();

    try {
      handler = new SigningNodeHandler(document);

      for (Iterator i = handler.getPartyNodeIterator();
           i.hasNext(); ) {

        parties.addElement(((NodeModel) i.next()));
      }

    } catch (SigningException e) {
      e.printStackTrace();
      return false;
    }

    // get the display names of the parties found to present
    // them to the user
    String[] partyNames = new String[parties.size()];
    for (int i = 0; i < partyNames.length; i++) {
      NodeModel pNode = (NodeModel) parties.elementAt(i);
      String id = handler.getPartyID(pNode);
      String displayName = handler.getPartyDisplayName(pNode);
      partyNames[i] = (displayName + " (" + id + ")").trim();
    }

    ListDialog dialog = new ListDialog(gui.getRootFrame(),
        res.getString("CHOOSE_PARTY"), partyNames);
    SwingUtility.center(dialog);
    dialog.setVisible(true);

    // get selected partyID if requested, null else
    NodeModel selectedParty = null;
    if (!dialog.getExit() && dialog.getSelectedIndex() >= 0) {
      selectedParty = ((NodeModel) parties.elementAt(dialog
          .getSelectedIndex()));
    }

    // ask for key and chain to sign document
    SigningDialog sigDialog = new SigningDialog(gui.getRootFrame(), true);
    SwingUtility.center(sigDialog);
    sigDialog.setVisible(true);

    if (sigDialog.isValidKey()) {

      // get private key to do the signing
      PrivateKey pKey = sigDialog.getPrivateKey();

      String transformXPath = "not(ancestor-or-self::ds:Signature) and not "
          + "(ancestor-or-self::node() = //@xsi:schemaLocation)";

      // create signature
      XmlSecuritySigner signer = new XmlSecuritySigner();
      try {
        signer.setDocument(document.getDocument().getDOMDocument(),
            XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);

        // add xpath to signer
        signer.addTransformationXPath(new XPath(transformXPath));

        // ---------------------------------------------------------------------------
        // if a party id has been chosen, add the party id reference as
        // signature
        // property with object reference "#partyIdRef"
        // ---------------------------------------------------------------------------
        if (selectedParty != null) {
          try {
            Util.addPartyIDRefToXMLSignature(handler
                .getPartyID(selectedParty), signer
                .getXMLSignature());
          } catch (Exception e) {
            e.printStackTrace();
            return false;
          }
        }

        // ---------------------------------------------------------------------------
        //create signature:
        // ---------------------------------------------------------------------------
        signer.addDocument("#" + handler.getSignedPartID());
        signer.setTimeStamp();

        // extract signature and append to signature list
        Element sigElement = signer.getSignatureElement();
        NodeModel sigList = handler.getSignatureList();
        sigList.getNode().appendChild(sigElement);

        // sign document
        try {
          signer.sign(pKey, Util.createWrapperFromChain(sigDialog.getCertificateChain()));
        } finally {
          // remove temporarily added signature, also when signing failed
          sigList.getNode().removeChild(sigElement);
        }

        // append the new signature
        sigList.addChild(ModelFactory.getInstance()
            .createNodeModel(signer.getSignatureElement(), true));

      } catch (SigningException e) {
        e.printStackTrace();
      }

    }
    return false;
  }
}

/*
 * Checks an XmlDocument's DOM tree against the MSV grammar of its schema and reports errors into a
 * modal ValidationDialog, which is shown only when validation fails and the caller asks for it.
 * During the check the root's schema-location attribute is taken off and kept in a field, then
 * added back, and the document's modified flag is reset to its earlier value. Removal and restore
 * must stay paired inside one validate call, because the saved attribute is a single instance
 * field.
 */
package de.callalor.xe.document;

import com.sun.msv.generator.DOM2toSAX2;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.Verifier;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;

import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.ui.ValidationDialog;

import java.util.ResourceBundle;

import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DocumentValidator
{
  /**
   * Holds the attribute taken off by removeSchemaLocation until restoreSchemaLocation adds it
   * back; it is null again after restoring.
   */
  private AttributeModel savedSchemaLocation = null;
  private RootAPI context = null;
  /**
   * Supplies the "title" and "in.file" texts used for the dialog title.
   */
  private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.ValidationDialog");


  public DocumentValidator(RootAPI context)
  {
    this.context = context;
  }

  /**
   * With no context, validate gives the dialog a null owner frame.
   */
  public DocumentValidator()
  {
    context = null;
  }


  /**
   * Returns true only when a grammar exists, the root has an owner document and the verifier finds
   * no error. A null document, no schema or grammar, or an exception during traversal all give
   * false.
   */
  public boolean validate(XmlDocument document, boolean showDialog)
  {
    ValidationDialog validationDlg= null;

    JFrame rootFrame = (context != null)?context.getRootFrame():null;

    boolean isValid = false;
    String title = res.getString("title");

    if (document != null && document.getFileDescriptor() != null)
    {
      // Gives a title such as "<title> <in.file> <url>" when the document has a file descriptor.
      title += " "+res.getString("in.file")+" "+
                   document.getFileDescriptor().getUrl();
    }

    // The dialog is built even when it stays hidden, because its error handler collects the
    // verifier's messages.
    validationDlg = new ValidationDialog(rootFrame, true, title);

    if (document != null)
    {
      // Taking off and re-adding the attribute may set the modified flag, so the old value is kept
      // and put back below.
      boolean modified = document.isModified();

      if (document.getRootNode().getNode().getNamespaceURI() == null)
      {
      }

      removeSchemaLocation(document.getRootNode());

      MsvSchema schema = document.getSchema();
      Grammar grammar = (schema != null)?(schema.getGrammar()):null;

      if (grammar != null)
      {
        DOM2toSAX2 dom2sax = new DOM2toSAX2();
        Verifier verifier = null;

        // The verifier acts as the SAX content handler, so the DOM-to-SAX traversal feeds events
        // straight into grammar checking.
        verifier =
            new Verifier(new REDocumentDeclaration(grammar),
                                   validationDlg.getErrorHandler());
        dom2sax.setContentHandler(verifier);

        try
        {
          NodeModel rootNodeModel = document.getRootNode();

          if (rootNodeModel.getNode() != null)
          {
            Document nodeDoc = rootNodeModel.getNode().getOwnerDocument();

            if (nodeDoc != null)
            {
              // The whole owner document is traversed, not only the root element.
              dom2sax.traverse(nodeDoc);
              isValid = verifier.isValid();
            }
          }
        }
        catch (SAXException se)
        {
          // Any exception leaves isValid false, so the dialog can still be shown.
          se.printStackTrace(System.out);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }

      // attribute wieder anlegen
      restoreSchemaLocation(document.getRootNode());

      document.setModified(modified);
    }

    if (!isValid && showDialog && validationDlg != null)
    {
      validationDlg.setVisible(true);
    }

    return isValid;
  }

  /**
   * Checks xsi:schemaLocation first and falls back to xsi:noNamespaceSchemaLocation, so at most
   * one of the two is removed and saved.
   */
  private void removeSchemaLocation(NodeModel root)
  {
    savedSchemaLocation = root.getAttribute("xsi:schemaLocation");
    if (savedSchemaLocation == null)
    {
      savedSchemaLocation = root.getAttribute("xsi:noNamespaceSchemaLocation");
    }

    if (savedSchemaLocation != null)
    {
      root.removeAttribute(savedSchemaLocation, false);
    }
  }

  private void restoreSchemaLocation(NodeModel root)
  {
    if (savedSchemaLocation != null)
    {
      root.addAttribute(savedSchemaLocation, false);
      // Clearing the field stops a later call from re-adding an attribute it never removed.
      savedSchemaLocation = null;
    }
  }
}

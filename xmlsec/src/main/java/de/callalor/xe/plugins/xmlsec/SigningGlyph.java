/*
 * Shows an XML digital signature element in the editor as a panel with a label, an icon and a
 * details button. The constructor runs init, which builds the panel and parses the signature node
 * into an XMLSignature. init then rewrites the label with the signer's common name, organization
 * and signing date, taken from the embedded X509 certificate. The details button opens a dialog on
 * that parsed signature. verifyPerformed parses the node again and checks the signature against
 * the certificate or public key in KeyInfo, reporting the outcome in message dialogs.
 */
package de.callalor.xe.plugins.xmlsec;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.AbstractGlyph;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.xmlsec.ui.SignatureInfoDlg;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.keyresolver.KeyResolverException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Element;

public class SigningGlyph extends AbstractGlyph {
    /**
     * The keys VERIFY, DETAIL_VERIFY, SIGNATURE_ELEMENT, SIGNED_BY and ON must exist in this
     * bundle, or getString throws MissingResourceException during init.
     */
    static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xmlsec.Messages");
    // references to UI components
    XMLSignature sig =null;
    protected JPanel mainPanel = null;
    protected JPanel buttonPanel = new JPanel();
    protected JButton action = null;
    protected JButton details = null;
    protected JLabel text =null;
    
	protected NodeModel sigNode=null;    
	/**
	 * Full-style date in the default locale, used only for the signing time in the label.
	 */
	private static final DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
	/**
	 * create a SigningGlyph to a given signature.
	 * 
	 * @param sigNode	NodeModel of the signature to add to the glyph
	 */
    public SigningGlyph(NodeModel sigNode){
        super();
        this.sigNode=sigNode;
        // init runs inside the constructor, so sigNode is assigned first; with a null sigNode the
        // parse throws, the exception is swallowed and the label keeps its default text.
        init();
    }
    
    public JComponent getComponent() {
        return mainPanel;
    }
    /**
     * Initialize internal datastructures
     */
    public void init()
    {
        mainPanel = new JPanel();        
        mainPanel.setLayout(new BorderLayout());
        action = new JButton(res.getString("VERIFY"));
        action.addActionListener( new ActionListener()
           {
              public void actionPerformed(ActionEvent ae)
              {
                  verifyPerformed(ae);
              }
           }
        );

        details = new JButton(res.getString("DETAIL_VERIFY"));
        details.setFont(UserInterface.getInstance().getDialogFont());
        details.addActionListener( new ActionListener()
          {
             public void actionPerformed(ActionEvent ae)
             {
                 detailsPerformed(ae);
             }
          }
       );
       buttonPanel.add(details);
        text = new JLabel(res.getString("SIGNATURE_ELEMENT"));
        text.setFont(UserInterface.getInstance().getDialogFont());
        ImageIcon imgIcon = new ImageIcon(
        ImageLoader.getInstance().loadImageByPrefix("/images",
        SignatureInfoDlg.class,
	   						 "signature.gif")
	   						 );
        text.setIcon(imgIcon);
        mainPanel.add(text, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);

        
        // display Signature Information
        try{
        	// The second argument is the base URI that XMLSignature uses to resolve relative
        	// references.
        	sig = new XMLSignature((Element)sigNode.getNode(), "http://www.w3.org/2000/09/xmldsig#");
	        X509Certificate cert = sig.getKeyInfo().getX509Certificate();
	        // The timestamp is formatted with a date-only formatter, so the time of day does not
	        // appear in the label.
	        Date signTime = Util.extractTimestamp(sig);
	        String time = format.format(signTime);
	        String issuer = cert.getIssuerX500Principal().getName();
	        String subject = cert.getSubjectX500Principal().getName();
	        String issuerCN = CertificateManager.getInstance().getNameOf("CN", issuer);
	        String issuerO = CertificateManager.getInstance().getNameOf("O", issuer);
	        String subjectCN = CertificateManager.getInstance().getNameOf("CN",subject);
	        String subjectO = CertificateManager.getInstance().getNameOf("O", subject);
	        
	        // Example: a subject of CN=A,O=B gives the SIGNED_BY text, then "A (B)", the ON text
	        // and the date; any exception above leaves the SIGNATURE_ELEMENT text in place.
	        text.setText(res.getString("SIGNED_BY")+subjectCN+" ("+subjectO+") "+res.getString("ON")+" "+time);
        }catch(XMLSignatureException xse){
        }catch(XMLSecurityException ex){
        }catch(Exception e){
        }
        

    }
    
    /**
     * The dialog receives the signature parsed in init, which is null if that parse failed, and is
     * owned by the root frame.
     */
    public void detailsPerformed(ActionEvent evt)
    {
        // Show SignatureInfoDlg
        SignatureInfoDlg dlg = new SignatureInfoDlg(
        	this.getRootAPI().getRootFrame(),
			true,
			sig,
			this.getRootAPI()
		);
		// The dialog was created modal, so setVisible blocks until the user closes it.
		SwingUtility.center(dlg);
		dlg.setVisible(true);
    }
	/**
	 * The X509 certificate in KeyInfo is tried first and a bare public key second; valid and
	 * invalid results go to dialogs, while missing KeyInfo or key material is reported only on
	 * stdout.
	 */
	public void verifyPerformed(ActionEvent evt){
        try
        {
			try {
				// A parse failure shows a generic error dialog and returns before any key lookup.
				sig=new XMLSignature((Element)sigNode.getNode(),"http://www.w3.org/2000/09/xmldsig#");				
			} catch (XMLSignatureException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (XMLSecurityException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
            KeyInfo ki = sig.getKeyInfo();
            if(ki != null)
            {
                if (ki.containsX509Data()) {
                    System.out.println("Could find a X509Data element in the KeyInfo");
                }
                X509Certificate cert = sig.getKeyInfo().getX509Certificate();
                if(cert != null){
                    System.out.println("Found Certificate:"+cert);
                    // A false result means the signature does not verify; resolver or signature
                    // exceptions go instead to the outer catch blocks, which also show the generic
                    // error dialog.
                    if (sig.checkSignatureValue(cert)) {

                        JOptionPane.showMessageDialog(null, "The Signature is valid ");
                    } else {

                        JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
                    }

                } else {
                    System.out.println("Did not find a Certificate");    
                    PublicKey pk = sig.getKeyInfo().getPublicKey();
                    if(pk != null){
                        if (sig.checkSignatureValue(pk)) {
                            JOptionPane.showMessageDialog(null, "The Signature is valid ");
                        } else {
                            JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }else{
                        System.out.println("Did not find a public key, so I can't check the signature");
                    }
                }
            } else {
                System.out.println("Did not find a KeyInfo");
            }
        }
        catch(KeyResolverException ex){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
        } catch (XMLSignatureException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}

/*
 * Lets the user list and delete certificates in the default keystore. The show button checks the
 * keystore through CheckKeystore, asks a new DeleteCert for the certificates and rebuilds the
 * table from them. The delete button runs the same check, deletes the selected rows through
 * DeleteCert and then reloads the table. data and table are always set together in setNewTable,
 * and getCertsForDelete relies on their row order matching. As a setup page only onOpen does work,
 * clearing the table and password. The other page hooks are empty.
 */
package de.callalor.xe.plugins.pki.certificate.deletecert;

import de.callalor.xe.plugins.pki.certificate.XECertificate;
import de.callalor.xe.plugins.pki.certificate.XECertificateTable;
import de.callalor.xe.plugins.pki.certificate.XECertificateTableCellRenderer;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.message.MessageDialog;
import de.callalor.xe.plugins.pki.message.SuccessfulMessage;
import de.callalor.xe.setup.ConfigurationPage;
import de.callalor.xe.setup.SetupException;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Serves both as a standalone dialog and, through getPanel, as a setup page. Both share the same
 * content pane.
 */
public class DeleteCertDialogImpl extends JDialog implements DeleteCertDialog, ConfigurationPage {
    
	/**
	 * Every visible text comes from this bundle, so a missing key makes getString throw
	 * MissingResourceException while initGUI is running.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.deletecert.DeleteCertDialog");
	
    private JPanel contentPane = new JPanel();
    
    private JPanel keystorePanel = new JPanel();
    
    private JPanel deleteCertsPane = new JPanel();
    
    private JPanel showCertsPane = new JPanel();
    private JPanel certTablePane = new JPanel();
    private JPanel buttonPanel = new JPanel();
    
    private JPanel keystorePassPane = new JPanel();
    
    private JPanel tablePane = new JPanel();
    
	private JPanel caCertColorPn = new JPanel();
    private JPanel signCertColorPn = new JPanel();
    private JPanel legend = new JPanel();
    
    private JPasswordField keystorePassFld = new JPasswordField();
    
    private JButton showCertsBtn = new JButton();
    
    private JButton deleteCertsBtn = new JButton();
    
    private JButton cancelBtn = new JButton();
    
    private JLabel caCertColorLbl = new JLabel();
    
    private JLabel signCertColorLbl = new JLabel();
    
    private JLabel keystorePassLbl = new JLabel();
       
    private JScrollPane tableScrollPane;
    
    private JTextArea textArea = new JTextArea();
    
    private JTable table;
    
	/**
	 * Starts empty and is replaced, not cleared, on each load. After a failed load it can be null,
	 * and is then never read through getCertsForDelete because setNewTable also leaves table null.
	 */
	private List data = new ArrayList();
	
    /**
     * Both button handlers pass this frame to CheckKeystore.checkKeystore.
     */
    private Frame parent;
	
    /**
     * Passed together with this class to createHeaderPanel to build the header.
     */
    private String iconPath = "images/de/callalor/xe/plugins/pki/certificate/deletecert/shredder.jpg";
    
	/**
	 * pack runs after initGUI so the window takes the 565x400 content pane size.
	 */
	public DeleteCertDialogImpl(Frame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		initGUI();
		pack();
	}
    
    private void initGUI() {
        setFonts();
        
    	this.keystorePanel.setLayout(new BorderLayout());
        this.keystorePanel.add(keystorePassPane, BorderLayout.CENTER);
        this.keystorePanel.add(showCertsPane, BorderLayout.SOUTH);
        keystorePanel.setBorder(BorderFactory.createEtchedBorder());
        
        showCertsPane.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        // FlowLayout ignores the constraint argument, so the button is centred with 10 px gaps.
        showCertsPane.add(showCertsBtn, BorderLayout.WEST);
        
        // table is still null here, so the scroll pane starts empty until setNewTable fills its
        // viewport.
        tableScrollPane = new JScrollPane(table);
        certTablePane.setLayout(new BorderLayout());
        certTablePane.add(tableScrollPane);
        
        this.buttonPanel.setLayout(new BorderLayout());
        this.buttonPanel.add(deleteCertsPane, BorderLayout.SOUTH);
       
        this.keystorePassPane.setLayout(new GridBagLayout());
        this.keystorePassPane.add(keystorePassLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(15, 10, 0, 0), 0, 0));
        // ipadx 150 widens the password field by 150 px beyond its minimum width.
        this.keystorePassPane.add(keystorePassFld, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 150,
                    0));
        
        this.deleteCertsPane.setLayout(new FlowLayout());
        this.deleteCertsPane.add(deleteCertsBtn);
        this.deleteCertsPane.add(cancelBtn);
        
        // Blank panel separating the two legend entries.
        JPanel spacerPanel = new JPanel();
        spacerPanel.setFont(UserInterface.getInstance().getDialogFont());
        spacerPanel.setSize(new Dimension(20, 20));
        this.legend.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        this.legend.add(caCertColorPn);
        this.legend.add(caCertColorLbl);
        this.legend.add(spacerPanel);
        this.legend.add(signCertColorPn);
        this.legend.add(signCertColorLbl);
        
        this.caCertColorLbl.setText(res.getString("legend.lbl.ca_cert.text"));
        this.signCertColorLbl.setText(res.getString("legend.lbl.sign_cert.text"));
        this.caCertColorPn.setBackground(XECertificateTableCellRenderer.getBackgroundForCACertificate());
        this.caCertColorPn.setSize(new Dimension(20, 20));
        this.signCertColorPn.setBackground(XECertificateTableCellRenderer.getBackgroundForSignCertificate());
        this.signCertColorPn.setSize(new Dimension(20, 20));
        
        this.tablePane.setLayout(new BorderLayout());
        this.tablePane.add(certTablePane, BorderLayout.CENTER);
        this.tablePane.add(legend, BorderLayout.SOUTH);

        this.contentPane.setLayout(new BorderLayout());
        this.contentPane.add(keystorePanel, BorderLayout.NORTH);
        this.contentPane.add(tablePane, BorderLayout.CENTER);
        this.contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // The fixed preferred size makes a table loaded later fill this area and scroll, instead
        // of making the dialog grow.
        this.contentPane.setPreferredSize(new Dimension(565, 400));
        this.getContentPane().add(contentPane, BorderLayout.CENTER);
        
        // The header goes into the dialog's own content pane, not into contentPane, so getPanel
        // returns the page without the header.
        this.getContentPane().add(
        		SwingUtility.createHeaderPanel(
        				res.getString("pane.header.message"),
        				this.getClass(), iconPath),
        	BorderLayout.NORTH
        );

        // The listeners only forward to the protected handlers, so a subclass can change the
        // behaviour by overriding those.
        this.showCertsBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showCertsBtnActionPerformed(e);
                }
            }
        );

        this.deleteCertsBtn.addActionListener(
           new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    deleteCertsBtnActionPerformed(e);
                }
            }
        );

        this.cancelBtn.addActionListener(
           new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelBtnActionPerformed(e);
                }
            }
        );
          
        this.setTitle(res.getString("dialog.title"));
        // Setting the preferred size to its current value fixes it, so later changes to text or
        // font do not change the field's width in the layout.
        this.keystorePassFld.setPreferredSize(keystorePassFld.getPreferredSize());
        this.keystorePassLbl.setText(res.getString("lbl.keystore.pass.text"));
        this.showCertsBtn.setText(res.getString("btn.cert.show.text"));
        this.deleteCertsBtn.setText(res.getString("btn.cert.delete.text"));
        this.cancelBtn.setText(res.getString("btn.cancel.text"));
        // The constructor calls pack after this, which works out the final size again.
        this.setSize(getPreferredSize());
    }
    
    private void setFonts() {
        UserInterface ui = UserInterface.getInstance();
        Font font = ui.getDialogFont();
        this.setFont(font);
        this.cancelBtn.setFont(font);
        this.deleteCertsBtn.setFont(font);
        this.showCertsBtn.setFont(font);
        this.keystorePassLbl.setFont(font);
        this.caCertColorLbl.setFont(font);
        this.signCertColorLbl.setFont(font);
        this.legend.setFont(font);
    }
    
     
    
    /**
     * Only the standalone dialog uses this. removeCloseButton takes the button away when the panel
     * serves as a page.
     */
    protected void cancelBtnActionPerformed(ActionEvent e) {
        dispose();
    }
    
    /**
     * After a successful delete, the table is reloaded before the password is cleared, because the
     * reload opens the keystore with the password still in the field. On failure the returned
     * dialog is shown and the password kept.
     */
    protected void deleteCertsBtnActionPerformed(ActionEvent e) {
    	CheckKeystore check = new CheckKeystore(this);
    	// When the check fails the handler just returns. It shows no message of its own and leaves
    	// the table as it was.
    	if (!check.checkKeystore(parent)) {
     		return;
    	}
     	// A new DeleteCert is made on each click, so the password is read again and the keystore
     	// reopened every time.
     	MessageDialog msg = new DeleteCert(this).deleteCert();
     	if (msg instanceof SuccessfulMessage) {
     		// The same event is passed on, so the reload runs the keystore check a second time
     		// before it reads the certificates.
     		showCertsBtnActionPerformed(e);
     		this.removeKeystorePass();
     	} else {
     		msg.showDialog(this);
     	}	
	}
    
	private void removeKeystorePass() {
		this.keystorePassFld.setText("");
	}

	protected void showCertsBtnActionPerformed(ActionEvent e) {
		CheckKeystore check = new CheckKeystore(this);
		// This check runs before any DeleteCert work, so a keystore that is missing and not
		// created stops the load here.
		if (!check.checkKeystore(parent)) {
     		return;
    	}
      	DeleteCert deleteCert = new DeleteCert(this);
      	// data is null when the keystore could not be opened. setNewTable treats that like an
      	// empty list.
      	this.data = deleteCert.getCertificatesFromKeystore();
      	this.setNewTable();
	}
    
	/**
	 * Detaches the table from the view only; data is left unchanged.
	 */
	private void removeTable() {
		// The null check makes this do nothing when there is no table, for example on a second
		// onOpen.
		if(table != null) {
			tableScrollPane.getViewport().remove(table);
			table = null;
			tableScrollPane.repaint();
			this.certTablePane.repaint();			
		}
	}
       
    public String getKeystorePass() {
        return new String(this.keystorePassFld.getPassword());
    }
       
    /**
     * Returns an empty array when no table exists. Row i of the table must show element i of data,
     * which holds because the table is built from data.
     */
    public X509Certificate[] getCertsForDelete() {
    	X509Certificate[] certs = new X509Certificate[0];

    	if (table == null) {
    		return certs;		
    	}
    	// The selected indices are used directly as positions in data. If rows 0 and 2 are
    	// selected, the result holds the certificates wrapped in data.get(0) and data.get(2), in
    	// that order.
    	int[] rows = table.getSelectedRows();
    	
    	certs = new X509Certificate[rows.length];
    	for(int i = 0; i < rows.length; i++) {
    		certs[i] = ((XECertificate)data.get(rows[i])).getCertificate();
    	}
    	return certs;
    }
    
    /**
     * Builds a fresh table each time. With no certificates the table is removed and nulled, so
     * getCertsForDelete returns an empty array.
     */
    private void setNewTable() {
    	// An empty list, as returned after a wrong password, takes the same branch as null and
    	// clears the table.
    	if(data != null && data.size() > 0) {
        	table = XECertificateTable.getCertTable(data);
	    	// Removes whatever view the previous load left before the new table is added.
	    	tableScrollPane.getViewport().removeAll();
	    	tableScrollPane.getViewport().add(table);
    		this.tableScrollPane.repaint();
    	} else {
    		// Works like removeTable, but repaints even when there was no table.
    		if(table != null) {
	    		tableScrollPane.getViewport().remove(table);
	    		table = null;
	    	}
    		this.tableScrollPane.repaint();
    		this.certTablePane.repaint();
    	}
    }
    
	public JPanel getDlgContentPane() {
		return contentPane;		
	}
	
	/**
	 * data is not touched and stays as it was until the next load replaces it.
	 */
	public void cleanAllFields() {
		this.removeTable();
		this.removeKeystorePass();
	}

    public String getPageTitle() {
        return res.getString("page.title");
    }

    public String getPageName() {
        return res.getString("page.name");
    }

    /**
     * This is the same panel the dialog shows, so adding it to a setup container moves it out of
     * the dialog, because a Swing component has only one parent.
     */
    public JPanel getPanel() {
    	return getDlgContentPane();
    }

    public void destroyPage() {
    	
    }

    public void initPage() {
    	
    }

    /**
     * Each time the page opens, the table and password are cleared.
     */
    public void onOpen() {
    	this.cleanAllFields();
    }

    /**
     * Always true, since the page keeps no unsaved state.
     */
    public boolean canClose() {
    	return true;
    }

    /**
     * The page keeps no settings, so doChanges, restoreDefaults, loadSetup and saveSetup have
     * nothing to do and never throw SetupException.
     */
    public void doChanges() throws SetupException {
    	
    }

    /**
     * The null check makes repeated calls do nothing once the button is gone.
     */
    public void removeCloseButton() {
		// This local parent hides the Frame field of the same name. It holds the button's
		// container, which is deleteCertsPane until the button is removed.
		Container parent = this.cancelBtn.getParent();
		if (parent != null) {
			parent.remove(this.cancelBtn);
		}
    }

    public void restoreDefaults() {
    	
    }

    public void loadSetup() throws SetupException {
    	
    }

    public void saveSetup() throws SetupException {
    	
    }
}

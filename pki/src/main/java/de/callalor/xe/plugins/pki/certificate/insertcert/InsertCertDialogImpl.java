/*
 * Provides a modal dialog, which can also be used as a setup page, for loading certificates from a
 * URL or a local path and inserting the selected ones into the keystore. Show parses the source
 * with CertificateReader, wraps each result as a CA or subject certificate in data, and displays
 * data as a table. Insert checks the keystore and hands this dialog, through the InsertCertDialog
 * methods, to InsertCerts. The row indexes of the table must match the positions in data. The
 * password field is cleared after each load and after each successful keystore check.
 */
package de.callalor.xe.plugins.pki.certificate.insertcert;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.plugins.pki.certificate.CertificateManager;
import de.callalor.xe.plugins.pki.certificate.XECACertificate;
import de.callalor.xe.plugins.pki.certificate.XECertificate;
import de.callalor.xe.plugins.pki.certificate.XECertificateTable;
import de.callalor.xe.plugins.pki.certificate.XECertificateTableCellRenderer;
import de.callalor.xe.plugins.pki.certificate.XESubjectCertificate;
import de.callalor.xe.plugins.pki.keystore.check.CheckKeystore;
import de.callalor.xe.plugins.pki.message.ErrorDialog;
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
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class InsertCertDialogImpl extends javax.swing.JDialog implements InsertCertDialog, ConfigurationPage {
  
  /**
   * Stores two per-dialog properties: "url.path", the last text loaded, and "url.path.local.file",
   * the last file chosen.
   */
  private ConfigurationManager cm = ConfigurationManager.getInstance();
    
  private static ResourceBundle res = 
    ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.insertcert.InsertCertDialogImpl");
    
  private static ResourceBundle resSigning = 
    ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.certificate.insertcert.Signing");
  
  private JPanel contentPane = new JPanel();        
  private JPanel urlSearchPanel = new JPanel();
  private JPanel insertCertsPane = new JPanel();
  private JPanel urlPane = new JPanel();
  private JPanel showCertsPane = new JPanel();
  private JPanel certTablePane = new JPanel();
  private JPanel insertPanel = new JPanel();
  private JPanel kestorePassPane = new JPanel();
  private JPanel tablePane = new JPanel();
  private JPanel caCertColorPn = new JPanel();
  private JPanel legend = new JPanel();
    
  private JTextField urlFld = new JTextField();        
  private JPasswordField keystorePassFld = new JPasswordField();        
    
  private JButton urlSearchBtn = new JButton();
  private JButton showCertsBtn = new JButton();
  private JButton insertCertsBtn = new JButton();
  private JButton cancelBtn = new JButton();
    
  private JLabel caCertColorLbl = new JLabel();
    
  private JLabel urlLbl = new JLabel();        
  private JLabel keystorePassLbl = new JLabel();        
  private JScrollPane tableScrollPane = new JScrollPane();
    
  private JTable table;
    
  /**
   * After a load, holds XECertificate objects in the same order as the table rows, so that
   * getCertsForInsert can map selected rows back to certificates.
   */
  private List data = new ArrayList();
  
  /**
   * Kept for the keystore check in insertCertsBtnActionPerformed.
   */
  private Frame parent;
      
  private String iconPath = "images/de/callalor/xe/plugins/pki/certificate/insertcert/paper_stack.jpg";
    
  public InsertCertDialogImpl(Frame frame, boolean modality) {
    super(frame, modality);
    this.parent = frame;        
    initGUI();
    pack();
  }
	/**
	 * Places the header at the top, the URL entry in the north, the certificate table and CA
	 * legend in the centre, and the password field with the action buttons in the south.
	 */
	private void initGUI() {
		setFonts();				  
		this.urlSearchPanel.setLayout(new BorderLayout());
		this.urlSearchPanel.add(urlPane,BorderLayout.CENTER);
		this.urlSearchPanel.add(showCertsPane,BorderLayout.SOUTH);	
		this.urlSearchPanel.setBorder(BorderFactory.createEtchedBorder());
		
		this.urlPane.setLayout(new GridBagLayout());
		this.urlPane.add(urlLbl,new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				new Insets(15,10,0,0),0,0));
		// Only this cell has a nonzero weight, so the URL field takes all extra width in its row.
		this.urlPane.add(urlFld,new GridBagConstraints(1,0,1,1,1.1,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				new Insets(15,10,0,10),0,0));
		this.urlPane.add(urlSearchBtn,new GridBagConstraints(2,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				new Insets(15,10,0,10),0,0));
		
		this.showCertsPane.setLayout(new FlowLayout(FlowLayout.LEFT,10,10));
		// FlowLayout ignores the BorderLayout constraint; the left alignment of the flow is what
		// places the button.
		this.showCertsPane.add(showCertsBtn, BorderLayout.WEST);

		this.certTablePane.setLayout(new BorderLayout());
		certTablePane.add(tableScrollPane);

		this.insertPanel.setLayout(new BorderLayout());
		this.insertPanel.add(kestorePassPane,BorderLayout.CENTER);
		this.insertPanel.add(insertCertsPane,BorderLayout.SOUTH);
				
		this.kestorePassPane.setLayout(new GridBagLayout());		
		this.kestorePassPane.add(keystorePassLbl,new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				new Insets(10,10,10,0),0,0));
		// With fill NONE, the ipadx of 150 makes the password field 150 pixels wider than its
		// preferred width.
		this.kestorePassPane.add(keystorePassFld,new GridBagConstraints(1,0,1,1,0.0,0.0,
				GridBagConstraints.CENTER,GridBagConstraints.NONE,
				new Insets(10,10,10,0),150,0));
		this.kestorePassPane.setBorder(BorderFactory.createEtchedBorder());
		
		this.insertCertsPane.setLayout(new FlowLayout());
		this.insertCertsPane.add(insertCertsBtn);
		this.insertCertsPane.add(cancelBtn);
	
		this.legend.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
		this.legend.add(caCertColorPn);
		this.legend.add(caCertColorLbl);
		this.caCertColorLbl.setText(res.getString("legend.lbl.ca_cert.text"));
		// The legend swatch uses the same background colour that the table renderer gives to CA
		// certificate rows.
		this.caCertColorPn.setBackground(XECertificateTableCellRenderer.getBackgroundForCACertificate());
		this.caCertColorPn.setSize(new Dimension(20,20));
		
		tablePane.setLayout(new BorderLayout());
		tablePane.add(certTablePane, BorderLayout.CENTER);
		tablePane.add(legend, BorderLayout.SOUTH);
		
		this.contentPane.setLayout(new BorderLayout());                
		this.contentPane.add(urlSearchPanel, BorderLayout.NORTH);
		this.contentPane.add(tablePane, BorderLayout.CENTER);
		this.contentPane.add(insertPanel, BorderLayout.SOUTH);
		// This preferred size largely determines the size that pack() gives the dialog in the
		// constructor.
		this.contentPane.setPreferredSize(new Dimension(565,400));
		
		getContentPane().add(contentPane, BorderLayout.CENTER);

		getContentPane().add(SwingUtility.createHeaderPanel(res.getString("pane.header.message"),getClass(), 
				iconPath),BorderLayout.NORTH);                
		
		showCertsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {											
				showCertsBtnActionPerformed(e);
			}
		});
		
		urlSearchBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {											
				urlSearchBtnActionPerformed(e);
			}
		});
		
		insertCertsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {											
				insertCertsBtnActionPerformed(e);
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {											
				cancelBtnActionPerformed(e);
			}
		});
		
        setTitle(res.getString("dialog.title"));
        urlLbl.setText(res.getString("url_label.text"));
        keystorePassLbl.setText(res.getString("keystore_pass_label.text"));
		
        urlSearchBtn.setText(res.getString("url_search_button.text"));
        showCertsBtn.setText(res.getString("show_certs_button.text"));
        insertCertsBtn.setText(res.getString("insert_certs_button.text"));
        cancelBtn.setText(res.getString("cancel_button.text"));        
		keystorePassFld.setPreferredSize(keystorePassFld.getPreferredSize());        
		setSize(getPreferredSize());
	}
	
	private void setFonts() {
		UserInterface ui = UserInterface.getInstance();
		
		Font dialogFont = ui.getDialogFont();		
		
		setFont(dialogFont);
		this.cancelBtn.setFont(dialogFont);
		this.insertCertsBtn.setFont(dialogFont);
		this.showCertsBtn.setFont(dialogFont);
		this.urlSearchBtn.setFont(dialogFont);
		this.urlLbl.setFont(dialogFont);
		this.keystorePassLbl.setFont(dialogFont);
		this.caCertColorLbl.setFont(dialogFont);
		tablePane.setFont(dialogFont);
	}
	    
    /**
     * Prefers the last text saved under "url.path". Only when none is saved does it build the
     * default from the "host" and "relativ.file" signing resources.
     */
    private void setDeaultUrl() {        
        String urlPath = cm.getProperty(this, "url.path");
        
        if (urlPath != null) {
            urlFld.setText(urlPath);
        } else {        
            String host = resSigning.getString("host");
            host = host +="";
            String path = host+resSigning.getString("relativ.file");
            urlFld.setText(path);
        }        
    }
    
	protected void cancelBtnActionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * When the keystore check fails, nothing happens and the password stays in its field. On
	 * success, this dialog is passed to InsertCerts, and the password is cleared after the result
	 * dialog closes.
	 */
	protected void insertCertsBtnActionPerformed(ActionEvent e) {
		
		CheckKeystore check = new CheckKeystore(this);
		
		if (check.checkKeystore(parent)) {
			InsertCerts certs = new InsertCerts(this);
			
			certs.insertCerts().showDialog(this);
			
			removeKeystorePass();
		} else {
			return;
		}
	}
	
	
	private void removeKeystorePass() {
		keystorePassFld.setText("");
	}

	/**
	 * A cancelled or non-existing choice leaves the field untouched. A valid path is remembered as
	 * the next starting directory for the chooser and is then loaded immediately through the show
	 * handler.
	 */
	protected void urlSearchBtnActionPerformed(ActionEvent e) {		
		String certFile = selectCertsFile(this);

    	if (certFile != null) {
            cm.setProperty(this, "url.path.local.file", certFile);
    		urlFld.setText(certFile);
    	} else {
    		return;
    	}

		showCertsBtnActionPerformed(e);
	}
	
	/**
	 * The raw field text is saved before normalization. Remote URLs are downloaded into a
	 * temporary file, while file URLs are read in place. The URL suffix decides between zip
	 * parsing and single-file parsing. Malformed URLs and I/O errors show an error dialog and hide
	 * the table. The password is cleared whenever the method returns normally.
	 */
	protected void showCertsBtnActionPerformed(ActionEvent e) {	
		try {
            cm.setProperty(this, "url.path", urlFld.getText());
		String url = urlFld.getText();
		url = getURLPath(url);
			URL certUrl = new URL(url);
			
			File f;
			
			if (url.indexOf("file:") == -1) {
				urlFld.setText(url);
				f = File.createTempFile("certs", ".zip");
				// deleteOnExit still removes the temporary file when an exception skips the
				// explicit delete further down.
				f.deleteOnExit();
				ImportURLFile.loadFileFromURL(certUrl, f);
			} else {
				String file = certUrl.getFile();
				// On Windows, URL.getFile gives "/C:/certs/a.cer"; dropping the leading slash
				// gives the usable path "C:/certs/a.cer".
				if (File.separatorChar == '\\' && file.length() >= 3 && file.charAt(0) == '/' && file.charAt(2) == ':')
					file = file.substring(1);
				f = new File(file);
			}
			
			// The length guard keeps substring from failing on URLs shorter than four characters.
			// Only a ".jar" or ".zip" ending selects archive parsing. Any other source is read as
			// one file, or as a directory without its subdirectories.
			if (url.length() >= 4
				&& (url.substring(url.length()-4,
									url.length()).equals(".jar")
					|| url.substring(url.length()-4,
									url.length()).equals(".zip"))
			) {
				data = new ArrayList(
							(new CertificateReader()).getCertificatesFromZipFile(f).values()
						);		
			} else {
				data = new ArrayList(
							(new CertificateReader()).getCertificatesFromFile(f, false).values()
						);		
			}
			
			if (url.indexOf("file:") == -1)
				f.delete();
			
			data = convertCertInXECert(data);

			setNewTable();
		} catch (MalformedURLException ex) {
            System.out.println("MalformedURLException-->"+
            			"InsertCertDialogImpl.showCertsBtnActionPerformed():"+
            			ex.getMessage());
            new ErrorDialog(ex.getMessage(),"ERROR", null).showDialog(this);
			
			removeTable();
			
			} catch (IOException ex) {
                System.out.println("IOException-->"+
                		"InsertCertDialogImpl.showCertsBtnActionPerformed():"+
                		ex.getMessage());
                new ErrorDialog(ex.getMessage(),"Error", null).showDialog(this);
			
				removeTable();
		}		
		
		removeKeystorePass();		
	}
	
	/**
	 * CertificateManager.isCA chooses the wrapper: CA certificates are labelled "CA_CERTIFICATE"
	 * and all others "CERTIFICATE". Input order is kept, so positions still line up with the table
	 * rows.
	 */
	private List convertCertInXECert(List certs) {

		List xeCerts = new ArrayList();

		for (int i=0;i<certs.size();i++)
			if (CertificateManager.getInstance().isCA((X509Certificate)certs.get(i)))
				xeCerts.add(new XECACertificate("CA_CERTIFICATE", 
						(X509Certificate)certs.get(i)));
			else
				xeCerts.add(new XESubjectCertificate("CERTIFICATE", 
							(X509Certificate)certs.get(i)));

			return xeCerts;
	}
	
	/**
	 * Only takes the table out of the viewport; the table field and data keep their values.
	 */
	private void removeTable() {
		if (table != null) {
			tableScrollPane.getViewport().remove(table);
			tableScrollPane.repaint();
			certTablePane.repaint();
		}
	}
	
	/**
	 * An empty or null result sets table to null, so that getCertsForInsert then returns an empty
	 * array.
	 */
	private void setNewTable() {
		if (data != null && data.size() > 0) {
			table = XECertificateTable.getCertTable(data);
			tableScrollPane.getViewport().removeAll();
			tableScrollPane.getViewport().add(table, null);
			tableScrollPane.repaint();
		} else {
			removeTable();
			table = null;
		}
	}
  
 	public JPanel getDlgContentPane() {
            return contentPane;
	}
    
	/**
	 * Starts in the last remembered path, or in the user's home directory when that path is unset,
	 * empty or no longer exists. Both files and directories can be chosen. Returns the absolute
	 * path of an existing selection, and null on cancel.
	 */
	public String selectCertsFile(JDialog parentDlg) {
        String urlPath = cm.getProperty(this, "url.path.local.file");
        
        File dir = null;
        
        if (urlPath == null || urlPath.equals("")) {
            dir = new File(System.getProperty("user.home"));
        } else {
            dir = new File(urlPath);
        }
        
        if (!dir.exists()) {
            dir = new File(System.getProperty("user.home"));
        }
        
    	JFileChooser fch = new JFileChooser(dir);
    	fch.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    	UserInterface ui = UserInterface.getInstance();
    	fch.setFont(ui.getDialogFont());    	
    	
    	fch.setDialogTitle(res.getString("dialog.search.title"));
    	
    	int ret = fch.showOpenDialog(this);
    	
    	if (ret == JFileChooser.APPROVE_OPTION) {
			File f = fch.getSelectedFile(); 
            if (f.exists()) 
    			return f.getAbsolutePath();
            else
            	return null;
    	} else {
    		return null;
    	}
    }
    
        public String getKeystorePass() {
            // Copies the password characters into a new String.
            return new String(keystorePassFld.getPassword());
        }
        
        /**
         * Returns an empty array when no table is shown. Otherwise the selected row indexes are
         * used directly as positions in data, which relies on the table keeping the row order of
         * data.
         */
        public X509Certificate[] getCertsForInsert() {
            
            X509Certificate[] certs = new X509Certificate[0];
            
            if (table != null) {
                int[] selectedRows = table.getSelectedRows();
                certs = new X509Certificate[selectedRows.length];
            
                for (int i=0;i<selectedRows.length;i++)
                    certs[i] = ((XECertificate)data.get(selectedRows[i])).getCertificate();
            }
            
            return certs;
        }
		
/*
 * This method could be have some prefixes (like: https://, http://, ftp://, file:/// etc. )
 */
		public String getURLPath(String url) {
            if (url == null || url.equals(""))
                return "";
            
			String urlTmp = url.replace(File.separatorChar, '/');
			
			char c = urlTmp.charAt(0);
			int firstCharCode = new Integer(c);
			
			
			// These ranges are the ASCII letters A–Z and a–z. Followed by a colon, such a letter
			// is treated as a drive letter.
			if (((firstCharCode>=65) && (firstCharCode<=90)) || ((firstCharCode>=97) && (firstCharCode<=122))) {
				if (urlTmp.length() >= 2 && urlTmp.charAt(1) == ':')
					return "file:///"+urlTmp;
			}
			if (urlTmp.charAt(0) == '/')
				return "file://"+urlTmp;
			
			if (urlTmp.length() >= 4) {
				
				if (urlTmp.indexOf("www.") == 0 || urlTmp.indexOf("://") == -1) {
					return "http://"+urlTmp;
				}
				
			}
			
			return url;
		}
		
		public void cleanURLField() {
			urlFld.setText("");
		}
		
		/**
		 * Clears the visible fields and the table view but leaves data as it is.
		 */
		public void cleanAllFields() {
			cleanURLField();
			removeTable();
			removeKeystorePass();
		}
		
		
		/**
		 * Opens the dialog on its own, on a throwaway frame.
		 */
		public static void main(String[] args) throws HeadlessException, 
        ZipException, IOException {        
	        
            InsertCertDialog dlg = (InsertCertDialog) new InsertCertDialogImpl(new JFrame(), true);
            
            SwingUtility.center((JDialog)dlg);
            ((JDialog)dlg).setVisible(true);            
		}
		
		/**
		 * Detaches the cancel button from its panel if it is still attached; further calls do
		 * nothing.
		 */
		public void removeCloseButton() {
			Container cont = cancelBtn.getParent();
			
			if (cont != null)
				cont.remove(cancelBtn);
		}

	public String getPageName() {
		return res.getString("page.name");
	}
	
	public String getPageTitle() {
		return res.getString("page.title");
	}
	
	/**
	 * A Swing component can have only one parent, so adding this panel to a setup window moves it
	 * out of the dialog.
	 */
	public JPanel getPanel() {
		return getDlgContentPane();
	}
	
	public void doChanges() throws SetupException {
		
	}

	public void destroyPage() {
	
	}

	public void initPage() {
	
	}
	
	/**
	 * Resets the page and then fills in the saved URL, or the default URL when none is saved.
	 */
	public void onOpen() {
		cleanAllFields();
		setDeaultUrl();
	}

	public boolean canClose() {				
		return true;
	}

	/**
	 * Always uses the resource default and ignores any URL saved under "url.path".
	 */
	public void restoreDefaults() {
		String host = resSigning.getString("host");
		host = host +="";
		String path = host+resSigning.getString("relativ.file");
		urlFld.setText(path);
	}

	public void loadSetup() throws SetupException {		
	}

	public void saveSetup() throws SetupException {		
	}
}

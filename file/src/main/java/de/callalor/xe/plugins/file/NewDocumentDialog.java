/*
 * Dialog for starting a new document, either from a template tree on the first tab or from a
 * browsed XSD file and a chosen root element on the second. Selection handlers fill the shared
 * fields rootElement, schemaFile, targetNameSpace and currentPath, and browsing also sets schema.
 * createDocument reads those fields, loads the schema through SchemaPool if none is held,
 * generates the document, finds or builds a layout bundle, and opens an editor window through the
 * RootAPI context. The template tree is filled once, at construction.
 */
package de.callalor.xe.plugins.file;

import de.callalor.xe.AppConfig;
import de.callalor.xe.RootAPI;
import de.callalor.xe.document.DefaultDocumentGenerator;
import de.callalor.xe.document.DocumentGenerator;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.layout.DefaultLayoutBundleBuilder;
import de.callalor.xe.layout.DefaultLayoutElementFactory;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.layouter.LayoutUtility;
import de.callalor.xe.plugins.storages.StoragePlugin;
import de.callalor.xe.schema.ElementDeclaration;
import de.callalor.xe.schema.MsvSchema;
import de.callalor.xe.schema.SchemaPool;
import de.callalor.xe.schema.SchemaUtility;
import de.callalor.xe.tools.StringUtil;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewDocumentDialog extends JDialog {
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.NewDocumentDialog");
	
    private JPanel buttonPanel = new JPanel();
    private JPanel mainPanel = new JPanel();
    private JPanel headerPanel = SwingUtility.createHeaderPanel(res.getString("label.description"), this.getClass(), "images/de/callalor/xe/document2.jpg");
    private JButton newButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel descLabel = new JLabel();
    private JLabel iconLabel = new JLabel();
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel ownPanel = new JPanel();	
	private JLabel templateLabel = new JLabel();
	private JTree templateList = new JTree();
	private JPanel otherPanel = new JPanel();
	private JLabel schemaLabel = new JLabel();
	private JLabel rootElementLabel = new JLabel();
	private JTextField schemaText = new JTextField();
	private JButton browseSchemaButton = new JButton();
	private JComboBox rootElementCombo = new JComboBox();
	private ElementDeclaration rootElementDecl = null;
	
	/**
	 * Name of the chosen root element; while it is null, createDocument refuses and double-clicks
	 * are ignored.
	 */
	String rootElement = null;
	/**
	 * Schema path without a protocol prefix; createDocument prepends the storage's prefix before
	 * loading.
	 */
	private String schemaFile = null;
	private String targetNameSpace = null;
	/**
	 * Schema already held for this dialog; when it is non-null, createDocument skips loading.
	 * Selecting a template or a failed generation sets it back to null.
	 */
	private MsvSchema schema = null;
	private StoragePlugin storage = null;
	/**
	 * A "file:"-prefixed folder passed to SchemaPool.getSchema along with the schema URL, e.g.
	 * "file:C:/schemas" for a schema in that folder.
	 */
	private String currentPath = null;
	private RootAPI context = null;
    
    public NewDocumentDialog(Frame parent, boolean modal, StoragePlugin storage, RootAPI context) {
        super(parent, modal);
        this.storage = storage;
        this.context = context;
        
        initGUI();
        populateTemplates();
    }
    
    private void initGUI() {
    	otherPanel.setBorder(null);
    	otherPanel.setLayout(new GridBagLayout());
    	// Row 0 holds the schema label, text field and browse button, and row 1 holds the root
    	// label and combo; only column 1 takes extra width.
    	otherPanel.add(rootElementCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 5), 0, 0));
    	otherPanel.add(browseSchemaButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    	otherPanel.add(schemaText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0));
    	otherPanel.add(rootElementLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    	otherPanel.add(schemaLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    	
    	schemaLabel.setText(res.getString("label.schema"));
    	schemaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    	
    	rootElementLabel.setText(res.getString("label.rootElement"));
        rootElementLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        schemaText.setText("");
        
        browseSchemaButton.setText(res.getString("button.browse"));
        browseSchemaButton.setToolTipText(res.getString("tooltip.browse"));
        browseSchemaButton.setMargin(new Insets(2, 5, 2, 5));
    	
        ownPanel.setBorder(null);
        ownPanel.setLayout(new GridBagLayout());
        JScrollPane jsp = new JScrollPane();
        jsp.getViewport().add(templateList);
        // The tree gets 0.7 of the extra width and all the extra height, and the label stays
        // pinned to the top of column 0.
        ownPanel.add(jsp, new GridBagConstraints(1, 0, 1, 1, 0.7, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 10, 10, 10), 0, 0));
        ownPanel.add(templateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 0, 0));
        templateLabel.setText(res.getString("label.templates"));
        templateLabel.setVerticalAlignment(SwingConstants.TOP);
        templateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        templateLabel.setFont(UserInterface.getInstance().getDialogFont());
        templateList.setBorder(BorderFactory.createEtchedBorder());
        templateList.setFont(UserInterface.getInstance().getDialogFont());



        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });
        
        pack();
        
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        newButton.setText(res.getString("button.new"));
        buttonPanel.add(newButton);
        buttonPanel.add(cancelButton);
        
        cancelButton.setText(res.getString("button.cancel"));
        cancelButton.setFont(UserInterface.getInstance().getDialogFont());
        newButton.setFont(UserInterface.getInstance().getDialogFont());
        descLabel.setText(res.getString("label.description"));
        descLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
        descLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setText("");
        ClassLoader classLoader = getClass().getClassLoader(); 
        // getResource resolves against this class's loader, so the image must be on that
        // classpath.
        iconLabel.setIcon(new ImageIcon(classLoader.getResource("images/de/callalor/xe/new_wiz.gif")));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        
        setTitle(res.getString("title"));
        // Fixed size set after pack, so the packed size is replaced.
        setSize(new Dimension(450,400));
        
        tabbedPane.add(ownPanel, res.getString("tabbed.own"));
        tabbedPane.add(otherPanel, res.getString("tabbed.other"));
        tabbedPane.setFont(UserInterface.getInstance().getDialogFont());
        browseSchemaButton.setFont(UserInterface.getInstance().getDialogFont());
        browseSchemaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            		browseSchemaButtonActionPerformed(e);
            }
        });
        schemaLabel.setFont(UserInterface.getInstance().getDialogFont());
        rootElementLabel.setFont(UserInterface.getInstance().getDialogFont());
        rootElementCombo.setFont(UserInterface.getInstance().getDialogFont());
        rootElementCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
            		rootElementComboItemStateChanged(e);
            }
        });
        
        templateList.setFont(UserInterface.getInstance().getTreeFont());
        
        // Centering runs after setSize, so it uses the final 450x400 size.
        SwingUtility.center(this);
        

        templateList.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
						// Passing null is harmless because the handler reads the selection from
						// the tree, not from the event.
						templateListValueChanged(null);
				}
            });

        templateList.addMouseListener(new MouseAdapter() {
        	
				public void mouseClicked(MouseEvent e) {
					// A double-click anywhere in the tree uses the current state; double-clicking
					// a folder node keeps the root element of the template selected before, since
					// folders do not change it.
					if ( e.getClickCount() >= 2  && rootElement != null) {
						createDocument();
					}
				}
        });
    }
    
    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {
        // Hides the dialog, then releases its window resources.
        setVisible(false);
        dispose();
    }
    
    public ElementDeclaration getRootElement() {
    		return rootElementDecl;
    }

    private void populateTemplates() {
    		TemplateCollector tc = new TemplateCollector();
    		// TemplateCollector supplies the root node, built once per dialog.
    		templateList.setModel(new DefaultTreeModel(tc.getTemplateTree()));
    }
    
    final void createDocument() {
        if (rootElement == null) {
        		SwingUtility.showErrorDialog(getRootPane(), res.getString("error.noRoot"));
        		System.out.println("NewDocumentDialog.newButtonActionPerformed() ->No root element specified");
        		return;
        }
        
        // Reached after a template selection, or after a failed attempt cleared schema. The URL is
        // the storage prefix plus schemaFile, e.g. "file:" + "/opt/x/schemas/inv.xsd".
        if (schema == null) {
        		try {
        			String schUrl = storage.getProtocolPrefix() + schemaFile;
        			schema =
        					SchemaPool.getInstance().getSchema(
        							targetNameSpace,
        							schUrl,
        							this.storage,
        							currentPath);								
        		} catch (Exception ex) {
					ex.printStackTrace();
					SwingUtility.showErrorDialog(res.getString("error.noSchema"));
					return;
        		}
        		// The pool can also return null without throwing; this is reported the same way.
        		if (schema == null) {
        			SwingUtility.showErrorDialog(res.getString("error.noSchema"));
        			return;
        		}
        }

		try {
					DocumentGenerator dg = 
						new DefaultDocumentGenerator(schema.getTargetNamespace(), this.storage);
					XmlDocument xd = dg.generateDocument(rootElement);
					if (xd == null) {
						SwingUtility.showErrorDialog(res.getString("error.create"));
						return;										
					} else {
            // if no layout bundle exists...
						LayoutBundle bundle = LayoutBundlePool.getInstance().getLayoutBundle(schema.getTargetNamespace(), LayoutUtility.layoutFilename(schema.getSchemaLocation()), storage);
						if (bundle == null) {
							System.out.println("DefaultDocumentLoader.load->USING DEFAULT LAYOUT");
							DefaultLayoutBundleBuilder d = new DefaultLayoutBundleBuilder(new DefaultLayoutElementFactory(), rootElement, schema);
							bundle = d.build();
							if (bundle == null) {
								SwingUtility.showErrorDialog(this.getParent(), "Couldn't create default layout for this document");
								return;
							} else {
								LayoutBundlePool.getInstance().addLayoutBundle(bundle);										
							}
						} 
						// The dialog closes only on success; every error path returns with it
						// still open so the user can retry.
						context.getEditorFactory().newWindow(xd, AppConfig.getInstance().isOpenCreatedDocsMaximized());
						dispose();
					}
				} catch (Exception genEx) {
					/* Remove the schema from the pool so that the next attempt
					 * loads it again instead of reusing the cached one.
					 */
					if (schema != null) {
						// A schema loaded by browsing is dropped too, so the next attempt reloads
						// it from schemaFile.
						SchemaPool.getInstance().removeSchema(schema);
						schema = null;  
					}
					genEx.printStackTrace();
					SwingUtility.showErrorDialog(res.getString("error.create"));
					return;
				}

    }
    
    
    public void newButtonActionPerformed(ActionEvent evt) {
		createDocument();    	
    }
    
    public void cancelButtonActionPerformed(ActionEvent evt) {
        // Cancel leaves the schema pool untouched.
        dispose();
    }
    
    public void browseSchemaButtonActionPerformed(ActionEvent evt) {
    		File file = null;
    		/* drop unused schemas from the pool before loading another one.
    		 */
    		SchemaPool.getInstance().removeUnused();
    		// Cleared before the chooser opens, so elements of an earlier schema disappear even if
    		// the new choice fails.
    		rootElementCombo.removeAllItems();
    		try {
				// A cancelled chooser returns null, so the next line throws and the catch runs
				// with file still null, leaving schema and rootElement as they were.
				file = getFile("XSD Schema");
				schemaText.setText(file.getPath());
				// Builds the base folder, e.g. "C:\s\a.xsd" becomes "C:/s/a.xsd", then "C:/s",
				// then "file:C:/s"; with a slash only at index 0 the full path is kept.
				currentPath = file.getPath().replace('\\','/');
				if (currentPath != null) {
					int slash = currentPath.lastIndexOf("/");
					if (slash > 0) {
						currentPath = currentPath.substring(0,slash);
					}
				}
				currentPath = "file:" + currentPath;
				// The same prefixed path is passed both as the namespace argument and as the URL.
				schema = SchemaPool.getInstance().getSchema("file:" + file.getPath(), "file:" + file.getPath(), storage, currentPath);
				Iterator it = SchemaUtility.getAllElementDecl(schema);
				while (it.hasNext()) {
					// Adding the first item to the empty combo selects it, which fires
					// rootElementComboItemStateChanged and sets rootElement to that element's
					// name.
					rootElementCombo.addItem((ElementDeclaration)it.next());
				}

				
			} catch (Exception e) {
				System.out.println("NewDocumentDialog.browseSchemaButtonActionPerformed() ->" + e.toString());
				// A chosen schema that failed to load or list clears schema and rootElement, so
				// createDocument refuses until a working choice is made.
				if (file != null) {
					schema = null;
					rootElement = null;
				}
			}

    		
    }
    
    /**
     * Static, so it is shared by all dialogs, but getFile resets it from the configured schema
     * folder at every call.
     */
    private static File directory = new File(".");

    /*
     * utility method for displaying a file chooser dialog.
     */
    private File getFile(String description) throws IOException {
    		directory = new File(AppConfig.getInstance().getSchemaFolder());
        // For example "XSD Schema (*.xsd)".
        final String filterInfo = description + " (*." + "xsd" + ")";
		    final String extension = "xsd";	

        JFileChooser chooser = new JFileChooser(directory);
        
        
        FileFilter filter = new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

				String fname = "";
				try {
					fname = f.getCanonicalPath();
				}
				catch (Exception ignore) {
				}
                
                return fname.endsWith(extension);
            }
            
            public String getDescription() {
                return filterInfo;
            }
        };
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);
        chooser.setSize(800, chooser.getPreferredSize().height + 20);

        int reply = chooser.showDialog(this.getParent(), "Select");
        // Stored even when the chooser was cancelled.
        directory = chooser.getCurrentDirectory();
				        
        if (reply != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        
        File answer = chooser.getSelectedFile();
        
        // A new name without a dot gets the suffix, e.g. "order" becomes "order.xsd".
        if (! answer.exists() && chooser.getFileFilter() == filter && answer.getName().indexOf('.') < 0) {
           answer = new File(answer.getCanonicalPath() + "." + extension);
        }
        

        return answer;
    }

		public void rootElementComboItemStateChanged(ItemEvent e) {
			if (rootElementCombo.getSelectedItem() != null) {
				// Takes the element name and the browsed path from the text field, and sets an
				// empty namespace; the schema loaded while browsing stays in use.
				rootElement = ((ElementDeclaration)rootElementCombo.getSelectedItem()).elementName;
				schemaFile = schemaText.getText();
				targetNameSpace = "";
			}
		}
		
		public void templateListValueChanged(TreeSelectionEvent e) {
			TreePath selectionPath = templateList.getSelectionPath();
			// selection was cleared
			if (selectionPath == null) {
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
	        selectionPath.getLastPathComponent();
			// Folder nodes hold no Template, so selecting one keeps the previous template's
			// values.
			if (node.getUserObject() instanceof Template) {
				Template template = (Template) node.getUserObject(); 
				schema = null; // a schema browsed before is not the template's
				rootElement = template.getRootElement();
				schemaFile = template.getXsd();
				// "../schemas" is 10 characters, so "../schemas/inv/bill.xsd" becomes
				// "/inv/bill.xsd", addPath "/inv", and currentPath is "file:" plus the schema
				// folder plus "/inv". For "/bill.xsd" the last slash is at index 0, so addPath
				// stays "". Backslashes are replaced in schemaFile only, not in currentPath.
				if (schemaFile.startsWith("../schemas")) {
					schemaFile = schemaFile.substring(10);
					String addPath = "";
					if (schemaFile.lastIndexOf('/') > 1) {
						addPath = schemaFile.substring(0,schemaFile.lastIndexOf('/'));
					}
					schemaFile = AppConfig.getInstance().getSchemaFolder() + schemaFile;
					schemaFile = StringUtil.replace(schemaFile, "\\", "/");
					currentPath = "file:" + AppConfig.getInstance().getSchemaFolder() + addPath;
				} else {
					// Other template paths are used as given, with the import folder as the base
					// path.
					currentPath = "file:" + AppConfig.getInstance().getImportFolder();
				}
				targetNameSpace = template.getTargetNameSpace();
			}
		}
}

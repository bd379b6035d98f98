/*
 * Dialog for creating a new layout. The constructor calls initGUI once: it proposes a file name,
 * shows the document's namespace in read-only fields and offers three colour schemes. Create
 * builds a layout bundle from the document's schema and a LayoutSchema that carries the chosen
 * colours. It then swaps that bundle into the shared LayoutBundlePool under the schema's target
 * namespace, closes the dialog and opens a LayoutEditor on the same context. Cancel and closing
 * the window only dispose the dialog and leave the pool untouched.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.RootAPI;
import de.callalor.xe.layout.DefaultLayoutBundleBuilder;
import de.callalor.xe.layout.DefaultLayoutElementFactory;
import de.callalor.xe.layout.LayoutBundle;
import de.callalor.xe.layout.LayoutBundleBuilder;
import de.callalor.xe.layout.LayoutBundlePool;
import de.callalor.xe.layout.LayoutSchema;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: Layout</p>
 * <p>Description: A dialog used for creating a new layout.</p>
 */
public class CreateNewDialog extends JDialog {
    static ResourceBundle res = ResourceBundle.getBundle(
                     "properties.de.callalor.xe.plugins.le.le");
    private JPanel mainPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton createButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel filenameLabel = new JLabel();
    private JLabel namespaceLabel = new JLabel();
    private JTextField filenameTextField = new JTextField();
    private JTextField namespaceTextField = new JTextField();
    private RootAPI context = null;
    private JLabel colorSchemaLabel = new JLabel();
    private JComboBox colorSchemaComboBox = new JComboBox();
    /**
     * These localized labels are both the combo box items and the values compared in
     * createButtonActionPerformed, so a selection matches by the same resource strings. MONO has
     * no branch there, so choosing it keeps the LayoutSchema's own default colours.
     */
    private final String MONO  = res.getString("monochrome");
    private final String BLUE  = res.getString("blue");
    private final String GREEN = res.getString("green");

    /**
     * Constructor.
     * @param context The root object of the application.
     * @param modal True if you want this dialog to be modal.
     */
    public CreateNewDialog(RootAPI context, boolean modal) {
        // The dialog is owned by the application's root frame, so context must be non-null here.
        // initGUI also reads context's document, so a document with a schema must already be
        // loaded.
        super(context.getRootFrame(), modal);
        this.context = context;
        initGUI();
    }

    /**
     * Inits the GUI components.
     */
    private void initGUI() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });
        // pack runs before any component is added, and setBounds follows right after, so the fixed
        // bounds (x 200, y 200, 606 by 210) decide the dialog's size rather than the packed size.
        pack();
        this.setTitle(res.getString("create_new_layout"));
        setBounds(new Rectangle(200, 200, 606, 210));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        createButton.setText(res.getString("create"));

        buttonPanel.add(createButton);
        buttonPanel.add(cancelButton);
        cancelButton.setText(res.getString("cancel"));
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createButtonActionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed(e);
            }
        });
        // The grid puts labels in column 0 and inputs in column 1: row 1 is the colour scheme, row
        // 2 the filename and row 3 the namespace. The two text fields get weightx 0.1, so they
        // take the extra width when the dialog is wider than needed.
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(
            BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(new Color(153, 153, 153), 1),
                "",
                TitledBorder.LEADING,
                TitledBorder.TOP,
                new Font("SansSerif", Font.PLAIN, 11),
                new Color(60, 60, 60)));
        mainPanel.add(colorSchemaComboBox,
            new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 10, 20), 0, 0));
        mainPanel.add(namespaceTextField,
            new GridBagConstraints(
                1, 3, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20), 0, 0));
        mainPanel.add(filenameTextField,
            new GridBagConstraints(
                1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 20), 0, 0));
        mainPanel.add(namespaceLabel,
            new GridBagConstraints(
                0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 10), 0, 0));
        mainPanel.add(filenameLabel,
            new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 5, 10), 0, 0));
        mainPanel.add(colorSchemaLabel,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));


        filenameLabel.setText(res.getString("filename"));
        filenameLabel.setHorizontalAlignment(JLabel.RIGHT);
        namespaceLabel.setText(res.getString("target_namespace"));
        namespaceLabel.setHorizontalAlignment(JLabel.RIGHT);
        filenameTextField.setText("");
        // Both fields are read-only and createButtonActionPerformed never reads them, so they only
        // display the proposal and the document's namespace.
        filenameTextField.setEditable(false);
        namespaceTextField.setText("");
        namespaceTextField.setEditable(false);
        colorSchemaLabel.setText(res.getString("color_schema"));
        colorSchemaLabel.setHorizontalAlignment(JLabel.RIGHT);
        colorSchemaComboBox.setFont(UserInterface.getInstance().getDialogFont());
        colorSchemaComboBox.addItem(MONO);
        colorSchemaComboBox.addItem(BLUE);
        colorSchemaComboBox.addItem(GREEN);
        // Create a filename proposal
        String filename = context.getDocument().getSchema().getSchemaLocation().
            substring(0, context.getDocument().getSchema().getSchemaLocation().length()-4)
            + "-layout.xml"; 

        // The proposal is the schema location without its last four characters plus "-layout.xml",
        // e.g. "orders.xsd" becomes "orders-layout.xml". The location must therefore have at least
        // four characters, or substring throws.
        this.filenameTextField.setText(filename);
        this.namespaceTextField.setText(context.getDocument().getNamespaceURI());
    }

    /**
     * Called when the use closes the dialog.
     * @param e
     */
    final void closeDialog(WindowEvent e) {
        // Hiding before dispose matches what the create path does, so the window disappears before
        // its resources are released.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Create button was pressed. Create and init a new LayoutSchema.
     * @param e
     */
    public void createButtonActionPerformed(ActionEvent e) {
        // A fresh LayoutSchema is built on each press, so colours from an earlier choice never
        // carry over.
        LayoutSchema schema = new LayoutSchema();
        // Init color schema from selection.
        String colorSchemaString = this.colorSchemaComboBox.getSelectedItem().toString();
        // getSelectedItem is called on a combo box that always holds three items, so it is not
        // null after initGUI.
        if (colorSchemaString.equals(BLUE)) {
            // Blue
            schema.setForegroundColorTitle("white");
            schema.setBackgroundColorTitle("darkblue");
            schema.setForegroundColorChildren("white");
            schema.setBackgroundColorChildren("blue");
        }
        else if (colorSchemaString.equals(GREEN)) {
            // Green
            schema.setForegroundColorTitle("white");
            schema.setBackgroundColorTitle("darkgreen");
            schema.setForegroundColorChildren("black");
            schema.setBackgroundColorChildren("green");
        }
        // The builder takes the root node's local name and the document's schema, so the new
        // bundle matches the document currently open in context.
        LayoutBundleBuilder builder = new DefaultLayoutBundleBuilder(
                new DefaultLayoutElementFactory(),
                context.getDocument().getRootNode().getLocalName(),
                context.getDocument().getSchema(),
                schema);
        LayoutBundle lb = builder.build();
        // Removal uses the schema's target namespace as the key, and the new bundle is added right
        // after. The LayoutEditor below is created only after this swap, so it opens with the new
        // bundle in the pool.
        LayoutBundlePool.getInstance().removeLayoutBundle(context.getDocument().getSchema().getTargetNamespace());
        LayoutBundlePool.getInstance().addLayoutBundle(lb);
        // The dialog is closed and a LayoutEditor is opened on the same context.
        this.setVisible(false);
        this.dispose();
        // The editor is created through its constructor with the same context and no reference is
        // kept, since the dialog is already disposed.
        new LayoutEditor(context);
    }

    /**
     * Called when the cancel button was pressed.
     * @param e
     */
    public void cancelButtonActionPerformed(ActionEvent e) {
        // Cancel builds nothing and changes no pool entry; it only releases the dialog.
        this.dispose();
    }
}

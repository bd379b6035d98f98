package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.plugins.le.WidgetTypeMapper;
import de.callalor.xe.plugins.le.command.SetControlTypeCmd;
import de.callalor.xe.plugins.le.command.SetDataSourceCmd;
import de.callalor.xe.plugins.le.command.SetLayoutStyleCmd;
import de.callalor.xe.tools.StringUtil;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * <p>Title: Layout</p>
 * <p>Description: The panel with settings for a layout element.
 * It contains of several smaller panels packed into one tabbed panel.</p>
 */
public class AttributePanel extends JPanel {
    /**
     * One bundle is shared by all instances; every label and the layout style entries below come
     * from it, so a missing key fails when the panel is built.
     */
    static ResourceBundle res = ResourceBundle.getBundle(
                 "properties.de.callalor.xe.plugins.le.le");
    private JPanel contentPanel = new JPanel();
    private JPanel headerPanel = new JPanel();
    private JPanel tabPanel = new JPanel();
    private JLabel layoutStyleLabel = new JLabel();
    private JComboBox layoutStyleComboBox = new JComboBox();
    private JTabbedPane tab = new JTabbedPane();
    private FontColorPanel fontPanel = null;
    private LayoutPanel layoutPanel = null;
    private TextPanel textPanel = null;
    private JLabel typeLabel = new JLabel();
    private JComboBox typeComboBox = new JComboBox();
    private LayoutEditor layoutEditor = null;
    /**
     * Set while show() fills the combo boxes itself. Those calls fire item events, and without the
     * flag each would run a command and call show() again.
     */
    private boolean ignoreStateChangedEvent = false;
    private JLabel dataSourceLabel = new JLabel();
    private JTextField dataSourceTextField = new JTextField();
    private LayoutElementConfigurator configurator = null;

    /**
     * Constructor
     * @param layoutEditor Used for getting the currently selected glyph(s).
     */
    public AttributePanel(LayoutEditor layoutEditor) {
        this.layoutEditor = layoutEditor;
        this.fontPanel = new FontColorPanel(layoutEditor);
        this.layoutPanel = new LayoutPanel(layoutEditor);
        this.textPanel = new TextPanel(layoutEditor);
        initGUI();
        // Pins the field to the size it had while empty, so long data source names do not widen
        // the header grid.
        this.dataSourceTextField.setPreferredSize(dataSourceTextField.getPreferredSize());
    }

    /**
     * Shows the passed layout element's data.
     * This method also updates the elements' layout-element-configurator tab.
     * @param le The layout element to be used for data fetching.
     */
    public void show(LayoutElement le) {
        // A null element leaves every tab showing the previous element.
        if (le == null) {
            System.out.println("AttributePanel.show()->No layout element for update given");
            return;
        }
        // Check if we need to replace the layout-element-configurator tab
        if (this.configurator != null) {
            // The configurator tab depends on the element, so the old one is always removed first.
            // The factory may return null, and then no extra tab is added.
            this.tab.remove(this.configurator.getJComponent());
            this.configurator = null;
        }
        this.configurator = LayoutElementConfiguratorFactory.getLayoutElementConfigurator(
                    le, this.layoutEditor);
        if (this.configurator != null) {
            this.tab.add(configurator.getJComponent(), configurator.getTabbedDisplayname());
        }
        this.layoutPanel.show(le);
        this.fontPanel.show(le);
        this.textPanel.show(le);
        // Update layout style and widget type
        this.ignoreStateChangedEvent = true;
        // The flag was just raised. Every setSelectedItem and repopulation from here on is a
        // programmatic change the listeners must skip.
        String layoutType = le.getLayouterType();
        String controlType = le.getAttribute("type");
        if (controlType == null) {
            // An element without a "type" attribute is shown as this default.
            controlType = "Typerectangle";
        }
        if (layoutType != null) {
            // The layout type is capitalized before mapping. If the mapped name is not one of the
            // combo entries, a non-editable JComboBox keeps its current selection.
            this.layoutStyleComboBox.setSelectedItem(
                        WidgetTypeMapper.getWidgetName(
                            StringUtil.capitalizeString(layoutType)));
        }
        else {
            // Matches the literal "Not set" entry added in initGUI.
            this.layoutStyleComboBox.setSelectedItem("Not set");
        }
        if (controlType != null) {
            // Decorations are containers and get the container type list; every other element gets
            // the control list. The list is rebuilt on each call because the two sets differ.
            if (le instanceof Decoration) {
                // Container
                populateTypesForContainer(this.typeComboBox);
                this.typeComboBox.setSelectedItem(
                            WidgetTypeMapper.getWidgetName(controlType));
            }
            else {
                // Control
                populateTypesForControls(this.typeComboBox);

                if (controlType != null) {
                    this.typeComboBox.setSelectedItem(
                                WidgetTypeMapper.getWidgetName(controlType));
                }
            }
        }
        // Shows the element's data source type as it is; the field is only written back when the
        // user presses Enter.
        this.dataSourceTextField.setText(le.getDataSourceType());
        // From here on, combo changes are user choices again.
        this.ignoreStateChangedEvent = false;
    }


    /**
     * Component initialization
     */
    private void initGUI()
    {
        this.setLayout(new BorderLayout());
        this.add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(headerPanel, BorderLayout.NORTH);
        contentPanel.add(tabPanel, BorderLayout.CENTER);
        headerPanel.setLayout(new GridBagLayout());
        headerPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        headerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, null, null, null, null));
        // Header grid: row 0 is widget type, row 1 is layout style, row 2 is data source. Labels
        // sit in column 0 and inputs in column 1.
        headerPanel.add(dataSourceTextField,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        headerPanel.add(dataSourceLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.add(typeComboBox,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        // The only component with a nonzero weightx, so column 1 takes all extra width.
        headerPanel.add(layoutStyleComboBox,  new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        headerPanel.add(layoutStyleLabel,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.add(typeLabel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        layoutStyleLabel.setText(res.getString("layout_style"));
        layoutStyleLabel.setFont(UserInterface.getInstance().getDialogFont());
        tabPanel.setLayout(new BorderLayout());
        tabPanel.add(tab,  BorderLayout.CENTER);
        // Fixed tabs in this order; show() appends any configurator tab after them.
        tab.add(fontPanel,  res.getString("font_color"));
        
        tab.add(layoutPanel, res.getString("layout"));
        tab.add(textPanel,  res.getString("display"));
        layoutStyleComboBox.setFont(UserInterface.getInstance().getDialogFont());
        // The chosen entry's text is lowercased and passed to SetLayoutStyleCmd. These strings
        // therefore double as style names, and "Not set" arrives as "not set".
        layoutStyleComboBox.addItem(res.getString("vertical"));
        layoutStyleComboBox.addItem(res.getString("horizontal"));
        layoutStyleComboBox.addItem(res.getString("fixed"));
        layoutStyleComboBox.addItem("Not set");
        typeLabel.setText(res.getString("widget_type"));
        typeComboBox.setFont(UserInterface.getInstance().getDialogFont());
        typeLabel.setFont(UserInterface.getInstance().getDialogFont());
        layoutStyleComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                layoutStyleComboBoxItemStateChanged(e);
            }
        });
        typeComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                typeComboBoxItemStateChanged(e);
            }
        });
        dataSourceLabel.setText(res.getString("data_source"));
        this.dataSourceTextField.setText("");
        this.dataSourceTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dataSourceTextFieldActionPerformed(e);
            }
        });
        dataSourceLabel.setFont(UserInterface.getInstance().getDialogFont());
    }

    /**
     * Inits the widget type combo box with appropriate widget types for
     * controls.
     * @param combo The combo box.
     */
    private void populateTypesForControls(JComboBox combo) {
        // Clearing and then adding to an empty model selects the first item and fires SELECTED.
        // Only show() calls this, with the ignore flag set.
        combo.removeAllItems();
        combo.addItem(WidgetTypeMapper.getWidgetName("edit_single_line"));
        combo.addItem(WidgetTypeMapper.getWidgetName("edit_multi_line"));
        combo.addItem(WidgetTypeMapper.getWidgetName("combo"));
        combo.addItem(WidgetTypeMapper.getWidgetName("idref"));
        combo.addItem(WidgetTypeMapper.getWidgetName("html"));
        combo.addItem(WidgetTypeMapper.getWidgetName("Signature"));
        combo.addItem(WidgetTypeMapper.getWidgetName("fontspacer"));
        combo.addItem(WidgetTypeMapper.getWidgetName("nodelabel"));
        // Chosen entries are lowercased before reaching SetControlTypeCmd, so this one arrives as
        // "not set".
        combo.addItem("Not set");
    }

    /**
     * Inits the widget type combo box with appropriate widget types for
     * containers.
     * @param combo The combo box.
     */
    private void populateTypesForContainer(JComboBox combo) {
        combo.removeAllItems();
        combo.addItem(WidgetTypeMapper.getWidgetName("rectangle"));
        combo.addItem(WidgetTypeMapper.getWidgetName("tabbed"));
        combo.addItem(WidgetTypeMapper.getWidgetName("binary"));
        combo.addItem("Not set");
    }

    /**
     * Called when the layout style combo box's selection changes.
     * Sets the layout style for the associated layout element.
     * @param e
     */
    public void layoutStyleComboBoxItemStateChanged(ItemEvent e) {
        // Skips events caused by show() filling the combo boxes.
        if (this.ignoreStateChangedEvent)
            return;
        // Check for selected glyphs
        if (this.layoutEditor.getSelectionManager().getLastSelected() == null) {
            return;
        }
        // Get layout element
        LayoutElement le = ((Glyph)this.layoutEditor.getSelectionManager().getLastSelected()).
                    getLayouter().getLayoutElement();
        // The last selection is cast to Glyph, and its layouter's element may be null.
        if (le == null) {
            System.out.println("AttributePanel.layoutStyleComboBoxItemStateChanged()->Aborting");
            return;
        }
        // A change fires DESELECTED for the old item and SELECTED for the new one; acting only on
        // SELECTED runs one command per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Update layout style for element
            String item = (String)e.getItem();
            SetLayoutStyleCmd cmd = new SetLayoutStyleCmd(this.layoutEditor, le, item.toLowerCase());
            // Runs through the editor's execute, then show() refreshes all tabs with the result.
            // show() raises the flag, so its own combo updates do not re-enter here.
            this.layoutEditor.execute(cmd);
            // Tell the att panel to show the associated layout element
            show(le);
        }
    }

    /**
     * Called when someone selects a new type for a control.
     * @param e Holds the selected type.
     */
    public void typeComboBoxItemStateChanged(ItemEvent e) {
        if (this.ignoreStateChangedEvent)
            return;
        // Check for selected glyphs
        if (this.layoutEditor.getSelectionManager().getLastSelected() == null) {
            return;
        }
        // Get layout element
        LayoutElement le = ((Glyph)this.layoutEditor.getSelectionManager().getLastSelected()).
                getLayouter().getLayoutElement();
        // As with layout style, only the SELECTED half of a change runs a command.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // Set the new control type
            String item = (String)e.getItem();
            SetControlTypeCmd cmd = new SetControlTypeCmd(this.layoutEditor,
                    le, item.toLowerCase());
            this.layoutEditor.execute(cmd);
            // Tell the att panel to show the associated layout element
            show(le);
        }
    }

    /**
     * Called when the data source field is changed by the user.
     * Sets the new data source type into the selected layout element.
     * @param e
     */
    public void dataSourceTextFieldActionPerformed(ActionEvent e) {
        // Get layout element
        LayoutElement le = LayoutUtilities.getSelectedLayoutElement(this.layoutEditor);
        // Fires when Enter is pressed in the field. An empty field is sent as an empty string, and
        // nothing happens without a selected element.
        if (le != null) {
            SetDataSourceCmd cmd = new SetDataSourceCmd(this.layoutEditor,
                    le, this.dataSourceTextField.getText());
            this.layoutEditor.execute(cmd);
        }
    }
}

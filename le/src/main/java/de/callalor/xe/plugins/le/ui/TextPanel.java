/*
 * Swing panel that edits how the layout element last selected in a LayoutEditor is displayed: a
 * document-view display name, an outliner display name, a read-only flag and a content producer.
 * show() copies an element's attributes into the controls with ignoreStateChangedEvent raised, so
 * the listeners do not write those values back. User edits reach the handler methods, which build
 * LayoutAttribute objects, wrap them in command objects and pass them to layoutEditor.execute.
 * Each display name is stored with a type, "value" for the static-text option or "path" for the
 * XML-node option.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.content.ContentProducer;
import de.callalor.xe.data.xml.content.ContentProducerFactory;
import de.callalor.xe.data.xml.content.ContentProducerManager;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.plugins.le.command.AddLayoutAttributeCmd;
import de.callalor.xe.plugins.le.command.RemoveLayoutAttributeCmd;
import de.callalor.xe.plugins.le.command.SetAttributeCmd;
import de.callalor.xe.plugins.le.command.SetContentProducerCmd;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class TextPanel extends JPanel
{
	/**
	 * Shared by all instances; every label and border title is looked up here by key, such as
	 * "read_only", "xml_node" or "select".
	 */
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");

	private JPanel documentPanel = new JPanel();
	private JPanel outlinerPanel = new JPanel();
	private JPanel readOnlyPanel = new JPanel();

	private JCheckBox readOnlyCheckBox = new JCheckBox();
	private JCheckBox overrideOutlinerCheckBox = new JCheckBox();
	private JRadioButton staticOutlinerRadioButton = new JRadioButton();
	private JRadioButton xmlOutlinerRadioButton = new JRadioButton();
	private JTextField staticOutlinerTextField = new JTextField();
	private JTextField xmlOutlinerTextField = new JTextField();
	private JButton selectOutlinerXPathButton = new JButton();
	private ButtonGroup outlinerButtonGroup = new ButtonGroup();

	private JCheckBox overrideDocumentCheckBox = new JCheckBox();
	private JRadioButton staticDocumentRadioButton = new JRadioButton();
	private JRadioButton xmlDocumentRadioButton = new JRadioButton();
	private JTextField staticDocumentTextField = new JTextField();
	private JTextField xmlDocumentTextField = new JTextField();
	private JButton selectDocumentXPathButton = new JButton();
	private ButtonGroup documentButtonGroup = new ButtonGroup();

	/**
	 * Source of the selection being edited and executor of every command built here; it stays null
	 * until the constructor assigns it after initGUI.
	 */
	private LayoutEditor layoutEditor = null;
	/**
	 * While true, the item-state and text-field handlers return at once, so control updates made
	 * by initGUI and show() produce no commands.
	 */
	private boolean ignoreStateChangedEvent = false;

	private JCheckBox contentProducerCheckBox = new JCheckBox();
	private JComboBox contentProducerComboBox = new JComboBox();
	private JButton contentProducerSetupButton = new JButton();

	public TextPanel(LayoutEditor layoutEditor)
	{
		// initGUI runs before layoutEditor is assigned; this order works because every listener
		// that initGUI can trigger checks ignoreStateChangedEvent, which initGUI holds true,
		// before using layoutEditor.
		initGUI();
		this.layoutEditor = layoutEditor;
	}

	/**
	 * Loads the element's displayname, outliner_displayname and read_only attributes into the
	 * document, outliner and read-only controls; the content producer controls are not touched
	 * here.
	 */
	public void show(LayoutElement le)
	{
		// Without this flag the setSelected calls below would fire the override and read-only
		// handlers, which would execute add or remove commands against the element being
		// displayed.
		ignoreStateChangedEvent = true;

		String displayname = le.getAttribute("displayname");
		// Only the presence of read_only is tested, so an attribute holding "false" still checks
		// the box.
		if(le.getAttribute("read_only") != null)
			readOnlyCheckBox.setSelected(true);
		else
			readOnlyCheckBox.setSelected(false);

		if( displayname != null )
		{
			String type = le.getType("displayname");
			// A missing type clears both fields and becomes "", which matches neither branch
			// below: the override box is checked and the settings are enabled, but neither field
			// is filled and the radio selection is not changed.
			if(type == null)
			{
				xmlDocumentTextField.setText("");
				staticDocumentTextField.setText("");
				type = "";
			}

			enableDocumentSettings(true);

			overrideDocumentCheckBox.setSelected(true);

			// The match ignores case, so a type of "PATH" selects the XML option; any type other
			// than path or value leaves the field texts as they were before this call.
			if(type.equalsIgnoreCase("path"))
			{
				xmlDocumentTextField.setText(displayname);
				staticDocumentTextField.setText("");
				xmlDocumentRadioButton.setSelected(true);
			}
			else if(type.equalsIgnoreCase("value"))
			{
				staticDocumentTextField.setText(displayname);
				xmlDocumentTextField.setText("");
				staticDocumentRadioButton.setSelected(true);
			}
		}
		else
		{
			enableDocumentSettings(false);
			overrideDocumentCheckBox.setSelected(false);
			xmlDocumentTextField.setText("");
			staticDocumentTextField.setText("");
			staticDocumentRadioButton.setSelected(false);
			xmlDocumentRadioButton.setSelected(false);
		}

		String outliner_displayname = le.getAttribute("outliner_displayname");
		// Same handling as the document display name, applied to the outliner controls and the
		// outliner_displayname attribute.
		if( outliner_displayname != null )
		{
			String type = le.getType("outliner_displayname");
			if(type == null)
			{
				xmlOutlinerTextField.setText("");
				staticOutlinerTextField.setText("");
				type = "";
			}
			enableOutlinerSettings(true);

			overrideOutlinerCheckBox.setSelected(true);

			if(type.equalsIgnoreCase("path"))
			{
				xmlOutlinerTextField.setText(outliner_displayname );
				staticOutlinerTextField.setText("");
				xmlOutlinerRadioButton.setSelected(true);
			}
			else if(type.equalsIgnoreCase("value"))
			{
				staticOutlinerTextField.setText(outliner_displayname);
				xmlOutlinerTextField.setText("");
				staticOutlinerRadioButton.setSelected(true);
			}
		}
		else
		{
			enableOutlinerSettings(false);
			overrideOutlinerCheckBox.setSelected(false);
			xmlOutlinerTextField.setText("");
			staticOutlinerTextField.setText("");
			staticOutlinerRadioButton.setSelected(false);
			xmlOutlinerRadioButton.setSelected(false);
		}

		// Listeners act on user changes again from here on.
		ignoreStateChangedEvent = false;
	}


	/**
	 * Builds three titled sub-panels with GridBagLayout, sets fonts and label texts, wires every
	 * listener to its handler method and sets the starting enabled states, all with
	 * ignoreStateChangedEvent raised.
	 */
	private void initGUI()
	{
		ignoreStateChangedEvent = true;

		// Grouping makes the static and XML choices exclusive within the outliner view; the
		// document view has its own group below.
		outlinerButtonGroup.add(staticOutlinerRadioButton);
		outlinerButtonGroup.add(xmlOutlinerRadioButton);


		xmlOutlinerRadioButton.setFont(UserInterface.getInstance().getDialogFont());
		staticOutlinerRadioButton.setFont(UserInterface.getInstance().getDialogFont());
		overrideOutlinerCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		readOnlyCheckBox.setFont(UserInterface.getInstance().getDialogFont());

		readOnlyCheckBox.setText(res.getString("read_only"));
		xmlOutlinerRadioButton.setText(res.getString("xml_node"));
		xmlOutlinerRadioButton.setPreferredSize(new Dimension(80, 24));
		staticOutlinerRadioButton.setText(res.getString("static_text"));
		staticOutlinerRadioButton.setPreferredSize(new Dimension(80, 24));

		this.setLayout(new BorderLayout());
		readOnlyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1),res.getString("display"), TitledBorder.LEADING, TitledBorder.TOP, new Font("SansSerif", Font.PLAIN, 11), new Color(60,60,60)));
		readOnlyPanel.setLayout(new GridBagLayout());
		// Read-only panel grid: row 0 holds the read-only box, row 1 the content producer box
		// across three columns with 131 pixels of extra width, and row 2 the combo box, which
		// alone takes spare width (weightx 1.0), with the setup button at column 2.
		readOnlyPanel.add(contentProducerSetupButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		readOnlyPanel.add(contentProducerCheckBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 131, 0));
		readOnlyPanel.add(readOnlyCheckBox,			 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 6));
		readOnlyPanel.add(contentProducerComboBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 50, 2));

		outlinerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1),res.getString("outliner_view"), TitledBorder.LEADING, TitledBorder.TOP, new Font("SansSerif", Font.PLAIN, 11), new Color(60,60,60)));
		outlinerPanel.setLayout(new GridBagLayout());
		// Outliner grid: row 0 the override box; row 1 the static radio and a static field
		// spanning columns 1 and 2; row 2 the XML radio, the XML field and the select button with
		// a 5-pixel left inset. Both radios are indented 20 pixels.
		outlinerPanel.add(selectOutlinerXPathButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		outlinerPanel.add(xmlOutlinerTextField	  , new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		outlinerPanel.add(staticOutlinerTextField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		outlinerPanel.add(xmlOutlinerRadioButton  , new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		outlinerPanel.add(staticOutlinerRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		outlinerPanel.add(overrideOutlinerCheckBox , new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		overrideOutlinerCheckBox.setText(res.getString("overwrite_displayed_text"));
		staticOutlinerTextField.setText("");
		staticOutlinerTextField.setPreferredSize(new Dimension(100, 20));
		xmlOutlinerTextField.setText("");
		xmlOutlinerTextField.setPreferredSize(new Dimension(100, 20));
		xmlOutlinerTextField.setEditable(true);
		selectOutlinerXPathButton.setText(res.getString("select"));
		selectOutlinerXPathButton.setMargin(new Insets(2, 4, 2, 4));


		documentButtonGroup.add(staticDocumentRadioButton);
		documentButtonGroup.add(xmlDocumentRadioButton);


		xmlDocumentRadioButton.setFont(UserInterface.getInstance().getDialogFont());
		staticDocumentRadioButton.setFont(UserInterface.getInstance().getDialogFont());
		overrideDocumentCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		contentProducerCheckBox.setFont(UserInterface.getInstance().getDialogFont());
		contentProducerComboBox.setFont(UserInterface.getInstance().getDialogFont());
		contentProducerSetupButton.setFont(UserInterface.getInstance().getDialogFont());

		xmlDocumentRadioButton.setText(res.getString("xml_node"));
		xmlDocumentRadioButton.setPreferredSize(new Dimension(80, 24));
		staticDocumentRadioButton.setText(res.getString("static_text"));
		staticDocumentRadioButton.setPreferredSize(new Dimension(80, 24));

		this.setLayout(new BorderLayout());
		documentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1),res.getString("document_view"), TitledBorder.LEADING, TitledBorder.TOP, new Font("SansSerif", Font.PLAIN, 11), new Color(60,60,60)));
		documentPanel.setLayout(new GridBagLayout());
		// Same grid as the outliner panel, filled with the document-view controls.
		documentPanel.add(selectDocumentXPathButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		documentPanel.add(xmlDocumentTextField	  , new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		documentPanel.add(staticDocumentTextField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		documentPanel.add(xmlDocumentRadioButton  , new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		documentPanel.add(staticDocumentRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		documentPanel.add(overrideDocumentCheckBox , new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		overrideDocumentCheckBox.setText(res.getString("overwrite_displayed_text"));
		staticDocumentTextField.setText("");
		staticDocumentTextField.setPreferredSize(new Dimension(100, 20));
		xmlDocumentTextField.setText("");
		xmlDocumentTextField.setPreferredSize(new Dimension(100, 20));
		xmlDocumentTextField.setEditable(true);
		selectDocumentXPathButton.setText(res.getString("select"));
		selectDocumentXPathButton.setMargin(new Insets(2, 4, 2, 4));


		// The outliner panel sits in CENTER and so receives any spare height; the document panel
		// goes above it and the read-only panel below.
		this.add(outlinerPanel, BorderLayout.CENTER);
		this.add(documentPanel, BorderLayout.NORTH);
		this.add(readOnlyPanel, BorderLayout.SOUTH);


		overrideDocumentCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				overrideDocumentCheckBoxItemStateChanged(e);
			}
		});

		overrideOutlinerCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				overrideOutlinerCheckBoxItemStateChanged(e);
			}
		});

		readOnlyCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				readOnlyCheckBoxItemStateChanged(e);
			}
		});

		selectDocumentXPathButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectDocumentXPathButtonActionPerformed(e);
			}
		});

		selectOutlinerXPathButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectOutlinerXPathButtonActionPerformed(e);
			}
		});

		// Both display-name groups start disabled; only show() or checking an override box enables
		// them.
		enableDocumentSettings(false);
		enableOutlinerSettings(false);

		staticDocumentRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				staticDocumentRadioButtonActionPerformed(e);
			}
		});

		xmlDocumentRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				xmlDocumentRadioButtonActionPerformed(e);
			}
		});

		staticOutlinerRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				staticOutlinerRadioButtonActionPerformed(e);
			}
		});

		xmlOutlinerRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				xmlOutlinerRadioButtonActionPerformed(e);
			}
		});

		// For each text field, Enter commits the text through its ActionListener; the focus-lost
		// handlers wired alongside have empty bodies.
		staticDocumentTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				staticDocumentTextFieldActionPerformed(e);
			}
		});

		staticDocumentTextField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				staticDocumentTextFieldFocusLost(e);
			}
		});

		xmlDocumentTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				xmlDocumentTextFieldActionPerformed(e);
			}
		});

		xmlDocumentTextField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				xmlDocumentTextFieldFocusLost(e);
			}
		});

		staticOutlinerTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				staticOutlinerTextFieldActionPerformed(e);
			}
		});

		staticOutlinerTextField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				staticOutlinerTextFieldFocusLost(e);
			}
		});

		xmlOutlinerTextField.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				xmlOutlinerTextFieldActionPerformed(e);
			}
		});

		xmlOutlinerTextField.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				xmlOutlinerTextFieldFocusLost(e);
			}
		});


		// XPath selection has no implementation, so its buttons stay disabled
		selectDocumentXPathButton.setEnabled(false);
		selectOutlinerXPathButton.setEnabled(false);


		contentProducerCheckBox.setText(res.getString("create_content"));
		contentProducerSetupButton.setText(res.getString("setup"));

		contentProducerCheckBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				contentProducerCheckBoxItemStateChanged(e);
			}
		});

		contentProducerComboBox.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				contentProducerComboBoxItemStateChanged(e);
			}
		});


		// Adding the first name to the empty combo box selects it and fires an item event; because
		// the flag is raised, the handler only prints its trace line and returns, so construction
		// executes no command.
		populateContentProducerComboBox(contentProducerComboBox);
		// The combo box and setup button stay disabled until the content producer box is checked.
		contentProducerComboBox.setEnabled(false);
		contentProducerSetupButton.setEnabled(false);

		ignoreStateChangedEvent = false;
	}

	/**
	 * Adds each available producer's name in iteration order; the combo box holds only names,
	 * which the selection handler turns back into producers through ContentProducerFactory. An
	 * empty iterator leaves the box empty.
	 */
	private void populateContentProducerComboBox(JComboBox box)
	{
		Iterator available = ContentProducerManager.getInstance().getAvailable();

		while(available.hasNext())
		{
			ContentProducer producer = (ContentProducer)available.next();
			box.addItem(producer.getName());
		}
	}

	/**
	 * On a SELECTED event, creates a producer from the chosen name with an empty second argument
	 * and executes a SetContentProducerCmd for the selected glyph's layout element and model node;
	 * the DESELECTED event Swing sends for the previous item is ignored, and a null producer leads
	 * to no command.
	 */
	public void contentProducerComboBoxItemStateChanged(ItemEvent e)
	{
		System.out.println("TextPanel.contentProducerComboBoxItemStateChanged()->Called");

		if(ignoreStateChangedEvent)
			return;

		if(layoutEditor.getSelectionManager().getLastSelected() == null)
			return;

		// The last selected object is cast to Glyph; its layouter supplies the layout element and
		// its model is cast to NodeModel.
		LayoutElement selectedLayoutElement = ((Glyph)layoutEditor.getSelectionManager().getLastSelected()).getLayouter().getLayoutElement();
		NodeModel selectedNode = (NodeModel)((Glyph)layoutEditor.getSelectionManager().getLastSelected()).getModel();

		if((selectedNode == null) || (selectedLayoutElement == null))
		{
			System.out.println("TextPanel.contentProducerComboBoxItemStateChanged()->Selected Node or LayoutElement is null. Doing nothing");
			return;
		}

		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			String name = (String)e.getItem();
			ContentProducer producer = ContentProducerFactory.getInstance().create(name, "");
			if(producer != null)
			{
				SetContentProducerCmd cmd = new SetContentProducerCmd(layoutEditor, selectedLayoutElement, selectedNode, producer);
				layoutEditor.execute(cmd);
			}
		}
	}

	/**
	 * Only toggles whether the combo box and setup button can be used; no command is executed and
	 * no attribute changes here.
	 */
	public void contentProducerCheckBoxItemStateChanged(ItemEvent e)
	{
		if(ignoreStateChangedEvent)
			return;

		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			contentProducerComboBox.setEnabled(true);
			contentProducerSetupButton.setEnabled(true);
		}
		else
		{
			contentProducerComboBox.setEnabled(false);
			contentProducerSetupButton.setEnabled(false);
		}
	}

	/**
	 * The select button is disabled whatever the argument, so it keeps the state initGUI gave it.
	 */
	private void enableDocumentSettings(boolean enabled)
	{
		staticDocumentRadioButton.setEnabled(enabled);
		xmlDocumentRadioButton.setEnabled(enabled);

		staticDocumentTextField.setEnabled(enabled);
		xmlDocumentTextField.setEnabled(enabled);
		selectDocumentXPathButton.setEnabled(false);
	}

	private void enableOutlinerSettings(boolean enabled)
	{
		staticOutlinerRadioButton.setEnabled(enabled);
		xmlOutlinerRadioButton.setEnabled(enabled);

		staticOutlinerTextField.setEnabled(enabled);
		xmlOutlinerTextField.setEnabled(enabled);
		selectOutlinerXPathButton.setEnabled(false);
	}

	/**
	 * Reads the field belonging to the selected radio: static gives type "value", XML gives type
	 * "path". For example, static selected with text "Title" executes SetAttributeCmd with
	 * LayoutAttribute("displayname", "Title", "value"). With no radio selected the text stays ""
	 * and nothing is executed.
	 */
	private void setDisplayname()
	{
		SetAttributeCmd cmd = null;
		LayoutElement le = null;

		if(layoutEditor.getSelectionManager().getLastSelected() != null)
			le = ((Glyph)layoutEditor.getSelectionManager().getLastSelected()).getLayouter().getLayoutElement();
		else
		{
			System.out.println("TextPanel.setDocumentDisplayname->Nothing selected");
			return;
		}

		String displayname = "";
		String type = "";

		if(staticDocumentRadioButton.isSelected())
		{
			displayname = staticDocumentTextField.getText();
			type = "value";
		}
		else if(xmlDocumentRadioButton.isSelected())
		{
			displayname = xmlDocumentTextField.getText();
			type = "path";
		}

		// Empty text never clears the attribute; removal happens only when the override box is
		// unchecked.
		if(!displayname.equals(""))
		{
			LayoutAttribute layoutAttribute = new LayoutAttribute("displayname", displayname, type);
			cmd = new SetAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(cmd);
		}
	}

	/**
	 * Same steps as setDisplayname, using the outliner controls and writing outliner_displayname.
	 */
	private void setOutlinerDisplayname()
	{
		SetAttributeCmd cmd = null;
		LayoutElement le = null;

		if(layoutEditor.getSelectionManager().getLastSelected() != null)
			le = ((Glyph)layoutEditor.getSelectionManager().getLastSelected()).getLayouter().getLayoutElement();
		else
		{
			System.out.println("TextPanel.setOutlinerDisplayname->Nothing selected");
			return;
		}

		String displayname = "";
		String type = "";

		if(staticOutlinerRadioButton.isSelected())
		{
			displayname = staticOutlinerTextField.getText();
			type = "value";
		}
		else if(xmlOutlinerRadioButton.isSelected())
		{
			displayname = xmlOutlinerTextField.getText();
			type = "path";
		}

		if(!displayname.equals(""))
		{
			LayoutAttribute layoutAttribute = new LayoutAttribute("outliner_displayname", displayname, type);
			cmd = new SetAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(cmd);
		}
	}

	/**
	 * Checking enables the document settings and writes the current field text through
	 * setDisplayname; unchecking disables them and executes a RemoveLayoutAttributeCmd for the
	 * attribute named "displayname", with empty value and type.
	 */
	public void overrideDocumentCheckBoxItemStateChanged(ItemEvent e)
	{
		if(ignoreStateChangedEvent)
			return;

		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			enableDocumentSettings(true);
			setDisplayname();
		}
		else
		{
			enableDocumentSettings(false);
			LayoutElement le = LayoutUtilities.getSelectedLayoutElement(layoutEditor);
			RemoveLayoutAttributeCmd cmd = null;
			LayoutAttribute layoutAttribute = new LayoutAttribute("displayname", "", "");
			cmd = new RemoveLayoutAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(cmd);
		}
	}

	/**
	 * Outliner counterpart of overrideDocumentCheckBoxItemStateChanged, acting on
	 * outliner_displayname.
	 */
	public void overrideOutlinerCheckBoxItemStateChanged(ItemEvent e)
	{
		if(ignoreStateChangedEvent)
			return;

		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			enableOutlinerSettings(true);
			setOutlinerDisplayname();
		}
		else
		{
			enableOutlinerSettings(false);
			LayoutElement le = LayoutUtilities.getSelectedLayoutElement(layoutEditor);
			RemoveLayoutAttributeCmd cmd = null;
			LayoutAttribute layoutAttribute = new LayoutAttribute("outliner_displayname", "", "");
			cmd = new RemoveLayoutAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(cmd);
		}

	}

	/**
	 * Checking executes an AddLayoutAttributeCmd with read_only set to "true"; unchecking executes
	 * a RemoveLayoutAttributeCmd for read_only. Because show() tests only presence, the "false"
	 * passed on removal has no effect on what show() displays.
	 */
	public void readOnlyCheckBoxItemStateChanged(ItemEvent e)
	{
		if(ignoreStateChangedEvent)
			return;

		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			LayoutElement le = LayoutUtilities.getSelectedLayoutElement(layoutEditor);
			LayoutAttribute layoutAttribute = new LayoutAttribute("read_only", "true");
			AddLayoutAttributeCmd addLayoutAttributeCmd = new AddLayoutAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(addLayoutAttributeCmd);
		}
		else
		{
			LayoutElement le = LayoutUtilities.getSelectedLayoutElement(layoutEditor);
			LayoutAttribute layoutAttribute = new LayoutAttribute("read_only", "false");
			RemoveLayoutAttributeCmd removeLayoutAttributeCmd = new RemoveLayoutAttributeCmd(le, layoutAttribute, layoutEditor);
			layoutEditor.execute(removeLayoutAttributeCmd);
		}
	}

	public void selectDocumentXPathButtonActionPerformed(ActionEvent event)
	{
	}

	public void selectOutlinerXPathButtonActionPerformed(ActionEvent event)
	{
	}

	/**
	 * No flag check is needed because setSelected does not fire ActionEvents; only a user click
	 * reaches this handler, which then rewrites displayname from the field matching the new
	 * choice.
	 */
	public void staticDocumentRadioButtonActionPerformed(ActionEvent event)
	{
		setDisplayname();
	}

	public void xmlDocumentRadioButtonActionPerformed(ActionEvent event)
	{
		setDisplayname();
	}

	public void staticOutlinerRadioButtonActionPerformed(ActionEvent event)
	{
		setOutlinerDisplayname();
	}

	public void xmlOutlinerRadioButtonActionPerformed(ActionEvent event)
	{
		setOutlinerDisplayname();
	}

	/**
	 * Selects the static option, then either checks the override box, whose item handler enables
	 * the settings and calls setDisplayname, or calls setDisplayname directly, so the attribute is
	 * written once on either path.
	 */
	public void staticDocumentTextFieldActionPerformed(ActionEvent event)
	{
		if(ignoreStateChangedEvent)
			return;

		staticDocumentRadioButton.setSelected(true);
		if(!overrideDocumentCheckBox.isSelected())
			overrideDocumentCheckBox.setSelected(true);
		else
			setDisplayname();

	}

	/**
	 * Focus loss commits nothing; a change in this field is saved only when Enter is pressed.
	 */
	public void staticDocumentTextFieldFocusLost(FocusEvent event)
	{
	}

	/**
	 * Same as the static document field, but selects the XML option so the text is stored with
	 * type "path".
	 */
	public void xmlDocumentTextFieldActionPerformed(ActionEvent event)
	{
		if(ignoreStateChangedEvent)
			return;

		xmlDocumentRadioButton.setSelected(true);
		if(!overrideDocumentCheckBox.isSelected())
			overrideDocumentCheckBox.setSelected(true);
		else
			setDisplayname();
	}

	public void xmlDocumentTextFieldFocusLost(FocusEvent event)
	{
	}

	/**
	 * Same flow as the document fields, acting on the outliner override box and
	 * setOutlinerDisplayname.
	 */
	public void staticOutlinerTextFieldActionPerformed(ActionEvent event)
	{
		if(ignoreStateChangedEvent)
			return;

		staticOutlinerRadioButton.setSelected(true);
		if(!overrideOutlinerCheckBox.isSelected())
			overrideOutlinerCheckBox.setSelected(true);
		else
			setOutlinerDisplayname();
	}

	public void staticOutlinerTextFieldFocusLost(FocusEvent event)
	{
	}

	/**
	 * Selects the XML outliner option so the entered text is stored as outliner_displayname with
	 * type "path".
	 */
	public void xmlOutlinerTextFieldActionPerformed(ActionEvent event)
	{
		if(ignoreStateChangedEvent)
			return;

		xmlOutlinerRadioButton.setSelected(true);
		if(!overrideOutlinerCheckBox.isSelected())
			overrideOutlinerCheckBox.setSelected(true);
		else
			setOutlinerDisplayname();
	}

	public void xmlOutlinerTextFieldFocusLost(FocusEvent event)
	{
	}
}

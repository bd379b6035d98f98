/*
 * Edits the font name, style and size and the foreground and background colors of a single layout
 * element through a Swing panel. show() copies the element's attributes into the controls while
 * the ignore flag is set, so the selection changes it makes do not write back. Each user edit
 * builds a LayoutAttribute and runs a SetAttributeCmd or RemoveLayoutAttributeCmd through the
 * LayoutEditor. It then calls show() again, so the controls reflect the element's new state. Until
 * show() has been given an element, the combo box and size handlers return without doing anything.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.ColorResolver;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.command.RemoveLayoutAttributeCmd;
import de.callalor.xe.plugins.le.command.SetAttributeCmd;
import de.callalor.xe.tools.StringUtil;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class FontColorPanel extends JPanel
{
	/**
	 * Loaded once when the class is initialised; every label, border title and dialog title below
	 * is looked up here by key, and a missing key makes getString throw MissingResourceException.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");
		
	private JPanel colorPanel = new JPanel();
	private JPanel fontPanel = new JPanel();

	private JLabel fontNameLabel = new JLabel();
	private JLabel fontStyleLabel = new JLabel();
	private JLabel fontSizeLabel = new JLabel();

	private JComboBox fontStyleComboBox = new JComboBox();

	private JComboBox fontNameComboBox = new JComboBox();

	private JTextField fontSizeTextField = new JTextField();

	private JLabel foregroundLabel = new JLabel();

	private JLabel backgroundLabel = new JLabel();

	private JPanel foregroundPreview = new JPanel();

	private JPanel backgroundPreview = new JPanel();

	private JComboBox foregroundComboBox = new JComboBox();

	private JComboBox backgroundComboBox = new JComboBox();

	private JButton chooseBackgroundButton = new JButton();
	private JButton chooseForegroundButton = new JButton();
	
	private LayoutEditor layoutEditor = null;
	private LayoutElement layoutElement = null;

	/**
	 * Set while the panel itself changes control selections, so the item listeners and button
	 * handlers skip their work instead of turning those programmatic changes into editor commands.
	 */
	private boolean ignoreStateChangedEvent = false;	


	
	/**
	 * initGUI runs before layoutEditor is assigned; the editor is only used from listeners, which
	 * fire later on user input.
	 */
	public FontColorPanel(LayoutEditor layoutEditor) 
	{
		super();
		initGUI();
		this.layoutEditor = layoutEditor;		
	}
	
	private void updateSelectedItem( JComboBox box, String item )
	{
	}

	/**
	 * Makes layoutElement the element being edited and mirrors its five attributes into the
	 * controls; a missing attribute shows as "Not set" or an empty size field. Every handler calls
	 * this after executing a command, so it is also how the panel refreshes.
	 */
	public void show( LayoutElement layoutElement )
	{
		this.layoutElement = layoutElement;

		String fontSize = layoutElement.getAttribute( "font_size" );
		String fontName = layoutElement.getAttribute( "font_name" );
		String fontStyle = layoutElement.getAttribute( "font_style" );
		String foreground = layoutElement.getAttribute( "foreground" );
		String background = layoutElement.getAttribute( "background" );

		// Without this, each setSelectedItem below would fire an item event, and the handlers
		// would execute a command for the value just read; called from within a handler, that
		// would re-enter show().
		setIgnoreStateChangedEvent( true );
	
		
		if ( fontSize != null )
			fontSizeTextField.setText( fontSize );
		else
			fontSizeTextField.setText( "" );

		// The combo boxes are not editable, so setSelectedItem with a name that is not in the
		// list, such as a font family missing on this machine, leaves the previous selection in
		// place.
		if ( fontName != null )
		{
			fontNameComboBox.setSelectedItem( fontName );
		}
		else
			fontNameComboBox.setSelectedItem( "Not set" );

		// Style values are passed through StringUtil.capitalizeString before matching, since the
		// list holds capitalized entries like "Bold".
		if ( fontStyle != null )
			fontStyleComboBox.setSelectedItem( StringUtil.capitalizeString(fontStyle) );
		else
			fontStyleComboBox.setSelectedItem( "Not set" );

		if ( foreground != null )
		{
			// A comma marks an r,g,b value written by the chooser button, e.g. "255,128,0", which
			// has no list entry and so selects "Custom"; anything else is treated as a color name
			// like "darkred" and capitalized to match the list.
			if ( foreground.indexOf(",") == -1 )
				foregroundComboBox.setSelectedItem( StringUtil.capitalizeString(foreground) );
			else
				foregroundComboBox.setSelectedItem( "Custom" );
			
			// The swatch is resolved from the raw attribute value in both cases, so it shows
			// custom and named colors alike.
			foregroundPreview.setBackground( ColorResolver.getColor( foreground, Color.gray ) );
		}
		else
		{
			foregroundComboBox.setSelectedItem( "Not set" );
			// Matching the parent's background makes the swatch look empty when no color is set.
			foregroundPreview.setBackground( foregroundPreview.getParent().getBackground() );
		}

		if ( background != null )
		{
			if ( background.indexOf(",") == -1 )
				backgroundComboBox.setSelectedItem( StringUtil.capitalizeString(background) );
			else
				backgroundComboBox.setSelectedItem( "Custom" );
				
			backgroundPreview.setBackground( ColorResolver.getColor( background, Color.white ) );
		}
		else
		{
			backgroundComboBox.setSelectedItem( "Not set" );
			backgroundPreview.setBackground( backgroundPreview.getParent().getBackground() );
		}

		setIgnoreStateChangedEvent( false );
	}

	/**
	 * Builds the two titled sub-panels, colors at the top and fonts in the center, fills the combo
	 * boxes and wires each control to its handler. Listeners are added only after the lists are
	 * populated, so the addItem calls that select each first entry reach no handler.
	 */
	private void initGUI() 
	{
		setLayout(new BorderLayout());
		setBounds(new Rectangle(0, 0, 234, 202));
		add(fontPanel, BorderLayout.CENTER);
		add(colorPanel, BorderLayout.NORTH);
		
		
		fontPanel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createLineBorder(new java.awt.Color(153,153,153),1), res.getString("font"), TitledBorder.LEADING,TitledBorder.TOP, new java.awt.Font("SansSerif",Font.PLAIN,11), new java.awt.Color(60,60,60)));
		// Grid rows 0 to 2 hold name, style and size; column 0 has the labels (weight 0.2) and
		// column 1 the inputs (weight 0.8), so extra width goes mostly to the inputs.
		fontPanel.setLayout( new GridBagLayout());
		fontPanel.add(fontSizeTextField, new GridBagConstraints(1, 2, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		fontPanel.add(fontNameComboBox, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		fontPanel.add(fontStyleComboBox, new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		fontPanel.add(fontSizeLabel, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		fontPanel.add(fontStyleLabel, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		fontPanel.add(fontNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		colorPanel.setBorder(BorderFactory.createTitledBorder( BorderFactory.createLineBorder(new java.awt.Color(153,153,153),1), res.getString("color"), TitledBorder.LEADING,TitledBorder.TOP, new java.awt.Font("SansSerif",Font.PLAIN,11), new java.awt.Color(60,60,60)));
		// Row 0 is foreground and row 1 background; the columns are label, color swatch, combo box
		// and chooser button, and only the swatches take vertical weight (0.9), with 5 pixel top
		// and bottom insets.
		colorPanel.setLayout( new GridBagLayout());
		colorPanel.add(chooseForegroundButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		colorPanel.add(chooseBackgroundButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		colorPanel.add(backgroundComboBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		colorPanel.add(foregroundComboBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		colorPanel.add(backgroundPreview, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
		colorPanel.add(foregroundPreview, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
		colorPanel.add(backgroundLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		colorPanel.add(foregroundLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		fontNameLabel.setText(res.getString("name"));
		fontNameLabel.setToolTipText(res.getString("name"));
		fontStyleLabel.setText(res.getString("style"));
		fontSizeLabel.setText(res.getString("size"));

		fontNameLabel.setFont(UserInterface.getInstance().getDialogFont());
		fontStyleLabel.setFont(UserInterface.getInstance().getDialogFont());
		fontSizeLabel.setFont(UserInterface.getInstance().getDialogFont());

		fontStyleComboBox.setFont(UserInterface.getInstance().getDialogFont());
		fontNameComboBox.setFont(UserInterface.getInstance().getDialogFont());
		fontSizeTextField.setText("");
		foregroundLabel.setText(res.getString("foreground"));
		foregroundLabel.setFont(UserInterface.getInstance().getDialogFont());
		backgroundLabel.setText(res.getString("background"));
		backgroundLabel.setFont(UserInterface.getInstance().getDialogFont());
		foregroundPreview.setBackground(new java.awt.Color(255,51,102));
		backgroundPreview.setBackground(new java.awt.Color(0,153,204));
		
		populateColors( foregroundComboBox );
		populateColors( backgroundComboBox );

		chooseBackgroundButton.setText(res.getString("custom"));
		chooseForegroundButton.setText(res.getString("custom"));

		foregroundComboBox.setFont(UserInterface.getInstance().getDialogFont());
		backgroundComboBox.setFont( UserInterface.getInstance().getDialogFont());
		chooseForegroundButton.setFont(UserInterface.getInstance().getDialogFont());
		chooseForegroundButton.setMargin( new Insets(2,4,2,4));
		chooseBackgroundButton.setFont(UserInterface.getInstance().getDialogFont());
		chooseBackgroundButton.setMargin( new Insets(2,4,2,4));

		populateFontNames( fontNameComboBox );
		populateFontStyles( fontStyleComboBox );
														
		// Both swatches start out matching colorPanel, their common parent, so they look empty
		// until show() loads an element.
		foregroundPreview.setBackground( foregroundPreview.getParent().getBackground() );
		backgroundPreview.setBackground( foregroundPreview.getParent().getBackground() );
		
		foregroundComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				foregroundComboBoxItemStateChanged(event);
			}
		});

		backgroundComboBox.addItemListener(new ItemListener() 
		{	public void itemStateChanged(ItemEvent event) 
			{	backgroundComboBoxItemStateChanged(event);
			}
		});

		fontNameComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				fontNameComboBoxItemStateChanged(event);
			}
		});

		fontStyleComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				fontStyleComboBoxItemStateChanged(event);
			}
		});

		// A JTextField fires its action only when Enter is pressed, so a typed size has no effect
		// until then; leaving the field does not commit it.
		fontSizeTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				fontSizeTextFieldActionPerformed(event);
			}
		});
		
		chooseForegroundButton.setEnabled( true );
		chooseBackgroundButton.setEnabled( true );

		chooseForegroundButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				chooseForegroundButtonActionPerformed(event);
			}
		});
		
		chooseBackgroundButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				chooseBackgroundButtonActionPerformed(event);
			}
		});
	}

	/**
	 * Entries other than "Not set" are stored verbatim as the font_style value, e.g. "Italic", not
	 * lowercased as the colors are.
	 */
	private void populateFontStyles( JComboBox box )
	{
		box.addItem( "Not set" );
		box.addItem( "Plain" );
		box.addItem( "Bold" );
		box.addItem( "Italic" );
	}
	
	/**
	 * The family list comes from the local graphics environment, so its contents depend on the
	 * machine; "Not set" is always entry 0.
	 */
	private void populateFontNames( JComboBox box )
	{
		String fontNames[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		
		box.addItem( "Not set" );

		for ( int i=0; i < fontNames.length; i++ )
		{
			box.addItem( fontNames[i] );
		}
	}
	
	/**
	 * Entry 0 removes the attribute and entry 1 only marks a chooser-defined r,g,b value; every
	 * other entry is stored lowercased as the color attribute, so "Lightblue" becomes "lightblue".
	 * The same list fills both the foreground and the background box.
	 */
	private void populateColors( JComboBox colorComboBox )
	{
		colorComboBox.addItem( "Not set" );
		colorComboBox.addItem( "Custom" );
		
		colorComboBox.addItem( "White" );
		colorComboBox.addItem( "Black" );
		colorComboBox.addItem( "Red" );
		colorComboBox.addItem( "Lightred" );
		colorComboBox.addItem( "Darkred" );
		colorComboBox.addItem( "Green" );
		colorComboBox.addItem( "Darkgreen" );
		colorComboBox.addItem( "Lightgreen" );
		colorComboBox.addItem( "Blue" );
		colorComboBox.addItem( "Darkblue" );
		colorComboBox.addItem( "Lightblue" );
		colorComboBox.addItem( "Yellow" );
		colorComboBox.addItem( "Magenta" );
		colorComboBox.addItem( "Cyan" );
		colorComboBox.addItem( "Gray" );
		colorComboBox.addItem( "Lightgray" );
		colorComboBox.addItem( "Darkgray" );
		colorComboBox.addItem( "Orange" );
		colorComboBox.addItem( "Pink" );
	}

	/**
	 * Opens a modal JColorChooser over the editor frame and stores the picked color as an r,g,b
	 * string; cancelling returns null and changes nothing.
	 */
	public void chooseForegroundButtonActionPerformed(ActionEvent event) 
	{
		if ( !isIgnoreStateChangedEvent() )
		{
			Color foreground = JColorChooser.showDialog( this.layoutEditor.getFrame(), res.getString("color_foreground"), getForeground() );

			if ( foreground != null )
			{
				// Components are joined with commas and no spaces, e.g. red 255, green 128, blue 0
				// gives "255,128,0"; the comma is what show() uses to tell custom values from
				// names.
				LayoutAttribute attribute = new LayoutAttribute( "foreground", foreground.getRed() + "," + foreground.getGreen() + "," + foreground.getBlue() );

				SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, layoutEditor );

				this.layoutEditor.execute( cmd );

				show( this.layoutElement );

				// The flag keeps this selection change from reaching
				// foregroundComboBoxItemStateChanged.
				setIgnoreStateChangedEvent( true );		
				foregroundComboBox.setSelectedItem( "Custom" );
				setIgnoreStateChangedEvent( false );		
			}
		}
	}
	
	/**
	 * Same flow as the foreground button, writing the background attribute and selecting "Custom"
	 * in the background box.
	 */
	public void chooseBackgroundButtonActionPerformed(ActionEvent event) 
	{
		if ( !isIgnoreStateChangedEvent() )
		{
			Color background = JColorChooser.showDialog( this.layoutEditor.getFrame(), res.getString("color_background"), getForeground() );

			if ( background != null )
			{			
				LayoutAttribute attribute = new LayoutAttribute( "background", background.getRed() + "," + background.getGreen() + "," + background.getBlue() );

				SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, layoutEditor );

				this.layoutEditor.execute( cmd );

				show( this.layoutElement );

				setIgnoreStateChangedEvent( true );		
				backgroundComboBox.setSelectedItem( "Custom" );
				setIgnoreStateChangedEvent( false );		
			}
		}
	}

	/**
	 * Turns a user choice in the foreground list into a command. "Not set" removes the attribute
	 * if the element has one, and "Custom" does nothing, so the chooser button must be used. Any
	 * other name is set lowercased. Background, font name and font style repeat this pattern.
	 */
	public void foregroundComboBoxItemStateChanged(ItemEvent event) {
		if ( !isIgnoreStateChangedEvent() )
		{
			if ( layoutElement == null )
			{
				return;
			}
				
			// A JComboBox change fires a DESELECTED event for the old item and a SELECTED event
			// for the new one; only the latter is acted on, so each change runs at most one
			// command.
			if ( event.getStateChange() == ItemEvent.SELECTED ) 
			{
				String
					item = (String) event.getItem();

				if ( item.equals("Not set") )
				{
					// Removal is skipped when the attribute is already absent, so selecting "Not
					// set" on an element without a foreground executes no command.
					if ( layoutElement.getAttribute("foreground") != null )
					{
						System.out.println("FontColorPanel.foregroundComboBoxItemStateChanged()->Removing layout attribute: foreground");
						LayoutAttribute attribute = new LayoutAttribute( "foreground", "" );
						RemoveLayoutAttributeCmd cmd = new RemoveLayoutAttributeCmd( layoutElement, attribute, layoutEditor );
						this.layoutEditor.execute( cmd );
												
						// show() sets the ignore flag before touching the combo boxes, so the
						// selection it restores does not re-enter this handler.
						show( this.layoutElement );
					}
				}
				else if ( !item.equals("Custom") )
				{
					LayoutAttribute attribute = new LayoutAttribute( "foreground", item.toLowerCase() );
					SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, layoutEditor );
					this.layoutEditor.execute( cmd );
												
					show( this.layoutElement );
				}
			}
		}
	}

	/**
	 * Mirrors the foreground handler for the background attribute.
	 */
	public void backgroundComboBoxItemStateChanged(ItemEvent event) 
	{
		if ( !isIgnoreStateChangedEvent() )
		{
			if ( layoutElement == null )
			{
				return;
			}
				
			if ( event.getStateChange() == ItemEvent.SELECTED ) 
			{
				String
					item = (String) event.getItem();

				if ( item.equals("Not set") )
				{
					if ( layoutElement.getAttribute("background") != null )
					{
						System.out.println("FontColorPanel.backgroundComboBoxItemStateChanged()->Removing layout attribute: background");
						LayoutAttribute attribute = new LayoutAttribute( "background", "" );
						RemoveLayoutAttributeCmd cmd = new RemoveLayoutAttributeCmd( layoutElement, attribute, layoutEditor );
						layoutEditor.execute( cmd );
												
						show( layoutElement );
					}
				}
				else if ( !item.equals("Custom") )
				{
					LayoutAttribute attribute = new LayoutAttribute( "background", item.toLowerCase() );
					SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, layoutEditor );
					layoutEditor.execute( cmd );
												
					show( layoutElement );
				}
			}
		}
	}

	/**
	 * Same pattern for font_name, but with no "Custom" entry, so every other item, that is any
	 * listed family name, is stored exactly as listed.
	 */
	public void fontNameComboBoxItemStateChanged(ItemEvent event) 
	{
		if ( !isIgnoreStateChangedEvent() )
		{
			if ( layoutElement == null )
			{
				return;
			}
				
			if ( event.getStateChange() == ItemEvent.SELECTED ) 
			{
				String
					item = (String) event.getItem();

				if ( item.equals("Not set") )
				{
					if ( layoutElement.getAttribute("font_name") != null )
					{
						System.out.println("FontColorPanel.fontNameComboBoxItemStateChanged()->Removing layout attribute: font_name");
						LayoutAttribute attribute = new LayoutAttribute( "font_name", "" );
						RemoveLayoutAttributeCmd cmd = new RemoveLayoutAttributeCmd( layoutElement, attribute, layoutEditor );
						this.layoutEditor.execute( cmd );
												
						show( this.layoutElement );
					}
				}
				else
				{
					LayoutAttribute attribute = new LayoutAttribute( "font_name", item );
					SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, this.layoutEditor );
					this.layoutEditor.execute( cmd );
												
					show( this.layoutElement );
				}
			}
		}
	}

	/**
	 * Same pattern for font_style; the chosen entry is stored unchanged, e.g. "Bold".
	 */
	public void fontStyleComboBoxItemStateChanged(ItemEvent event) 
	{
		if ( !isIgnoreStateChangedEvent() )
		{
			if ( layoutElement == null )
			{
				return;
			}
				
			if ( event.getStateChange() == ItemEvent.SELECTED ) 
			{
				String
					item = (String) event.getItem();

				if ( item.equals("Not set") )
				{
					if ( layoutElement.getAttribute("font_style") != null )
					{
						System.out.println("FontColorPanel.fontStyleComboBoxItemStateChanged()->Removing layout attribute: font_style");
						LayoutAttribute attribute = new LayoutAttribute( "font_style", "" );
						RemoveLayoutAttributeCmd cmd = new RemoveLayoutAttributeCmd( layoutElement, attribute, layoutEditor );
						this.layoutEditor.execute( cmd );
												
						show( this.layoutElement );
					}
				}
				else
				{
					LayoutAttribute attribute = new LayoutAttribute( "font_style", item );
					SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, layoutEditor );
					this.layoutEditor.execute( cmd );
												
					show( this.layoutElement );
				}
			}
		}
	}

	/**
	 * Writes the text field's value as font_size: empty text removes the attribute if present, and
	 * any other text, numeric or not, is stored as typed, e.g. "12" or "12pt".
	 */
	private void setFontSize( String size )
	{
		if ( layoutElement == null )
			return;

		// Whitespace-only text is not equal to "", so it takes the set branch.
		if ( size.equals("") )
		{
			if ( layoutElement.getAttribute("font_size") != null )
			{
				System.out.println("FontColorPanel.fontSizeTextFieldActionPerformed()->Removing layout attribute: font_size");
				LayoutAttribute attribute = new LayoutAttribute( "font_size", "" );
				RemoveLayoutAttributeCmd cmd = new RemoveLayoutAttributeCmd( layoutElement, attribute, layoutEditor );
				this.layoutEditor.execute( cmd );									
				show( this.layoutElement );
			}
		}
		else
		{
			LayoutAttribute attribute = new LayoutAttribute( "font_size", size );
			SetAttributeCmd cmd = new SetAttributeCmd( layoutElement, attribute, this.layoutEditor );
			this.layoutEditor.execute( cmd );
										
			show( layoutElement );
		}
	}

	public void fontSizeTextFieldActionPerformed(ActionEvent event) 
	{
		setFontSize( fontSizeTextField.getText() );			
	}

	public boolean isIgnoreStateChangedEvent() 
	{
	
		return ignoreStateChangedEvent;
	}

	/**
	 * Callers that set this to true must reset it to false afterwards, or every handler in the
	 * panel stays inert.
	 */
	public void setIgnoreStateChangedEvent(boolean ignoreStateChangedEvent) 
	{
		this.ignoreStateChangedEvent = ignoreStateChangedEvent;
	}

}

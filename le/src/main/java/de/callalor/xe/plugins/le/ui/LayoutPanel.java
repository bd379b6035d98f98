/*
 * Property panel that shows the layout attributes of one LayoutElement and turns user edits into
 * editor commands. show fills the gap, alignment, size and bounds fields from the element's
 * attributes, and a flag keeps the combo box listeners from acting while it does. Each handler
 * then finds the selected element through the LayoutEditor, builds a SetAttributeCmd,
 * RemoveLayoutAttributeCmd or SetBoundsCmd and executes it; several of them call show again so the
 * fields match the result. Gap and alignment edits act on the last selected glyph's element, while
 * size and bounds edits act on the element LayoutUtilities reports as selected. An empty field or
 * the "Not set" entry removes the attribute instead of setting it.
 */
package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.plugins.le.command.RemoveLayoutAttributeCmd;
import de.callalor.xe.plugins.le.command.SetAttributeCmd;
import de.callalor.xe.plugins.le.command.SetBoundsCmd;
import de.callalor.xe.tools.StringUtil;
import de.callalor.xe.ui.UserInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LayoutPanel extends JPanel {
    private JPanel gapPanel = new JPanel();
    private JPanel AlignmentPanel = new JPanel();
    private JPanel boundsPanel = new JPanel();
    private JLabel horizontalGapLabel = new JLabel();
    private JLabel verticalGapLabel = new JLabel();
    private JLabel xAlignmentLabel = new JLabel();
    private JLabel yAlignmentLabel = new JLabel();
    private JLabel xLabel = new JLabel();
    private JTextField xTextField = new JTextField();
    private JLabel yLabel = new JLabel();
    private JLabel heightLabel = new JLabel();
    private JTextField widthTextField = new JTextField();
    private JTextField yTextField = new JTextField();
    private JLabel widthLabel = new JLabel();
    private JTextField heightTextField = new JTextField();
    private JComboBox xAlignmentComboBox = new JComboBox();
    private JComboBox yAlignmentComboBox = new JComboBox();
    private JTextField verticalGapTextField = new JTextField();
    private JTextField horizontalGapTextField = new JTextField();
    /**
     * Supplies the selection, command execution and the command processor. It is assigned only
     * after initGUI, so it is still null while the widgets are built.
     */
    private LayoutEditor layoutEditor=null;
    /**
     * True only while show fills the fields. The alignment handlers return at once while it is
     * set, because setSelectedItem fires item events just like a user choice does.
     */
    private boolean ignoreStateChangedEvent=false;
    private JPanel centerPanel=new JPanel();
    /**
     * The Size box holds a second width/height pair, wTextField and hTextField. They edit the
     * element's width and height attributes, which are separate from the width and height parts of
     * the bounds attribute edited by widthTextField and heightTextField.
     */
    private JPanel sizePanel=new JPanel();
    private JLabel wLabel=new JLabel();
    private JTextField wTextField=new JTextField();
    private JLabel hLabel=new JLabel();
    private JTextField hTextField=new JTextField();

    
    /**
     * initGUI runs before layoutEditor is assigned. The listeners it registers read layoutEditor
     * only when an event fires, and the combo items are added before their listeners, so building
     * the panel issues no command.
     */
    public LayoutPanel(LayoutEditor layoutEditor) {
        initGUI();
        this.layoutEditor=layoutEditor;
    }
    
    /**
     * Fills every field from the element's attributes; a missing attribute shows as an empty field
     * or as "Not set". Expects a non-null element with a non-null layouter type.
     */
    public void show(LayoutElement element) {
        String verticalGap=element.getAttribute("verticalGap");
        String horizontalGap=element.getAttribute("horizontalGap");
        String alignX=element.getAttribute("alignX");
        String alignY=element.getAttribute("alignY");
        
        // keeps the combo box listeners from issuing commands while the fields are filled
        ignoreStateChangedEvent=true;
        
        if(verticalGap!=null) {
            verticalGapTextField.setText(verticalGap);
        } else {
            verticalGapTextField.setText("");
        }
        // Only the gap along the layout direction applies. A "vertical" layouter enables just the
        // vertical gap field and a "horizontal" one just the horizontal field; any other type
        // leaves the enabled states as the previous element left them.
        if(element.getLayouterType().equalsIgnoreCase("vertical")) {
            horizontalGapTextField.setEnabled(false);
            horizontalGapLabel.setEnabled(false);
            verticalGapTextField.setEnabled(true);
            verticalGapLabel.setEnabled(true);
        }
        if(horizontalGap!=null) {
            horizontalGapTextField.setText(horizontalGap);
        } else {
            horizontalGapTextField.setText("");
        }
        if(element.getLayouterType().equalsIgnoreCase("horizontal")) {
            horizontalGapTextField.setEnabled(true);
            horizontalGapLabel.setEnabled(true);
            verticalGapTextField.setEnabled(false);
            verticalGapLabel.setEnabled(false);
        }

        // The handlers store alignments in lower case, while the combo items are capitalized, so
        // the stored value goes through StringUtil.capitalizeString first. Because the combo is
        // not editable, a value that matches no item leaves the previous selection in place.
        if(alignX!=null) {
            xAlignmentComboBox.setSelectedItem(StringUtil.capitalizeString(alignX));
        } else {
            xAlignmentComboBox.setSelectedItem("Not set");
        }


        if(alignY!=null) {
            yAlignmentComboBox.setSelectedItem(StringUtil.capitalizeString(alignY));
        } else {
            yAlignmentComboBox.setSelectedItem("Not set");
        }

        String height=element.getAttribute("height");
        String width=element.getAttribute("width");

        if(height!=null) {
            hTextField.setText(height);
        } else {
            hTextField.setText("");
        }

        if(width!=null) {
            wTextField.setText(width);
        } else {
            wTextField.setText("");
        }
        
        
        // Bounds are edited only when the parent uses a "freeform" layouter, compared
        // case-sensitively here unlike the gap checks. For any other parent, or an element with no
        // parent, the bounds fields are cleared and disabled.
        if((element.getParent()!=null) && element.getParent().getLayouterType().equals("freeform")) {
            enableBoundsSettings(true);
            String bounds=element.getAttribute("bounds");
            if(bounds!=null) {
                // bounds must hold at least four comma-separated parts. For example,
                // "10,20,100,50" gives x 10, y 20, w 100 and h 50; with fewer parts nextToken
                // throws NoSuchElementException, and any parts after the fourth are ignored.
                StringTokenizer tokenizer=new StringTokenizer(bounds);
                String x=tokenizer.nextToken(",");
                String y=tokenizer.nextToken(",");
                String w=tokenizer.nextToken(",");
                String h=tokenizer.nextToken(",");
                
                xTextField.setText(x);
                yTextField.setText(y);
                widthTextField.setText(w);
                heightTextField.setText(h);
            } else {
                xTextField.setText("");
                yTextField.setText("");
                widthTextField.setText("");
                heightTextField.setText("");
            }
        } else {
            enableBoundsSettings(false);
            xTextField.setText("");
            yTextField.setText("");
            widthTextField.setText("");
            heightTextField.setText("");
        }
        
        
        // The flag is cleared only here at the end, so every setSelectedItem call above ran while
        // the listeners were muted.
        ignoreStateChangedEvent=false;
    }
    
    /**
     * Switches the four bounds labels and fields together; show calls it once for each element it
     * displays.
     */
    private void enableBoundsSettings(boolean enable) {
        xLabel.setEnabled(enable);
        xTextField.setEnabled(enable);
        yLabel.setEnabled(enable);
        yTextField.setEnabled(enable);
        widthLabel.setEnabled(enable);
        widthTextField.setEnabled(enable);
        heightLabel.setEnabled(enable);
        heightTextField.setEnabled(enable);
    }
    
    /**
     * Builds the widget tree: gapPanel at the top, centerPanel in the middle holding the alignment
     * box above the size box, and boundsPanel at the bottom. It then wires each field to its
     * handler.
     */
    private void initGUI() {
        xAlignmentLabel.setFont(UserInterface.getInstance().getDialogFont());
        yAlignmentLabel.setFont(UserInterface.getInstance().getDialogFont());
        yAlignmentComboBox.setFont(UserInterface.getInstance().getDialogFont());
        yAlignmentComboBox.setPreferredSize(new Dimension(80, 25));
        xAlignmentComboBox.setFont(UserInterface.getInstance().getDialogFont());
        xAlignmentComboBox.setPreferredSize(new Dimension(80, 25));
        // The item texts matter to the handlers: they compare the choice against "Not set" and
        // lowercase every other entry, so renaming an entry changes the attribute value that gets
        // stored.
        xAlignmentComboBox.addItem("Not set");
        xAlignmentComboBox.addItem("Left");
        xAlignmentComboBox.addItem("Center");
        xAlignmentComboBox.addItem("Right");
        yAlignmentComboBox.addItem("Not set");
        yAlignmentComboBox.addItem("Top");
        yAlignmentComboBox.addItem("Center");
        yAlignmentComboBox.addItem("Bottom");
        AlignmentPanel.setLayout(new GridBagLayout());
        AlignmentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1), "Alignment", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        AlignmentPanel.add(yAlignmentComboBox, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        AlignmentPanel.add(yAlignmentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        AlignmentPanel.add(xAlignmentLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        AlignmentPanel.add(xAlignmentComboBox, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        xAlignmentLabel.setText("Horizontal");
        xAlignmentLabel.setHorizontalAlignment(JLabel.CENTER);
        yAlignmentLabel.setText("Vertical");
        yAlignmentLabel.setHorizontalAlignment(JLabel.CENTER);
        // Registered after the items were added. Adding the first item to an empty JComboBox
        // selects it and fires an item event, which would otherwise reach the handler while
        // layoutEditor is still null.
        xAlignmentComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                xAlignmentComboBoxItemStateChanged(e);
            }
        });
        yAlignmentComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                yAlignmentComboBoxItemStateChanged(e);
            }
        });
        yLabel.setFont(UserInterface.getInstance().getDialogFont());
        xLabel.setFont(UserInterface.getInstance().getDialogFont());
        widthLabel.setFont(UserInterface.getInstance().getDialogFont());
        heightLabel.setFont(UserInterface.getInstance().getDialogFont());
        horizontalGapLabel.setFont(UserInterface.getInstance().getDialogFont());
        verticalGapLabel.setFont(UserInterface.getInstance().getDialogFont());
        horizontalGapLabel.setText("Horizontal");
        horizontalGapLabel.setHorizontalAlignment(JLabel.CENTER);
        verticalGapLabel.setText("Vertical");
        yLabel.setText("Y");
        xLabel.setText("X");
        heightTextField.setText("");
        heightTextField.setPreferredSize(new Dimension(30, 20));
        heightTextField.setToolTipText("Height");
        widthTextField.setText("");
        widthTextField.setPreferredSize(new Dimension(30, 20));
        widthTextField.setToolTipText("Width");
        widthLabel.setText("W");
        widthLabel.setToolTipText("Width");
        this.setLayout(new BorderLayout());

        
        this.add(boundsPanel,BorderLayout.SOUTH);
        this.add(gapPanel,BorderLayout.NORTH);
        this.add(centerPanel,BorderLayout.CENTER);

        boundsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1), "Bounds", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        boundsPanel.setLayout(new GridBagLayout());
        // The bounds row is a single grid line: columns 0 to 7 hold the X label, x field, Y label,
        // y field, W label, width field, H label and height field.
        boundsPanel.add(yLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        boundsPanel.add(heightLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        boundsPanel.add(xTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
        boundsPanel.add(yTextField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
        boundsPanel.add(widthLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        boundsPanel.add(widthTextField, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
        boundsPanel.add(heightTextField, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        boundsPanel.add(xLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        gapPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1), "Gap", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        gapPanel.setLayout(new GridBagLayout());
        gapPanel.add(verticalGapTextField, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
        gapPanel.add(horizontalGapLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        gapPanel.add(verticalGapLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));
        gapPanel.add(horizontalGapTextField, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        xTextField.setText("");
        xTextField.setPreferredSize(new Dimension(30, 20));
        xTextField.setToolTipText("X");
        heightLabel.setText("H");
        heightLabel.setToolTipText("Height");
        yTextField.setText("");
        yTextField.setPreferredSize(new Dimension(30, 20));
        yTextField.setToolTipText("Y");
        verticalGapTextField.setText("");
        horizontalGapTextField.setText("");
            // A gap value is committed both on Enter and on focus loss: this action listener and
            // the focus adapters registered below call the same handler.
            horizontalGapTextField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    horizontalGapTextFieldActionPerformed(e);
                }
            });
            verticalGapTextField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    verticalGapTextFieldActionPerformed(e);
                }
            });
        verticalGapTextField.addFocusListener(new VerticalGapFocusAdapter(this));
        horizontalGapTextField.addFocusListener(new HorizontalGapFocusAdapter(this));
        // Pressing Enter in any of the four bounds fields submits all four values together through
        // setBounds.
        xTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                xTextFieldActionPerformed(e);
            }
        });
        xTextField.addFocusListener(new XTextFieldFocusAdapter(this));
        yTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                yTextFieldActionPerformed(e);
            }
        });
        yTextField.addFocusListener(new YTextFieldFocusAdapter(this));
        widthTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                widthTextFieldActionPerformed(e);
            }
        });
        widthTextField.addFocusListener(new WidthTextFieldFocusAdapter(this));
        heightTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                heightTextFieldActionPerformed(e);
            }
        });
        heightTextField.addFocusListener(new HeightTextFieldFocusAdapter(this));
        
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(AlignmentPanel,BorderLayout.CENTER);
        centerPanel.add(sizePanel,BorderLayout.SOUTH);
        
        
        sizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),1), "Size", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("SansSerif", Font.PLAIN, 11), new Color(60, 60, 60)));
        sizePanel.add(wLabel);
        sizePanel.add(wTextField);
        sizePanel.add(hLabel);
        sizePanel.add(hTextField);
        
        wLabel.setText("Width");
        wLabel.setFont(UserInterface.getInstance().getDialogFont());
        wTextField.setText("");
        wTextField.setSize(new Dimension(50,20));
        wTextField.setPreferredSize(new Dimension(55, 20));
        wTextField.setMinimumSize(new Dimension(55, 20));
        
        hLabel.setText("Height");
        hLabel.setFont(UserInterface.getInstance().getDialogFont());
        hTextField.setText("");
        hTextField.setMinimumSize(new Dimension(55, 20));
        hTextField.setPreferredSize(new Dimension(55, 20));
        
        // The Size fields commit only on Enter, because no focus listener is registered for them.
        hTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hTextFieldActionPerformed(e);
            }
        });
        wTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wTextFieldActionPerformed(e);
            }
        });
    }

    
    /**
     * Turns a horizontal alignment choice into a command on the last selected glyph's layout
     * element. It does nothing while show is filling the fields or when nothing is selected.
     */
    public void xAlignmentComboBoxItemStateChanged(ItemEvent e) {
        if(isIgnoreStateChangedEvent()) {
            return;
        }

        if(layoutEditor.getSelectionManager().getLastSelected()==null) {
            return;
        }
    
        Glyph glyph=(Glyph)layoutEditor.getSelectionManager().getLastSelected();
        LayoutElement layoutElement=glyph.getLayouter().getLayoutElement();
        
        // JComboBox reports a change as a DESELECTED event for the old item and a SELECTED event
        // for the new one. Acting only on SELECTED issues one command per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String alignment=(String)e.getItem();
            // "Not set" removes alignX only if the element has it, so choosing it for an element
            // without alignX issues no command.
            if(alignment.equals("Not set")) {
                if(layoutElement.getAttribute("alignX")!=null) {
                    LayoutAttribute layoutAttribute = new LayoutAttribute("alignX", "");
                    RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
                    layoutEditor.execute(cmd);
                    show(layoutElement);
                }
            } else {
            // The value is stored in lower case, so choosing "Center" sets alignX to "center".
            // show then re-reads the element, and its setSelectedItem runs with the ignore flag
            // set, so no second command follows.
            LayoutAttribute layoutAttribute = new LayoutAttribute("alignX", alignment.toLowerCase());
            SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
            layoutEditor.execute(cmd);
            show(layoutElement);
            }
        }
    }
    
    /**
     * Same flow as the horizontal handler, applied to alignY with the items Top, Center and
     * Bottom.
     */
    public void yAlignmentComboBoxItemStateChanged(ItemEvent e) {
        if(isIgnoreStateChangedEvent()) {
            return;
        }

        if(layoutEditor.getSelectionManager().getLastSelected()==null) {
            return;
        }
    
        Glyph glyph=(Glyph)layoutEditor.getSelectionManager().getLastSelected();
        LayoutElement layoutElement=glyph.getLayouter().getLayoutElement();
        
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String alignment=(String)e.getItem();
            if(alignment.equals("Not set")) {
                if(layoutElement.getAttribute("alignY")!=null) {
                    LayoutAttribute layoutAttribute = new LayoutAttribute("alignY", "");
                    RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
                    layoutEditor.execute(cmd);
                    show(layoutElement);
                }
            } else {
            LayoutAttribute layoutAttribute = new LayoutAttribute("alignY", alignment.toLowerCase());
            SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
            layoutEditor.execute(cmd);
            show(layoutElement);
            }
        }
    }
    
    /**
     * Commits the horizontal gap text to the last selected glyph's element. It is called on Enter
     * and, with a null event, on focus loss, so the event argument is never read.
     */
    public void horizontalGapTextFieldActionPerformed(ActionEvent e) {
    if(layoutEditor.getSelectionManager().getLastSelected()==null) {
        return;
    }
    
    Glyph glyph=(Glyph)layoutEditor.getSelectionManager().getLastSelected();
    LayoutElement layoutElement=glyph.getLayouter().getLayoutElement();
    String gap=horizontalGapTextField.getText();
    // Empty text removes horizontalGap if it exists and otherwise does nothing. Any other text is
    // stored lower-cased without being parsed, so "5" is stored as "5".
    if(gap.equals("")) {
        if(layoutElement.getAttribute("horizontalGap")!=null) {
            LayoutAttribute layoutAttribute = new LayoutAttribute("horizontalGap", "");
            RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
            layoutEditor.execute(cmd);
            show(layoutElement);
        }
    } else {
    LayoutAttribute layoutAttribute = new LayoutAttribute("horizontalGap", gap.toLowerCase());
    SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
    layoutEditor.execute(cmd);
    show(layoutElement);
    }
    }
    
    /**
     * Vertical counterpart of horizontalGapTextFieldActionPerformed, reading verticalGapTextField
     * and writing the verticalGap attribute.
     */
    public void verticalGapTextFieldActionPerformed(ActionEvent e) {
        if(layoutEditor.getSelectionManager().getLastSelected()==null) {
            return;
        }
        
        Glyph glyph=(Glyph)layoutEditor.getSelectionManager().getLastSelected();
        LayoutElement layoutElement=glyph.getLayouter().getLayoutElement();
        String gap=verticalGapTextField.getText();
        if(gap.equals("")) {
            if(layoutElement.getAttribute("verticalGap")!=null) {
                LayoutAttribute layoutAttribute = new LayoutAttribute("verticalGap", "");
                RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
                layoutEditor.execute(cmd);
                show(layoutElement);
            }
       } else {
            LayoutAttribute layoutAttribute = new LayoutAttribute("verticalGap", gap.toLowerCase());
            SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,layoutAttribute, layoutEditor);
            layoutEditor.execute(cmd);
            show(layoutElement);
        }
    }

    /**
     * Losing focus commits the field the same way Enter does. Passing null is fine because the
     * action handler never reads its event.
     */
    public void verticalGapTextFieldFocusLost(FocusEvent e) {
        this.verticalGapTextFieldActionPerformed(null);
    }

    public void horizontalGapTextFieldFocusLost(FocusEvent e) {
        this.horizontalGapTextFieldActionPerformed(null);
    }
    
    
    /****
     * Bounds
     *****/
    
    private void setBounds() {
        // Reads all four bounds fields as raw text and hands them unchecked to SetBoundsCmd, so
        // editing one field also resubmits the other three exactly as they are displayed.
        String x=xTextField.getText();
        String y=yTextField.getText();
        String w=widthTextField.getText();
        String h=heightTextField.getText();
        
        LayoutElement layoutElement=LayoutUtilities.getSelectedLayoutElement(layoutEditor);
        // With no selected element the method returns without building a command, even though the
        // texts were already read.
        if(layoutElement==null) {
            return;
        }
        SetBoundsCmd cmd=new SetBoundsCmd(layoutElement,layoutEditor,x,y,w,h);
            
        // Runs through the editor's command processor instead of layoutEditor.execute, which the
        // other handlers use; the panel is not refreshed afterwards.
        layoutEditor.getCommandProcessor().execute(cmd);
    }
    
    /**
     * Enter in the x field submits the whole bounds, not just x.
     */
    public void xTextFieldActionPerformed(ActionEvent e) {
        setBounds();
    }
    
    public void xTextFieldFocusLost(FocusEvent e) {
    }
    
    public void yTextFieldActionPerformed(ActionEvent e) {
        setBounds();
    }
    
    public void yTextFieldFocusLost(FocusEvent e) {
    }
    
    public void widthTextFieldActionPerformed(ActionEvent e) {
        setBounds();
    }
    
    public void widthTextFieldFocusLost(FocusEvent e) {
    }
    
    public void heightTextFieldActionPerformed(ActionEvent e) {
        setBounds();
    }
    
    public void heightTextFieldFocusLost(FocusEvent e) {
    }
    
    /**
     * Exposes the flag that show sets; the alignment handlers check it to skip the events that
     * show causes.
     */
    public boolean isIgnoreStateChangedEvent() {
        return ignoreStateChangedEvent;
    }

    /**
     * Edits the height attribute from the Size box, on the element LayoutUtilities reports as
     * selected; does nothing when no element is selected.
     */
    public void hTextFieldActionPerformed(ActionEvent e) {

    LayoutElement layoutElement=LayoutUtilities.getSelectedLayoutElement(layoutEditor);
    if(layoutElement==null) {
        return;
    }

    // Empty text removes height only if the element has it, then redraws the element's glyphs and
    // refreshes the panel. Any other text is stored exactly as typed, without lowercasing, and the
    // panel is not refreshed.
    if(hTextField.getText().equals("")) {
        if(layoutElement.getAttribute("height")!=null) {
            LayoutAttribute newAttribute = new LayoutAttribute("height", "");
            RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,newAttribute,layoutEditor);
            layoutEditor.execute(cmd);
            LayoutUtilities.redrawGlyphs(layoutElement,layoutEditor);
            show(layoutElement);
        }
    } else {
        LayoutAttribute newAttribute = new LayoutAttribute("height",  hTextField.getText());
        SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,newAttribute,layoutEditor);
        layoutEditor.execute(cmd);
    }

    }
    
    /**
     * Width counterpart of hTextFieldActionPerformed. Typing "120" and pressing Enter sets width
     * to "120"; clearing the field and pressing Enter removes width and redraws the glyphs.
     */
    public void wTextFieldActionPerformed(ActionEvent e) {
    
    LayoutElement layoutElement=LayoutUtilities.getSelectedLayoutElement(layoutEditor);
    if(layoutElement==null) {
        return;
    }
        if(wTextField.getText().equals("")) {
            if(layoutElement.getAttribute("width")!=null) {
                LayoutAttribute newAttribute = new LayoutAttribute("width", "");
                RemoveLayoutAttributeCmd cmd=new RemoveLayoutAttributeCmd(layoutElement,newAttribute,layoutEditor);
                layoutEditor.execute(cmd);
                LayoutUtilities.redrawGlyphs(layoutElement,layoutEditor);
                show(layoutElement);
            }
        } else {
            LayoutAttribute newAttribute = new LayoutAttribute("width",  wTextField.getText());
            SetAttributeCmd cmd=new SetAttributeCmd(layoutElement,newAttribute,layoutEditor);
            layoutEditor.execute(cmd);
        }
    
    }

}

package de.callalor.xe.glyphs;

import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.data.xml.NodeUtility;
import de.callalor.xe.document.IDCollector;
import de.callalor.xe.ui.SelectIDDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
 * Class extensing Widget to handle the display of an IDRef. This
 * widget offers the possibility to provide a node holding an IDRef
 * with the according value, chosen from the IDs of the document.
 */

public class IDRefWidget
    extends Widget
{

    private JPanel				panel			= null;
    private JTextField			value			= new JTextField();
    private JButton				chooseButton	= new JButton();

    /**
     * Builds a read-only text field showing the referenced ID, with a chooser button on its right.
     * The value is changed only through the dialog.
     */
    public IDRefWidget() {

	panel = new JPanel(new BorderLayout());
	createSelectionMarkerIndents(panel);
	ClassLoader cl = getClass().getClassLoader();
	value.setEditable(false);
	// The icon is looked up on the classpath through this class's loader.
	chooseButton.setIcon(new ImageIcon(cl.getResource("images/de/callalor/xe/finder.gif")));

	panel.add(value, BorderLayout.CENTER);
	panel.add(chooseButton, BorderLayout.EAST);
	chooseButton.setBorder(BorderFactory.createEmptyBorder());
	value.setBorder(BorderFactory.createEmptyBorder());
	// The button is 32 pixels wide. Height 0 is left to the BorderLayout, which stretches EAST
	// components to the panel height.
	chooseButton.setPreferredSize(new Dimension(32, 0));
	chooseButton.addActionListener(new ActionListener() 
	{ public void actionPerformed(ActionEvent e) { chooseButtonActionPerformed(e); } }
	);

    }

    /**
     * Lets the user pick one of the collected IDs and writes it into the node as its value.
     */
    protected void chooseButtonActionPerformed(ActionEvent e) {

	NodeModel nm = null;
	SelectIDDialog dialog = null;
	JFrame rootFrame = null;
	// Only a NodeModel has a node value to set. With any other model the click has no effect.
	if(!(getModel() instanceof NodeModel))
	    return;
	else
	    nm = (NodeModel)getModel();
	// Without a root API the dialog gets a null owner frame.
	if(getRootAPI() != null)
	    rootFrame = getRootAPI().getRootFrame();
	dialog = new SelectIDDialog(rootFrame, true);
	// The offered IDs are collected starting at the node's absolute parent, not at the node
	// itself.
	dialog.setIds(IDCollector.getIdsMap(NodeUtility.getAbsoluteParent(nm)));
	dialog.show();
	// A null selection means nothing was chosen, and the node is left unchanged.
	if(dialog.getSelectedId() != null) {

	    nm.setNodeValue(dialog.getSelectedId());
	    // Observers are notified explicitly after the value is set.
	    nm.notifyObservers();
	}

    }


    /** 10
     * Simply returns the JPanel as the graphical
     * representation of this IDRefWidget.
     */
    public JComponent getComponent() {

	return panel;
    }


    /** 20
     * updates the graphical field holding the IDRef which is presented by the 
     * text field (component is setText()-called) according to the updated model.
     */
    public void update() {

	// A model that is not a NodeModel leaves the shown text unchanged.
	if(getModel() instanceof NodeModel)
	    value.setText(((NodeModel)getModel()).getNodeValue());
	super.update();
    }

    public boolean needLayoutManager() {return false;}

    /**
     * Colors and font go to the panel and both children so the widget looks uniform.
     */
    public void setBackgroundColor(Color c) {
	panel.setBackground(c);
	value.setBackground(c);
	chooseButton.setBackground(c);
    }

    public void setFont(Font f) {
	panel.setFont(f);
	value.setFont(f);
	chooseButton.setFont(f);
    }

    public void setForegroundColor(Color c) {
	panel.setForeground(c);
	value.setForeground(c);
	chooseButton.setForeground(c);
    }

}

package de.callalor.xe.glyphs;

import de.callalor.xe.tools.Browser;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** 10
 * Class extensing Widget to handle HTML Content on the screen.
 * An Java JEditorPane is being used to display HTML Content.
 */

public class HTMLWidget
    extends Widget
{

    /** 10
     * The JEditorPane displaying the HTML content
     */
    private JEditorPane htmlPane		= new JEditorPane("text/html", "");


    /** 10
     * CTOR, initializes the JEditorPane with HTML as
     * content type, not being editable and with a HyperlinkListener.
     */

    public HTMLWidget() {

	// The pane must stay read-only: JEditorPane only fires hyperlink events when it is not
	// editable.
	htmlPane.setEditable(false);
	htmlPane.addHyperlinkListener(new HyperLinkDelegater());

	createSelectionMarkerIndents(htmlPane);
    }


    /** 10
     * Simply returns the JEditorPane as the graphical
     * representation of this HTMLWidget.
     */
    public JComponent getComponent() {

	return htmlPane;
    }


    /** 20
     * updates the graphical JEditorPane (component is setText()
     * called) according to the updated model.
     */
    public void update() {

	// The model data is taken as an HTML string, so a non-String value fails the cast.
	htmlPane.setText((String)getModel().getData());
	super.update();
    }


    class HyperLinkDelegater
	implements HyperlinkListener
    {

	/** 10
	 * Opens a webbrowser when a hyperlink is activated. Failures are ignored.
	 */
	public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {

	    // Only activation opens the browser. ENTERED and EXITED hover events are ignored.
	    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

		try {
		    // For a link that cannot form a URL, getURL returns null. The exception that follows
		    // is caught below like any browser failure.
		    Browser.getInstance().displayURL(e.getURL().toString());
		} catch (Exception ex) {

		}
	    }
	}


    }
}

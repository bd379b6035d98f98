/*
 * A non-modal dialog that finds document nodes whose name or value contains the typed text and
 * steps through the matches one per Find. A new search walks the tree depth-first from the root
 * and fills nodeList in document order; Find with the same pattern and case setting then takes the
 * next match from the front. isSearching, searchPattern and searchCase describe the search whose
 * matches are still queued. Asking for a match after the list is empty clears isSearching, so the
 * next Find runs the search again, and hiding the dialog clears the list, the flag and the field.
 */
package de.callalor.xe.plugins.search;

import de.callalor.xe.Pane;
import de.callalor.xe.RootAPI;
import de.callalor.xe.data.xml.AttributeModel;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.view.View;
import de.callalor.xe.view.ViewTypeChecker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SearchDialog extends JDialog {


	private SearchPanel mainPanel = new SearchPanel();

	private JPanel buttonPanel = new JPanel();
	private JButton findButton = new JButton();
	private JButton cancelButton = new JButton();

	private static ResourceBundle res =
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.search.Search");

	private ViewTypeChecker checker = new ViewTypeChecker();
	private RootAPI context;
	private boolean isSearching = false;
	private String searchPattern = "";
	private boolean searchCase = false;
	private Vector nodeList = new Vector();
  
  public SearchDialog(RootAPI context) 
  {
	  // Passing false makes the dialog non-modal, so the editor stays usable while the user steps
	  // through matches.
	  super(context.getRootFrame(), false);
	  this.context = context;

	  setSize(new Dimension(300, 150));
	  initGUI();
	  SwingUtility.center(this);
  }

  private void initGUI()
  {
    setTitle(res.getString("title"));

    // Closing from the title bar goes through closeDialog, which resets the search the same way
    // Cancel does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) 
	  {
		closeDialog(evt);
      }
    });

    cancelButton.setText(res.getString("button.cancel"));
    findButton.setText(res.getString("button.find"));
    buttonPanel.setLayout(new GridLayout(2, 1));
    buttonPanel.add(findButton);
    buttonPanel.add(cancelButton);
    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(buttonPanel, BorderLayout.EAST);
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    pack();
    
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) 
	  {
		cancelButtonClicked(evt);
      }
    });

    // Pressing Enter in the text field acts like the find button
    ActionListener findListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) 
	  {
		findButtonClicked(evt);
      }
    };

    findButton.addActionListener(findListener);
	mainPanel.getTextField().addActionListener(findListener);
  }

  /**
   * Every way of hiding the dialog passes through here, so the next time it is shown it starts
   * with an empty field and a new search.
   */
  public void setVisible(boolean v)
  {
  	if (!v) {
		nodeList.removeAllElements();
		isSearching = false;
		mainPanel.getTextField().setText("");
	}

  	super.setVisible(v);
  }

  final void closeDialog(WindowEvent evt)
  {
	isSearching = false;
	this.setVisible(false);
  }

  public void cancelButtonClicked(ActionEvent evt) 
  {
	isSearching = false;
	this.setVisible(false);
  }

  public void findButtonClicked(ActionEvent evt) 
  {


		// A changed pattern or match-case setting starts a new search; otherwise the next match is shown
		if (!mainPanel.getTextField().getText().equals(searchPattern) || mainPanel.matchCase() != searchCase)
			isSearching = false;

		if (!isSearching) {
			isSearching = true;
			if (nodeList != null) {
				nodeList.removeAllElements();
				nodeList = null;
			}
			nodeList = new Vector();
			searchPattern = mainPanel.getTextField().getText();
			searchCase = mainPanel.matchCase();
			// The document is searched from its root node, and every match is queued before the
			// first one is shown.
			search(context.getDocument().getRootNode(), searchPattern, mainPanel.matchCase());
			if (nodeList.size() > 0) {
				// Showing the first match also removes it from the queue, so the next Find shows
				// the second.
				scrollTo(getNext());
			}
			else {
				SwingUtility.showInfoDialog(context != null ? context.getRootFrame() : null,
									   res.getString("text1")+searchPattern+res.getString("text2"));
			}
		}
		else {
			// A null result means the queue is used up; getNext has already cleared isSearching,
			// so the following Find searches again.
			NodeModel node = getNext();
			if (node != null) {
				if (node instanceof AttributeModel)
					scrollTo(((AttributeModel)node).getParent());
	  			else
					scrollTo(node);
	  		}
			else {
				SwingUtility.showInfoDialog(context != null ? context.getRootFrame() : null,
			  	         res.getString("text3"));
			}
		}
  }

  // Takes the next match off the list; ends the search when none are left
  NodeModel getNext()
  {
  		if (nodeList.size() == 0) {
			isSearching = false;
  			return null;
		}

  		return (NodeModel)nodeList.remove(0);
  }

  public void scrollTo(NodeModel node)
  {
	  View view;
	  Glyph glyph;
  	// Only root glyph views of the node are selected and scrolled to; an attribute through its
  	// element, a node without one (laid out inside its parent's glyph) through its nearest
  	// ancestor that has one. The context must also be a Pane, or the cast throws ClassCastException.
  	if (node instanceof AttributeModel) node = ((AttributeModel)node).getParent();
  	boolean shown = false;
  	// Each observer view of the node is checked; only glyph views that are root views are selected
  	// and scrolled to.
  	for (int i=0; i<node.getObserverCount(); i++) {
		view = node.getObserver(i);
		checker.check(view);
		if (checker.isGlyphView()) {
			glyph = (Glyph)view;
			if (glyph.isRootView()) {
				context.getSelectionManager().select(glyph);
				((Pane)context).scrollToGlyph(glyph);
				shown = true;
			}
		}
  }
  	// Climbing stops at the root, whose parent is null, even if no view was found.
  	if (!shown && node.getParent() != null) scrollTo(node.getParent());
  }
	  
  public void search(NodeModel root, String pattern, boolean caseSensitive)
  {
    // A null name or value becomes "", which findString never counts as a match.
    String nodeValue  = root.getNodeValue() == null ? "" : root.getNodeValue();
    String nodeName  = root.getNodeName() == null ? "" : root.getNodeName();

  	if (caseSensitive) {
		if (findString(pattern, new String[] {nodeValue, nodeName}))
			nodeList.add(root);
  	}
  	else {
  		// Case is ignored by lowercasing both sides, so pattern "Item" matches the name "item".
  		if (findString(pattern.toLowerCase(), new String[] {nodeName.toLowerCase(), nodeValue.toLowerCase()}))
			nodeList.add(root);
  	}
	
  	// Children are searched before attributes; for element a with attribute x and child b, the
  	// queue order is a, b, x.
  	if (root.getChildrenCount() > 0) {
  			java.util.Iterator it = root.getChildren();
	  		while (it.hasNext()) {
	  			NodeModel node = (NodeModel) it.next();
	  			search(node, pattern, caseSensitive);
	  		}
	}
	  		if (root.hasAttributes()) {
  				java.util.Iterator it = root.getAttributes();
  		 		while (it.hasNext()) {
  					AttributeModel attr = (AttributeModel) it.next();
  					search(attr, pattern, caseSensitive);
	  			}
  			}
  }


  boolean findString(String pattern, String values[])
  {
  	// Stops at the first value that contains the pattern.
  	boolean res = false;

  	for (int i=0; i<values.length; i++) {
		res = findString(pattern, values[i]);
  		if (res)
  			break;
	}

  	return res;
  }

  boolean findString(String pattern, String compare)
  {
  	
  	// An empty or null value never matches; any other value matches an empty pattern, because
  	// indexOf("") returns 0.
  	return compare != null && compare.length() != 0 ? compare.indexOf(pattern) >= 0 : false;
  }

  /**
   * Replaces the context used to reach the document, the selection manager and the scrolling pane.
   */
  void setContext(RootAPI context)
  {
    this.context = context;
  }

  public boolean isSearching()
  {
  	return isSearching;
  }


}

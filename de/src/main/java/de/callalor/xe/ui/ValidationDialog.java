/*
 * Collects SAX validation problems into a table model and shows them in a dialog with a document
 * tab. A caller gets an ErrorHandler from getErrorHandler and passes it to a parser. Each error,
 * fatal error or warning then becomes a row in the dialog's single DocumentTableModel. show fits
 * the column widths to the rows collected so far before the dialog appears. Button, tab and column
 * labels come from a resource bundle loaded once for the class.
 */
package de.callalor.xe.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
   Dialog which displays Errors and Warnings (XML validation)
*/
public class ValidationDialog extends JDialog {

  /**
   * Loaded when the class is initialized. The static nested model also reads its headers from it,
   * so a missing bundle or key fails while the dialog is being built.
   */
  private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.ValidationDialog");

  private JPanel buttonPanel = new JPanel();
  private JPanel mainPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JScrollPane documentScrollPane = new JScrollPane();
  private DocumentTableModel model = new DocumentTableModel(this);
  private JTable documentTable = new JTable(model);
  private JScrollPane schemaScrollPane = new JScrollPane();
  private JTable schemaTable = new JTable();
  /**
   * The bundle value is only a default; the constructor replaces it before initGUI reads it.
   */
  private String title = res.getString("title");

  /*
   * Constructor
   * @param owner the owner Window
   * @param modal if true dialog is modal
   * @param title the dialog title
   */
  public ValidationDialog(Frame owner, boolean modal, String title) {
		super(owner, modal);
		// Must be assigned before initGUI, which copies this title onto the window.
		this.title = title;
    initGUI();

    // Only a dialog without an owner is centered here.
    if (owner == null) {
      SwingUtility.center(this);
    }
  }

  /*
   * Returns the ErrorHandler which processes the Errors during
   * validation.
   * @return the ErrorHandler
   */
  public ErrorHandler getErrorHandler() {
    // Each call makes a new handler, but every handler writes into the same model. Rows from
    // repeated validations therefore pile up in one table.
    return new XmlErrorHandler(model);
  }

  // Initialize UI - Components
	private void initGUI() {
		// Closing through the window frame hides and disposes the dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}

		});
    this.pack();
    SwingUtility.centerResize(this);
    
    this.setTitle(title);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    okButton.setText(res.getString("button.ok"));
    okButton.setActionCommand("okButton");
    buttonPanel.add(okButton);
    
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(tabbedPane, BorderLayout.CENTER);

    okButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButtonClicked(e);
      }
    });

    cancelButton.addActionListener( new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButtonClicked(e);
      }
    });

    tabbedPane.add(documentScrollPane, res.getString("tabbed.document"));
    
    documentScrollPane.getViewport().add(documentTable);
    schemaScrollPane.getViewport().add(schemaTable);
	}

	/** Closes the dialog. */
	final void closeDialog(WindowEvent e) {
    this.setVisible(false);
		this.dispose();
	}

	/** This method is called when the ok button is clicked. */
	public void okButtonClicked(ActionEvent e) {
    this.dispose();
	}

	/** This method is called when the cancel button is clicked. */
	public void cancelButtonClicked(ActionEvent e) {
		this.dispose();
	}

  public void show() {
    // Widths are recomputed on every show because entries may have been added since construction.
    SwingUtility.optimizeTableColumnSize(documentTable);

    super.show();
  }
  
  /**
   * Tags each SAX callback with one letter: e for an error, f for a fatal error, w for a warning.
   * No callback rethrows, so the parser alone decides whether parsing goes on.
   */
  private class XmlErrorHandler implements ErrorHandler {
    private DocumentTableModel model = null;

    public XmlErrorHandler(DocumentTableModel m) {
      model = m;
    }

    public void error(SAXParseException e) throws SAXException {
      model.addEntry("e", e);
    }

    public void fatalError(SAXParseException e) throws SAXException {
      model.addEntry("f", e);
    }

    public void warning(SAXParseException e) throws SAXException {
      model.addEntry("w", e);
    }
  }

  /**
   * This is an inner class rather than a static one, so it can only be created through a
   * ValidationDialog instance. That is why the model keeps its owner.
   */
  protected class Entry {
    public int line;
    public int column;
    public String desc;

    public Entry(int line, int column, String desc) {
      this.line = line;
      this.column = column;
      this.desc = desc;
    }
  }

  /**
   * A read-only table whose rows are Entry objects in the order they arrived. It has three
   * columns: line, column and description.
   */
  protected static class DocumentTableModel extends AbstractTableModel {
	  final String [] columnNames;

    ValidationDialog owner = null;

    private Vector entries;

    public void addEntry(String type, SAXParseException e) {
      // The description is the parser message with the tag appended. For example, message "bad
      // element" with type "e" gives "bad element(e)".
      Entry entry = owner.new Entry(e.getLineNumber(), e.getColumnNumber(), e.getLocalizedMessage() + "(" + type + ")");

      entries.add(entry);

      System.out.println("DocumentTableModel.addEntry(): " + e);
    }

    public void addEntry(Entry e) {
      entries.add(e);
    }

		public DocumentTableModel(ValidationDialog o) {
      columnNames = new String[] {
        res.getString("column.line"),
        res.getString("column.column"),
        res.getString("column.description")
      };

      owner = null;

      entries = new Vector();

      this.owner = o;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return entries.size();
		}

		public Object getValueAt(int row, int col) {
			String tmp = null;

			switch (col) {
			case 0: { // line
        tmp = "";
				int line = ((Entry) entries.elementAt(row)).line;
        // SAX reports an unknown position as -1, and any value below 1 is shown as a dash. For
        // example, -1 gives "-" and 12 gives "12".
        if (line < 1) {
          tmp = "-";
        } else {
          tmp = Integer.toString(line);
        }
				break;
      }
			case 1: { // column
        tmp = "";
				int column = ((Entry) entries.elementAt(row)).column;
        if (column < 1) {
          tmp = "-";
        } else {
          tmp = Integer.toString(column);
        }
				break;
      }
			case 2: { // description
				tmp = ((Entry) entries.elementAt(row)).desc;
				break;
      }
			default: {
        tmp = "";
				break;
      }
      }

			return tmp;
		}

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    /**
     * True until the first entry is added, so callers can tell whether validation reported
     * anything.
     */
    public boolean isEmpty() {
      return entries.isEmpty();
    }
  }

}

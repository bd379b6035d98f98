/*
 * Presents schema validation errors in a three-column table of line, column and message, below a
 * header that carries an error icon. The constructor copies the caller's message vector and calls
 * init. Init builds the header, the table and the OK button, sizes the columns to their content,
 * then centers the window at its preferred size, which is raised to at least 710 by 500 pixels.
 * The nested model reads each row from its own copy of the messages.
 */
package de.callalor.xe.ui;

import de.callalor.xe.schema.SchemaValidationErrorMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class SchemaValidationDialog extends JDialog {

	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.ui.SchemaValidationDialog");

	private Vector	messages;
	private String	iconPath = "images/de/callalor/xe/ui/error.jpg";

	public SchemaValidationDialog(java.awt.Frame parent, String title, boolean modal, java.util.Vector messages) throws java.awt.HeadlessException {
		super(parent, title, modal);
		// Copying keeps later changes to the caller's vector out of the dialog.
		this.messages = new Vector(1);
		this.messages.addAll(messages);
		init();
	}

	public void init() {
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		// createHeaderPanel adds a leading slash to this relative icon path before loading the
		// image for this class.
		JPanel header = SwingUtility.createHeaderPanel(	res.getString("Error_while_processing_schema"),
														getClass(),
														iconPath);
		JPanel buttons = new JPanel();
		JButton ok = new JButton("ok");
		ok.addActionListener(new ActionListener() {
								 public void actionPerformed(ActionEvent e) {
									okPerformed();
								 }
		});
		buttons.add(ok);
		content.add(buttons, BorderLayout.SOUTH);
		content.add(header, BorderLayout.NORTH);
		JScrollPane error = new JScrollPane();
		JTable table = new JTable(new ValidationTableModel(this, messages));
		
		error.getViewport().add(table);
		content.add(error, BorderLayout.CENTER);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		// Fixes each column except the last to its widest header or cell text plus 15 pixels, so
		// the message column takes the remaining width. For example, a 40-pixel header over
		// numbers at most 30 pixels wide gives a 55-pixel column.
		SwingUtility.optimizeTableColumnSize(table);
		SwingUtility.centerResize(this);
	}

	protected void okPerformed() {
		dispose();
	}

	public static class ValidationTableModel extends AbstractTableModel {

		protected Vector				messages;

		public ValidationTableModel(SchemaValidationDialog owner, java.util.Vector messages) {
			this.messages = new Vector();
			this.messages.addAll(messages);
		}
	
		public String getColumnName(int colum) {
			switch (colum) {
				case 0: {
					return res.getString("Line_Nr");
				}
				case 1: {
					return res.getString("Column_Nr");
				}
				case 2: {
					return res.getString("Message");
				}
			}
			return null;
		}
	
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	
		public int getColumnCount() {
			return 3;
		}
	
		public int getRowCount() {
			return messages.size();
		}
	
		public Object getValueAt(int row, int colum) {
			// Each element must be a SchemaValidationErrorMessage, or this cast fails.
			SchemaValidationErrorMessage msg = 	(SchemaValidationErrorMessage)messages.elementAt(row);
	
			switch(colum) {
				case 0: {
					// A position of -1 is shown as a dash, so columns 0 and 1 mix String and
					// Integer values.
					if (msg.getLocator().getLineNumber() == -1) {
						return "-";
					} else {
						return new Integer(msg.getLocator().getLineNumber());
					}
				}
				case 1: {
					if (msg.getLocator().getColumnNumber() == -1) {
						return "-";
					} else {
						return new Integer(msg.getLocator().getColumnNumber());
					}
				}
				case 2: {
					return msg.getErrorMessage();
				}
				default:
					return null;
			}
		}
	}
}

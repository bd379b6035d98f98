/*
 * Lets the user pick one ID from a two-column table of IDs and their context strings. The caller
 * passes a map to setIds, which merges it into a sorted TreeMap and fills the table model from it.
 * The caller then shows the dialog and reads getSelectedId afterwards. A double click on a row, or
 * OK, stores the first column of the selected row and disposes the dialog. Cancel or the close box
 * leave the result null.
 */
package de.callalor.xe.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class SelectIDDialog extends JDialog {

	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.SelectIDDialog");

	// GUI
	private JPanel mainPanel = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	/**
	 * Passes this dialog twice. The model uses the first reference to create the inner Entry
	 * objects.
	 */
	private MyTableModel tableModel = new MyTableModel(this, this);
	private JTable idTable = new JTable(tableModel);
	private JPanel buttonPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton closeButton = new JButton();

	protected java.util.TreeMap ids = new TreeMap();

	/**
	 * Stays null unless a row is chosen, which lets callers tell a cancel apart from a selection.
	 */
	String selectedId = null;
	
	/**
	 * Mandatory Constructor.
	 */
	public SelectIDDialog(java.awt.Frame parent, boolean modal) {
		super(parent,modal);
		initGUI();
		SwingUtility.center(this);
	}

	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeDialog(e);
				}
			}
		);
		pack();
		setTitle(res.getString("title"));
		// Center in the constructor computes the screen position from this fixed size.
		setSize(new Dimension(485,400));
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		scrollPane.getViewport().add(idTable);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(scrollPane,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		okButton.setText(res.getString("button.ok"));
		buttonPanel.add(okButton);
		buttonPanel.add(closeButton);
		closeButton.setText(res.getString("button.cancel"));
		okButton.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										okButtonClicked(e);
									}
								}
		);
		closeButton.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										closeButtonClicked(e);
									}
								}
		);
		// Single selection makes getSelectedRow name the one row the user picked.
		idTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		idTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click takes the same path as the OK button.
				if (e.getClickCount() >= 2) {
					selectId();
				}
			}
		});
	}

	/** Closes the dialog */
	final void closeDialog(WindowEvent e) {
		setVisible(false);
		dispose();
	}

	final void selectId() {
		int selRow = idTable.getSelectedRow();
		// With no row selected, the error message appears and the dialog stays open.
		if(selRow==-1) {
			SwingUtility.showErrorDialog(getRootPane(), res.getString("error.id"));
		} else {
			selectedId = (String) tableModel.getValueAt(selRow, 0);
			dispose();
		}
	}
	
	public void okButtonClicked(ActionEvent e) {
		selectId();
	}

	public void closeButtonClicked(ActionEvent e) {
		selectedId = null;
		dispose();
	}
	
	public void setIds(Map ids) {
		// Keys and values must be Strings, because the model casts both. The TreeMap orders rows
		// by ascending key, and a repeated key keeps only its latest value.
		this.ids.putAll(ids);
		tableModel.setIds(this.ids);
		// Column sizing runs here because the rows exist only after setIds.
		SwingUtility.optimizeTableColumnSize(idTable);
	}
	
    protected static class MyTableModel extends AbstractTableModel {

    	final String[] columnNames;

		Vector entries;
		
		private SelectIDDialog 	owner;

		private final SelectIDDialog dialog;
		
		public MyTableModel(SelectIDDialog dialog, SelectIDDialog owner) {
			super();
			this.dialog = dialog;
			this.owner = null;
			columnNames = new String[] {res.getString("column.id"),
										res.getString("column.context") };
			entries = new Vector();
			this.owner = owner;
		}
		
		/**
		 * Appends one row per key of the given map and keeps any rows already present.
		 */
		public void setIds(java.util.Map ids) {
			Iterator iterator = ids.keySet().iterator();
			while(iterator.hasNext()) {
				String id = (String)iterator.next();
				// Entry is an inner class, so creating one needs an enclosing dialog instance,
				// which the dialog field supplies.
				entries.add(dialog.new Entry(id, (String)ids.get(id)));
			}
		}

		public String getColumnName(int colum) {
			return columnNames[colum];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return entries.size();
		}

		public Object getValueAt(int row, int column) {
			if(row<=entries.size()) {
				switch(column) {
					case 0: {
						return ((Entry)entries.elementAt(row)).id;
					}
					case 1:{
						return ((Entry)entries.elementAt(row)).context;
					}
					// Any column past the second yields an empty string.
					default:{
						return "";
					}
				}
			} else {
				return null;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public boolean isEmpty() {
			return entries.isEmpty();
		}
    }

    protected class Entry {
    	public String id;
    	public String context;
    	public Entry(String id, String context) {
    		this.id = id;
    		this.context = context;
    	}
    }
}

/*
 * Shows a modal, read-only table of the plugins that DefaultPluginManager reports, with vendor,
 * name and version columns. The constructor builds the table model first, and the model copies the
 * manager's plugins into a vector once. The constructor then lays out the window around the table
 * and finally sizes the columns from the loaded rows. Labels come from a shared static resource
 * bundle that the nested model also reads. The OK button and the window close box both dispose the
 * dialog.
 */
package de.callalor.xe.ui;

import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.Plugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class PluginInfoDialog extends JDialog {

	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.PluginSetupDialog");

	// GUI
	private JPanel mainPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JButton buttonOk = new JButton();
	private JTable tablePlugins = null;
	private JScrollPane scrollPane = new JScrollPane();
	
	public PluginInfoDialog(java.awt.Frame parent, boolean modal) {
		super(parent,modal);
		// The model must exist before initGUI, which puts this table into the scroll pane. Column
		// sizing runs last because it measures the rows already loaded.
		tablePlugins = new JTable(new PluginTableModel(this));
		initGUI();
		SwingUtility.optimizeTableColumnSize(tablePlugins);
	}

	private void initGUI() {
		addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeDialog(e);
				}
			}
		);
		pack();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);
		mainPanel.setLayout(new GridBagLayout());
		// Grey titled line border around the table area, with its caption taken from the bundle.
		mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(153,153,153),1),
		                                                                    res.getString("label.plugins"),TitledBorder.LEADING,TitledBorder.TOP,
		                                                                                        new java.awt.Font("SansSerif",java.awt.Font.PLAIN,11),new Color(60,60,60)));
		scrollPane.getViewport().add(tablePlugins,null);
		// The 1.0 weights let
		// the table grow with the dialog.
		mainPanel.add(scrollPane,new GridBagConstraints(GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		setTitle(res.getString("title"));
		// Turns modality on whatever flag the constructor received.
		setModal(true);
		buttonOk.setFont(UserInterface.getInstance().getDialogFont());
		buttonOk.setText(res.getString("button.ok"));
		buttonPanel.add(buttonOk);
		buttonOk.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										buttonOkActionPerformed(e);
									}
								}
		);
		// show dialog at the center of the screen
		SwingUtility.centerResize(this);
	}

	/** Closes the dialog */
	final void closeDialog(WindowEvent e) {
		// Hides the window, then releases its native resources.
		setVisible(false);
		dispose();
	}

    public void buttonOkActionPerformed(ActionEvent e) {
		dispose();
    }
	
	protected static class PluginTableModel extends DefaultTableModel {

		final String[] columnNames;

		private java.util.Vector plugins;

		/**
		 * The plugin list is a snapshot taken here, so plugins the manager gains later appear only
		 * in a newly built dialog.
		 */
		public PluginTableModel(PluginInfoDialog owner) {
			super();
			columnNames = new String[] {	res.getString("column.vendor"),
											res.getString("column.name"),
											res.getString("column.version") };

			plugins = null;

			// retrieve plugin information
			plugins = new Vector();
			Iterator it 	= 	DefaultPluginManager.getInstance().getAllPlugins();
			while(it.hasNext()) {
				plugins.add(it.next());			
			}
		}

		public String getColumnName(int colum) {
			return columnNames[colum];
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			// The null guard covers any call made before the constructor body has filled the
			// vector, such as a row count query from the superclass constructor.
			if(plugins==null)
				return 0;
			else
				return plugins.size();
		}

		public Object getValueAt(int row, int column) {
			if(plugins == null)
				return null;

			Plugin plugin = (Plugin)plugins.get(row);
			switch(column) {
			  case 0:{
				  // vendor
				  return plugin.getVendor();
			  }
			  // A plugin whose name is the literal "undefined" is listed by its fully qualified
			  // class name instead.
			  case 1:{
				  // name
				  if(plugin.getName().equals("undefined"))
				  	return plugin.getClass().getName();
				  else
				  	return plugin.getName();
			  }
			  case 2:{
				  // version
				  return plugin.getVersion();
			  }
			  // Any column index past the third yields null.
			  default:{
				return null;
			  }
			}
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int i) {
			// The column type is taken from the first row's value in that column.
			return getValueAt(0,i).getClass();
		}
	}
}

/*
 * Asks the user whether to start a certificate signing request, showing a localized question with
 * an icon, a "never ask again" checkbox and OK/Cancel buttons. The dialog is filled in by
 * showDialog rather than by the constructor. Cancel writes the checkbox choice to the
 * "dialog.request.ask.never" configuration property, and mustShowDialog reads it back, so later
 * callers can skip the dialog. OK closes this dialog and opens a CertRequestExtension on the
 * stored parent frame.
 */
package de.callalor.xe.plugins.pki.request;

import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;
import de.callalor.xe.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Dialog that asks the user if he wants to make a certificate signing request
 */
public class AskToMakeRequestDialog extends JDialog {
	
	private JPanel contentPane = new JPanel();
	private JPanel checkBoxPane = new JPanel();
	private JPanel textPane = new JPanel();
	private JPanel checkBoxHelpPane = new JPanel();
	private JPanel textAreaPane = new JPanel();
	private JPanel textHelpPane = new JPanel();
	private JPanel buttonPane = new JPanel();
	private JPanel messagePane = new JPanel();
	private JCheckBox checkBox = new JCheckBox();
	private JTextArea textArea = new JTextArea();
	private JLabel iconLabel = new JLabel();
	private JLabel emptyLabel = new JLabel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	
	/**
	 * Kept so the OK handler can pass the frame on to CertRequestExtension after this dialog is
	 * disposed.
	 */
	private JFrame parent;
	private ConfigurationManager cm = ConfigurationManager.getInstance();
	
	/**
	 * Loaded once when the class initializes; if the bundle is absent, getBundle throws, so the
	 * class fails to load.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.plugins.pki.request.AskToMakeRequestDialog");
	private final static String imagesPrefix = "/images";

	/**
	 * Constructor.
	 * @param parent
	 * @param modal
	 */
	public AskToMakeRequestDialog(JFrame parent, boolean modal){
		super(parent, modal);
		this.parent = parent;
	}
	
	/**
	 * Initializez and shows the dialog
	 */
	public void showDialog(){
		// initGUI must fill the content pane before pack(), because pack sizes the dialog from its
		// components; the dialog is made non-resizable only after packing, so it keeps the packed
		// size.
		initGUI();
		pack();
		SwingUtility.center(this);
		setResizable(false);
		setVisible(true);
	}
	
	private void initGUI(){
		//Fonts
		setFonts();
		
		//buttonPane
		buttonPane.setLayout(new FlowLayout());
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		
		//textAreaPane
		textAreaPane.setLayout(new FlowLayout());
		textAreaPane.add(textArea);

		//checkBoxPane
		checkBoxPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		checkBoxPane.add(checkBox);
		
		//emptyLabel
		emptyLabel.setText(" ");
		
		//textPane
		textPane.setLayout(new GridBagLayout());
		// Grid rows, not the order of add calls, set the vertical order: text at row 0, a blank
		// spacer label at row 1, the checkbox at row 2.
		textPane.add(checkBoxPane, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.BOTH,
			new Insets(0, 5, 0, 5), 0, 0
		));
		textPane.add(emptyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
 			GridBagConstraints.EAST, GridBagConstraints.BOTH,
 			new Insets(0, 5, 0, 5), 0, 0
		));
		textPane.add(textAreaPane, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 5, 0, 5), 0, 0
		));
		
		//textHelpPane(icon + textPane)		
		textHelpPane.setLayout(new BorderLayout());
		textHelpPane.add(iconLabel, BorderLayout.WEST);
		textHelpPane.add(textPane, BorderLayout.CENTER);
		// The image is looked up under the "/images" prefix relative to this class.
		iconLabel.setIcon(new ImageIcon(ImageLoader.getInstance().loadImageByPrefix(
			imagesPrefix, getClass(), "question.gif"
		)));
		
		//textArea
		textArea.setForeground(textHelpPane.getForeground());
		textArea.setBackground(textHelpPane.getBackground());
		textArea.setEditable(false);			
		textArea.setText(res.getString("dialog.message"));
		
		//checkbox
		checkBox.setText(res.getString("dialog.chek_box.text"));
		
		//okButton
		okButton.setText(res.getString("dialog.btn.ok.text"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		
		//close Btn
		cancelButton.setText(res.getString("dialog.btn.cancel.text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});
		cancelButton.setText(res.getString("dialog.btn.cancel.text"));

		//ContentPane
		contentPane.setLayout(new BorderLayout());
		contentPane.add(textHelpPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);
		
		getContentPane().add(contentPane);	
	}
	
	/**
	 * Sets the fonts for the components
	 */
	private void setFonts(){
		UserInterface ui = UserInterface.getInstance();
		Font dialogFont = ui.getDialogFont();
		
		//fonts
		setFont(dialogFont);
		cancelButton.setFont(dialogFont);
		okButton.setFont(dialogFont);
		checkBox.setFont(dialogFont);
	}
	
	protected void cancelButtonActionPerformed(ActionEvent e) {
		if (checkBox.isSelected()) {
			// The checkbox is recorded only on Cancel; the OK path never writes this property.
			cm.setProperty(this, "dialog.request.ask.never", "true");
		}

		setVisible(false);
		dispose();
	}
	
	protected void okButtonActionPerformed(ActionEvent e) {
		// Closes this dialog first, so only the request dialog stays open, owned by the same
		// parent frame.
		dispose();
		new CertRequestExtension().showDialog(parent);
	}
	
	public boolean mustShowDialog(){
		// Shows the dialog when the property is unset. Otherwise Boolean.valueOf matches "true"
		// case-insensitively, so "TRUE" suppresses the dialog, while "yes" or "1" parse as false
		// and the dialog is still shown.
		String property = cm.getProperty(this, "dialog.request.ask.never");
		if (property == null ) return(true);
		else return(!Boolean.valueOf(property).booleanValue());
	}	
}

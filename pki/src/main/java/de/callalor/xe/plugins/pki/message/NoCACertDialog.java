package de.callalor.xe.plugins.pki.message;

import de.callalor.xe.ui.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class represents a dialog that displays its message in a scrollable,
 * read-only text area with an OK button.
 */
public class NoCACertDialog extends MessageDialog {
	
	private JDialog dlg;
	private JPanel contentPane = new JPanel();
	private JPanel messagePane = new JPanel();
	private JPanel btnPane = new JPanel();
	private JScrollPane scrollPane;
	private JTextArea messageField = new JTextArea();
	private JButton okBtn = new JButton();
	private JLabel iconLabel = new JLabel();

	/**
	 * Creates a new dialog for the case the CA certificate is missing.
	 * @param mes the message
	 */		
	public NoCACertDialog(String mes, String title, Icon icon) {
		super(mes, title, icon);
	}
	
	/**
	 * Shows the message box.
	 */
	public void showDialog(Component parent){
		// init also stores the dialog in the field, so this local and the field are the same
		// dialog, which the OK button later disposes.
		JDialog dlg = init(parent);
		messageField.setText(message);
		dlg.setTitle(title);
		dlg.pack();
		// Keeps the packed width plus 15 pixels but fixes the height at 300, so a long message
		// scrolls instead of enlarging the dialog.
		dlg.setSize(dlg.getWidth()+15, 300);
		SwingUtility.center(dlg);
		// Moves the caret to the start so the text area opens scrolled to the beginning of the
		// message.
		messageField.setCaretPosition(0);
		dlg.setVisible(true);
	}
	
	private JDialog init(Component component) {
		// Only a Dialog parent gives a modal dialog. A component that is neither a Dialog nor a
		// Frame is replaced by its enclosing Dialog, or else by its Frame. A null parent passes
		// the cast and yields an ownerless, non-modal dialog.
		if (component != null && !(component instanceof Dialog) && !(component instanceof Frame)){
			Window window = SwingUtilities.getWindowAncestor(component);
			component = window instanceof Dialog ? window : JOptionPane.getFrameForComponent(component);
		}
		if (component instanceof Dialog){
			dlg = new JDialog((Dialog) component, true);
		}
		else{
			dlg = new JDialog((Frame) component);
		}
		
		messageField.setBackground(dlg.getBackground());
		messageField.setEditable(false);
		
		scrollPane = new JScrollPane(messageField);
		
		iconLabel.setBackground(dlg.getBackground());
		// Without an icon the label stays empty and takes no visible room on the west side.
		if (icon != null) iconLabel.setIcon(icon);

		messagePane.setLayout(new BorderLayout());
		messagePane.add(scrollPane, BorderLayout.CENTER);
		messagePane.add(iconLabel, BorderLayout.WEST);
		
		btnPane.setLayout(new FlowLayout());
		btnPane.add(okBtn);
		okBtn.setText("OK");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		
		contentPane.setLayout(new BorderLayout());
		contentPane.add(messagePane, BorderLayout.CENTER);
		contentPane.add(btnPane, BorderLayout.SOUTH);
		
		dlg.getContentPane().add(contentPane);
		return dlg;
	
	}
	
	protected void okButtonActionPerformed(ActionEvent e) {
		// Disposes the dialog that init created most recently.
		dlg.dispose();

	}
	
	/**
	 * @see de.callalor.xe.plugins.pki.message.MessageDialog#getMessageType
	 */
	public int getMessageType(){
		return(JOptionPane.ERROR_MESSAGE);
	}
}

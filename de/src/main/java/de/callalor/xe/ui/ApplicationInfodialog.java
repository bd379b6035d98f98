/*
 * Builds the modal About dialog for the given owner frame: a logo on the left, three fixed text
 * lines in the middle and an OK button below that closes it.
 */
package de.callalor.xe.ui;

import de.callalor.xe.EditorApplication;
import de.callalor.xe.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About dialog: the program's name, version and copyright with the logo.
 */
public class ApplicationInfodialog extends JDialog {

	public ApplicationInfodialog(JFrame owner) {
		// Modal, so show blocks its caller until the dialog is closed.
		super(owner, "About", true);
		// Zero rows means one column with as many rows as labels are added.
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		text.add(new JLabel("Sample X/E V1.0.4"));
		text.add(new JLabel("XML Schema based, form oriented and extendable XML editor."));
		text.add(new JLabel("\u00a9 2001 - 2004 Example Vendor Inc."));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disposing releases the window instead of only hiding it.
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(new JLabel(new ImageIcon(ImageLoader.getInstance().loadImage(EditorApplication.class, "images/pontonxe-104.png"))), BorderLayout.WEST);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// pack sets the preferred size, which HelpMenu reads to center the dialog over the root
		// frame.
		pack();
	}
}

/*
 * Shows an expiry notice whose texts come from a resource bundle, with an OK button and a second
 * button that opens a fixed homepage in the browser. A one-second Swing timer keeps the OK button
 * disabled until a countdown ends. initGUI builds the layout, sizes and centers the dialog, then
 * starts the timer. TimerActionListener updates the button on each tick and stops the timer when
 * the count reaches zero. Pressing OK hides and disposes the dialog.
 */
package de.callalor.xe.ui;

import de.callalor.xe.tools.Browser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ExpireDialog extends JDialog {
	
	static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.dialogs.ExpireDialog");
	
	private JPanel buttonPanel = new JPanel();
	private JPanel mainPanel = new JPanel();
	private JButton okButton = new JButton();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton websiteButton = new JButton();
	private JLabel jLabel3 = new JLabel();
	
    /**
     * Starting value of the countdown; the button becomes usable on the tick that finds the count
     * at zero, which is the sixth tick for 5.
     */
    private final int seconds = 5;
    
    private final String homepage_url = "http://www.vendor.example/english";

	public ExpireDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initGUI();
	}

	private void initGUI() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog(e);
			}
		});
		pack();
		setTitle(res.getString("title"));
		// These fixed bounds of 520 by 158 replace the size computed by pack.
		setBounds(new Rectangle(0, 0, 520, 158));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		okButton.setText(res.getString("wait"));
		okButton.setSize(new Dimension(110, 27));
		okButton.setMinimumSize(new Dimension(110, 27));
		okButton.setMaximumSize(new Dimension(110, 27));
		okButton.setPreferredSize(new Dimension(110, 27));
		buttonPanel.add(okButton);
		buttonPanel.add(websiteButton);
		mainPanel.setLayout(new GridBagLayout());
		// Rows are set by gridy, not by add order: jLabel1 is the heading in row 0, jLabel2 is in
		// row 1 with a 10-pixel top gap, and jLabel3 is in row 2.
		mainPanel.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		mainPanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jLabel1.setText(res.getString("expired"));
		jLabel1.setFont(new Font("SansSerif", Font.BOLD, 18));
		jLabel2.setText(res.getString("line1"));
		jLabel2.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jLabel2.setToolTipText("");
		websiteButton.setText(res.getString("website"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		websiteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				websiteButtonActionPerformed(e);
			}
		});
		jLabel3.setText(res.getString("line2"));
		jLabel3.setFont(new Font("SansSerif", Font.PLAIN, 12));
		jLabel3.setToolTipText("");
		SwingUtility.center(this);
		
        // the ok button stays disabled until the countdown has run out
        okButton.setEnabled(false);
        // setTimer must come before start, since the listener calls timer.stop when the count
        // reaches zero.
        TimerActionListener ta = new TimerActionListener(okButton, seconds);
        Timer timer = new Timer(1000, ta);
        ta.setTimer(timer);
        timer.setRepeats(true);
        timer.start();
	}

	final void closeDialog(WindowEvent e){
	}

	public void okButtonActionPerformed(ActionEvent e) {
		this.setVisible(false); 
		this.dispose();
	}

	public void websiteButtonActionPerformed(ActionEvent e) {
		try {
			// If the browser cannot be started, an error dialog with no owner is shown instead.
			Browser.getInstance().displayURLWithoutSubst( homepage_url);
		} catch (IOException e1) {
			SwingUtility.showErrorDialog(null, res.getString("no_browser"));
		}

	}

	
	public class TimerActionListener implements ActionListener {
		  private int counter = 0;
		  private JButton button = null;
		  private Timer timer = null;

		  public TimerActionListener(JButton lab, int startValue) {
		    button = lab;
		    counter = startValue;
		  }

		  public void setCounter(int c) {
		    counter = c;
		  }

		  /**
		   * Trace for a start of 5: ticks one to five show 5 down to 1 seconds. The sixth tick
		   * shows 0, then enables the button, sets its text to Ok and stops the timer, leaving
		   * counter at -1. Until the first tick the button keeps the wait text.
		   */
		  public void actionPerformed(ActionEvent e) {
		    button.setText(counter + " " + res.getString("seconds"));
		    if (counter == 0) {
		      button.setEnabled(true);
		      button.setText("Ok");
		      timer.stop(); 
		    }
		    counter--;
		  }
		  
		  public void setTimer(Timer timer) {
			  this.timer = timer;
		  }
	}



}

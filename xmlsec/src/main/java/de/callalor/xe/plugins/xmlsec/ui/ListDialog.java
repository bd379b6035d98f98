/*
 * Builds a modal dialog that shows a message header, a combo box filled from a string array, and a
 * choose button and a close button. A caller constructs it, shows it, and once it is hidden reads
 * getExit and getSelectedIndex. The close button and the window's close box both go through
 * exit(), which sets exitValue. The choose button only hides and disposes the dialog, so the flag
 * stays false.
 */
package de.callalor.xe.plugins.xmlsec.ui;

import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for selecting a value out of a JCombobox
 */
public class ListDialog extends JDialog {
  // messages
  static ResourceBundle res =
  ResourceBundle.getBundle("properties.de.callalor.xe.plugins.xmlsec.Messages");
  JPanel contentPane;
  BorderLayout borderLayoutContentPane = new BorderLayout();
  JLabel jLabelTitle = new JLabel();
  JPanel jPanelContent = new JPanel();
  BorderLayout borderContent = new BorderLayout();
  JPanel jPanelButton = new JPanel();
  JPanel headerPanel = new JPanel();
  JLabel headerLabel = new JLabel();
  JLabel iconLabel = new JLabel();
  JButton jButtonExit = new JButton();
  JButton jButtonSelect = new JButton();
  FlowLayout flowLayoutButton = new FlowLayout();
  JPanel comboPanel = new JPanel();
  FlowLayout flowLayout = new FlowLayout();
  JComboBox jComboBox = new JComboBox();
  BorderLayout borderLayout = new BorderLayout();

  private boolean exitValue = false; // true once closed without selecting
  private String label = ""; // message
  private String list[] = new String[0]; // contents of combobox

  /**
   * Constructor
   *
   * @param parent - instance of a frame for modality
   * @param label - message
   * @param list - contents of combobox
   */
  public ListDialog(JFrame parent, String label, String[] list) {
    // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until one of the
    // buttons or the close box hides it.
    super(parent, true);
    this.label = label;
    this.list = list;
    // Window events must be enabled so that processWindowEvent below receives WINDOW_CLOSING even
    // though no WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception ex) {
      // Any exception from building the components is printed and swallowed, so the constructor
      // always returns.
      ex.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    // header
    headerPanel = SwingUtility.createHeaderPanel("  " + label + "  ", this.getClass(),
      "/images/de/callalor/xe/plugins/xmlsec/ui/handshake.jpg");
    // contents
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayoutContentPane);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = this.getSize();
    this.setLocation( (screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    this.setTitle(res.getString("CHOOSE_OPTION"));
    jLabelTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    jLabelTitle.setText(label);
    borderContent.setHgap(10);
    borderContent.setVgap(10);
    jButtonExit.setBorder(BorderFactory.createEtchedBorder());
    jButtonExit.setPreferredSize(new Dimension(100, 27));
    jButtonExit.setText(res.getString("CLOSE"));
    jButtonExit.setFont(UserInterface.getInstance().getDialogFont());
    jButtonExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exit();
      }
    });
    jButtonSelect.setBorder(BorderFactory.createEtchedBorder());
    jButtonSelect.setPreferredSize(new Dimension(100, 27));
    jButtonSelect.setText(res.getString("CHOOSE"));
    jButtonSelect.setFont(UserInterface.getInstance().getDialogFont());
    jButtonSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // exitValue is left untouched here, so getExit() returns false and the caller treats the
        // current combo index as the choice.
        setVisible(false);
        dispose();
      }
    });
    jPanelButton.setLayout(flowLayoutButton);
    flowLayoutButton.setAlignment(FlowLayout.CENTER);
    flowLayoutButton.setHgap(10);
    flowLayoutButton.setVgap(10);
    comboPanel.setLayout(flowLayout);
    borderLayoutContentPane.setVgap(10);
    jPanelContent.setLayout(borderLayout);
    flowLayout.setHgap(10);
    flowLayout.setVgap(20);
    contentPane.add(headerPanel, java.awt.BorderLayout.NORTH);
    contentPane.add(jPanelContent, java.awt.BorderLayout.CENTER);
    contentPane.add(jPanelButton, java.awt.BorderLayout.SOUTH);
    jPanelButton.add(jButtonSelect, null);
    jPanelButton.add(jButtonExit, null);
    jPanelContent.add(comboPanel, java.awt.BorderLayout.CENTER);
    // FlowLayout ignores the "Center" constraint and places the combo box in order.
    comboPanel.add(jComboBox, "Center");
    new JLabel();
    //add items from list to jComboBox
       for (int i = 0; i < list.length; i++) {
         jComboBox.addItem(list[i]);
       }
    this.setResizable(true);
    // pack() sizes the dialog to its components' preferred sizes, and setSize then applies that
    // preferred size explicitly.
    pack();
    this.setSize(this.getPreferredSize());

  }
  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so registered listeners still see every event. Only WINDOW_CLOSING
    // is then routed to exit(), making the close box act like the close button.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      exit();
    }
  }
  /**
   * Check for exit
   *
   * @return - true if closed by close button or window close
   */
  public boolean getExit() {
    return exitValue;
  }
  /**
   * Get selected index of combobox
   *
   * @return -- selected index
   */
  public int getSelectedIndex() {
    // Adding the first item to an empty JComboBox selects it, so this returns 0 unless the user
    // changes it. An empty list gives -1.
    return jComboBox.getSelectedIndex();
  }

  /**
   * Close dialog and set flag
   */
  private void exit() {
    // The flag is set before hiding, so a caller resumed by the modal dialog closing already sees
    // true.
    exitValue = true;
    this.setVisible(false);
    this.dispose();
  }
}

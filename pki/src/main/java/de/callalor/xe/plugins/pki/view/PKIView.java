/*
 * Modal dialog that gathers the panels of four PKI dialogs (keystore initialization, certificate
 * request, certificate install and certificate insert) as tabs of one tabbed pane. isCanceledState
 * starts true, and only the OK action sets it to false before the dialog is hidden and disposed.
 * The Cancel action and window closing leave it true, so callers read isCanceled after a modal
 * setVisible(true) returns.
 */
package de.callalor.xe.plugins.pki.view;

import de.callalor.xe.RootAPI;
import de.callalor.xe.plugins.pki.certificate.insertcert.InsertCertDialogImpl;
import de.callalor.xe.plugins.pki.certificate.installcert.CertificateInstallDialogImpl;
import de.callalor.xe.plugins.pki.keystore.initialize.KeystoreInitializeDialogImpl;
import de.callalor.xe.plugins.pki.request.CertRequestDialogImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Title:        OK/Cancel dialog
 * Description:  Sample OK/Cancel dialog
 */

public class PKIView extends JDialog {
  /**
   * The default is true, so any close path other than OK counts as a cancel.
   */
  private boolean isCanceledState = true;

  private RootAPI context;
  private JPanel contentPane = new JPanel();

  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JPanel btnPanel = new JPanel();

  private BorderLayout contentPaneLayout = new BorderLayout();
  private FlowLayout btnPaneLayout = new FlowLayout();

  private JTabbedPane tabbedPane = new JTabbedPane();
  private JInternalFrame jInternalFrame1 = new JInternalFrame();
  private JInternalFrame jInternalFrame2 = new JInternalFrame();
  private JInternalFrame jInternalFrame3 = new JInternalFrame();
  private JInternalFrame jInternalFrame4 = new JInternalFrame();
  private CertificateInstallDialogImpl certCreateDlg;


  /**
   * pack() runs after initGUI, so the window takes its preferred size rather than the 542x351
   * given in setBounds.
   */
  public PKIView(Frame frame, boolean modal, RootAPI context) {
    super(frame, modal);
    this.context = context;

    initGUI();
    pack();
  }

  private void initGUI() {
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        closeDialog(ev);
      }
    });

    contentPane.setLayout(contentPaneLayout);

    okButton.setText("OK");
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        // The flag must be set before dispose so that the value is in place when the modal
        // setVisible call returns to the caller.
        isCanceledState = false;
        setVisible(false);
        dispose();
      }
    });

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        setVisible(false);
        dispose();
      }
    });

    btnPanel.setLayout(btnPaneLayout);

    btnPanel.add(okButton);
    btnPanel.add(cancelButton);

    contentPane.add(tabbedPane, BorderLayout.CENTER);

    getContentPane().add(contentPane, BorderLayout.CENTER);
    setTitle("OK/Cancel dialog");
    setBounds(new Rectangle(0, 0, 542, 351));

    // Each tab dialog is created with no owner and is never shown. Only its content pane and title
    // are moved into this dialog's tabs.
    KeystoreInitializeDialogImpl keystoreDlg = new KeystoreInitializeDialogImpl(null, true);
    tabbedPane.add(keystoreDlg.getDlgContentPane(), keystoreDlg.getTitle());

    CertRequestDialogImpl certRequestDlg = new CertRequestDialogImpl(null, true);
    tabbedPane.add(certRequestDlg.getDlgContentPane(), certRequestDlg.getTitle());


    // Unlike the other tab dialogs, this one is kept in a field, so it stays reachable after
    // initGUI.
    certCreateDlg = new CertificateInstallDialogImpl(null, true);
    tabbedPane.add(certCreateDlg.getDlgContentPane(), certCreateDlg.getTitle());

    InsertCertDialogImpl insertCertDlg = new InsertCertDialogImpl(null, true);
    tabbedPane.add(insertCertDlg.getDlgContentPane(), insertCertDlg.getTitle());

  }

  public boolean isCanceled(){
    return isCanceledState;
  }

  /** Hides and disposes the dialog when the window is closed */
  final void closeDialog(WindowEvent e) {
    setVisible(false);
    dispose();
  }

  /**
   * Shows the dialog stand-alone with no owner frame and a null context.
   */
  public static void main(String[] args){
    PKIView dlg = new PKIView(null, true, null);
    dlg.setVisible(true);
  }

}

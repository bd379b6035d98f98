/*
 * A panel holding a scrollable JEditorPane for certificate text, with an AWT popup menu whose
 * single entry pastes from the system clipboard. A right mouse press on the editor opens the
 * popup. Choosing the paste item calls pasteContents, which puts the clipboard text in place of
 * the current selection, or inserts it at the caret when nothing is selected. Callers get the
 * editor through getEditorPane and empty it with cleanCertificateField.
 */
package de.callalor.xe.plugins.pki.certificate.installcert;

import java.awt.BorderLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CertEditorPane extends JPanel implements MouseListener, ActionListener {

  private JEditorPane certEditor;
  private PopupMenu    popup;
  private MenuItem     popPasteMenu;
  private Clipboard    clipb;
  private JScrollPane  scrollPane;
  private static ResourceBundle res = ResourceBundle.getBundle(
    "properties.de.callalor.xe.plugins.pki.certificate.installcert.Messages");

  public CertEditorPane() {
    certEditor = new JEditorPane();
    init();
  }

  /**
   * certEditor must already exist here, because the listener is attached to it and it is wrapped
   * in the scroll pane.
   */
  private void init() {
    certEditor.addMouseListener(this);
    scrollPane = new JScrollPane(certEditor);
    setLayout(new BorderLayout());
    add(scrollPane);
    popupMenuInit();
    clipb = Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  public void mousePressed(MouseEvent me) {
    if (me.getSource() == certEditor) {
      certEditor.repaint();
      // The whole modifier mask must equal BUTTON3_MASK, so a right press with another modifier
      // held does not open the popup. The popup belongs to this panel, so the editor-relative
      // point is shifted by the editor's position.
      if (me.getModifiers() == MouseEvent.BUTTON3_MASK)
          popup.show(this, me.getPoint().x + certEditor.getX()+5, me.getPoint().y + certEditor.getY()+20);
    }
  }

  public void mouseClicked(MouseEvent me) {

  }

  public void mouseReleased(MouseEvent me) {

  }

  public void mouseEntered(MouseEvent me) {

  }

  public void mouseExited(MouseEvent me) {

  }

  /**
   * Any failure is printed and leaves the text unchanged, for example clipboard content that is
   * not a string.
   */
  private void pasteContents() {
    clipb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable t = clipb.getContents(this);
    try {
      certEditor.getCaretPosition();
      String cont = (String)t.getTransferData(DataFlavor.stringFlavor);

      String old = certEditor.getText();
      int start = certEditor.getSelectionStart();
      int end = certEditor.getSelectionEnd();

      String first;
      int point;
      // When start is below end, the selected range is cut out. Otherwise both are the caret
      // position and nothing is removed. For example, with "abcdef", selection 2 to 4 and
      // clipboard "XY", first is "abef", point is 2, the text becomes "abXYef" and the caret goes
      // to 4.
      if (start < end) {
        first = old.substring(0, start) + old.substring(end, old.length());
        point = start;
      }
      else {
        first = old.substring(0, end) + old.substring(start, old.length());
        point = end;
      }
      String content = first.substring(0, point) + cont + first.substring(point, first.length());
      certEditor.setText(content);
      certEditor.setCaretPosition(point+cont.length());

    }
    catch (Exception e) {
      System.out.println("CertEditorPane.pasteContents()-->" + e.toString());
    }
  }

  private void popupMenuInit() {
    popup = new PopupMenu();
    popPasteMenu = new MenuItem(res.getString("popup.item.paste"));
    popPasteMenu.addActionListener(this);
    popup.add(popPasteMenu);
    // The AWT popup is added to this panel because show is called with the panel as its origin.
    this.add(popup);
  }

  public JEditorPane getEditorPane() {
    return certEditor;
  }

  public void actionPerformed(ActionEvent ae){
    if (ae.getSource() == popPasteMenu) {
      this.repaint();
      pasteContents();
    }
  }

  public void cleanCertificateField() {
    certEditor.setText("");
  }


}

/*
 * Draws each certificate table cell with a freshly built component. A String value becomes a
 * JTextArea with a wrapped HTML tooltip. Any other value is cast to an Icon and centred in a
 * JPanel. The background comes from the row certificate's type, selection colours take precedence
 * over it, and focus adds a highlight border to text cells.
 */
package de.callalor.xe.plugins.pki.certificate;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class XECertificateTableCellRenderer implements	TableCellRenderer {

	private JTextArea ta;
	private JLabel lbl;
	
	public XECertificateTableCellRenderer() {
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
			// A new component is built on every call, so no colour, border or text carries over
			// from a previously drawn cell.
			JComponent panel ;
			Object message = null;
			Icon icon = null;
			if(((XECertificateTableCellEntry)value).getMessage() instanceof String){
				panel = new JTextArea();
				message = ((XECertificateTableCellEntry)value).getMessage().toString(); 
			}else{
				panel  = new JPanel();
				// Every non-String message is cast to Icon, so the model may put only Strings or
				// icons into cells.
				icon = (Icon)((XECertificateTableCellEntry)value).getMessage(); 				
				
			}
			String type = ((XECertificateTableCellEntry)value).getXECertificate().getType();
			// Selection colours win over the type colours, so a selected signing or CA row looks
			// like any other selected row.
			if (isSelected) {
				panel.setForeground(table.getSelectionForeground());
				panel.setBackground(table.getSelectionBackground());
			} else {
				if(XECertificateType.SIGN_CERTIFICATE.equals(type)){
					panel.setForeground(table.getForeground());
					panel.setBackground(getBackgroundForSignCertificate());
				}else if(XECertificateType.CA_CERTIFICATE.equals(type)){
					panel.setForeground(table.getForeground());
					panel.setBackground(getBackgroundForCACertificate());
				}else{
					panel.setForeground(table.getForeground());
					panel.setBackground(table.getBackground());
				}
			}
			panel.setFont(table.getFont());
			if (hasFocus) {
				if(panel instanceof JTextArea){
					((JTextArea) panel).setBorder(
					UIManager.getBorder("Table.focusCellHighlightBorder"));
				}
				// Focus colours apply only to editable cells. The table model does not override
				// isCellEditable, and AbstractTableModel returns false for every cell, so this
				// branch changes no colours with that model.
				if (table.isCellEditable(row, column)) {
					panel.setForeground(
					UIManager.getColor("Table.focusCellForeground"));
					panel.setBackground(
					UIManager.getColor("Table.focusCellBackground"));
				}
			} else {
				if(panel instanceof JTextArea){
					((JTextArea) panel).setBorder(new EmptyBorder(1, 2, 1, 2));	
				}
			}
			if(panel instanceof JTextArea){
				((JTextArea) panel).setText((message == null) ? "" : message.toString());
				// The tooltip is set only when the text is not blank after trimming.
				if(message != null && (message.toString()).trim().length() > 0 ){
					((JTextArea) panel).setToolTipText(formatToolTipText(message.toString(),12));
				}
			}else{
				// With default constraints, GridBagLayout centres this single label in the cell's
				// panel.
				JLabel lab = new JLabel();
				lab.setIcon(icon);
				((JPanel)panel).setLayout(new GridBagLayout());
				((JPanel)panel).add(lab);
			}
		return panel;	
	}
	public static Color getBackgroundForCACertificate(){
		return new Color(204,255,204);
	}
	public static Color getBackgroundForSignCertificate(){
		return new Color(255,204,204);
	}
	/**
	 * Builds an HTML tooltip by splitting the text on spaces only and putting a line break after
	 * every rowlen-th word. With rowlen 12, words 1 to 11 are each followed by a space, word 12 by
	 * <br>, and the count then restarts at 1.
	 */
	public static String formatToolTipText(String text, int rowlen){
		StringBuffer str = new StringBuffer();
		str.append("<html>");
		StringTokenizer strtok = new StringTokenizer(text," ");
		int row = 1;
		while( strtok.hasMoreTokens()){
			str.append(strtok.nextToken());
			if(row++ < rowlen){
				str.append(" ");
			}else{
				row =1;	
				str.append("<br>");
			}
		}
		str.append("</html>");
		return str.toString();
	}

}

/*
 * Shows a list of certificates in a JTable whose cells all hold XECertificateTableCellEntry
 * values, which XECertificateTableCellRenderer draws. The constructor wraps the list in a model
 * and then sizes rows and columns once from the cell contents. Each row gets the height of its
 * tallest text cell or of its icon. Each column except the last gets a fixed width from its widest
 * cell or header. Sizing runs only in the constructor, so data that changes later keeps the old
 * row heights and column widths.
 */
package de.callalor.xe.plugins.pki.certificate;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class XECertificateTable extends JTable implements MouseListener {

	public static JTable getCertTable(List list) {
		XECertificateTableModel model = null;
		model = new XECertificateTableModel(list);
		return new XECertificateTable(model);
	}

	public XECertificateTable(XECertificateTableModel model) {
		super(model);
		setCellSelectionEnabled(true);
		setColumnSelectionAllowed(false);
		setFont(new Font("SanfSerif", Font.PLAIN, 11));
		XECertificateTableCellRenderer ctcr = new  XECertificateTableCellRenderer();
		// Registering the renderer for the entry class covers every cell, because the model
		// reports that class for every column.
		setDefaultRenderer(XECertificateTableCellEntry.class,ctcr);
		// This runs after setFont above because row heights come from the table font's point size.
		setRowHeight();
		optimizeTableColumnSize(this);
		setShowVerticalLines(false);
		addMouseListener(this);
	}
	
	public void setRowHeight(){
		int[] height = getRowHeights();
		
		for (int i = 0; i < height.length; i++) {
			// The height array has one entry per model row, so each row index set here exists in
			// the table.
			setRowHeight(i, height[i]);
		}
	}

	public void mouseClicked(MouseEvent e) {
		
	}
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseReleased(MouseEvent e) {
		
	}
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseExited(MouseEvent e) {
		
	}
	
	/**
	 * Returns one height per row: the largest text height over columns 1 onward, or the height of
	 * the column-0 icon if that is at least as large. Column 0 must hold an ImageIcon. Other
	 * columns are measured only when their message is a String; anything else counts as empty
	 * text.
	 */
	private int[] getRowHeights(){
		int rows= getRowCount();
		int cols=getColumnCount();
		JTextArea ta = new JTextArea();
		ta.setFont(this.getFont());
		int[] rowHeight = new int[rows];
		for (int i = 0; i < rows; i++) {
			int height = 0;
			for (int j = 1; j < cols; j++) {
				Object message = getValueAt(i, j);
				String str="";
				if(((XECertificateTableCellEntry)message).getMessage().getClass().equals(String.class)){
					str = (String)((XECertificateTableCellEntry)message).getMessage();
				}
				ta.setText(str);
				// Each line is allowed the font size plus half of it, truncated. At size 11 that
				// is 11 + 5 = 16 pixels per line, so a two-line name cell needs 32.
				int h = ta.getLineCount() * (ta.getFont().getSize()+getEmptyArea(ta.getFont().getSize()));
				if (height < h){
					height = h;
				}
			}
			XECertificateTableCellEntry entry = (XECertificateTableCellEntry)getValueAt(i, 0);
			int iconHeight = ((ImageIcon)(entry.getMessage())).getIconHeight();
			if(iconHeight >= height){
				height = iconHeight;
				rowHeight[i] = height;
			} else {
				rowHeight[i] = height;
			}
		}
		return rowHeight;
	}
	
	private int getEmptyArea(int size){
		// The cast truncates, so size 11 gives 5 and size 12 gives 6.
		return (int) (size * 0.5);
	}
	
	/**
	 * Adds the current widths of the columns in the column model, in view order.
	 */
	public int getColumnWidthSum(){
		int ret = 0;
		int end = getColumnCount();
		for (int i = 0; i < end; i++) {
			ret = ret + this.getColumnModel().getColumn(i).getWidth();
		}
		return ret;
	}


	/**
	 * Gives each measured column the width of its widest content: the header text, an icon's
	 * width, or the widest line of a cell's text.
	 */
	public static void optimizeTableColumnSize(JTable table) {
		Component comp = null;
		TableCellRenderer renderer = null;
		FontMetrics fontMetrics = table.getFontMetrics(table.getFont());
		int textWidth = 0;
		int borderWidth = 0;
		int numCols = (table.getModel()).getColumnCount();
		// The last column is skipped and keeps whatever width the table's resize mode gives it.
		for (int i = 0; i < numCols - 1; i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			// The header value must be a String here, or the cast fails.
			int width = fontMetrics.stringWidth((String) col.getHeaderValue());
			textWidth = 0;
			// check the width of each cell in the column
			for (int row = 0; row < table.getModel().getRowCount(); row++) {
				Object value =((XECertificateTableCellEntry)table.getModel().getValueAt(row, i)).getMessage();
				if(value != null){
					if(value instanceof ImageIcon){
						textWidth = ((ImageIcon)value).getIconWidth();
					}else{

						textWidth = getTextWidth(fontMetrics,value.toString());
					}
				}
				if(textWidth > width){
					width = textWidth;
				}
			}
			// Setting the minimum and maximum to the same value fixes the width so it cannot be
			// resized. The 15 pixels are padding, so a 32-pixel icon column becomes 47 wide.
			col.setMinWidth(width + 15);
			col.setMaxWidth(width + 15);
		}
	}
	
	/**
	 * Returns the width of the widest line of a multi-line text.
	 */
	public static int getTextWidth(FontMetrics fm, String text) {
		int lineWidth= 0;
		int lineStart = 0;
		int ret = 0;
		char[] chars= text.toCharArray();
		int i;
		// Each newline ends a line, which is measured, and the next line starts after the newline.
		for (i = 0; i < chars.length; i++) {
			if(chars[i] == '\n'){
				lineWidth = fm.stringWidth(text.substring(lineStart,i));
				lineStart = i + 1;
				if(lineWidth > ret){
					ret = lineWidth;
				}
			} 
		} 
		// The text after the last newline, or the whole text if there is none, is measured too.
		// For "ab\ncde" the result is the larger of the widths of "ab" and "cde".
		lineWidth = fm.stringWidth(text.substring(lineStart,chars.length));
		if(lineWidth > ret){
			ret = lineWidth;
		}
		return ret;
	} 
}

package de.callalor.uitools.utility;

import de.callalor.uitools.aa.AntiAliasLabel;
import de.callalor.uitools.panel.GradientPanel;
import de.callalor.uitools.panel.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Static helpers for panel margins, tooltips, dialogs, column sizing and window centring.
 */
public class SwingUtility {
	/**
	 * These match JOptionPane.YES_OPTION and NO_OPTION as returned by the dialog helpers below.
	 */
	public static final int YES = 0;
	public static final int NO = 1;

	/**
	 * Erzeugt ein Panel in dem um die übergebene Komponente ein weißer Rand ist. (ggf. symmetisch)
	 * 
	 * @param hp - Zu umrandene Komponente
	 * @return Das Rand-Panel welches die Komponente enthält.
	 */
	public static JPanel addGap(HeaderPanel hp) {
		JPanel parent = new JPanel();
		// Negative gaps make the empty border panels overlap the header. An empty FlowLayout panel
		// prefers 10 x 10, leaving about 3 px at the sides and 7 px at top and bottom.
		parent.setLayout(new BorderLayout(-7, -3));
		parent.add(hp, BorderLayout.CENTER);
		parent.add(new JPanel(), BorderLayout.EAST);
		parent.add(new JPanel(), BorderLayout.WEST);
		parent.add(new JPanel(), BorderLayout.NORTH);
		parent.add(new JPanel(), BorderLayout.SOUTH);
		return parent;
	}

	/**
	 * Erzeugt ein Panel in dem um die übergebene Komponente ein weißer Rand ist. (ggf. symmetisch)
	 * 
	 * @param hp - Zu umrandene Komponente
	 * @return Das Rand-Panel welches die Komponente enthält.
	 */
	public static JPanel addSmallVerticalGap(HeaderPanel hp) {
		// Same as addGap but without the south panel, so the header sits flush at the bottom.
		JPanel parent = new JPanel();
		parent.setLayout(new BorderLayout(-7, -3));
		parent.add(hp, BorderLayout.CENTER);
		parent.add(new JPanel(), BorderLayout.EAST);
		parent.add(new JPanel(), BorderLayout.WEST);
		parent.add(new JPanel(), BorderLayout.NORTH);
		return parent;
	}

	/**
	 * Generiere einen formatierten Tool-Tip-Text: - In HTML verpackt; - Maximale Worte
	 * pro Zeile.
	 * 
	 * @param rohText Text der formatiert werden soll.
	 * @param maxWorte Maximale Worte pro Zeile (HTML)
	 * @return HTML formatierter ToolTip-Text
	 */
	public static String formatToolTipText(String rohText, int maxWorte) {
		// Example: "a b c d e" with maxWorte 2 gives "<html>a b<br>c d<br>e </html>". Repeated
		// spaces collapse, and a maxWorte of 1 or less breaks after every word.
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		StringTokenizer stok = new StringTokenizer(rohText, " ");
		// Zählt die Worte pro Zeile
		int worte = 1;
		while (stok.hasMoreTokens()) {
			sb.append(stok.nextToken());
			if (worte++ < maxWorte) {
				sb.append(" ");
			} else {
				worte = 1;
				sb.append("<br>");
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Erstellt ein neues Header-Panel mit: - Titel - Icon als ImageIcon (auch relative
	 * angabe wenn vererbt wird - In Bezug auf das Verzeichnis images des Aufrufenden). -
	 * Formatierte Trennlinie zum anschließenden Panel
	 * 
	 * @param title Titel des Panels
	 * @param clazz Vererbende Klasse(n normalerweise this)
	 * @param iconName Name des Icons im aufrufenden Verzeichnis. (optional)
	 */
	public static JPanel createHeaderPanel(String title, Class clazz, String iconName) {
		JPanel northPanel = new GradientPanel();
		JLabel iconLabel = new JLabel();
		JLabel textLabel = new AntiAliasLabel();

		// The cast relies on northPanel being created as a GradientPanel above.
		iconLabel.setBackground(((GradientPanel) northPanel).getTargetCornerColor());
		iconLabel.setText(""); //$NON-NLS-1$
		northPanel.setBackground(Color.WHITE);

		textLabel.setText(title);
		textLabel.setHorizontalAlignment(JLabel.CENTER);
		textLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));

		// A null iconName leaves the icon label empty. Otherwise a leading "/" is added, so
		// "icons/x.gif" is looked up as "/icons/x.gif" from the classpath root.
		if (iconName != null) {
			if (!iconName.startsWith("/")) {
				iconName = "/" + iconName;
			}
			// Lokales Icon mit Grafiken und Klasse clazz
			Image img = ImageLoader.getInstance().loadImage(clazz, iconName);
			if (img != null)
				iconLabel.setIcon(new ImageIcon(img));
		}

		northPanel.setLayout(new BorderLayout());
		northPanel.add(textLabel, BorderLayout.CENTER);
		northPanel.add(iconLabel, BorderLayout.EAST);
		northPanel.add(new JSeparator(), java.awt.BorderLayout.SOUTH);

		return northPanel;
	}

	/**
	 * Displays a message dialog with three options yes, no and cancel. As result, the
	 * option field must be verified. If the following fields contains an error, the
	 * desired field must be refreshed. The icon in front off the message text is the
	 * question-mark.
	 * 
	 * @param willString - String containing a question.
	 * @return The counter for your selection. || 0 = YES || 1 = NO || 2 = CANCEL
	 */
	public static int showConfirmDialog(Component aComponent, String title, String willString) {
		// Returns JOptionPane's result: 0 yes, 1 no, 2 cancel, or -1 if the dialog is closed
		// without a choice.
		return JOptionPane.showConfirmDialog(aComponent, willString, title,
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Displays a message dialog with two options yes and no. As result, the two option
	 * field must be verified. If the following fields contains an error, the desired
	 * field must be refreshed. The icon in front off the message text is the
	 * question-mark.
	 * 
	 * @param willString - String containing a question.
	 * @return The counter for your selection. || 0 = YES || 1 = NO
	 */
	public static int showYesNoDialog(Component aComponent, String title, String willString) {
		// Returns 0 for yes, 1 for no, or -1 if the dialog is closed without a choice.
		return JOptionPane.showConfirmDialog(aComponent, willString, title,
				JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Setzt die Spaltenbreite der übergebenen JTable Spaltengröße. Es wird pro Spalte
	 * ermittelt, welche der übergebenen Werte und welche der Spaltenname die größte
	 * Textbreite haben.
	 * 
	 * @param aTable - Tabelle deren Zellenbreite optimiert werden soll.
	 */
	public static void optimizeTableColumnSize(JTable aTable) {
		// Header and cells are both measured with the table's own font.
		FontMetrics hmetric = aTable.getFontMetrics(aTable.getFont());
		String cellValue;
		int cellSize = 0;
		int maxSize = 0;
		// Sets fixed widths for columns 0 to count-2; the last column keeps its width.
		int columnCount = aTable.getModel().getColumnCount();
		// Spalten
		for (int x = 0; x < columnCount - 1; x++) {
			// Spaltenbreite = Spaltenname
			TableColumn spalte = aTable.getColumnModel().getColumn(x);
			// Each header value must be a non-null String.
			maxSize = hmetric.stringWidth((String) spalte.getHeaderValue());
			cellSize = 0;

			for (int y = 0; y < aTable.getModel().getRowCount(); y++) {
				Object aObject = aTable.getModel().getValueAt(y, x);
				cellValue = null;
				if (aObject != null) {
					// Icon cells are measured by icon width, and all other cells by the widest
					// line of toString().
					if (aObject instanceof ImageIcon) {
						cellSize = ((ImageIcon) aObject).getIconWidth();
					} else {
						cellValue = aObject.toString();
						cellSize = getTextWidth(hmetric, cellValue);
					}
				}
				// Wenn größe der eintragung größer, setze diese
				if (cellSize > maxSize) {
					maxSize = cellSize;
				}
			}
			// Setting min and max to the same value fixes the width, e.g. widest content 85 px
			// gives a 100 px column.
			spalte.setMinWidth(maxSize + 15);
			spalte.setMaxWidth(maxSize + 15);
		}
	}

	/**
	 * Bestimmt die Breite des jeweils längesten Strings, sofern dieser mehrere
	 * Zeilenumbrüche enthält.
	 * 
	 * @param hmetric Font den Text angezeigt wird
	 * @param rowValue Zu berechnender String
	 * @return Breite des jeweils längsten Strings zwischen zwei Zeilenumbrüchen
	 */
	public static int getTextWidth(FontMetrics hmetric, String rowValue) {
		int cellSize;
		int lastCR = 0;
		int maxSize = 0;

		// rowValue must be non-null. Text without '\n' is measured whole, and the widest segment
		// between line breaks is returned.
		char[] inText = rowValue.toCharArray();
		// Zeichen
		for (int i = 0; i < inText.length; i++) {
			if (inText[i] == '\n') {
				cellSize = hmetric.stringWidth(rowValue.substring(lastCR, i));
				// Wenn größe der eintragung größer, setze diese
				if (cellSize > maxSize) {
					maxSize = cellSize;
				}
				lastCR = i + 1;
			}
		}
		cellSize = hmetric.stringWidth(rowValue.substring(lastCR, inText.length));
		// Wenn größe der eintragung größer, setze diese
		if (cellSize > maxSize) {
			maxSize = cellSize;
		}
		return maxSize;
	}

	/**
	 * Zeigt eine Nachricht, das diese Funktion nicht implementiert ist.
	 */
	public static void showNotImplementedDialog() {
		JOptionPane.showMessageDialog(null, "This feature is not yet implemented",
				"Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zeigt eine Fehlermeldung in einer Nachricht.
	 */
	public static void showErrorDialog(String errorMessage) {
		JOptionPane.showMessageDialog(null, errorMessage, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Zeigt eine Information von der Anwendung.
	 */
	public static void showInfoDialog(String infoMessage) {
		JOptionPane.showMessageDialog(null, infoMessage, "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zeigt eine Nachricht, das diese Funktion nicht implementiert ist.
	 */
	public static void showNotImplementedDialog(Component aComponent) {
		JOptionPane.showMessageDialog(aComponent, "This feature is not yet implemented",
				"Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zeigt eine Fehlermeldung in einer Nachricht.
	 */
	public static void showErrorDialog(Component aComponent, String errorMessage) {
		JOptionPane.showMessageDialog(aComponent, errorMessage, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Zeigt eine Information von der Anwendung.
	 */
	public static void showInfoDialog(Component aComponent, String infoMessage) {
		JOptionPane.showMessageDialog(aComponent, infoMessage, "Info",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Überprüft, ob sich die übergebene Komponete mittig im Fenster befindet
	 * 
	 * @param comp Die zu vergleichende Komponente
	 * @return true, wenn sich die Komponenten in der Mitte befinden
	 */
	public static boolean isCentered(Component comp) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension win = comp.getSize();

		// Uses the same 35 px reduction as center, so this is true only for the exact position
		// center would set at the current size.
		dim.height -= 35;

		Point pos = comp.getLocation();
		int posX = (dim.width - win.width) / 2;
		int posY = (dim.height - win.height) / 2;

		if (pos.x == posX && pos.y == posY)
			return true;

		return false;
	}

	/**
	 * Zentriert die übergebene Komponente in der Mitte des (Monitors) Bildschirms
	 * 
	 * @param comp
	 */
	public static void center(Component comp) {
		// Monitor
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension win = comp.getSize();

		// The bottom 35 px are left out before centring. For example, an 800 x 600 window on a
		// 1920 x 1080 screen goes to (560, 222).
		dim.height -= 35;

		comp.setLocation((dim.width - win.width) / 2, (dim.height - win.height) / 2);
	}

	/**
	 * Zentriert die übergebene Komponente in der Mitte des (Monitors) Bildschirms und
	 * passt Fenstergröße an PreferredSize an, sofern diese nicht den verfügbaren
	 * Bildschirmplatz übersteigt
	 * 
	 * @param comp
	 */
	public static void centerResize(Component comp){
		// Monitor
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension win = comp.getPreferredSize();

		dim.height -= 35;
		
		// Height is capped to the usable screen first and then raised to at least 500, so on a
		// screen under 535 px the minimum wins. Width is at least 710 and never capped. Example:
		// 600 x 400 preferred on 1280 x 1024 becomes 710 x 500 at (285, 244).
		if (win.height > dim.height) {
			win.height = dim.height;
		}
		if (win.height < 500 ) {
			win.height = 500;
		}
		if (win.width < 710 ) {
			win.width = 710;
		}
		comp.setSize(win);
		
		comp.setLocation((dim.width - win.width) / 2, (dim.height - win.height) / 2);
	}
}

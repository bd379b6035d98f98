package de.callalor.uitools.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * JPanel container mit header title.
 * Bietet die Moeglichkeit sich zu schliessen oder Extrabuttons hinzuzufuegen
 */
public class HeaderPanel extends JPanel {
	
	
	/**
	 * Preferred height in pixels of the header bar. The icon label and the header buttons use it
	 * as their height too.
	 */
	private int headerHeight = 20;
		
	protected JPanel contentPanel = null; 
	protected HeaderGradientPanel headerPanel = null;
	
	private ImageIcon titleIcon = null;
	private String title = null;
	
	private JButton closeButton = null;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel buildinButtonsPanel = new JPanel();
	protected JPanel extraButtonsPanel = new JPanel();
	
	private JLabel titleLabel = null;
	
	/**
	 * Start colour of the header gradient. If the look and feel has no such key, it stays null and
	 * the header is painted without a gradient.
	 */
	private Color fromColor = UIManager.getColor("MenuItem.selectionBackground");
	private boolean gradientBackground = false;
	
	// Die Resource
	private static ResourceBundle res = ResourceBundle.getBundle("lang.de.callalor.uitools.HeaderPanel");
	
	
	/**
	 * Kein Rand 
	 */
	public static final int NOBORDER = 1;
	/**
	 * Schoener fast grauer, eben Rand
	 */
	public static final int NICEBORDER = 2;

	
	private int borderType = NICEBORDER;
	
	
	/**
	 * Liefert den aktuellen Titel
	 * @return der aktuelle Titel
	 */
	public String getTitleText() {
		return this.title;
	}
	/**
	 * Setzt einen Titel fuer das Panel
	 * @param title - Titel der im Headerbalken erscheinen soll
	 */
	public void setTitleText(String title) {
		// With no icon the title is indented by two spaces, with an icon by one, since the icon
		// label already adds 5 pixels of room.
		this.title = title;
		if (titleIcon == null)
			titleLabel.setText("  "+title);
		else
			titleLabel.setText(" "+title);
	}
	
	private ImageIcon lastIcon = null;
	
	/**
	 * Setzt ein Bild fuer das Panel, welches links vom Titel im Headerbalken erscheint
	 * @param icon - Symbol falls dennoch eines erwuenscht ist
	 */
	public void setTitleIcon(ImageIcon icon) {
		// Calling again with the same icon adds nothing. A new icon goes into the header's west
		// region with a width of icon width plus 5, e.g. 21 pixels for a 16 pixel icon.
		if (icon != lastIcon) {
			this.titleIcon = icon;
			Component oldIconLabel = ((BorderLayout) headerPanel.getLayout()).getLayoutComponent(BorderLayout.WEST);
			if (oldIconLabel != null)
				headerPanel.remove(oldIconLabel);
			if (icon != null) {
				JLabel iconLabel = new JLabel(icon);
				iconLabel.setPreferredSize(new Dimension(icon.getIconWidth()+5, headerHeight));
				iconLabel.setHorizontalAlignment(JLabel.RIGHT);
				headerPanel.add(iconLabel, BorderLayout.WEST);
			}
			headerPanel.revalidate();
			headerPanel.repaint();
			
			// Re-applies the title so its indent switches to the one-space form used next to an
			// icon.
			if (title != null)
				setTitleText(title);
		}
		
		lastIcon = icon;
		
	}
	
	/**
	 * Setzt einen einfachen Trennstrich in den Buttonbereich des Headers.
	 */
	public void addSeperator() {
		
		extraButtonsPanel.add(new JSeparator(JSeparator.VERTICAL));
		
	}
	
	/**
	 * Setzt Insets auf dieser Komponente
	 * @param comp die Komponente, die einen leeren Rand bekommt
	 */
	public void addNiceInsets(JComponent comp) {
		comp.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
	
	/**
	 * Setzt weitere Knoepfe auf den Headerbalken und verbindet sie mit einem Listener
	 * @param icon Symbol des Knopfes
	 * @param actionListener Listener fuer den Knopf
	 * @param tooltip Tooltip des Knopfes
	 */
	public void addTitleButton(ImageIcon icon, ActionListener actionListener, String tooltip) {
		
		// Extra buttons line up left to right in call order, left of the close button.
		JButton extraButton = new JButton(icon);
		extraButton.setSize(18, headerHeight);
		extraButton.setBorderPainted(false);
		extraButton.setMargin(new Insets(0, 0, 0, 0));
		extraButton.setHorizontalAlignment(SwingConstants.CENTER);
		extraButton.setVerticalAlignment(SwingConstants.CENTER);
		extraButton.addActionListener(actionListener);
		extraButton.setToolTipText(tooltip);
		extraButton.setFocusable(false);
		extraButtonsPanel.add(extraButton);
		
	}
	
	/**
	 * super.setLayout and super.add are needed here because the overrides below forward to
	 * contentPanel. The title must already be set, since HeaderGradientPanel reads it when it
	 * creates titleLabel.
	 */
	private void init(boolean gradient, boolean niceInsets) {	
		
		super.setLayout(new BorderLayout());
		

		// Rand auf thin und grau
		setBorderType(NICEBORDER);	

		
		buttonPanel.setLayout(new BorderLayout());
		extraButtonsPanel.setLayout(new BoxLayout(extraButtonsPanel, BoxLayout.X_AXIS));
		
		buildinButtonsPanel.setLayout(new BoxLayout(buildinButtonsPanel, BoxLayout.X_AXIS));
		
		if (gradient)
			contentPanel = new GradientPanel();
		else {
			contentPanel = new JPanel();
			if (niceInsets)
				addNiceInsets(contentPanel);
		}
		headerPanel = new HeaderGradientPanel(this);
		
		// Only the height matters here; BorderLayout stretches the north component to the full
		// width.
		headerPanel.setPreferredSize(new Dimension(headerPanel.getWidth(),headerHeight));
		super.add(headerPanel, BorderLayout.NORTH);
		super.add(contentPanel, BorderLayout.CENTER);

		buttonPanel.add(extraButtonsPanel, BorderLayout.WEST);
		buttonPanel.add(buildinButtonsPanel, BorderLayout.EAST);
		
		headerPanel.add(buttonPanel, BorderLayout.EAST);
		
		
		
	}
	
	/**
	 * Konfiguriert, ob ein Schliessen Button im Container gebraucht wird.
	 * @param listener Jenachdem wird null uebergeben um ihn auszuschalten
	 * @param toolTip Tooltip fuer den Button. Wird null uebergeben, wird eine generischer genommen
	 */
	public void setCloseButton(ActionListener listener, String toolTip) {
		
		// Soll er anbleiben?
		if (listener != null && closeButton == null) {
			
			// Only one close button is created. While it exists, a further non-null listener is
			// ignored and the first one stays. A null listener removes the button.
			closeButton = new JButton(new ImageIcon(this.getClass().getClassLoader().getResource("images/close.gif")));
			closeButton.setSize(20, headerHeight);
			closeButton.setBorderPainted(false);
			closeButton.setMargin(new Insets(0, 0, 0, 0));
			closeButton.setHorizontalAlignment(SwingConstants.CENTER);
			closeButton.setVerticalAlignment(SwingConstants.CENTER);
			closeButton.setFocusable(false);
			
			// Listener
			closeButton.addActionListener(listener);
			// Für Grafik
			closeButton.addMouseListener(new MouseListener() {

				public void mouseClicked(MouseEvent e) {}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
				
			});
			
			if (toolTip == null) toolTip = res.getString("window.close");
			
			closeButton.setToolTipText(toolTip);
			
			// Added without a constraint, so it takes the center of buttonPanel, between the extra
			// and the built-in buttons.
			buttonPanel.add(closeButton);
			
		} else if (listener == null && closeButton != null) {
			buttonPanel.remove(closeButton);
			closeButton = null;
		}
		
	}
	
	
	/**
	 * Setzt die Headerfarbe. Per default wird die des Systems genommen.
	 * Sobald aufgerufen wird sie als eigene GRadientfarbe gesetzt. 
	 * @param color die neue Headerfarbe
	 */
	public void setHeaderColor(Color color) {
		// Takes effect on the next repaint of the header.
		this.fromColor = color;
	}
	
	/**
	 * Erzeugt einen Container mit Titelanzeige in Hintergrundgradienten
	 * @param title der Title, kann "" sein
	 */
	public HeaderPanel(String title) {
		// The title must not be null. An empty string leaves it null, so the label starts empty.
		if (title.length() > 0) this.title = title;
		init(false, false);
	}
	
	/**
	 * Erzeugt einen Container mit Titelanzeige und Icon links vom Titel in Hintergrundgradienten
	 * @param title der Titel, kann "" sein
	 * @param icon Symbol links neben dem Text
	 * @param gradient in die Content Area ein Gradientenpanel setzen oder nicht
	 */
	public HeaderPanel(String title, ImageIcon icon, boolean gradient) {
		if (title.length() > 0) this.title = title;
		init(gradient, false);
		setTitleIcon(icon);
	}
	
	/**
	 * Erzeugt einen Container mit Titelanzeige und Icon links vom Titel in Hintergrundgradienten
	 * @param title der Titel, kann "" sein
	 * @param icon Symbol links neben dem Text
	 * @param gradient in die Content Area ein Gradientenpanel setzen oder nicht
	 * @param niceInsets ohne Gradientenpanel der Content Area einen leeren Rand geben oder nicht
	 */
	public HeaderPanel(String title, ImageIcon icon, boolean gradient, boolean niceInsets) {
		if (title.length() > 0) this.title = title;
		init(gradient, niceInsets);
		setTitleIcon(icon);
	}
	
	/**
	 * Erzeugt einen Panel mit Titelanzeige und Icon links vom Titel
	 * @param title der Titel, kann "" sein
	 * @param icon Symbol links neben dem Text
	 */
	public HeaderPanel(String title, ImageIcon icon) {
		if (title.length() > 0) this.title = title;
		init(false, false);
		setTitleIcon(icon);
	}
	
	/**
	 * Erzeugt einen Panel mit Titelanzeige in Hintergrundgradienten
	 * @param title der Titel, kann "" sein
	 * @param gradient in die Content Area ein Gradientenpanel setzen oder nicht
	 */
	public HeaderPanel(String title, boolean gradient) {
		if (title.length() > 0) this.title = title;
		init(gradient, false);
	}
	
	
	/**
	 * All adds, removes and layout calls go to the content area, so callers cannot displace the
	 * header through this panel.
	 */
	public Component add(Component comp) {
		return contentPanel.add(comp);
	}
	
	public Component add(Component comp, int i) {
		return contentPanel.add(comp, i);
	}
	
	public void add(Component comp, Object constraints) {
		contentPanel.add(comp, constraints);
	}
	
	public void add(Component comp, Object constraints, int index) {
		contentPanel.add(comp, constraints, index);
	}
	
	public Component add(String name, Component comp) {
		return contentPanel.add(name, comp);
	}
	
	public LayoutManager getLayout() {
		return contentPanel.getLayout();
	}
	
	public void remove(int index) {
		contentPanel.remove(index);
	}
	
	public void remove(Component comp) {
		contentPanel.remove(comp);
	}
	
	public void removeAll() {
		contentPanel.removeAll();
	}
	
	/**
	 * These overrides also run from the JPanel constructor before contentPanel is assigned, hence
	 * the null checks; such early calls are dropped.
	 */
	public void setFont(Font font) {
		if (contentPanel != null)
			contentPanel.setFont(font);
	}

	public void setLayout(LayoutManager mgr) {
		if (contentPanel != null)
			contentPanel.setLayout(mgr);
	}
	
	/**
	 * Setzt die Art des Randes
	 * @param type NOBORDER oder NICEBORDER
	 */
	public void setBorderType(int type) {
		
		// Any other type is stored but leaves the border as it was. Only NICEBORDER gives the
		// button area its plug border and turns on the painted header edges.
		this.borderType = type;
		
		
		switch (borderType) {
		
			case NOBORDER:
				setBorder(BorderFactory.createEmptyBorder());
				break;
			
			case NICEBORDER:
				setBorder(new ThinBevelBorder());
				
				buttonPanel.setBorder(new ThinBevelBorder.ThinBevelBorderPlug());
				
				break;
		}
		
	}
	
	/**
	 * Reports the content area's background; null only while the superclass constructor runs.
	 */
	public Color getBackground() {
		if (contentPanel != null)
			return contentPanel.getBackground();
		
		return null;
	}
	
	public void setBackground(Color bg) {
		if (contentPanel != null)
			contentPanel.setBackground(bg);
		
		super.setBackground(bg);
	}
	
	/**
	 * Liefert den ContentPanel.
	 * @return der ContentPanel
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	
	private static class HeaderGradientPanel extends JPanel {
		
		private final HeaderPanel owner;
		
		public HeaderGradientPanel(HeaderPanel owner) {
			
			this.owner = owner;
			
			setLayout(new BorderLayout());
			
			// titleIcon is always null here, because every constructor sets the icon after init;
			// setTitleIcon corrects the indent afterwards.
			if (owner.title != null) {
				if (owner.titleIcon == null)
					owner.titleLabel = new JLabel("  "+owner.title);
				else
					owner.titleLabel = new JLabel(" "+owner.title);
			} else
				owner.titleLabel = new JLabel();
		
			owner.titleLabel.setForeground(Color.WHITE);
			
			
			add(owner.titleLabel, BorderLayout.CENTER);
		
		}
				
		/**
		 * Paint den Gradient nur wenn eine Headerfarbe gesetzt ist
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if (owner.fromColor == null) {
				System.out.println("HeaderGradientPanel.paintComponent()->Header color not set!");
				return;
			}
			
			Graphics2D g2 = (Graphics2D)g;
			Color toColor = getBackground();

			// Horizontal gradient from the darker header colour at the middle to the header
			// background at the left edge of the button area. With width 300 and buttons 60 wide
			// it runs from x 150 to x 240; left of 150 is solid, right of 240 plain background.
			GradientPaint gradientPaint = new GradientPaint(getWidth()/2, getHeight()/2, owner.fromColor.darker(), getWidth()-owner.buttonPanel.getWidth(), getHeight()/2, toColor);
			
			g2.setPaint(gradientPaint);
			g2.fillRect(0, 0, getWidth(), getHeight());
			
			
			// Quasi border
			if (owner.borderType == NICEBORDER) {
				// White top and left lines and a bottom line in the darkened content background
				// give the header the same bevel look as ThinBevelBorder.
				g2.setColor(Color.WHITE);
				g2.drawLine(0,0,getWidth(),0);
				g2.drawLine(0,0,0,getHeight()+owner.buttonPanel.getHeight());

				g2.setColor(owner.contentPanel.getBackground().darker());
				g2.drawLine(0,getHeight()-1,getWidth(),getHeight()-1);
			}
		
			
		}
	}
	
	
	
}

package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.plugins.le.LayoutEditor;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;

/**
 * <p>This class builds up the Layout Editor.<br>
 * All subcomponents are build here, from the SchemaTree
 * to the LayoutElementTree and the Preview.<br>
 *
 */
public class LayoutEditorPanel extends JPanel {
	
	static ResourceBundle res = 
								ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");
	/**
	 * These are the uitools HeaderPanel, not the HeaderPanel of this package held in hp.
	 */
	private de.callalor.uitools.panel.HeaderPanel schemaPanel = new de.callalor.uitools.panel.HeaderPanel("Schema Definition");
	private de.callalor.uitools.panel.HeaderPanel previewPanel = new de.callalor.uitools.panel.HeaderPanel("Preview");
	private JPanel attributePanel = new JPanel();
	private JPanel headerPanel = new JPanel();
	private JPanel layoutElementPanel = new JPanel();
	private LayoutEditor layoutEditor = null;
	
	private JPanel rightPanel = new JPanel();
	private JPanel leftPanel = new JPanel();
	private JTree jTree2 = new JTree();
	private SchemaTreePanel sp = null;
	private AttributePanel ap = null;
	private HeaderPanel hp = null;
	private PreviewPanel pp = null;
	private LayoutElementTreePanel lp = null;
	private JSplitPane splitPane = null;

	public LayoutEditorPanel(LayoutEditor layoutEditor) {
		super();
		this.layoutEditor = layoutEditor;
		initGUI();
	}
	
	private void initGUI(){
		this.setLayout(new BorderLayout());
		splitPane = new JSplitPane();
		schemaPanel.setBorderType(BevelBorder.LOWERED);
		previewPanel.setBorderType(BevelBorder.LOWERED);
		
		schemaPanel.setLayout(new BorderLayout());
		previewPanel.setLayout(new BorderLayout());
		
		rightPanel.setLayout(new BorderLayout());
		
		leftPanel.setLayout(new BorderLayout());
		
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BorderLayout());
		
		// Each of these panels is built against the same LayoutEditor. HeaderPanel already reads
		// the schema and the layout bundle in its constructor.
		sp = new SchemaTreePanel(this.layoutEditor);	
		this.ap = new AttributePanel(this.layoutEditor);
		this.hp = new HeaderPanel(this.layoutEditor);
		this.pp = new PreviewPanel(this.layoutEditor);
		this.lp = new LayoutElementTreePanel(this.layoutEditor);
		
		//set Obeserver tree
		sp.attach(this.lp);
		this.lp.attach(this.sp);
		((GlyphSelectionManager) this.pp.getPane().getSelectionManager()).attach(this.lp);
		
		attributePanel.add(this.ap);
		headerPanel.add(this.hp);
		schemaPanel.add(this.sp);
		previewPanel.add(this.pp, BorderLayout.CENTER);
		
		// A Swing component has only one parent. Adding attributePanel and headerPanel to settingsPanel below
		// takes them out of rightPanel again. Adding settingsPanel to SOUTH then replaces attributePanel
		// there. The final layout is lp in CENTER and settingsPanel in SOUTH, with headerPanel on top of
		// attributePanel.
		rightPanel.add(attributePanel, BorderLayout.SOUTH);
		rightPanel.add(this.headerPanel, BorderLayout.CENTER);
		
		settingsPanel.setBorder(BorderFactory.createEtchedBorder());
		
		settingsPanel.add(this.headerPanel, BorderLayout.NORTH);
		settingsPanel.add(attributePanel, BorderLayout.CENTER);
		
		rightPanel.add(settingsPanel, BorderLayout.SOUTH);
		rightPanel.add(this.lp, BorderLayout.CENTER);
		
		leftPanel.add(schemaPanel, BorderLayout.CENTER);
		
		JPanel previewAndRightPanel = new JPanel();
		previewAndRightPanel.setLayout(new BorderLayout());
		
		previewAndRightPanel.add(previewPanel, BorderLayout.CENTER);
		previewAndRightPanel.add(rightPanel, BorderLayout.EAST);
		
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(previewAndRightPanel);
				
		this.add(splitPane, BorderLayout.CENTER);
		
		// The element tree's preferred size is taken from the attribute panel's minimum size.
		lp.setPreferredSize(ap.getMinimumSize());
		
	}
	
	/**
	 * Builds the preview from the editor's document. LayoutEditorFrame calls this only after the
	 * frame is visible.
	 */
	public void init(){
			pp.newWindow(this.layoutEditor.getDocument(), true);
	}
	
	/*===========================================================
						G E T T E R
	==========================================================*/
	/**
	 * Returns the attributePanel.
	 * @return AttributePanel
	 */
	public AttributePanel getAttributePanel() {
		return ap;
	}

	/**
	 * Returns the headerPanel.
	 * @return HeaderPanel
	 */
	public HeaderPanel getHeaderPanel() {
		return hp;
	}

	/**
	 * Returns the layoutElementPanel.
	 * @return LayoutElementTreePanel
	 */
	public LayoutElementTreePanel getLayoutElementPanel() {
		return lp;
	}

	/**
	 * Returns the previewPanel.
	 * @return PreviewPanel
	 */
	public PreviewPanel getPreviewPanel() {
		return pp;
	}

	/**
	 * Returns the schemaPanel.
	 * @return SchemaTreePanel
	 */
	public SchemaTreePanel getSchemaPanel() {
		return sp;
	}

}

package de.callalor.xe.plugins.le.ui;

import de.callalor.xe.DefaultGenerator2;
import de.callalor.xe.EditorFactory;
import de.callalor.xe.Pane;
import de.callalor.xe.RootAPI;
import de.callalor.xe.document.XmlDocument;
import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Preview pane of the layout editor.<br>
 * The mouse listeners of all generated glyphs are replaced by
 * GlyphSelectionListeners, so clicks only select glyphs.
 */
public class LayoutEditorPane extends Pane {
    static ResourceBundle res = 
                                ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");
    
    private Glyph selectedGlyph = null;
    private Glyph rootGlyph = null;
    private boolean modified = false;
    private GlyphMarker marker = new GlyphMarker();
    private LayoutEditor le = null;
    /**
     * Constructor for LayoutEditorPane.
     * @param document
     * @param ef
     */
    public LayoutEditorPane(XmlDocument document, EditorFactory ef, LayoutEditor le) {
        super(document, ef);
        this.le = le;
        /* Suppress all Panel specific Menus and such */
        this.commandProcessor = null;
        this.menuManager = null;
        // LayoutEditorPanel casts this selection manager to GlyphSelectionManager, so it must stay
        // one.
        this.selectionManager = new GlyphSelectionManager(this, le);
        this.setLayout(new BorderLayout(15, 15));
    }

    /**
     * Depth first, parent before children: every glyph component loses all its mouse listeners and
     * gets a single GlyphSelectionListener instead. As a result, clicks only select glyphs.
     */
    private void postProcess(Glyph g) {
        Iterator it = g.getChildren();
        Glyph glyphChild = null;
        // delete and add new MouseListeners of eg DefaultGlyphOverlay
        g.getComponent().setRequestFocusEnabled(false);
        // getMouseListeners() returns an array, so removing listeners while looping over it is
        // fine.
        MouseListener[] listeners = g.getComponent().getMouseListeners();
        for (int i = 0; i < listeners.length; i++) {
            g.getComponent().removeMouseListener(listeners[i]);
        }
        g.getComponent().addMouseListener(new GlyphSelectionListener(g, le));

        //recurse eventually
        while (it.hasNext()) {
            glyphChild = (Glyph) it.next();
            postProcess(glyphChild);
        }
    }

    public void init() {
        // The placeholder is captured by the anonymous Runnable below, so it must not be
        // reassigned.
        JLabel placeholder = new JLabel(res.getString("generating_preview"));
        this.add(placeholder, BorderLayout.NORTH);
        // Lays out and repaints now, so the placeholder can be shown before generation starts.
        this.invalidate();
        this.validate();
        this.repaint();
        MyInitializer initrun = new MyInitializer(this) {
            public void run() {
                // super.run() generates the glyph tree and post-processes it, and sets root.
                // Everything below depends on it.
                super.run();
                LayoutEditorPane.this.remove(placeholder);
                root.update();
                System.out.println("LayoutEditorPane.init().run(): Adding root Glyph...");
                LayoutEditorPane.this.add(root.getComponent(), BorderLayout.CENTER);

                LayoutEditorPane.this.updateUI();
                //Scroll to top
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JComponent rootComponent = root.getComponent();
                        if (rootComponent != null) {
                            rootComponent.scrollRectToVisible(new Rectangle(new Point(0, 0)));
                        }
                        else {
                            LayoutEditorPane.this.scrollRectToVisible(new Rectangle(new Point(0, 0)));
                        }
                        //put the rootglyph as selected Glyph
                        le.getSelectionManager().select(root);
                    }
                });
                // getRootGlyph() returns null until this point.
                LayoutEditorPane.this.rootGlyph = root;

                // The nested invokeLater runs only after this run() returns, so the mapping is
                // initialized before the root is selected.
                le.getLayoutElementGlyphMapping().initializeMapping(root);
                System.out.println("LayoutEditorPane.init().run(): ...done");
            }
        };
        // Generation runs later on the event thread, so the placeholder can paint first. The UI is
        // blocked while the glyphs are generated.
        SwingUtilities.invokeLater(initrun);

    }

    /**
     * Generates the glyph tree again in place of the shown one, as the form is generated when the
     * document is opened, so every element of the layout gets its glyphs.
     */
    public void regenerate() {
        le.getLayoutElementGlyphMapping().removeMapping(rootGlyph.getLayouter().getLayoutElement(), rootGlyph);
        this.remove(rootGlyph.getComponent());
        MyInitializer initrun = new MyInitializer(this);
        initrun.run();
        rootGlyph = initrun.getGlyph();
        rootGlyph.update();
        this.add(rootGlyph.getComponent(), BorderLayout.CENTER);
        le.getLayoutElementGlyphMapping().initializeMapping(rootGlyph);
        this.updateUI();
    }

    /**
     * Returns the rootGlyph.
     * @return Glyph
     */
    public Glyph getRootGlyph() {
        return rootGlyph;
    }

    /**
     * Returns the marker.
     * @return GlyphMarker
     */
    public GlyphMarker getMarker() {
        return marker;
    }

    /**
     * Generates the glyph tree for the pane's document, with the given RootAPI, and prepares it
     * for selection-only clicks.
     */
    class MyInitializer implements Runnable {
        Glyph root = null;
        RootAPI api = null;

        MyInitializer(RootAPI api) {
            this.api = api;
        }

        public void run() {
            System.out.println("LayoutEditorPane.MyInitializer.run(): Creating glyphs...");
            root = DefaultGenerator2.getInstance().generate(LayoutEditorPane.this.getDocument(), this.api);
            //we just added the new Root Node and have to make it willing to do our Commands and Listenings
            postProcess(root);
            System.out.println("LayoutEditorPane.MyInitializer.run(): ...done");
        }

        public Glyph getGlyph() {
            return root;
        }

    }

}

/*
 * A JTree that lists setup pages. Every constructor ends in init, which attaches the mouse
 * listener and the renderer. The renderer shows plain text in the dialog font with no icons, and
 * the root row stays hidden. Pressing the mouse on a row hands its node to PageTreeNode.show,
 * which asks the setup dialog to open that node's page.
 */
package de.callalor.xe.setup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import de.callalor.xe.ui.UserInterface;

public class ConfigurationPageTree
        extends JTree {

    /**
     * init Initialisiert den Tree
     *
     */
    public void init() {
        // Runs after the JTree superclass constructor, so the model given to any constructor is
        // already set when listener and renderer are attached.
        addMouseListener(new TreeMouseListener());
        setCellRenderer(createCellRenderer(this));
    }

    public ConfigurationPageTree() {
        super();
        init();
    }

    public ConfigurationPageTree(Object[] value) {
        super(value);
        init();
    }

    public ConfigurationPageTree(Vector<?> value) {
        super(value);
        init();
    }

    public ConfigurationPageTree(Hashtable<?, ?> value) {
        super(value);
        init();
    }

    public ConfigurationPageTree(TreeNode root) {
        super(root);
        init();
    }

    public ConfigurationPageTree(TreeNode root, boolean asksAllowsChildren) {
        super(root, asksAllowsChildren);
        init();
    }

    public ConfigurationPageTree(TreeModel newModel) {
        super(newModel);
        init();
    }

    /**
     * isRootVisible Der Rootknoten ist nie sichtbar.
     * 
     * @return boolean Liefert immer false.
     */
    @Override
    public boolean isRootVisible() {
        // Always hides the root, so only its children appear as top-level page entries.
        return false;
    }

    /**
     * createCellRenderer (JTree tree)
     * <p>
     * Erzeugt Renderer für Darstellung der Liste.
     * <p>
     * 
     * @return der Renderer
     */
    private TreeCellRenderer createCellRenderer(JTree tree) {
        // One renderer instance is reused for every row and reconfigured on each call.
        return new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree _inTree,
                                                          Object _inValue,
                                                          boolean _inSelected,
                                                          boolean _inExpanded,
                                                          boolean _inLeaf,
                                                          int _inRow,
                                                          boolean _inHasFocus) {


                super.getTreeCellRendererComponent(
                        _inTree, _inValue, _inSelected, _inExpanded, _inLeaf, _inRow, _inHasFocus);
                // Cleared after the superclass call, which would otherwise have set the default
                // leaf or folder icon.
                super.setIcon(null);

                // Font is fetched on every paint, so a change to the dialog font shows on the next
                // repaint.
                super.setFont(UserInterface.getInstance().getDialogFont());

                return this;
            }
        };
    }

    /**
     * TreeMouseListener <BR>
     * Listener fuer Mausklicks im Baum; ermittelt den angeklickten Knoten
     * und laedt dann die Seite entsprechend
     */
    protected class TreeMouseListener
            implements MouseListener {

        public TreeMouseListener() {
        }

        /**
         * mouseClicked Tut nichts
         * 
         * @param event
         *            MouseEvent
         */
        public void mouseClicked(MouseEvent event) {

        }

        /**
         * mousePressed Behandelt Mausklick im Baum
         * 
         * @param event
         *            MouseEvent
         */
        public void mousePressed(MouseEvent event) {
            // Pfad unter Mausklick ermitteln
            TreePath path = ConfigurationPageTree.this.getPathForLocation(event.getX(), event.getY());
            // getPathForLocation gives null when the press is not on a row, for example below the
            // last entry; nothing opens then.
            if (path == null)
                return;
            // Treenode holen
            PageTreeNode treeNode = (PageTreeNode) path.getLastPathComponent();
            // Every node in the model must be a PageTreeNode, otherwise the cast above throws
            // ClassCastException. Reacting in mousePressed rather than mouseClicked opens the page
            // as soon as the button goes down.
            if (treeNode != null)
                treeNode.show();
        }

        public void mouseReleased(MouseEvent event) {
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }

    }

}

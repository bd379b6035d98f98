package de.callalor.xe.layout.layouter;

import de.callalor.xe.layout.LayoutElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Places components left to right at their preferred widths, with hgap before, between and after
 * them. Widths 50 and 30, hgap 5 and zero insets give a preferred width of 95.
 */
class MyHorizontalBoxLayout implements LayoutManager2 {
    private Dimension minimumLayoutSize = null;
    private Dimension maximumLayoutSize = null;
    private Dimension preferredLayoutSize = null;
    private LayoutElement lElement = null;
    /**
     * Package-private; HorizontalBoxLayouter changes it through setHgap.
     */
    int hgap;

    public MyHorizontalBoxLayout(LayoutElement lElement) {
        this(0, lElement);
    }

    /**
     * Creates a horizontal box layout manager with a user defined hgap.
     */
    public MyHorizontalBoxLayout(int hgap, LayoutElement lElement) {
        this.hgap = hgap;
        this.lElement = lElement;
    }

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    /**
     * Does nothing in this layout manager.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /** Does nothing. */
    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Returns the preferred layout size.
     */
    public Dimension preferredLayoutSize(Container target) {
        // Recomputed on every call; the stored field is not read as a cache, so invalidateLayout
        // has nothing to clear.
        preferredLayoutSize = new Dimension(0, 0);
        Component[] comps = target.getComponents();
        synchronized (comps) {
            Dimension size = null;
            for (int i = 0; i < comps.length; i++) {
                size = comps[i].getPreferredSize();
                // One hgap per component; the extra gap in front of the first is added below with
                // the insets.
                preferredLayoutSize.width += size.width + hgap;
                MyMath2.max(size.width, preferredLayoutSize.width);
                // Height is the tallest preferred height plus the top and bottom insets.
                preferredLayoutSize.height = MyMath2.max(size.height,
                        preferredLayoutSize.height);
            }
        }
        Insets insets = target.getInsets();
        preferredLayoutSize.width += insets.left + insets.right 
                + hgap; // add the gap before the first component
        preferredLayoutSize.height += insets.top + insets.bottom;
        return preferredLayoutSize;
    }

    /**
     * Returns the minimum layout size.
     */
    public Dimension minimumLayoutSize(Container target) {
        // Same formula as preferredLayoutSize but with minimum sizes, computed under the AWT tree
        // lock.
        synchronized (target.getTreeLock()) {
            minimumLayoutSize = new Dimension(0, 0);
            preferredLayoutSize = new Dimension(0, 0);
            Dimension size = null;
            Component comps[] = target.getComponents();
            for (int i = 0; i < comps.length; i++) {
                size = comps[i].getMinimumSize();
                minimumLayoutSize.width += size.width + hgap;
                minimumLayoutSize.height = MyMath2
                        .max(size.height, minimumLayoutSize.height);
            }
        }
        Insets insets = target.getInsets();
        // n components give n+1 gaps: two components with hgap 5 add 15 to the width.
        minimumLayoutSize.width += insets.left + insets.right + hgap;
        minimumLayoutSize.height += insets.top + insets.bottom;
        return minimumLayoutSize;
    }

    /**
     * Lays out the specified container, using the preferred width of the
     * components within that container.
     *
     * @param cont    the specified component being laid out
     * @see Container
     */
    public void layoutContainer(Container cont) {
        Insets insets = cont.getInsets();
        int top = insets.top;
        // The first component starts one hgap inside the left inset, matching the leading gap
        // counted in the size methods.
        int posx = insets.left + hgap;
        int right = cont.getWidth() - insets.right;
        int bottom = cont.getHeight() - insets.bottom;
        Dimension pd = null;

        // Components are placed left to right with their preferred width,
        // separated by hgap, and fill the inner height of the container.
        for (Component c : cont.getComponents()) {
            pd = c.getPreferredSize();
            // Every child gets the full inner height, whatever its own preferred height.
            c.setBounds(posx, top, pd.width, bottom - top);
            posx += pd.width + hgap;
        }
    }
    
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    /**
     * Returns the maximum layout size.
     */
    public Dimension maximumLayoutSize(Container target) {
        Insets insets = target.getInsets();
        // Width starts at the horizontal insets; each component then adds its minimum width and
        // one hgap.
        maximumLayoutSize = new Dimension(insets.left + insets.right,
                                          insets.bottom + insets.top + hgap);
    
        Component comps[] = target.getComponents();
        for (Component c : comps) {
            Dimension minimumSize = c.getMinimumSize();
            maximumLayoutSize.width +=  minimumSize.width + hgap;
            maximumLayoutSize.height = MyMath2.max(minimumSize.height
                    + insets.top + insets.bottom, maximumLayoutSize.height);
        }
        return maximumLayoutSize;
    }

    /**
     * Always returns 0.5.
     *
     */
    public float getLayoutAlignmentX(Container target) {
        // Both axes report center alignment, whatever the target.
        return 0.5f;
    }

    /**
     * Always returns 0.5.
     *
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /** Invalidates the layout, indicating that if the
     * layout manager has cached information
     * it should be discarded.<p>
     * Does nothing in this layout manager.
     * @param target the container in which to do the layout
     */
    public void invalidateLayout(Container target) {
    }
    
}

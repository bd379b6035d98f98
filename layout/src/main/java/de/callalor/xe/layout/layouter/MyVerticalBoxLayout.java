package de.callalor.xe.layout.layouter;

import de.callalor.xe.layout.LayoutElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Stacks children top to bottom. Each child is stretched to the container's inner width and given
 * its preferred height; vgap goes above the first child, between children and below the last.
 */
class MyVerticalBoxLayout implements LayoutManager2 {
   
   private Dimension minimumLayoutSize = null;
   private Dimension maximumLayoutSize = null;
   private Dimension preferredLayoutSize = null;
   private LayoutElement lElement =null;
   /** gap between children */
   int vgap;

   public MyVerticalBoxLayout(LayoutElement elem) {
      this(0,elem);
   }
   
   public MyVerticalBoxLayout(int vgap,LayoutElement elem) {
      this.vgap = vgap;
      this.lElement=elem;
   }
   public int getVgap()
   {
   	return vgap;
   }
   
   public void setVgap(int vgap)
   {
   	this.vgap=vgap;
   }

   /**
    * not used
    * @see LayoutManager
    */
   public void addLayoutComponent(String name, Component c) {
   } 
   /**
    * not used
    * @see LayoutManager
    */
   public void removeLayoutComponent(Component c) {
   } 

   /**
    * calculate and return the preferred size
    * @see LayoutManager
    */
   public Dimension preferredLayoutSize(Container target) { 
      synchronized (target.getTreeLock()) {
         preferredLayoutSize = new Dimension(0,0);
         Component[] children = target.getComponents();
         synchronized (children) {
            Dimension childSize = null;
            for (int i=0; i<children.length; i++) {
               childSize = children[i].getPreferredSize();
               preferredLayoutSize.width = MyMath.max(childSize.width, preferredLayoutSize.width);
               // Each child adds its height plus one vgap, and the widest child sets the width.
               preferredLayoutSize.height += childSize.height + vgap;
            }
         }
         Insets insets = target.getInsets();
         preferredLayoutSize.width += (insets.left + insets.right);
         // The extra vgap is the gap above the first child. Example: heights 20 and 30, vgap 5, no
         // insets gives (20+5)+(30+5)+5 = 65.
         preferredLayoutSize.height += (insets.top + insets.bottom + vgap);
         return preferredLayoutSize;
      }
   }

   /**
    * calculate and return the minimum size
    * @see LayoutManager
    */
   public Dimension minimumLayoutSize(Container target) { 
      synchronized (target.getTreeLock()) {
         minimumLayoutSize = new Dimension(0,0);
         preferredLayoutSize = new Dimension(0,0);           
         Component[] children = target.getComponents();
         synchronized (children) {
            Dimension childSize = null;
            for (int i=0; i<children.length; i++) {
               childSize = children[i].getMinimumSize();
               minimumLayoutSize.width = MyMath.max(childSize.width, minimumLayoutSize.width);
               minimumLayoutSize.height += childSize.height + vgap;
            }
         }
         Insets insets = target.getInsets();
         minimumLayoutSize.width += (insets.left + insets.right);
         // Same formula as the preferred size, but built from minimum sizes.
         minimumLayoutSize.height += (insets.top + insets.bottom + vgap);
         return minimumLayoutSize;
      }   
   }

   /**
    * calculate and set the sizes and positions of all children
    * @see LayoutManager
    */
   public void layoutContainer(Container target) {
      synchronized (target.getTreeLock()) {
         Insets insets = target.getInsets();
         // The first child starts vgap below the top inset. Example: width 200, left and right
         // insets 10 gives every child x=10 and width 180.
         int space = insets.top+vgap, from = insets.left, to = target.getWidth() - insets.right;
         Dimension childSize = null;
         Component[] children = target.getComponents();
         for (int i=0; i<children.length; i++) {
            childSize = children[i].getPreferredSize();
            // Child widths are ignored. Heights come from the preferred size, not from the
            // container's height, so children can reach past the bottom edge.
            children[i].setBounds(from, space, to-from, childSize.height);
            space += childSize.height + vgap;
         }
      }   
   }

   /**
    * not used
    * @see LayoutManager
    */
   public void addLayoutComponent(Component c, Object constr) {
   } 

   /**
    * calculate and return the maximum size
    * this is dangerous if you use absolute sizes in the childs
    * @see LayoutManager
    */
   public Dimension maximumLayoutSize(Container target) {
      Insets insets = target.getInsets();
      // Starts from the insets plus the gap above the first child; each child then adds its
      // maximum height and one vgap.
      maximumLayoutSize = new Dimension(insets.left + insets.right, insets.bottom + insets.top + vgap);
      synchronized (target.getTreeLock()) {
         Dimension childSize;
         Component[] comps = target.getComponents();
         for (int i = 0, c = comps.length; i < c; i++) {
            childSize = comps[i].getMaximumSize();
            maximumLayoutSize.width = MyMath.max(childSize.width, maximumLayoutSize.width);
            maximumLayoutSize.height += childSize.height + vgap;
         }
      }
      return maximumLayoutSize;
   }

   /**
    * we always align in the middle
    * you should override that to change the behaviour
    * @see LayoutManager
    */
   public float getLayoutAlignmentX(Container target) { 
      // Always 0.5f, which is centred on both axes.
      return 0.5f; 
   }

   /**
    * we always align in the middle
    * you should override that to change the behaviour
    * @see LayoutManager
    */
   public float getLayoutAlignmentY(Container target) { 
      return 0.5f; 
   }

   /**
    * reset all cached sizes 
    * @see LayoutManager
    */
   public void invalidateLayout(Container target) {
      // Every size method builds a new Dimension on each call, so clearing these forces nothing to
      // be recomputed.
      minimumLayoutSize = null;
      maximumLayoutSize = null;
      preferredLayoutSize = null;
   } 

}

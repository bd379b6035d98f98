/*
 * Builds a preferences dialog whose left tree holds one branch per configurator plugin, with that
 * plugin's sub pages as children, and whose right area shows whichever page is passed to openPage.
 * Construction runs in a fixed order: init builds the tree from the plugin manager, fireInitPage
 * calls initPage on every configurator and sub page, and initGUI lays out the components around
 * that tree. The page on display is kept in currentOpen, and the Apply and Restore Defaults
 * buttons act only on it. Ok applies and saves every configurator before destroying all pages,
 * while Close and the window's close control only destroy the pages and dispose the dialog.
 */
package de.callalor.xe.setup;

import de.callalor.xe.plugins.DefaultPluginManager;
import de.callalor.xe.plugins.PluginManager;
import de.callalor.xe.ui.SwingUtility;
import de.callalor.xe.ui.UserInterface;
import de.callalor.uitools.aa.AntiAliasLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SetupDialog extends JDialog {
  /**
   * Loaded once per class, and every visible string is looked up here by key; a missing key throws
   * MissingResourceException at the lookup. headerPanel reads it during field initialization, so
   * the bundle must exist before any dialog is built.
   */
  private static ResourceBundle res = ResourceBundle.getBundle("properties.de.callalor.xe.setup.SetupDialog");

  private JPanel centerPanel = new JPanel();
  private JPanel headerPanel = SwingUtility.createHeaderPanel(res.getString("Preferences"), getClass(), "images/de/callalor/xe/setup/config.jpg");
  private JPanel buttonPanel = new JPanel();
  private JPanel pageTreePanel = new JPanel();
  private JPanel setupAreaPanel = new JPanel();
  private JPanel innerSeperatedButtonPanel = new JPanel();
  private JButton okButton = new JButton();
  private JButton applyButton = new JButton();
  private JButton closeButton = new JButton();
  private JPanel innerPageTreePanel = new JPanel();
  /**
   * Assigned only inside init's configurator loop, so it stays null unless the plugin manager
   * returns at least one configurator; initGUI places whatever it holds into the scroll pane.
   */
  private JTree pageTree = null;
  private JPanel innerSetupAreaPanel = new JPanel();
  private JPanel pageHeaderPanel = new JPanel();
  private JLabel pageHeaderLabel = new AntiAliasLabel();
  private JLabel pageIconLabel = new JLabel();
  private JLabel descLabel = new JLabel();
  private JLabel descIconLabel = new JLabel();
  private Frame parent = null;

  /**
   * Root of the page tree; it carries a null page, and each child that init adds is a configurator
   * branch.
   */
  private PageTreeNode treeRoot = new PageTreeNode(null, this);

  // The most important init routine
  private void init() {
    // Get plugin manager instance
    PluginManager plugman = DefaultPluginManager.getInstance();

    Iterator plugins = null;

    ConfigurationPage page = null;
    Configurator configurator = null;

    PageTreeNode configuratorBranch = null;

    // --- Configuration pages added by plugin configurators ---
    plugins = plugman.getConfiguratorPlugins();
    // Null entries are skipped for the branch, but the tree is still rebuilt and expanded for
    // them.
    while (plugins.hasNext()) {
    	configurator = (Configurator) plugins.next();
      	// Try add Configurator as page
      	if (configurator != null) {
            	// The configurator is itself a page node, and its sub pages become its children,
            	// so the tree sits two levels deep below the root.
            	configuratorBranch = new PageTreeNode(configurator, this);
            	treeRoot.add(configuratorBranch);
            	// Add sub pages
            	Iterator subpages = configurator.getSubPages();
            	while (subpages.hasNext()) {
                	page = (ConfigurationPage) subpages.next();
                	configuratorBranch.add(new PageTreeNode(page, this));
            	}
            	treeRoot.add(configuratorBranch);
      	}
		// The tree is rebuilt after each configurator, so once the loop ends it holds all branches
		// added so far.
		pageTree = new ConfigurationPageTree(treeRoot);
		pageTree.setFont(UserInterface.getInstance().getTreeFont());
		
		// Expand tree
		int item_count = treeRoot.getChildCount();
		// Expands every configurator branch so sub pages show without clicking; with three
		// configurators, children 0 to 2 each have their path expanded.
		for (int i = 0; i < item_count; i++)
			pageTree.expandPath(new TreePath(((DefaultMutableTreeNode) treeRoot.getChildAt(i)).getPath()));
    }
  }
  /**
   * Page whose panel is shown; Apply and Restore Defaults act only on it, and openPage asks it
   * through canClose before switching.
   */
  private ConfigurationPage currentOpen = null;

  // Gets executed when opening a plugin to enter setup
  void openPage(ConfigurationPage page) {
    // Read before the new panel can change the size, because after a resize the dialog no longer
    // sits at the centered position for its new size.
    boolean isCenteredBeforeAdd = SwingUtility.isCentered(this);
    // Ask the old page if a new one can open
    if (currentOpen != null && !currentOpen.canClose())
      return;

    // Reached only when no page is open or the open page agreed to close; a null page still clears
    // the area but leaves currentOpen unchanged.
    innerSetupAreaPanel.removeAll();
    if (page != null) {
      // The title falls back to the page name; if both are null, the header keeps its previous
      // text.
      if (page.getPageTitle() != null)
        setPanelTitle(page.getPageTitle());
      else if (page.getPageName() != null)
        setPanelTitle(page.getPageName());

      // Try to close old page cleanly
      if (currentOpen != null)
        currentOpen.canClose();
      // currentOpen is replaced before onOpen, so the page is already current when it is notified.
      currentOpen = page;

      // Notify page of the open event
      currentOpen.onOpen();

      // A page without a panel still becomes current but leaves the area empty.
      if (page.getPanel() != null) {
        // Get page panel and add it to the setup area panel
        JPanel panel = page.getPanel();
        innerSetupAreaPanel.add(panel, "North");
        panel.setSize(panel.getPreferredSize());

        // set size of dialog to fix panel to preferred size, if not too small already
        Dimension pagePreferredSize = getPreferredSize();
        int h = getHeight();
        int w = getWidth();

        // The dialog only grows: each dimension becomes the larger of the current and preferred
        // size. For example, current 670x500 and preferred 720x460 give 720x500.
        if (getHeight() < pagePreferredSize.height)
          h = pagePreferredSize.height;
        if (getWidth() < pagePreferredSize.width)
          w = pagePreferredSize.width;

        this.setSize(w, h);

        // always center dialog if it was centered before page was added
        // (happens on startup)
        if (isCenteredBeforeAdd)
          SwingUtility.center(this);
      }
    }
    // Re-lays out after removeAll and add, so the new panel appears even when the size did not
    // change.
    this.validate();
    innerSetupAreaPanel.updateUI();
  }

  // Default constructor
  public SetupDialog(Frame parent, boolean modal) {
    // Field initializers, including treeRoot and the panels, have already run here; init must come
    // before initGUI because initGUI puts pageTree into the scroll pane.
    super(parent, modal);
    init();
    // Every configurator and sub page gets initPage before the GUI is laid out and before any page
    // is opened.
    fireInitPage();
    initGUI();
    // parent is read only by the error dialogs, which cannot appear until construction has
    // finished.
    this.parent = parent;
  }

  // Create gui
  private void initGUI() {
    // Closing through the window frame takes the same path as the Close button: pages are
    // destroyed without being applied or saved.
    this.addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          closeDialog(e);
        }
      });

    pack();
    this.getContentPane().setLayout(new BorderLayout(5, 5));
    this.getContentPane().add(headerPanel, "North");
    this.getContentPane().add(centerPanel, "Center");
    this.getContentPane().add(buttonPanel, "South");
    centerPanel.setLayout(new BorderLayout(5, 5));
    centerPanel.add(pageTreePanel, "West");
    centerPanel.add(setupAreaPanel, "Center");
    pageTreePanel.setLayout(new BorderLayout());
    pageTreePanel.add(innerPageTreePanel, "Center");
    okButton.setText(res.getString("Ok"));
    okButton.setToolTipText(res.getString("tip.ok"));
    closeButton.setText(res.getString("Close"));
    applyButton.setToolTipText(res.getString("tip.apply"));
    okButton.setFont(UserInterface.getInstance().getDialogFont());
    applyButton.setFont(UserInterface.getInstance().getDialogFont());
    closeButton.setFont(UserInterface.getInstance().getDialogFont());
    closeButton.setToolTipText(res.getString("tip.close"));
    restoreButton.setFont(UserInterface.getInstance().getDialogFont());
    buttonPanel.add(okButton);
    buttonPanel.add(closeButton);
    applyButton.setText(res.getString("Apply"));
    innerPageTreePanel.setLayout(new BorderLayout(5, 5));
    innerPageTreePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // pageTree is the tree that init built, so init has to run first.
    scrollPane.getViewport().add(pageTree);
    innerPageTreePanel.add(scrollPane, "Center");
    setupAreaPanel.setLayout(new BorderLayout(5, 10));
    setupAreaPanel.add(pageHeaderPanel, "North");
    setupAreaPanel.add(innerSetupAreaPanel, "Center");
    // The empty side panels act as margins around the page area.
    setupAreaPanel.add(new JPanel(), "East");
    setupAreaPanel.add(new JPanel(), "West");
    JPanel separatedButtonArea = new JPanel(new BorderLayout());
    separatedButtonArea.add(innerSeperatedButtonPanel, "Center");
    separatedButtonArea.add(new JPanel(), "East");
    setupAreaPanel.add(separatedButtonArea, "South");
    innerSetupAreaPanel.setLayout(new BorderLayout());
    setTitle(res.getString("Preferences2"));
    pageHeaderPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    pageHeaderPanel.setLayout(new BorderLayout());
    pageHeaderPanel.setBackground(new Color(255, 255, 255));
    pageHeaderPanel.add(pageHeaderLabel, "Center");
    pageHeaderPanel.add(pageIconLabel, "East");
    pageHeaderLabel.setText("");
    pageHeaderLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          okButtonActionPerformed(e);
        }
      });

    applyButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          applyButtonActionPerformed(e);
        }
      });

    closeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          closeButtonActionPerformed(e);
        }
      });

    descIconLabel.setText("");
    ClassLoader cl = this.getClass().getClassLoader();
    pageIconLabel.setIcon(new ImageIcon(cl.getResource("images/de/callalor/xe/setup/stripes.jpg")));

    // Fixed starting size; openPage may enlarge it later but never shrinks it.
    this.setSize(670, 500);
    SwingUtility.center(this);

    // innerButtonPanel and restoreButton are declared further down, but as instance fields they
    // are initialized before the constructor body runs.
    innerButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    innerButtonPanel.add(restoreButton);
    innerButtonPanel.add(applyButton);

    innerSeperatedButtonPanel.setLayout(new BorderLayout());
    innerSeperatedButtonPanel.add(innerButtonPanel, "Center");
    innerSeperatedButtonPanel.add(new JSeparator(), "South");

    restoreButton.setText(res.getString("Restore_Defaults"));
    restoreButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          restoreButtonActionPerformed(e);
        }
      });
  }

  /**
   * Called from the windowClosing listener; no changes are applied or saved.
   */
  final void closeDialog(WindowEvent e) {
    fireDestroyPage();

    setVisible(false);
    dispose();
  }

  /**
   * applyChanges and saveSetup show their own errors and do not rethrow them, so the dialog still
   * closes after a failure.
   */
  public void okButtonActionPerformed(ActionEvent e) {
    // Try to apply changes
    applyChanges();
    // Save setup for active plugin(s)
    saveSetup();
    // Destroy all plugin pages
    fireDestroyPage();
    setVisible(false);
    dispose();
  }

  /**
   * Only the open page's changes are applied; other pages keep their pending edits until Ok. The
   * error text names the page that SetupException.getOrigin reports for its configurator.
   */
  public void applyButtonActionPerformed(ActionEvent e) {
    if (currentOpen != null) {
      try {
        currentOpen.doChanges();
      } catch (SetupException sex) {
        SwingUtility.showErrorDialog(parent, res.getString("Couldnt_apply_changes_for_plugin") + sex.getOrigin() + res.getString("Reason") + sex.getMessage());
      }
    }
  }

  private void saveSetup() {
    // Get plugin manager instance
    PluginManager plugman = DefaultPluginManager.getInstance();
    Iterator plugins = null;
    Configurator configurator = null;

    // Save setup
    plugins = plugman.getConfiguratorPlugins();
    // A single try surrounds the loop, so the first SetupException ends saving and later
    // configurators are not saved.
    try {
      while (plugins.hasNext()) {
        configurator = (Configurator) plugins.next();
        configurator.saveSetup();
      }
    } catch (SetupException sex) {
      SwingUtility.showErrorDialog(parent, res.getString("Couldnt_save_settings_for_plugin") + sex.getOrigin() + res.getString("Reason") + sex.getMessage());
    }
  }

  private void applyChanges() {
    // Get plugin manager instance
    PluginManager plugman = DefaultPluginManager.getInstance();
    Iterator plugins = null;
    Configurator configurator = null;

    // Apply changes of all configurators and their sub pages
    plugins = plugman.getConfiguratorPlugins();
    // For each plugin, the configurator applies first and then each of its sub pages; a
    // SetupException skips all remaining pages and plugins.
    try {
      while (plugins.hasNext()) {
        configurator = (Configurator) plugins.next();
        configurator.doChanges();
        Iterator subPages = configurator.getSubPages();
        while (subPages.hasNext()) {
          ((ConfigurationPage) subPages.next()).doChanges();
        }
      }
    } catch (SetupException sex) {
      SwingUtility.showErrorDialog(parent, res.getString("Couldnt_apply_changes_for_plugin") + sex.getOrigin() + res.getString("Reason") + sex.getMessage());
    }
  }

  /**
   * Each call takes a fresh iterator from the plugin manager, so the pages initialized are those
   * it returns at construction.
   */
  private void fireInitPage() {
    // Get plugin manager instance
    PluginManager plugman = DefaultPluginManager.getInstance();
    Iterator plugins = null;
    Configurator configurator = null;

    plugins = plugman.getConfiguratorPlugins();
    while (plugins.hasNext()) {
      configurator = (Configurator) plugins.next();
      configurator.initPage();
      Iterator subPages = configurator.getSubPages();
      while (subPages.hasNext()) {
        ((ConfigurationPage) subPages.next()).initPage();
      }
    }
  }

  /**
   * Visits every configurator and sub page, whether or not they were ever opened.
   */
  private void fireDestroyPage() {
    // Get plugin manager instance
    PluginManager plugman = DefaultPluginManager.getInstance();
    Iterator plugins = null;
    Configurator configurator = null;

    plugins = plugman.getConfiguratorPlugins();
    while (plugins.hasNext()) {
      configurator = (Configurator) plugins.next();
      configurator.destroyPage();
      Iterator subPages = configurator.getSubPages();
      while (subPages.hasNext()) {
        ((ConfigurationPage) subPages.next()).destroyPage();
      }
    }
  }

  public void closeButtonActionPerformed(ActionEvent e) {
    fireDestroyPage();
    setVisible(false);
    dispose();
  }

  /**
   * Three leading spaces inset the title inside the header's lowered border.
   */
  public void setPanelTitle(String title) {
    pageHeaderLabel.setText("   " + title);
  }
  private JPanel innerButtonPanel = new JPanel();
  private JButton restoreButton = new JButton();

  /**
   * Affects only the open page, and does nothing when no page has been opened.
   */
  public void restoreButtonActionPerformed(ActionEvent e) {
    if (currentOpen != null)
      currentOpen.restoreDefaults();
  }
}

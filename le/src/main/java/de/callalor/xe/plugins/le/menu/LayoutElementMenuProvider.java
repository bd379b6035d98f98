/*
 * Builds a right-click popup menu for one or more layout elements of the layout editor. For a
 * single element, the element is visited, and the visit method for its kind (control, decoration,
 * decoration proxy or plain element) adds its own mix of move, add, insert-before, pull-up, delete
 * and refresh entries; a separator and a surround entry follow. For several elements, only the
 * surround entry is added. Most item listeners read the editor's last selected glyph when clicked.
 * Where that selection holds an element equal to le, they take the parent from the selection's
 * glyph tree, and each edit runs as a command through the editor.
 */
package de.callalor.xe.plugins.le.menu;

import de.callalor.xe.glyphs.Glyph;
import de.callalor.xe.layout.Control;
import de.callalor.xe.layout.Decoration;
import de.callalor.xe.layout.DecorationProxy;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.LayoutElementVisitor;
import de.callalor.xe.plugins.le.LayoutEditor;
import de.callalor.xe.plugins.le.LayoutUtilities;
import de.callalor.xe.plugins.le.command.DeleteLayoutElementCmd;
import de.callalor.xe.plugins.le.command.MoveLayoutElementDownCmd;
import de.callalor.xe.plugins.le.command.MoveLayoutElementUpCmd;
import de.callalor.xe.plugins.le.command.PullUpLayoutElementCmd;
import de.callalor.xe.plugins.le.command.SurroundWithDecorationCmd;
import de.callalor.xe.ui.UserInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * LayoutElementMenuProvider.java
 */
public class LayoutElementMenuProvider implements LayoutElementVisitor {

    /**
     * Loaded once when the class is first used; the label constants below read it during the same
     * class initialisation.
     */
    static ResourceBundle res = 
	ResourceBundle.getBundle("properties.de.callalor.xe.plugins.le.le");
    
    /**
     * Created by the constructors, filled by the visit methods and the surround entry, and
     * returned by getPopupMenu.
     */
    private JPopupMenu menu = null;
    
    private Glyph glyph = null;
    /**
     * Element the menu is built for. It stays null when the array constructor gets more or fewer
     * than one element; listeners read it at click time, not at build time.
     */
    private LayoutElement le = null;
	/**
	 * Elements to surround. The single-element constructor wraps le in a one-element array, so the
	 * surround listener works the same way for both constructors.
	 */
	private LayoutElement[] multiLe = null;
	
	/**
	 * Editor whose selection manager and execute method every listener here goes through.
	 */
	private LayoutEditor layoutEditor = null;
    
    private static final String MOVE = res.getString("move");
    private static final String UP = res.getString("up");
    private static final String DOWN = res.getString("down");
    private static final String DELETE = res.getString("delete");
    private static final String ADDCONTROLS = res.getString("add_controls");
    private static final String INSERTBEFORE = res.getString("insert_before");
    private static final String REFRESH = res.getString("refresh");
	private static final String SURROUND = res.getString("surround_with_container");

    private static final String ADD = res.getString("add");
    private static final String CONTROL = res.getString("control");
    private static final String CONTAINER = res.getString("container");
	private static final String REFERENCE = res.getString("reference_container");
	private static final String PULLUP = res.getString("pull_up");


    private static final boolean DEBUG = false;
    private static final String DUMPELEMENT = res.getString("dump_le");
    
    private void createDumpMenu() {
    	JMenuItem dumpMenuItem = new JMenuItem(DUMPELEMENT);
    	
    	dumpMenuItem.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    	    	Glyph sel = null;
    	    	
    	    	if (layoutEditor.getSelectionManager().getLastSelected() != null) {
    	    		sel = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
    	    		if (sel == null) 
    	    			return;
    	    		
    	    		LayoutElement le = sel.getLayouter().getLayoutElement();
    	    		System.out.println("LayoutElementMenuProvider.createDumpMenu->DUMPING LAYOUT ELEMENT");
    	    		Iterator iter = null;
    	    		for (iter = le.getAttributes().keySet().iterator(); iter.hasNext();) {
    	    			String key = iter.next().toString();
    	    			// Each attribute value is cast to a String array and its first two entries
    	    			// are printed, so every value needs at least two entries.
    	    			System.out.println("Key: " + key + ", Value: " + ((String[])le.getAttributes().get(key))[0] + ", Param: " + ((String[])le.getAttributes().get(key))[1]);
    	    		}
    	    	}
    	    }
    	});
    		
    	dumpMenuItem.setFont(UserInterface.getInstance().getMenuFont());
    	menu.add(dumpMenuItem);
    }

    /**
     * Delegates to the element constructor, so the whole menu is built before glyph is stored.
     */
    public LayoutElementMenuProvider(Glyph g, LayoutEditor editor) {
    	this(g.getLayouter().getLayoutElement(), editor);
    	this.glyph = g;
    }
    
	/**
	 * With one element, the menu matches the one built by the element constructor; with several,
	 * only the surround entry appears; with an empty array, the menu stays empty.
	 */
	public LayoutElementMenuProvider(LayoutElement[] multiLe, LayoutEditor layoutEditor) {
		this.multiLe = multiLe;
		this.layoutEditor = layoutEditor;
		
		this.menu = new JPopupMenu();
		this.menu.setFont(UserInterface.getInstance().getMenuFont());
		
		if (this.multiLe.length == 1) {
	    	this.le = this.multiLe[0];
			// LayoutElement anzeigen lassen, um die Menueeintraege zu bestimmen
	    	this.le.accept(this);
			
			// Menu zum Einbetten der Elemente hinzufuegen
			menu.addSeparator();
			createSurroundMenu();
		}
		else if (this.multiLe.length > 1) {
			// Menu zum Einbetten der Elemente hinzufuegen
			createSurroundMenu();
		}
	}
    
    /**
     * Visiting le picks the entries for its kind. multiLe is filled afterwards, which works
     * because no visit method reads it; only the surround listener does, at click time.
     */
    public LayoutElementMenuProvider(LayoutElement le, LayoutEditor layoutEditor) {
    	this.le = le;
    	this.layoutEditor = layoutEditor;
    	
        this.menu = new JPopupMenu();
        this.menu.setFont(UserInterface.getInstance().getMenuFont());
        // LayoutElement anzeigen lassen, um die Menueeintraege zu bestimmen
        this.le.accept(this);
        
        multiLe = new LayoutElement[1];
        multiLe[0] = le;
    	
		// Menu zum Einbetten der Elemente hinzufuegen
		menu.addSeparator();
		createSurroundMenu();
    }
        
    /**
     * Adds the add-decoration and add-control submenus, resolving the target when the menu is
     * built. The selection's element replaces le only when it equals le, and a null falls back to
     * le, so the submenus always get le or an element equal to it.
     */
    private void createAddMenu() {
    	Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected(); 

    	LayoutElement le = this.le;
    	
    	if (selected != null && selected.getLayouter().getLayoutElement().equals(this.le))
    		le = selected.getLayouter().getLayoutElement();
    	
    	if(le == null)
    		le = this.le;
    	
        // Menueunterelement um Decorations an dieses Element anzuhaengen
        AddDecorationMenu addDecorationMenu = 
            new AddDecorationMenu(le, layoutEditor);
        
        menu.add(addDecorationMenu.getMenu());

        // Menueuntereintrag um Controls an dieses Element anzuhaengen
        AddControlMenu addControlMenu = 
            new AddControlMenu(le, layoutEditor);

        menu.add(addControlMenu.getMenu());


        
    }

    /**
     * Builds a submenu with up and down items. Both resolve the element and its parent when
     * clicked, and run a move command against that parent, doing nothing when no parent is found.
     */
    private JMenu createMoveMenu() {
        JMenu moveMenu = new JMenu(MOVE);
        moveMenu.setFont(UserInterface.getInstance().getMenuFont());

        // up
        JMenuItem  moveUpMenuItem = new JMenuItem(UP);
        moveUpMenuItem.setFont(UserInterface.getInstance().getMenuFont());
        moveUpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
		    	LayoutElement le = LayoutElementMenuProvider.this.le;
		    	// The parent defaults to le's own parent and must be a Decoration. If the
		    	// selection matches, the parent is taken from the selected glyph's parent glyph
		    	// instead, if that parent glyph exists. With no parent nothing moves.
		    	Decoration parent = (Decoration) LayoutElementMenuProvider.this.le.getParent();
		    	
		    	if (selected != null && selected.getLayouter().getLayoutElement().equals(LayoutElementMenuProvider.this.le)) {
		    		le = selected.getLayouter().getLayoutElement();
		    		if (selected.getParent() != null)
		    			parent = (Decoration) selected.getParent().getLayouter().getLayoutElement();
		    	}
		    	
		    	if(le == null) {
		    		le = LayoutElementMenuProvider.this.le;
		    	}
		    	if (parent == null) {
		    		return;
		    	}

		        // The command gets the parent as well as the element and runs through the editor,
		        // like every other edit in this menu.
		        MoveLayoutElementUpCmd cmd = 
		            new MoveLayoutElementUpCmd(layoutEditor, parent, le);
	
		        layoutEditor.execute(cmd);
			}
		});
        
        moveMenu.add(moveUpMenuItem);

        // down
        JMenuItem  moveDownMenuItem = new JMenuItem(DOWN);
        moveDownMenuItem.setFont(UserInterface.getInstance().getMenuFont());

        // Mirrors the up item: same element and parent resolution, same early return when there is
        // no parent; only the command differs.
        moveDownMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
		    	LayoutElement le = LayoutElementMenuProvider.this.le;
		    	Decoration parent = (Decoration) LayoutElementMenuProvider.this.le.getParent();
		    	
		    	if (selected != null && selected.getLayouter().getLayoutElement().equals(LayoutElementMenuProvider.this.le)) {
		    		le = selected.getLayouter().getLayoutElement();
		    		if (selected.getParent() != null)
		    			parent = (Decoration) selected.getParent().getLayouter().getLayoutElement();
		    	}

		    	if(le == null) {
		    		le = LayoutElementMenuProvider.this.le;
		    	}
		    	if (parent == null) {
		    		return;
		    	}

		        MoveLayoutElementDownCmd cmd = 
		            new MoveLayoutElementDownCmd(layoutEditor, parent, le);
	
		        layoutEditor.execute(cmd);
				
			}
		});

        moveMenu.add(moveDownMenuItem);


        return moveMenu;
    }




    /**
     * Controls get move, insert-before, delete, pull-up when allowed, and refresh, but no add
     * menu, unlike decorations, proxies and plain elements.
     */
    public void visitControl(Control control) {
        // move
        menu.add(createMoveMenu());

        menu.addSeparator();
        
        // Adds nothing when the control has no parent.
        createInsertBeforeMenu();

		menu.addSeparator();

        createDeleteMenu();
		
	
		// Nur anbieten,falls in der Hierarchie nicht die zweite Ebene
		// erreicht ist
		if (isPullUpable()){
			menu.addSeparator();
			
			createPullUpMenu();
		}


        menu.addSeparator();

        // aktualisieren
        createRefreshMenu();

    }


	/**
	 * Item that deletes the target element from its parent when clicked. The parent defaults to
	 * le's parent and is replaced by the selected glyph's parent element when the selection holds
	 * an element equal to le.
	 */
	private void createDeleteMenu() {
		// delete
        JMenuItem deleteMenuItem = new JMenuItem(DELETE);
        deleteMenuItem.setFont(UserInterface.getInstance().getMenuFont());
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
		    	LayoutElement le = LayoutElementMenuProvider.this.le;
		    	LayoutElement parent = le.getParent();
		    	
		    	if (selected != null && selected.getLayouter().getLayoutElement().equals(LayoutElementMenuProvider.this.le)) {
		    		le = selected.getLayouter().getLayoutElement();
		    		if (selected.getParent() != null)
		    			parent = selected.getParent().getLayouter().getLayoutElement();
		    	}

		    	// Nothing happens when either value is null. The parent must be a Decoration, or
		    	// the cast in the command construction throws.
		    	if (le != null && parent != null) {
		    		DeleteLayoutElementCmd cmd = 
		    			new DeleteLayoutElementCmd((Decoration) parent, le,
		    				layoutEditor);
		    		layoutEditor.execute(cmd);
		    	}
            }
        });

        menu.add(deleteMenuItem);
	}

	/**
	 * Item that passes the selected element, its parent and its grandparent to a pull-up command.
	 * Unlike the other items, it ignores le and works only on the selection.
	 */
	private void createPullUpMenu() {
		// PullUp
	    JMenuItem pullUpItem = new JMenuItem(PULLUP);
	    pullUpItem.setFont(UserInterface.getInstance().getMenuFont());

	    pullUpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
		    	if (selected == null) 
		    		return;
		    	
				// Needs a parent and a grandparent glyph at click time. The item was offered only
				// after isPullUpable checked the selection when the menu was built, and that check
				// is not repeated here.
				LayoutElement le = selected.getLayouter().getLayoutElement();
				// Parent Glyph ist eine Einbettung
				LayoutElement parent = selected.getParent().getLayouter().getLayoutElement();
				// GrandParent Glyph ist das Layoutelement, in das nachhinein
				// das erste Glyph eingefuegt wird
				LayoutElement gParent = selected.getParent().getParent().getLayouter().getLayoutElement();
				
				// Pull Up Command erzeugen
				PullUpLayoutElementCmd pullUpCmd = new 
					PullUpLayoutElementCmd(layoutEditor, le, parent, gParent);
				
				// Command ausfuehren
				layoutEditor.execute(pullUpCmd);
			}
	    });
	    
	    menu.add(pullUpItem);
	}
    
	/**
	 * Adds an insert-before submenu whose decoration and control entries insert at le's index in
	 * the chosen parent, so the new element lands in front of le. Adds nothing when le has no
	 * parent.
	 */
	private void createInsertBeforeMenu() {
    
    	// entweder den direkten Parent benutzen oder den des selektierten Glyphs
        if (le.getParent() != null) {
        	Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected(); 
            LayoutElement parent = le.getParent();
            // When the selection's element has the same data source type as le and the selected
            // glyph has a parent, the selection's parent is used. The new element goes in at le's
            // index in that parent, which must be a Decoration.
            if (selected != null && selected.getParent() != null && selected.getLayouter().getLayoutElement().getDataSourceType().equals(le.getDataSourceType()))
                parent = selected.getParent().getLayouter().getLayoutElement();
            
	        JMenu insertBeforeMenu = new JMenu(INSERTBEFORE);
	        insertBeforeMenu.setFont(UserInterface.getInstance().getMenuFont());
	
	        // The index is computed once per submenu when the menu is built, not when an entry is
	        // clicked. Example: if le is the parent's child at index 2, both submenus get 2.
	        AddDecorationMenu addDecorationMenu = 
	            new AddDecorationMenu(parent, layoutEditor, 
	                                  ((Decoration)parent).indexForElement(le));
	
	        insertBeforeMenu.add(addDecorationMenu.getMenu());
	
	        AddControlMenu addControlMenu = 
	            new AddControlMenu(parent, layoutEditor, 
	                               ((Decoration)parent).indexForElement(le));
	
	        insertBeforeMenu.add(addControlMenu.getMenu());
	        menu.add(insertBeforeMenu);
        }
	}

	/**
	 * Item that climbs from the selected glyph to the topmost glyph and redraws everything below
	 * it; nothing happens without a selection.
	 */
	private void createRefreshMenu() {
		// refresh
        JMenuItem refreshMenuItem = new JMenuItem(REFRESH);
        refreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	Glyph sel = null;
    	    	
    	    	if (layoutEditor.getSelectionManager().getLastSelected() != null) {
    	    		sel = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
    	    		// bis zum obersten Glyph hochlaufen
    	    		while(sel.getParent() != null)
    	    			sel = sel.getParent();
    	    		
    	    		LayoutUtilities.redrawChildGlyphs(sel, layoutEditor);
    	    	}
            }
        });
        
        refreshMenuItem.setFont(UserInterface.getInstance().getMenuFont());
        menu.add(refreshMenuItem);
	}
	
	/**
	 * Item that wraps all elements of multiLe in a new container inside their common parent. The
	 * same-parent check runs at click time, not when the menu is built.
	 */
	private void createSurroundMenu() {
		JMenuItem item = new JMenuItem(SURROUND);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (isSurroundable()) {
					// isSurroundable returning true means this parent is non-null and equal to
					// every element's parent.
					Decoration parent = (Decoration)multiLe[0].getParent();
					// Creates a new Command which will wrap an selected Objects
					SurroundWithDecorationCmd cmd = new SurroundWithDecorationCmd(parent, multiLe, layoutEditor);
					// Execute command
					layoutEditor.execute(cmd);
					
				}
				else {
					// Shown when the elements do not all share one non-null parent.
					JOptionPane.showMessageDialog(null, 
												 "It is only allowed to surround Elements on the same level.");
				}
			}
		});
		
		item.setFont(UserInterface.getInstance().getMenuFont());
	    menu.add(item);
	}
	


    /**
     * Decorations get move, add, insert-before (only with a parent), pull-up when allowed, delete,
     * and then refresh.
     */
    public void visitDecoration(Decoration decoration) {
    	// move
        menu.add(createMoveMenu());

        menu.addSeparator();

        createAddMenu();

        // Guarding here as well keeps the separator out when a top-level decoration would get no
        // insert-before entry.
        if (decoration.getParent() != null) {
	    
	        // insert before
	        menu.addSeparator();
	        
	        createInsertBeforeMenu();
        }
		
		// Nur anbieten,falls in der Hierarchie nicht die zweite Ebene
		// erreicht ist
		if (isPullUpable()){
			menu.addSeparator();
			
			createPullUpMenu();
		}
	
        menu.addSeparator();

        createDeleteMenu();

        
        menu.addSeparator();

        // refresh
        createRefreshMenu();
    }
        

    /**
     * Proxies get the same kinds of entries as decorations, but with insert-before unguarded here,
     * so only its own parent check applies, and with refresh placed before delete.
     */
    public void visitDecorationProxy(DecorationProxy decoration) {
    	// move
        menu.add(createMoveMenu());

        menu.addSeparator();

        // insert before
        createInsertBeforeMenu();

        
        menu.addSeparator();

        createAddMenu();
        
        
        menu.addSeparator();

		// Nur anbieten,falls in der Hierarchie nicht die zweite Ebene
		// erreicht ist
		if (isPullUpable()){
			menu.addSeparator();
			
			createPullUpMenu();
		}
        // refresh
        createRefreshMenu();

        menu.addSeparator();

        createDeleteMenu();
    }
        
    /**
     * Plain elements get add, insert-before, pull-up when allowed, delete and refresh, but no move
     * menu.
     */
    public void visitLayoutElement(LayoutElement layoutElement) {
    	createAddMenu();
        
        menu.addSeparator();
        createInsertBeforeMenu();

		// Nur anbieten,falls in der Hierarchie nicht die zweite Ebene
		// erreicht ist
		if (isPullUpable()){
			menu.addSeparator();
			
			createPullUpMenu();
		}

		menu.addSeparator();
        createDeleteMenu();
		
        
        menu.addSeparator();
        
        // aktualisieren
        createRefreshMenu();
		
    }
    
        
    /**
     * Returns the menu built entirely in the constructor; every call returns the same instance.
     */
    public JPopupMenu getPopupMenu() {
        return this.menu;
    }
	
	/**
	 * True only when every element has the same non-null parent as the first, compared with
	 * equals. Example: for A and B both under P, each round finds P non-null and equal, giving
	 * true; if B sat under Q, the second round returns false. An empty array returns true.
	 */
	private boolean isSurroundable() {
		LayoutElement first = null;

		for (int i = 0; i < multiLe.length; i++) {
			// In der ersten Runde Element des Arrays zuweisen
			if (i == 0) {
				first = multiLe[i];
			}
			LayoutElement le = multiLe[i];
			
			if (first.getParent() != null) {
				if (!first.getParent().equals(le.getParent())){
					return false;
				}
			}
			else {
				return false;
			}
		}
		// Alle Elemente haben denselben Parent
		return true;
	}

	/* Testet, ob das Element "hochgezogen" werden kann */
	private boolean isPullUpable(){
		
		// Decides from the last selected glyph, not from le. The selection needs a parent glyph
		// whose element itself has a parent, so it sits at least two levels below the top element.
		Glyph selected = (Glyph) layoutEditor.getSelectionManager().getLastSelected();
		
		if ((selected == null) || (selected.getParent() == null))
			return false;
		else{
			// Parent Glyph ist eine Einbettung
			LayoutElement parent = selected.getParent().getLayouter().getLayoutElement();
			if ((parent == null) || (parent.getParent() == null))
				return false;
		}
		
		return true;
	}

}

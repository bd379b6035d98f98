package de.callalor.xe.glyphs;

import de.callalor.xe.data.Model;
import de.callalor.xe.data.ModelTypeChecker;
import de.callalor.xe.data.xml.NodeModel;
import de.callalor.xe.layout.LayoutElement;
import de.callalor.xe.layout.layouter.Layouter;
import de.callalor.xe.schema.EnumValueCollector;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/*
 * Glyph implementing a widget for an enumeration field.
 *
 * The selectable options of the combo box are collected
 * using EnumValueCollector.
 * If a Layouter for this Glyph is set, the Glyph analyzes the
 * layout element for an extra 'fixed' attribute.
 * This declares that the value of this node is a constant value
 * which is set on the model.
 */
public class EnumWidget
	extends Widget {

	private JComboBox combo = new JComboBox();
	// synchronize ui with model.data (!)
	private boolean ignoreStateChangedEvent = true;

	private static boolean debug = false;
	private void debug(String msg) {
		if (debug)
			System.out.println(""+msg);
	}

	public EnumWidget() {
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				NodeModel

					model = (NodeModel) getModel();

				if (ignoreStateChangedEvent) {
					debug(
						"EnumWidget.EnumWidget() --> Ignoring item state change event");
				} else {
					if (model == null) {
						debug(
							"EnumWidget.EnumWidget() --> MODEL NULL: " +
							itemEvent.getItem());
						return;
					}

					String nodeValue = model.getNodeValue();
					String comboItem = (String) itemEvent.getItem();

					// Case-insensitive comparison. Only a different value reaches the model, which
					// keeps update and this listener from echoing each other.
					if (!nodeValue.equalsIgnoreCase(comboItem)) {
						debug("EnumWidget.EnumWidget() --> SET VALUE: comboItem: " +
							  comboItem + " nodeValue: " + nodeValue);
						model.setData(itemEvent.getItem());
					} else {
						debug(
							"EnumWidget.EnumWidget() --> SAME VALUE: comboItem: " +
							comboItem + " nodeValue: " +
							nodeValue);
					}
				}
			}
		});
	}

	public JComponent getComponent() {
		return combo;
	}

	public boolean needLayoutManager() {
		return false;
	}

	public void setModel(Model model) {
		super.setModel(model);

		// Check the model's classname
		// the model must be a "NodeModel" (or a derivation)
		new ModelTypeChecker(model);
		final boolean wasIgnoring = ignoreStateChangedEvent;
		ignoreStateChangedEvent = true;
		combo.removeAllItems();
		ignoreStateChangedEvent = wasIgnoring;

		EnumValueCollector collector = new EnumValueCollector();
		Iterator i;

		if (!(model instanceof NodeModel))
			return;
		else {
			if (model == null)
				return;

			i = collector.getEnumValues( (NodeModel) model);
			Object comboItem = null;
			ignoreStateChangedEvent = true;
			// Guarded because the first item added to an empty JComboBox becomes selected and
			// fires an item event.
			while (i.hasNext()) {
				comboItem = i.next();
				combo.addItem(comboItem);

			}
			ignoreStateChangedEvent = false;
			final int size = combo.getItemCount();
			for (int j = 0; j < size; j++) {
				// Matches with equals, which is case-sensitive, unlike the comparisons in the
				// listener and update. Without a match, the first item stays selected.
				if (combo.getItemAt(j).equals(model.getData())) {
					ignoreStateChangedEvent = true;
					combo.setSelectedIndex(j);
					ignoreStateChangedEvent = false;
					break;
				}
			}
		}
	}

	public void update() {
		super.update();

		// now, check the combo value with the actual node value
		NodeModel model = (NodeModel) getModel();
		// update is skipped until setModel has finished filling the combo.
		if (ignoreStateChangedEvent) {
			return;
		}

		if (model == null)
			return;

		String comboItem = (String) combo.getSelectedItem();
		String nodeValue = model.getNodeValue();

		if (!nodeValue.equalsIgnoreCase(comboItem)) {
			debug("EnumWidget.update() --> SET ITEM: from " + comboItem + " to " +
				  nodeValue);
			ignoreStateChangedEvent = true;
			// A value not in the list leaves the selection unchanged in a non-editable combo.
			combo.setSelectedItem(nodeValue);
			ignoreStateChangedEvent = false;
		} else {
			debug("EnumWidget.update() --> SAME VALUE: item " + comboItem +
				  " node " + nodeValue);
		}

	}

	/**
	 * Since we have a layouter pointing to document source information, we
	 * can collect additional info here ..
	 */
	public void setLayouter(Layouter layouter) {
		super.setLayouter(layouter);
		if (layouter == null) {
			return;
		}

		LayoutElement el = layouter.getLayoutElement();
		if (el == null) {
			return;
		}

		String enabled = el.getAttribute("enabled");

		// Components "Standard" state is enabled(true).. disable if a non-empty "enabled" attribute is set.
		if (enabled != null && enabled.length() > 0) {
			combo.setEnabled(false);
		}

		String fixedValue = el.getAttribute("fixed");
		// Any "fixed" attribute that is present, even an empty one, overwrites the node value.
		// This needs setModel to have been called already.
		if (fixedValue != null && fixedValue.length() >= 0) {
			NodeModel model = (NodeModel) getModel();
			model.setNodeValue(fixedValue);
			combo.setSelectedItem(model.getNodeValue());
		}

		  String readOnly = el.getAttribute("read_only");
		  // The presence of "read_only", whatever its value, makes the combo non-editable.
		  if (readOnly != null && readOnly.length() >= 0) {
		    combo.setEditable(false);
		  }
	}

}

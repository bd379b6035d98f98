package de.callalor.xe.glyphs;

import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Editor for a boolean node: the check box is ticked for "true" or "1", and a click writes
 * "true" or "false" through an AlterNodeModelCmd.
 */
public class CheckBoxWidget extends Widget {

  private JCheckBox box = new JCheckBox();

  public CheckBoxWidget() {
	  box.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  getRootAPI().execute(new AlterNodeModelCmd((NodeModel) getModel(), String.valueOf(box.isSelected()),
					  getRootAPI().getCommandProcessor()));
		  }
	  });
  }

  public JComponent getComponent() {
	  return box;
  }

  public boolean needLayoutManager() {
	  return false;
  }

  public void update() {
	  String value = ((String) getModel().getData()).trim();
	  box.setSelected(value.equals("true") || value.equals("1"));
	  super.update();
  }
}

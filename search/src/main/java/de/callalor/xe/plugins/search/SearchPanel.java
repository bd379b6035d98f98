/*
 * Builds the input area of the search dialog: a label and a 25-column text field in a left-aligned
 * row, with the match-case checkbox below them. The dialog reads the pattern through getTextField
 * and the case setting through matchCase, and uses the field itself to add listeners and to clear
 * it.
 */
package de.callalor.xe.plugins.search;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchPanel extends JPanel
{
	JTextField searchPattern;
	JLabel searchLabel;
	JCheckBox caseBox = new JCheckBox();

	private static ResourceBundle res =
		ResourceBundle.getBundle("properties.de.callalor.xe.plugins.search.Search");

	JPanel panel = new JPanel();
  
  public SearchPanel() {
    super();
    setLayout(new BorderLayout());
	panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
	panel.add(searchLabel = new JLabel(res.getString("label")));
	panel.add(searchPattern = new JTextField(25));

	add(panel, BorderLayout.CENTER);
	caseBox.setText(res.getString("case.label"));
	add(caseBox, BorderLayout.SOUTH);
  }

  public JTextField getTextField()
  {
  	return searchPattern;
  }

  public boolean matchCase()
  {
  	return caseBox.isSelected();
  }
}

/*
 * Alters an image attribute with exactly the behaviour of AlterLayoutAttributeCmd, including the
 * old value stored at construction and its undo. Only the description differs.
 */
package de.callalor.xe.plugins.le.command;

import de.callalor.xe.layout.Attributable;
import de.callalor.xe.layout.LayoutAttribute;
import de.callalor.xe.plugins.le.LayoutEditor;

import java.util.ResourceBundle;

public class AlterImageCommand extends AlterLayoutAttributeCmd {
    static ResourceBundle res = ResourceBundle.getBundle(
                "properties.de.callalor.xe.plugins.le.le");

    public AlterImageCommand(Attributable attributable,
                             LayoutAttribute layoutAttribute,
                             LayoutEditor layoutEditor) {
        super(attributable, layoutAttribute, layoutEditor);
    }

    /** (non-Javadoc)
     * @see de.callalor.xe.commands.Command#getDescription()
     */
    public String getDescription() {
        // Fixed text from the bundle, without the attribute name or values.
        return res.getString("alter_image");
    }

}

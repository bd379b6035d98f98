/*
 * Single-line text editor glyph whose field sizes itself to its text and writes edits back to the
 * model through a command. Typing drops the field's cached preferred size and lays out the
 * grandparent container, so the field grows or shrinks while text is entered. Losing focus
 * compares the text with the model data, validates any change, and either executes an
 * AlterNodeModelCmd or shows an error dialog, then notifies change listeners. setWidth can pin a
 * fixed width that the size cache keeps until -1 releases it.
 */
package de.callalor.xe.glyphs;

import de.callalor.xe.commands.AlterNodeModelCmd;
import de.callalor.xe.data.ValueValidator;
import de.callalor.xe.data.validator.ValueValidatorFactory;
import de.callalor.xe.data.xml.NodeModel;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * The <code>SingleFieldWidget</code> is an editor for
 * document parts. It uses the <code>JTextField</code> component for
 * editing/displaying the model contents.
 */
public class SingleFieldWidget extends FieldWidget
{

    SpecialTextField field = new SpecialTextField(this);

    /**
     * CTOR, registers the key and focus listeners of the text field.
     */
    public SingleFieldWidget()
    {
        field.setAutoscrolls(false);
        createSelectionMarkerIndents(field);
        // Clears the cached size (unless the width is fixed), invalidates the parent and lays out
        // the grandparent, so the new width takes effect while typing instead of at the next
        // general layout.
        field.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent ke)
            {
                field.invalidate();
                field.getParent().invalidate();
                field.getParent().getParent().doLayout();
            }
        });
        field.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                getRootAPI().getSelectionManager().select((NodeModel)getModel());
            }

            public void focusLost(FocusEvent e)
            {
                // Unchanged text skips validation and the command, but change listeners are
                // notified either way.
                if(!((String)getModel().getData()).equals(field.getText()))
                {
                    ValueValidator valVal =
                        ValueValidatorFactory.getValidator((NodeModel)getModel(), field.getText());

                    if(valVal.isValid())
                    {

                        getRootAPI().execute(new AlterNodeModelCmd((NodeModel)getModel(), field.getText(),
                            getRootAPI().getCommandProcessor()));
                    }
                    else
                    {

                        JOptionPane.showMessageDialog(
                            null,
                            "Error while validating Data\n"
                                + valVal.getProblemDescription());
                    }

                }
                // tell the change listeners that this widget may have a new value
                notifyChangeListener();
            }
        });
    }

    /**
     * @see Glyph#getComponent
     */
    public javax.swing.JComponent getComponent()
    {
        return field;
    }

    /**
     * updates the newly setted string text into the text-field component,
     * finally calling <code>super.update()</code>
     */
    public void update()
    {
        field.setText((String)getModel().getData());
        super.update();
    }

    public void setAlignmentX(float f)
    {
        super.setAlignmentX(f);

        // Only the exact values 0.0, 0.5 and 1.0 are mapped; any other value, e.g. 0.25, keeps
        // LEFT.
        int alignment = SwingConstants.LEFT;

        if(f == 0.0f)
            alignment = SwingConstants.LEFT;
        else if(f == 0.5f)
            alignment = SwingConstants.CENTER;
        else if(f == 1.0f)
            alignment = SwingConstants.RIGHT;

        field.setHorizontalAlignment(alignment);
    }

    protected JTextComponent getTextComponent()
    {
        return field;
    }

    public void setWidth(int the_width)
    {
        // -1 releases a fixed width
        if(the_width == -1)
        {
            field.prefSize = null;
            field.fixedSize = false;
        }
        else
        {
            // The height comes from the field's current preferred size, read before prefSize is
            // replaced; e.g. setWidth(120) pins the size to 120 by that height and sets fixedSize
            // so invalidate keeps it.
            field.prefSize =
                new Dimension(the_width, getComponent().getPreferredSize().height);
            field.fixedSize = true;
        }
        super.setWidth(the_width);
    }

    static class SpecialTextField extends JTextField
    {
        /**
         * When true, invalidate keeps prefSize and getPreferredSize returns it unchanged; set and
         * cleared only by setWidth.
         */
        private boolean fixedSize;
        Dimension prefSize;
        private final SingleFieldWidget widget;

        SpecialTextField(SingleFieldWidget widget)
        {
            // Ten columns give the size used when the text is empty.
            super(10);
            this.widget = widget;
            fixedSize = false;
            prefSize = null;
        }

        /**
         * A fixed size survives invalidation; otherwise the cache is cleared so the next
         * getPreferredSize measures the text again.
         */
        public void invalidate()
        {
            if(!fixedSize)
                prefSize = null;
            super.invalidate();
        }

        public Dimension getPreferredSize()
        {
            // Empty text falls back to the ten-column size. Otherwise the width is the text's
            // pixel width plus 10, e.g. text measuring 64 pixels gives 74, with the superclass
            // height.
            if(prefSize == null && !fixedSize)
            {
                String text = getText();
                if(text == null || text.length() == 0)
                {
                    prefSize = super.getPreferredSize();
                    return prefSize;
                }
                int width = getFontMetrics(getFont()).stringWidth(text);
                width += 10;
                prefSize = new Dimension(width, super.getPreferredSize().height);
            }
            return prefSize;
        }
    }
    // -end of nested class SpecialTextField
}
// end class SingleFieldWidget

/*
 * Edits a cell as single-line text in a JTextField, showing null as empty and returning the text
 * as a String; subclasses replace the field.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class StringEditorDelegate implements EditorDelegate
{
    protected JTextField component = new JTextField();

    public Object getValue()
    {
        return component.getText();
    }

    public Component getEditorComponent()
    {
        return component;
    }

    public boolean stopEditor()
    {
        return true;
    }

    public void startEditor(Object value)
    {
        component.setText(value == null ? "" : value.toString());
    }

    public boolean supportsMultiline()
    {
        return true;
    }

    StringEditorDelegate()
    {
        component.setText("");
        component.setAlignmentX( 1f );
        // An empty border of the same insets hides the outline but keeps the text in place.
        component.setBorder( new EmptyBorder( component.getInsets() ) );
    }

}

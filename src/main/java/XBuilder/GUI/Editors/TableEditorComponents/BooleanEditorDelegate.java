/*
 * Edits a true/false table cell with a checkbox centered in a panel. The panel is the editor
 * component, the checkbox state is the value as a Boolean, and stopping needs no cleanup.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class BooleanEditorDelegate implements EditorDelegate
{
    JCheckBox component = new JCheckBox();
    JPanel panel;

    public Component getEditorComponent()
    {
        return panel;
    }

    public Object getValue()
    {
        // Read straight from the checkbox, so before startEditor runs a fresh delegate reports
        // false.
        return new Boolean(component.isSelected());
    }

    public boolean stopEditor()
    {
        return true;
    }

    public void startEditor(Object value)
    {
        // Anything but Boolean.TRUE, a null cell among them, shows unchecked.
        component.setSelected(Boolean.TRUE.equals(value));
    }

    public boolean supportsMultiline()
    {
        return false;
    }

    BooleanEditorDelegate(CellEditor parent)
    {
        // The BorderLayout panel stretches the checkbox across the whole cell.
        component.setHorizontalAlignment(SwingConstants.CENTER);
        panel = new JPanel(new BorderLayout());
        panel.add(component,BorderLayout.CENTER);
    }

}

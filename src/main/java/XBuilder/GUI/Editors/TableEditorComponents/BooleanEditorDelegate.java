package XBuilder.GUI.Editors.TableEditorComponents;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Checkbox editor for Boolean cells. Editing can always end, and the result is the checkbox state.
 */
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
        // 0 is SwingConstants.CENTER. The BorderLayout panel stretches the checkbox across the
        // whole cell.
        component.setHorizontalAlignment(0);
        panel = new JPanel(new BorderLayout());
        panel.add(component,BorderLayout.CENTER);
    }

}

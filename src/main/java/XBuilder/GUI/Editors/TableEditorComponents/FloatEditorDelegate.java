/*
 * Edits a float column in a FloatField, which filters typing to number characters. The value stays
 * the field's text, and multiline is refused.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import javax.swing.border.EmptyBorder;

class FloatEditorDelegate extends StringEditorDelegate
{
    public boolean supportsMultiline()
    {
        return false;
    }

    FloatEditorDelegate()
    {
        component = new FloatField( 0F, 1 );
        component.setText("");
        component.setAlignmentX( 1f );
        component.setBorder( new EmptyBorder( component.getInsets() ) );
    }
}

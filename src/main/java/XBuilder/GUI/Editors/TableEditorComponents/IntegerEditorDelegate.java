/*
 * Edits an integer column in a WholeNumberField in place of the inherited field; the value is
 * still its text.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import javax.swing.border.EmptyBorder;

class IntegerEditorDelegate extends StringEditorDelegate
{
    IntegerEditorDelegate()
    {
        component = new WholeNumberField( 0, 1 );
        component.setText("");
        component.setAlignmentX( 1f );
        component.setBorder( new EmptyBorder( component.getInsets() ) );
    }
}

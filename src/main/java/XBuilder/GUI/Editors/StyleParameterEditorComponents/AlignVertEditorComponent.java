/*
 * Supplies top, middle and bottom as the inherited combo box's choices.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

public class AlignVertEditorComponent extends ComboBoxEditorComponent
{
protected String[] getVariants ()
 {
 String[] res={"top", "middle", "bottom"};
 return res;
 }
}

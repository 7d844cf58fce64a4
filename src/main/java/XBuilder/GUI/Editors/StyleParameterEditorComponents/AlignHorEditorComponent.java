/*
 * Supplies left, center and right as the inherited combo box's choices.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

public class AlignHorEditorComponent extends ComboBoxEditorComponent
{
protected String[] getVariants ()
 {
 String[] res={"left", "center", "right"};
 return res;
 }
}

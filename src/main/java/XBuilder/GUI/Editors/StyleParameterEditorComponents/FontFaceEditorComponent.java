package XBuilder.GUI.Editors.StyleParameterEditorComponents;

/**
 * Values are stored as these exact strings; setValue must receive one of them.
 */
public class FontFaceEditorComponent extends ComboBoxEditorComponent
{
protected String[] getVariants ()
 {
 String[] res={"arial", "times", "serif"};
 return res;
 }
}

package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.GUI.Editors.TableEditorComponents.WholeNumberField;

import javax.swing.JTextField;

/** Much like StringEditorComponent, but restricts values to INTEGER instead of strings */
public class IntegerEditorComponent extends StringEditorComponent
{
/**
 * Created lazily because the superclass constructor calls this first; giving ed an initializer
 * would discard that field.
 */
protected JTextField getTextField ()
 {
 if (ed==null) ed=new WholeNumberField (0, 1);
 return ed;
 }

private JTextField ed;
}

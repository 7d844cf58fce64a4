package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.GUI.Editors.TableEditorComponents.FloatField;

import javax.swing.JTextField;

/** Much like StringEditorComponent, but restricts values to FLOAT instead of strings */
public class FloatEditorComponent extends StringEditorComponent
{
/**
 * Created lazily because the superclass constructor calls this first; giving ed an initializer
 * would discard that field.
 */
protected JTextField getTextField ()
 {
 if (ed==null) ed=new FloatField (0.00f, 1);
 return ed;
 }

private JTextField ed;
}

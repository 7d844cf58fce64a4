package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import javax.swing.JComponent;

/**
 * One editor per style parameter. Values go both ways as strings, and each implementation defines
 * its own format.
 */
public interface StyleParameterEditorComponent
{
  /** called by the editor when it needs to know of value changes*/
public void setValueChangedListener (ValueChangedListener c);
  /** returns component that will be used as parameter editor */
  public JComponent getComponent ();
  /** sets the initial value for editor */
  public void setValue (String val);
  /** called by the editor when it needs to know current value */
  public String getValue ();
  /** called before the editor is removed from component tree, makes necessary cleanup and calls 
     listener if value changed */
  public boolean stopEditing ();
  /** returns the preffered height for the editor */
  public int getHeight ();
}

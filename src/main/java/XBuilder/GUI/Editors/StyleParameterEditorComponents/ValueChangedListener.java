/*
 * Receives each new value, as text, that an editor component reports.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

public interface ValueChangedListener
{
  public void valueChanged (String newValue);
}

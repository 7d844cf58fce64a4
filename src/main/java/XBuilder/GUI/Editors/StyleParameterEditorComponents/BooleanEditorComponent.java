/*
 * Edits a true/false style parameter with a check box, storing the value as the text "true" or
 * "false". Each click sends the new text to the registered listener, if there is one.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class BooleanEditorComponent implements StyleParameterEditorComponent
{
public void setValueChangedListener (ValueChangedListener e)
 {client=e;}
 
 JCheckBox comp=new JCheckBox ();
 public JComponent getComponent () {return comp;}
 
 public void setValue (String value)
   {comp.setSelected(new Boolean(value).booleanValue());}
 public String getValue ()
   {return new Boolean (comp.isSelected()).toString();}
 public boolean stopEditing ()
   {return true;}
 public int getHeight ()
   {return 17;}


 ValueChangedListener client;
 public BooleanEditorComponent ()
  {
  comp.addActionListener(new ActionListener ()
  {
   public void actionPerformed (ActionEvent e)
    {
     if (client!=null) client.valueChanged(getValue());
    }
   }
  );
  }

}

/*
 * Edits an enumerated parameter with a combo box that lists names taken from the parameter, while
 * the stored value is the 1-based position as text. setValue turns the number into an index and
 * selects it, and each selection action sends getValue to the listener. The two constructors
 * differ only in the parameter type they read the names from.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.Project.EnumStyleParameter;
import XBuilder.Project.ServerEnumStyleParameter;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class EnumEditorComponent implements StyleParameterEditorComponent
{
 private String[] vars;

protected String[] getVariants ()
 {
  return vars;
 }

int var=-1;
protected ValueChangedListener client;
 public void setValueChangedListener (ValueChangedListener e)
  {client=e;}

private JComboBox ed;
 public JComponent getComponent () {return ed;}

 public void setValue (String val) 
  {
  var=stringToIndex (val);
  ed.setSelectedIndex (var);
  }
 public String getValue ()
  {
  if (ed !=null) var=ed.getSelectedIndex ();
  if (var==-1)
   {
   XMLLogger.warning ("EnumEditorComponent::getValue -- var==-1"); 
   }
   // Shifts back to 1-based numbering: index 1 gives "2", and no selection gives "0".
   return new Integer( var + 1 ).toString ();
  }

 public boolean stopEditing ()
  {return true;}


 public int getHeight ()
  {return 20;}


private int stringToIndex (String v)
 {
  // Text that is not an integer throws NumberFormatException here, and nothing catches it. With
  // three names, "3" maps to index 2 and "4" maps to -1.
  int res = new Integer(v).intValue();
  if( res >=1 && res <= getVariants().length )
    return res-1;
  else {
    XMLLogger.error("EnumEditorComponent: index out of bounds: "+res);
    return -1;
  }
 }

public EnumEditorComponent ( EnumStyleParameter esp )
 {
  vars = esp.getEnum();
  ed = new JComboBox<String>( getVariants() );
  ed.addActionListener (new ActionListener ()
  {
  public void actionPerformed (ActionEvent e) 
     {
     if (client!=null) client.valueChanged (getValue ());
     }
  }
 );
 }

 public EnumEditorComponent ( ServerEnumStyleParameter esp )
 {
  vars = esp.getEnum();
  ed = new JComboBox<String>( getVariants() );
  ed.addActionListener (new ActionListener ()
  {
  public void actionPerformed (ActionEvent e) 
     {
     if (client!=null) client.valueChanged (getValue ());
     }
  }
 );
 }

}

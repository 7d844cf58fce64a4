/*
 * Base for editors that pick one string from a fixed list, which subclasses supply through
 * getVariants. The stored value is the chosen string itself. setValue maps the text to its index
 * and selects it, and each selection action sends getValue to the listener.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

abstract class ComboBoxEditorComponent implements StyleParameterEditorComponent
{
protected abstract String[] getVariants ();


int var=-1;
protected ValueChangedListener client;
 public void setValueChangedListener (ValueChangedListener e)
  {client=e;}

/**
 * getVariants runs here, during field initialization and before any subclass constructor, so
 * overrides must not depend on subclass fields.
 */
private JComboBox ed=new JComboBox (getVariants ());
 public JComponent getComponent () {return ed;}

 public void setValue (String val) 
  {
  var=stringToIndex (val);
  ed.setSelectedIndex (var);
  }
 public String getValue ()
  {
  if (ed !=null) var=ed.getSelectedIndex ();
  // With no selection the value is an empty string, for example after setValue is given unknown
  // text.
  if (var==-1)
   {
   XMLLogger.warning ("ComboBoxEditorComponent::getValue -- var==-1"); 
   return "";
   }
   return getVariants ()[var];
  }

 public boolean stopEditing ()
  {return true;}


 public int getHeight ()
  {return 20;}


private int stringToIndex (String v)
 {
 String[] s= getVariants ();
 for (int i=0; i<s.length; i++)
  {
  if (v.equals (s[i])) return i;
  }
 XMLLogger.warning ("ComboBoxEditorComponent::stringToIndex -- no such variant: "+v);
 return -1;
 }

public ComboBoxEditorComponent ()
 {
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

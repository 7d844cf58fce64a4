/*
 * Edits a free-text parameter in a text field. The text is sent to the listener when Enter is
 * typed and again when editing stops. Subclasses supply a different field by overriding
 * getTextField.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

public class StringEditorComponent implements StyleParameterEditorComponent
{
private JTextField ed;
ValueChangedListener client = null;
public void setValueChangedListener (ValueChangedListener c)
 {client=c;}
 
 public JComponent getComponent () {return getTextField ();}
 
 public String getValue ()
  {return getTextField().getText ();}
 public void setValue (String v)
  {getTextField  ().setText (v);}
  
 public boolean stopEditing ()
  {
  client.valueChanged(getTextField ().getText ());
  return true;
  }
 public int getHeight ()
  {return 17;}

 /**
  * Builds the field lazily because the constructor calls this method, and an override runs before
  * its own class's fields are set.
  */
 protected JTextField getTextField ()
  {
  if (ed==null) 
   {
   ed=new JTextField ();
   // Removes Enter's binding from the field's keymap; the key listener added in the constructor
   // handles Enter instead.
   KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
   Keymap map = ed.getKeymap();
   map.removeKeyStrokeBinding(enter);
   }
  return ed;
  }

public StringEditorComponent ()
 {
 getTextField ().addKeyListener 
  (
  new KeyAdapter ()
  {
  public void keyTyped (KeyEvent e)
	   {
		if ((client!=null) && (e.getKeyChar() == '\n'))
		 {
		 client.valueChanged(getTextField ().getText ());
		 }
	   }
  });
  }
}

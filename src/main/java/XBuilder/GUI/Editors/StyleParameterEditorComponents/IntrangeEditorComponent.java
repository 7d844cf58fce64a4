/*
 * Edits an integer parameter with a slider that shows ticks and labels at every step, and reports
 * the slider value as decimal text. Only settled values reach the listener.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.Utils.Logging.XMLLogger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntrangeEditorComponent implements StyleParameterEditorComponent
{
ValueChangedListener client;
public void setValueChangedListener (ValueChangedListener e)
 {client=e;}

 JSlider comp=new JSlider ();
 public JComponent getComponent () {return comp;}


 public void setValue (String value)
   {
	try 
	 {
	 // A number outside the slider's range is clamped by its model. Non-numeric text is logged and
	 // leaves the slider unchanged.
	 comp.setValue (Integer.parseInt (value));
	 }
	catch (NumberFormatException e)
	 {
	 XMLLogger.warning ("IntrangeEditorComponent::setValue -- invalid value: "+value);
	 }
   }
 public String getValue ()
   {return new Integer (comp.getValue ()).toString ();}   
 public boolean stopEditing ()
   {return true;}
 public int getHeight ()
   {return 50;}



 public IntrangeEditorComponent ()
  {
  comp.setMajorTickSpacing (1);
  comp.setPaintTicks (true);
  comp.setPaintLabels (true);
  comp.addChangeListener (new ChangeListener ()
   {
   public void stateChanged (ChangeEvent e)
    {
    // Ignores intermediate positions while the knob is dragged, so the listener gets one value per
    // drag.
    if (comp.getValueIsAdjusting ()) return;
    if (client!=null)
     {
	 client.valueChanged(getValue());
	 }
    }
   }
  );
  }

}

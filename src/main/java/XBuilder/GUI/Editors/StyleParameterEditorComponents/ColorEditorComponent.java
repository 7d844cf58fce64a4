/*
 * Edits a color parameter stored as "#rrggbb" hex text, using a button that opens a color chooser.
 * setValue parses the text into the current color and paints the button with it. When the user
 * picks a color, the button is repainted and the color is sent to the listener as text. The
 * button's text color is set per channel to contrast with its background.
 */
package XBuilder.GUI.Editors.StyleParameterEditorComponents;

import XBuilder.GUISession;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

public class ColorEditorComponent implements StyleParameterEditorComponent
{
ValueChangedListener client;
public void setValueChangedListener (ValueChangedListener e)
 {client=e;}

JButton colorButton = new JButton (GUISession.getResource ("ClickToChange"));
 public JComponent getComponent () {return colorButton;}
 public void setValue (String value)
  {
  currentColor=stringToColor (value);
  updateButtonColors ();
  }
 public String getValue ()
  {return colorToString (currentColor);}
 public boolean stopEditing ()
  {return true;}
 public int getHeight ()
  {return 30;}

Color currentColor;

/**
 * Pads each channel to two lowercase hex digits, so Color(10,200,5) gives "#0ac805".
 */
private String colorToString (Color c)
 {
 StringBuffer res=new StringBuffer ("#");
 if (c.getRed()<16) 
  res.append ("0");
 res.append (Integer.toHexString (c.getRed()));
 if (c.getGreen()<16) 
  res.append ("0");
 res.append (Integer.toHexString (c.getGreen()));
 if (c.getBlue()<16) 
  res.append ("0");
 res.append (Integer.toHexString (c.getBlue()));
 return res.toString();
 }
private Color stringToColor (String s)
 {
 Color res=new Color (0);
 try 
  {
  // Only the length is checked, so the first character may be anything. A null or non-hex string
  // also fails, and every failure is logged and yields black.
  if (s.length ()!=7) throw new Exception ("length!=7");
  String r=s.substring (1, 3);
  String g=s.substring (3, 5);
  String b=s.substring (5, 7);
  int rv=Integer.parseInt (r, 16);
  int gv=Integer.parseInt (g, 16);
  int bv=Integer.parseInt (b, 16);
  res=new Color (rv, gv, bv);
  }
 catch (Exception e) 
  {
  XMLLogger.warning ("ColorEditorComponent::stringToColor -- invalid argument: "+s+"\n"+e);
  }
 return res;
 }
private void colorButtonClicked ()
 {
 Color newColor=JColorChooser.showDialog (null, GUISession.getResource ("ColorChooserT"), currentColor);
 // Cancelling the dialog returns null, which leaves the color unchanged and the listener
 // unnotified.
 if (newColor!=null)
  {
  currentColor=newColor;
  updateButtonColors ();
  if (client!=null) client.valueChanged(colorToString (currentColor));   
  }
 }
private void updateButtonColors ()
  {
  // Skipped until setValue has set a color. Each foreground channel goes to the far end from its
  // background channel, so a background of (200,50,100) gives a foreground of (0,255,255).
  if (currentColor!=null && colorButton!=null)
   {
   int fr=currentColor.getRed()>127?0:255;
   int fg=currentColor.getGreen()>127?0:255;
   int fb=currentColor.getBlue()>127?0:255;
   colorButton.setBackground (currentColor);
   colorButton.setForeground (new Color (fr, fg, fb));
   }
  };

public ColorEditorComponent () 
 {
 colorButton.addActionListener (new ActionListener ()
  {
  public void actionPerformed (ActionEvent e)
   {
   colorButtonClicked ();
   }
  }
 );
 }
}

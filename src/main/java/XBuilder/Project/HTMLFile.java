/*
 * Project file for .htm or .html pages outside Output: type code 5, no icon.
 */
package XBuilder.Project;

import javax.swing.ImageIcon;

public class HTMLFile extends FileResource
{ public HTMLFile(){ super(); }
  public int getType() { return 5; }
  public ImageIcon getIcon()
    {return null;}
  public String toString() { return getName(); }
}

/*
 * Project file for the image extensions listed in FileResource: type code 6, no icon.
 */
package XBuilder.Project;

import javax.swing.ImageIcon;

public class ImageFile extends FileResource
{ public ImageFile(){ super(); }
  public int getType() { return 6; }
  public ImageIcon getIcon()
    { return null;
    }
  public String toString() { return getName(); }
}

package XBuilder.Project;

import javax.swing.ImageIcon;

/** custom file - any file other than those displayed */
public class CustomFile extends FileResource
{ public int getType() { return 8; }
  /**
   * Type 8 is the fallback for files with no extension or an unrecognised one.
   */
  public ImageIcon getIcon() { return null; }
  public String toString() { return getName(); }
}

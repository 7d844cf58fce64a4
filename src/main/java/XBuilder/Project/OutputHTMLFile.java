package XBuilder.Project;

import javax.swing.ImageIcon;

/** HTML file placed in Output directory */
public class OutputHTMLFile extends HTMLFile
{ public OutputHTMLFile(){ super(); }
  /**
   * Type 9; chosen for HTML files whose parent path contains "Output".
   */
  public int getType() { return 9; }
  public ImageIcon getIcon()
    {return null;}
  public String toString() { return getName(); }
}

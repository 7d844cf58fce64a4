/*
 * Tree user object for a project output file, showing its name and no icon.
 */
package XBuilder.GUI.Project;

import javax.swing.ImageIcon;

public
class ProjectOutputFileNode implements IconHolder
{
  private String name;
  
  public
  String toString()
  {
    return name;
  }

  public
    ImageIcon getIcon()
    {
        return null;
    }

  public
  ProjectOutputFileNode(String n)
  {
    name = n;
  }
}

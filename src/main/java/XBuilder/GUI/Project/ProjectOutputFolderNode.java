/*
 * Tree user object for a project output folder, showing its name and no icon.
 */
package XBuilder.GUI.Project;

import javax.swing.ImageIcon;

public
class ProjectOutputFolderNode implements IconHolder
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
  ProjectOutputFolderNode(String n)
  {
    name = n;
  }
}

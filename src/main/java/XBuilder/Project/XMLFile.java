/*
 * File resource with the fixed type code 4; it shows no icon and displays its plain name.
 */
package XBuilder.Project;

import javax.swing.ImageIcon;

public class XMLFile extends FileResource
{
    public ImageIcon getIcon()
    {
        return null;
    }

    public int getType()
    {
        return 4;
    }

    public String toString()
    {
        return getName();
    }
}

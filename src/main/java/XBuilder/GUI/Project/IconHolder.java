/*
 * Contract for tree user objects that supply their own display icon.
 */
package XBuilder.GUI.Project;

import javax.swing.ImageIcon;

public
interface IconHolder
{   
    public
    ImageIcon getIcon();
}

/*
 * File resource with the fixed type code 7; it shows no icon and displays its plain name.
 */
package XBuilder.Project;

import javax.swing.ImageIcon;

public class ScriptFile extends FileResource {
    public int getType() {
        return 7;
    }
    public ImageIcon getIcon() {
        return null;
    }
    public String toString() {
        return getName();
    }
}

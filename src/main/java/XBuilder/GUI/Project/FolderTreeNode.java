/*
 * Tree node that always reports itself as a non-leaf, even with no children.
 */
package XBuilder.GUI.Project;

import javax.swing.tree.DefaultMutableTreeNode;

public class FolderTreeNode extends DefaultMutableTreeNode
{
 @Override
    public boolean isLeaf()
    {
        return false;
    }

 public FolderTreeNode(Object uo)
    {
     super(uo);
    }
}

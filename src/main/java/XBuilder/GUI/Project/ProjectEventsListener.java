/*
 * Handles popup menu commands on the project tree by matching each action command against strings
 * from GUISession.getResource. Refresh rescans the project's resources and output. Add and remove
 * act on the node currently selected in the tree, then rescan so the tree shows the new state of
 * the file system.
 */
package XBuilder.GUI.Project;

import XBuilder.GUISession;
import XBuilder.Project.FileResource;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectFileManager;
import XBuilder.Project.ResourceCategory;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;


public
class ProjectEventsListener implements ActionListener
{
    private Project prj;

    public
    void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        // Refresh needs no selection, so it is checked before the tree selection is read.
        if (cmd.equals(GUISession.getResource("RefreshResources"))) {
            prj.rescanResourcesAndOutput();
	    return;
        }
        TreePath tp = prj.getProjectTree().getSelectionPath();
        // With no selected node, or a node of another type, every command except refresh is
        // ignored.
        if (tp == null || !(tp.getLastPathComponent() instanceof DefaultMutableTreeNode)) return;
        Object uo = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
        if (cmd.equals(GUISession.getResource("AddResource"))) {
            // A category node names its folder; a file node adds beside the file.
            File folder = uo instanceof FileResource ? ((FileResource)uo).getFile().getParentFile()
                : new File(prj.getProjectPath(), ((ResourceCategory)uo).getName());
            JFileChooser fc = new JFileChooser();
            // Cancelling the chooser returns before anything is copied, so no rescan happens.
            if (fc.showOpenDialog(GUISession.getInstance().getWorkFrame()) != JFileChooser.APPROVE_OPTION) return;
            ProjectFileManager.copyFile(fc.getSelectedFile(), folder);
            prj.rescanResourcesAndOutput();
            return;
        }
        // Remove applies only to file nodes; on a category node this command does nothing.
        if (cmd.equals(GUISession.getResource("RemoveResource")) && uo instanceof FileResource) {
            if (!((FileResource)uo).getFile().delete())
                XMLLogger.warning("Can't remove " + ((FileResource)uo).getAbsPath());
            prj.rescanResourcesAndOutput();
        }
    }

    public
    ProjectEventsListener(Project p)
    {
        prj = p;
    }
}

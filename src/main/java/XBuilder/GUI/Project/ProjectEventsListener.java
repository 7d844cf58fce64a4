package XBuilder.GUI.Project;

import XBuilder.GUISession;
import XBuilder.Project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


public
class ProjectEventsListener implements ActionListener
{
    private Project prj;

    public
    void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        // Menu items built by ProjectMouseAdapter use their localized label as the action command,
        // so this compares against resource text, not a key. Other commands are ignored.
        if (cmd.equals(GUISession.getResource("RefreshResources"))) {
            prj.rescanResourcesAndOutput();
	    return;
        }
    }

    public
    ProjectEventsListener(Project p)
    {
        prj = p;
    }
}

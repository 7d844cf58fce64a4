/*
 * Mouse handling for the project tree. A popup trigger selects the node under the pointer and
 * shows a context menu. A double click opens the selected resource in an editor. Every menu item
 * goes to one shared ProjectEventsListener, which runs the chosen command against the same
 * project. Both press and release are checked because platforms differ in which of them is the
 * popup trigger.
 */
package XBuilder.GUI.Project;

import XBuilder.GUI.Editors.ResourceEditor;
import XBuilder.GUI.Editors.ResourceEditorFactory;
import XBuilder.GUISession;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.Logging.XMLLogger;

import com.sun.xml.tree.ElementNode;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public
class ProjectMouseAdapter extends MouseAdapter
{
    /**
     * Created once in the constructor and added as the listener of every menu item this adapter
     * builds.
     */
    ProjectEventsListener pev;
    private Project prj;

    public
    void mousePressed(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    public
    void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    public
    void mouseClicked(MouseEvent e)
    {
        // Only double clicks act, and they use the tree's current selection rather than the click
        // position.
        if (e.getClickCount() != 2) return;
        TreePath tp = prj.getProjectTree().getSelectionPath();
        if (tp == null) return;
	Object userObject;
	userObject = null;
        Object node = tp.getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
	    userObject = ((DefaultMutableTreeNode)node).getUserObject();
	} else if (node instanceof ElementNode) {
	    userObject = ((ElementNode)node).getUserObject();
	    if (!GUISession.getInstance().getProject().isDBinfoValid()) {
	        XMLLogger.error(GUISession.getResource("TableOrDBNotValid"));
		return;
	    }
	}
        if (userObject == null) return;
        // Only project resources get an editor; any other user object is ignored.
        if (userObject instanceof ProjectResource) {
            XMLLogger.beginClassMethod(this, "mouseClicked");
            XMLLogger.debugMessage("double click on " + userObject.getClass().getName() + "@" + Integer.toHexString(userObject.hashCode()), 9);
            ResourceEditor re = ResourceEditorFactory.createResourceEditor((ProjectResource)userObject);
	    XMLLogger.printValue("resource editor", re.toString());
            GUISession.getInstance().getWorkFrame().editResource(re);
            XMLLogger.endClassMethod(this, "mouseClicked");
	    return;
        }
    }

    private
    void maybeShowPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger()) return;
        JPopupMenu menu = buildPopupMenu(e);
        if (menu != null) menu.show(e.getComponent(), e.getX(), e.getY());
    }

    private
    JPopupMenu buildPopupMenu(MouseEvent e)
    {
        // The closest path can lie beside the click, so the pointer must fall inside that row's
        // bounds for a menu to appear.
        TreePath tp = prj.getProjectTree().getClosestPathForLocation(e.getX(), e.getY());
        Rectangle pb = prj.getProjectTree().getPathBounds(tp);
        if (!pb.contains(e.getX(), e.getY())) return null;

        // Selecting the clicked node first lets the menu commands, which read the tree selection,
        // act on it.
        prj.getProjectTree().setSelectionPath(tp);
        DefaultMutableTreeNode sel;
        // Nodes that are not DefaultMutableTreeNode get no menu.
        try {
            sel = (DefaultMutableTreeNode)tp.getLastPathComponent();
        } catch (ClassCastException e2) {
            return null;
        }
        if ((sel == null) || (sel.toString() == null)) return null;
        JPopupMenu res = new JPopupMenu();

        addItem(res, "RefreshResources");
	// The category number picks the items: 0 adds add and remove for resource nodes, above 3 adds
	// add, and any other value leaves refresh alone.
	int type = prj.getResourceCategory(sel.toString());
	if (type == 0) {
            if (sel.getUserObject() instanceof ProjectResource) {
                res.add(new JSeparator());
                addItem(res, "AddResource");
                addItem(res, "RemoveResource");
            }
            return res;
	}
	if (type > 3) {
	    res.add(new JSeparator());
	    addItem(res, "AddResource");
	    return res;
	} else {
	    return res;
	}
    }

    private
    void addItem(JPopupMenu res, String s)
    {
        JMenuItem mi = new JMenuItem(GUISession.getResource(s));
        mi.addActionListener(pev);
        res.add(mi);
    }

    public
    ProjectMouseAdapter(Project p)
    {
        super();
        prj = p;
        pev = new ProjectEventsListener(prj);
    }
}

/*
 * Edits the values of a server parameter together with its named sibling elements under the same
 * parent, one label and editor component per row in a scrolled pane. startEditing checks the
 * resource and passes it to resourceChanged, which hands its parameter element to switchToNode.
 * switchToNode either reuses the current rows when the parent is unchanged or rebuilds the pane.
 * The shared field node marks the element that valueChanged writes into, and stopEditing and the
 * focus listeners repoint it before stopping each editor component. After each write,
 * validateSystemStatus refreshes the preview params file and the project tree and broadcasts two
 * system events.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUI.Editors.StyleParameterEditorComponents.StyleParameterEditorComponent;
import XBuilder.GUI.Editors.StyleParameterEditorComponents.ValueChangedListener;
import XBuilder.GUI.WorkFrame;
import XBuilder.GUISession;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.ServerParameter;
import XBuilder.Project.StyleParameter;
import XBuilder.Project.StyleParameters.NamedElement;
import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.SystemStatus.SystemStatus;

import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Контрол для редактирования значений параметров сервера
 */
public class ServerParametersEditor extends ResourceEditor implements ValueChangedListener
{
	private JScrollPane scrollPane;
	private JPanel editorPane;
	private GridLayout editorPaneLayout;

	/**
	 * Built in the child order of the named siblings, so editors[i] belongs to the i-th parameter,
	 * with its label at editorPane child 2*i and its component at 2*i+1.
	 */
	private ServerParameterEditor editors[];

    /**
     * Position of node among the named children of its parent, or -1 when it is not found; in that
     * case a rebuild has no row to scroll to or focus.
     */
    private int index = 0;
	
	/**
	 * Element that valueChanged writes into; valueChanged does nothing while it is null, which is
	 * where a completed stopEditing leaves it.
	 */
	private ParamElement node;
	
	private JMenuBar menu;

	/**
	 * Начинает редактирование "ресурса".
	 * @param resource "ресурс", если не соответствующий ожидаемому виду, то метод вернёт false.
	 * @param menu Строка для основного меню
	 * @return true если операция прошла успешно
	 * @see #isEditing()
	 */
	public boolean startEditing(ProjectResource resource, JMenuBar menu)
	{
		XMLLogger.beginClassMethod(this,"startEditing", new String[] {"resource","menu"},new Object[] {resource, menu});
		if (isEditing())
		{
			XMLLogger.debugMessage("already editing",9);
			XMLLogger.endClassMethod(this,"startEditing");
			return false;
		}
		if ( !(resource instanceof ServerParameter) )
		{
			XMLLogger.warning("refusing");
			XMLLogger.endClassMethod(this,"startEditing");
			return false;
		}
		this.menu = menu;
		// Must be set before resourceChanged, which returns false while not editing.
		editing = true;
		XMLLogger.endClassMethod(this,"startEditing");
		return resourceChanged(resource);
	}

	/**
	 * Пытается закончить редактирование.
	 * @return true если редактирование прекращено
	 * @see #startEditing(ProjectResource, JMenuBar)
	 */
	public boolean stopEditing()
	{
		XMLLogger.beginClassMethod(this,"stopEditing");
		if (!isEditing())
		{
			XMLLogger.debugMessage("not editing",9);
			XMLLogger.endClassMethod(this,"stopEditing");
			editing = false;
			return true;
		}
		editing = false;
		validateSystemStatus();
		if (editors != null)
		{
			for (int i = 0; i < editors.length; i++)
			{
				// node is repointed before each stop, so any value the component reports through
				// valueChanged while stopping is written into that editor's own parameter element
				// rather than the last one shown.
				node = editors[i].parameter.getParamElement();
				if (!editors[i].getEditorComponent().stopEditing())
				{
					XMLLogger.warning("can't stop editor "+editors[i]);
					XMLLogger.endClassMethod(this,"stopEditing");
					// Editing goes on, and node is left on the parameter whose editor refused.
					editing = true;
					return false;
				}
			}
		}
		validateSystemStatus();
		// Cleared so later valueChanged calls are ignored until a rebuild sets it again.
		node = null;
		XMLLogger.endClassMethod(this,"stopEditing");
		return true;
	}
	
	public boolean isEditing()
	{
		return editing;
	}

	/**
	 * Receives value changes from the editor components, writes the text into node and refreshes
	 * the preview, tree and listeners.
	 */
	public void valueChanged(String newVal)
	{
		if ( (node != null) )
		{
			node.setValue(newVal);
			validateSystemStatus();
		}
	}

    /**
     * Заставляет контрол отобразить новый "ресурс", который нужно редактировать.
     * @param resource "ресурс", если не соответствующий ожидаемому виду, то метод вернёт false.
     * @return true если операция прошла успешно
     */
    public boolean resourceChanged(ProjectResource resource)
    {
        XMLLogger.beginClassMethod(this,"resourceChanged",new String[] {"resource"},new Object[] {resource});
        if (!isEditing())
        {
            XMLLogger.debugMessage("not editing",9);
            XMLLogger.endClassMethod(this,"resourceChanged");
            return false;
        }
        if ( !(resource instanceof ServerParameter) )
        {
            XMLLogger.warning("refusing");
            XMLLogger.endClassMethod(this,"resourceChanged");
            return false;
        }
        ParamElement newNode = ((ServerParameter)resource).getParamElement();
        switchToNode(newNode);
        XMLLogger.endClassMethod(this,"resourceChanged");
        return true;
    }

    private void switchToNode(ParamElement newNode)
    {
        switchToNode(newNode,true);
    }

    /**
     * Two paths. If the new node has the same parent as the current node, the existing editors,
     * built for that parent's parameters, are kept and only node, index and the listener change.
     * Otherwise the whole editor pane is rebuilt, also for another group of the same label.
     */
    private void switchToNode(ParamElement newNode, boolean grabFocus)
    {
        // Parents are compared by identity; a null node, as after construction or a completed
        // stopEditing, always takes the rebuild path.
        if ((node != null) && newNode.getParent() == node.getParent())
        {
            // The returned value is the position among the named children of the current node's
            // parent, matched with equals, and it is used directly as an index into editors.
            index = getNeighbourParameterIndex(newNode);
            StyleParameterEditorComponent editorComponent = editors[index].getEditorComponent();
            editorComponent.setValueChangedListener(this);
            if (grabFocus) editorComponent.getComponent().grabFocus();
            node = newNode;
            return;
        }
        // Set before getNeighbourParameters, which reads node's parent and sets index to newNode's
        // position by identity.
        node = newNode;
        StyleParameter params[] = getNeighbourParameters();
        if (scrollPane != null) {
            this.remove(scrollPane);
        }
        editorPane = new JPanel();
        ServerParameterEditor clicked=null;
        // A new VertLayout per rebuild, so its label and editor lists and maxLabelWidth start
        // empty.
        editorPane.setLayout(new VertLayout());

        scrollPane = new JScrollPane(editorPane);
        editors = new ServerParameterEditor[params.length];
        // Sum of the components' current heights, read by VertLayout for its size and its vertical
        // centring.
        totalHeight = 0;
        for (int i=0; i<params.length; i++)
        {
            editors[i] = new ServerParameterEditor(params[i]);
            StyleParameterEditorComponent editorComponent = editors[i].getEditorComponent();
            totalHeight+= editors[i].getEditorComponent().getHeight();
            if (index == i) {
                clicked = editors[i];
            }
            // Container.add with a string passes it as the name to VertLayout.addLayoutComponent,
            // routing each component into the label or editor list; labels and editors alternate
            // in the pane, which EditorFocusListener relies on.
            editorPane.add("Label",editors[i].getLabel());
            editorPane.add("Editor",editorComponent.getComponent());
            // The stored value is shown before the listener is attached, so if setValue reports a
            // change it does not yet reach valueChanged.
            editorComponent.setValue(params[i].getParamElement().getValue());
            editorComponent.setValueChangedListener(this);

            EditorFocusListener focusListener = new EditorFocusListener(editorComponent,params);
            // Combo boxes are registered through GUIUtils instead of a direct addFocusListener on
            // the combo component.
            if (editorComponent.getComponent() instanceof JComboBox) {
                GUIUtils.registerComboFocusListener((JComboBox)editorComponent.getComponent(),focusListener);
            } else {
                editorComponent.getComponent().addFocusListener(focusListener);
            }
        }
        add(scrollPane,BorderLayout.CENTER);
        // clicked stays null when index is -1; the pane is still shown, and only the scroll and
        // focus steps are skipped.
        if (clicked==null) {
            XMLLogger.warning("ServerParametersEditor::switchToNode -- clicked==null");
            return;
        }
        scrollPane.scrollRectToVisible(clicked.getEditorComponent().getComponent().getVisibleRect());
        if (grabFocus) clicked.getEditorComponent().getComponent().grabFocus();
    }

    /**
     * Needs a non-null node, whose owner document, cast to XmlDocument, is written to the
     * preview's params file.
     */
    private void validateSystemStatus()
    {
        WorkFrame w = GUISession.getInstance().getWorkFrame();
        w.getPreview().writeParamsFile((XmlDocument)node.getOwnerDocument());
        GUISession.getInstance().getProject().getProjectTree().repaint();
        SystemStatus.sendSystemEvent(SystemStatus.EVT_STYLE_PARAMETERS_CHANGED);
        SystemStatus.sendSystemEvent(SystemStatus.EVT_PROJECT_ROOT_STATE_CHANGED);
    }

	/**
	 * Collects the NamedElement children of node's parent in child order and returns their user
	 * objects as StyleParameter, setting index on the way. Example: children A (named), x (not
	 * named), B and C (named), with node C, give [A, B, C] and index 2. Returns null when node has
	 * no parent.
	 */
	private StyleParameter[] getNeighbourParameters()
	{
		TreeNode parent = node.getParent();
		if (parent == null)
		{
			XMLLogger.warning("ServerParametersEditor::getNeighbourParameters() -- parent==null");
			return null;
		}
		ArrayList arr = new ArrayList();
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			TreeNode tn = parent.getChildAt(i);
			if (tn instanceof NamedElement)
				arr.add(tn);
		}
		StyleParameter res[] = new StyleParameter[arr.size()];
		index = -1;
		for (int i = 0; i < arr.size(); i++)
		{
			if (arr.get(i) == node) index = i;
			res[i] = (StyleParameter)((NamedElement)arr.get(i)).getUserObject();
		}
		return res;
	}
	
	/**
	 * Matches e with equals while walking the current node's parent, which the caller has checked
	 * is also e's parent. With the children above and e = B, it returns 1.
	 */
	private int getNeighbourParameterIndex(ParamElement e)
	{
		TreeNode parent = node.getParent();
		if (parent == null)
		{
			XMLLogger.warning("ServerParametersEditor::getNeighbourParameterIndex() -- parent==null");
			return -1;
		}
		// Counts the named children only, as the editors are built from them.
		int n = 0;
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			TreeNode tn = parent.getChildAt(i);
			if (tn instanceof NamedElement)
			{
				if (((NamedElement)tn).equals(e)) return n;
				n++;
			}
		}
		return -1;
	}

	private int totalHeight;

	/**
	 * Places one row per label and editor pair, labels on the left and editors on the right, and
	 * centres the rows vertically when they fit.
	 */
	class VertLayout implements LayoutManager
	{
		ArrayList labels = new ArrayList();
		ArrayList editors = new ArrayList();

		int maxLabelWidth = 0;

		public VertLayout()
		{
		}

		public void addLayoutComponent(String name, Component comp)
		{
			if (name.equals("Label"))
			{
				// Widest preferred label width seen so far; it never shrinks when labels are
				// removed.
				if (comp.getPreferredSize().getWidth()>maxLabelWidth) maxLabelWidth = (int)comp.getPreferredSize().getWidth();
				labels.add(comp);
			}
			else if (name.equals("Editor"))
				editors.add(comp);
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			// Width is the widest label plus 200, and height is the stored total plus the top and
			// bottom insets.
			return new Dimension(maxLabelWidth+200,totalHeight+parent.getInsets().top+parent.getInsets().bottom);
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			return minimumLayoutSize(parent);
		}

		public void removeLayoutComponent(Component comp)
		{
			labels.remove(comp);
			editors.remove(comp);
		}

		public void layoutContainer(Container target)
		{
			// Rows pair labels and editors by position, so mismatched counts leave the pane
			// without a layout.
			if (labels.size()!=editors.size())
			{
				XMLLogger.error("VertLayout: sizes are not equals");
				return;
			}
			Dimension alloc = target.getSize();
			Insets in = target.getInsets();
			alloc.width = alloc.width-in.left-in.right;
			alloc.height = alloc.height-in.top-in.bottom;
			// calculate vertical paddings
			int y = 0;
			// Example: an inner height of 300 and a totalHeight of 100 start the first row at
			// y=100, leaving 100 above and below.
			if (totalHeight<alloc.height)
			{
				// now there is a free space
				y = (alloc.height-totalHeight)/2;
			}
			for (int i = 0; i < labels.size(); i++)
			{
				Component c = (Component)editors.get(i);
				int height = c.getPreferredSize().height;
				// Example: a maxLabelWidth of 80 and an inner width of 400 put the editor at x=100
				// with width 300, and the label at x=10 with width 100. Both take the editor's
				// preferred height, and y advances by that height.
				Rectangle bounds = new Rectangle(maxLabelWidth+20,y,alloc.width-maxLabelWidth-20,height);
				c.setBounds(bounds);
				bounds.width = maxLabelWidth+20; bounds.x = 10;
				JLabel l = (JLabel)labels.get(i);
				l.setBounds(bounds);
				y+=height;
			}		
		}
    


	}

	/**
	 * Follows focus on one editor component of one build; params is that build's array, and the
	 * row is found through the current editorPane.
	 */
	class EditorFocusListener implements FocusListener
	{
		private StyleParameterEditorComponent owner;
		private StyleParameter params[];

		public void focusLost(FocusEvent e)
		{
			Component c = owner.getComponent();
			// A listener from an earlier build finds nothing here, since editorPane has been
			// replaced, and returns.
			int n = getComponentIndex(c);
			if (n==-1) return;
			if (node!=null) 
			{
				// n is odd for an editor component, so n/2 is its row; for example, child 5 is row
				// 2. node is repointed first, as in stopEditing, so a value reported on stop goes
				// to this row's element.
				node = params[n/2].getParamElement();
				editors[n/2].getEditorComponent().stopEditing();
			}
		}

		public void focusGained(FocusEvent e)
		{
			Component c = owner.getComponent();
			int n = getComponentIndex(c);
			XMLLogger.debugMessage("focusGained: owner="+owner);
			if (n==-1) return;
			// When node is set and shares the parent, this only moves node and index. Focus is
			// already arriving on this component, so it is not grabbed again.
			switchToNode(params[n/2].getParamElement(),false);
		}

		int getComponentIndex(Component c)
		{
			for (int j = 0; j < editorPane.getComponentCount(); j++)
			{
				if (editorPane.getComponent(j) == c) return j;
			}
			return -1;
		}

		Component getSwingFocusComponent()
		{
			// Returns the component holding focus inside the work frame.
			return SwingUtilities.findFocusOwner(GUISession.getInstance().getWorkFrame());
		}

		EditorFocusListener(StyleParameterEditorComponent ownerComponent, StyleParameter[] paramList)
		{
			owner = ownerComponent;
			params = paramList;
		}
	}


	/**
	 * BorderLayout lets switchToNode place the scroll pane in the centre; scrollPane starts null
	 * so the first rebuild has nothing to remove.
	 */
	public ServerParametersEditor()
	{
		super();
		setLayout(new BorderLayout());
		scrollPane = null;
	}

}

package XBuilder.GUI.Editors;

import XBuilder.Project.ProjectResource;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Base class for project resource editors. The editing flag makes repeated start and stop calls
 * return false.
 */
public abstract class ResourceEditor extends JPanel{

	protected boolean editing;

	public boolean startEditing(ProjectResource resource, JMenuBar menuBar){
		// A second start while editing returns false and does not load the resource.
		if(isEditing()) return false;
		editing = true;
		// While editing, the result is whatever the subclass's resourceChanged returns.
		return resourceChanged(resource);
	}
//	----------------------------------------------------------
	public boolean stopEditing(){
		// Stopping an editor that is not editing returns false.
		if(!isEditing()) return false;
		editing = false;
		return true;
	}
//	----------------------------------------------------------
	public boolean isEditing(){return editing;}
//	----------------------------------------------------------
	public abstract boolean resourceChanged(ProjectResource newResource);
//	----------------------------------------------------------
	//Il default e' vero, i sottotipi possono ridefinire questo metodo
	//eventualmente ritornando falso se possono essere attivi in maniera
	//indipendente
	public boolean mustStopPreviousEditor(){return true;} 
}

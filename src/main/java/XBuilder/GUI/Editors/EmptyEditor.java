package XBuilder.GUI.Editors;

import XBuilder.Project.ProjectResource;

import javax.swing.JMenuBar;

/**
 * A ResourceEditor with no editing controls
 */
public class EmptyEditor extends ResourceEditor {

  private boolean editing = false;

  /**
   * Construct a blank EmptyEditor
   */
  public EmptyEditor() {
  }

  
  /**
   * Handle startup calls
   * 
   * @param resource the <code>ProjectResource</code> being edited
   * @param menuBar the <code>JMenuBar</code> for the main frame
   */
  public boolean startEditing(ProjectResource resource, JMenuBar menuBar) {
    // Starting is refused while already editing; the resource itself is ignored.
    if( editing) {
      return false;
    }
    editing = true;
    return true;
  }

  /**
   *  Update display with a new ProjectResource object
   *  
   *  @param newResource the resource to be displayed
   */
  public boolean resourceChanged(ProjectResource newResource) {
    // There is nothing to display, so every resource is accepted, even outside an editing session.
    return true;
  }

  /**
   * Handle termination calls
   * 
   * @return true if editing was stopped
   */
  public boolean stopEditing() {
    if ( !editing) {
      return false;
    }
    editing = false;
    return true;
  }

  public boolean isEditing() {
    return editing;
  }
  
}

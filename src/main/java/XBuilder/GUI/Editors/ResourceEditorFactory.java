/*
 * Picks the editor panel for a project resource by testing its runtime type in order, and the
 * first matching instanceof wins. createResourceEditor hands out shared instances held in static
 * fields, which are built once when the class is initialised. createNewResourceEditorInstance
 * builds a fresh editor on each call, except for database accounts, which still get a shared one.
 */
package XBuilder.GUI.Editors;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.LowLevel.DSNManagerFactory;
import XBuilder.DataBase.Table;
import XBuilder.GUISession;
import XBuilder.Project.FileResource;
import XBuilder.Project.ImageFile;
import XBuilder.Project.OutputHTMLFile;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.ServerParameter;
import XBuilder.Project.StyleParameter;

public class ResourceEditorFactory{

	/**
	 * Shared by all callers. ResourceEditor.startEditing returns false while this same instance is
	 * already editing, so the first resource must be stopped before a second of that type can
	 * start.
	 */
	private static ResourceEditor accountEditor 
		= new DBAccountEditor();
	private static ResourceEditor simpleODBCAccountEditor 
		= new SimpleODBCDBAccountEditor();
	private static ResourceEditor tableEditor 
		= new TableEditor();
	private static ResourceEditor styleParameterEditor 
		= new StyleParameterEditor();
	private static ResourceEditor serverParameterEditor
		= new ServerParametersEditor();
	private static ResourceEditor outputHTMLEditor 
		= new OSBrowserOutputHTMLEditor();
	private static ResourceEditor imageEditor
		= new ImageViewer();
	private static ResourceEditor textEditor
		= new TextEditor();
	private static ResourceEditor emptyEditor
		= new EmptyEditor();

	public static ResourceEditor createResourceEditor(ProjectResource resource){
		if(resource instanceof DBAccount) {
			// The full account editor is used when extended mode is on or when no DSN manager
			// exists for the JDBC-ODBC driver class. The simpler ODBC editor appears only in basic
			// mode with that manager present.
			if(GUISession.getInstance().getWorkFrame().getPreferences().getExtendedMode() 
				|| DSNManagerFactory.getManager("sun.jdbc.odbc.JdbcOdbcDriver")== null)
					return accountEditor;
			else
			 	return simpleODBCAccountEditor;
		} else if(resource instanceof Table) {
			return tableEditor;
		} else if(resource instanceof ServerParameter) {
			return serverParameterEditor;
		} else if(resource instanceof StyleParameter) {
			return styleParameterEditor;
		} else if(resource instanceof OutputHTMLFile) {
			return outputHTMLEditor;	
		} else if(resource instanceof ImageFile){
			return imageEditor;
		} else if(resource instanceof FileResource){
			return textEditor;
		} else 
			return emptyEditor;
	}
//	----------------------------------------------------------
	public static ResourceEditor createNewResourceEditorInstance(
			ProjectResource resource){
		// Unlike createResourceEditor, this method has no ServerParameter branch, and output HTML
		// files get a ClueOutputHTMLEditor instead of the OS browser editor.
		if(resource instanceof DBAccount) {
			if(GUISession.getInstance().getWorkFrame().getPreferences().getExtendedMode() 
			 			|| DSNManagerFactory.getManager("sun.jdbc.odbc.JdbcOdbcDriver")== null)
						return accountEditor;
			else
					return simpleODBCAccountEditor;		
		} else if(resource instanceof Table) {
			return new TableEditor();
		} else if(resource instanceof StyleParameter) {
			return new StyleParameterEditor();			
		} else if(resource instanceof OutputHTMLFile) {
			return new ClueOutputHTMLEditor();
		} else if(resource instanceof ImageFile){
			return new ImageViewer();
		} else if(resource instanceof FileResource){
			return new TextEditor();
		} else
			return new EmptyEditor();
	}
}

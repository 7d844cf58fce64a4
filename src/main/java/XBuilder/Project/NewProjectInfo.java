package XBuilder.Project;

import XBuilder.Utils.ZipExtractor;

import java.io.File;

/**
 * information needed to create a new project
 */ 
public class NewProjectInfo {
	/** project name */
	public String projectName = "";
	/** path to create project in */
	public File projectPath = null;
	/** template archive */
	public ZipExtractor projectTemplate = null;
	/** if required fields are defined */
	public boolean isValid() {
		// Checks presence only; the path need not exist yet, as createNewProject creates it.
		if(projectName==null || projectName.equals("")) return false;
		if(projectPath==null) return false;
		if(projectTemplate==null) return false;
		return true;
	}
}

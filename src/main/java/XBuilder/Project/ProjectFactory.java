/*
 * Builds Project objects either from a template archive or from an existing project file, logging
 * failures and returning null instead of throwing. Creating a project also loads the project's
 * output builder and installs it in the GUI session.
 */
package XBuilder.Project;

import XBuilder.GUISession;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.OutputBuilder.OutputBuilderLoader;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.File;
import java.io.IOException;

public class ProjectFactory {

	/** Creates new project from template
	 */
	public static Project createNewProject(NewProjectInfo npi) {
		// Template entries with these names are left out of the new project.
		String exclude[] = {"preview.gif","description.txt"};
		try {
			// projectPath and projectTemplate must be non-null, as NewProjectInfo.isValid
			// requires; the template is closed after extraction.
			npi.projectPath.mkdirs();
			XMLLogger.debugMessage("Creating new project at "+npi.projectPath.getAbsolutePath(),9);
			npi.projectTemplate.extractWithProgress(npi.projectPath,exclude);
			npi.projectTemplate.close();
			String pprop = npi.projectPath.getAbsolutePath();
			Project res = new Project(pprop,
									  npi.projectName,
									  false);
			OutputBuilder ob = null;
			try {
				// The jar is looked up only after extraction; if it cannot be loaded, the
				// extracted files remain on disk but null is returned.
				ob = OutputBuilderLoader.loadOutputBuilder(
					new File(res.getLibsDir(),"outputbuilder.jar").toURL(),res);
			} catch(Exception e) {
				e.printStackTrace(new LogPrintStream());
			}
			if(ob==null) {return null;}
			ob.readRequirementDefaults(new File(res.getProjectPath(),"requirements.default"));
			GUISession.getInstance().setOutputBuilder(ob);
			return res;
		} catch(IOException e) {
			XMLLogger.error("ProjectFactory::createNewProject\n"+e);
			e.printStackTrace(new LogPrintStream());			
		}
		return null;
	}
	/** Loads project from the given project file.
	 * The file should exist.
	 */
	public static Project loadProject(File path) {
		if(!path.isFile()) {
			XMLLogger.error("ProjectFactory::loadProject -- invalid file: "+path);
			return null;
		}
			try {
				return new Project(path);
			} catch(Exception e) {
				XMLLogger.error("ProjectFactory::loadProject -- exception caught: "+e);
				e.printStackTrace(new LogPrintStream());
			}
		return null;
	} 
}

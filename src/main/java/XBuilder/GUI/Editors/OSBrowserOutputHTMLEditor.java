/*
 * Shows a project's output HTML file in the operating system's browser rather than inside the
 * application. Starting editing just forwards to resourceChanged, which turns the file's absolute
 * path into a URL and passes it to BrowserControl.displayURL. Stopping always succeeds, and
 * mustStopPreviousEditor returns false, so this editor opens without the current one being
 * stopped.
 */
package XBuilder.GUI.Editors;

import XBuilder.Project.OutputHTMLFile;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JMenuBar;

public class OSBrowserOutputHTMLEditor extends ResourceEditor{
		
	public boolean startEditing(ProjectResource resource, JMenuBar menuBar){
		return resourceChanged(resource);
	}
//	----------------------------------------------------------
	public boolean stopEditing(){return true;}
//	----------------------------------------------------------
	public boolean resourceChanged(ProjectResource newResource){
			XMLLogger.beginClassMethod(this,"resourceChanged",
																new String[]{"newResource"},
																new Object[]{newResource});
		OutputHTMLFile re = (OutputHTMLFile) newResource;
		File f = new File(re.getAbsPath());
		String url;
		// On Windows a path such as C:\out\page.html becomes file:C:\out\page.html, while other
		// platforms use File.toURL.
		try {
		//on Windows the URL is built from the absolute path directly
    if(BrowserControl.isWindowsPlatform())
    	url=new StringBuffer("file:").append(f.getAbsolutePath()).toString();
    else
    	url=f.toURL().toString();
    XMLLogger.printValue("url",url);
    BrowserControl.displayURL(url);
		}catch(MalformedURLException e){
				XMLLogger.warning(new StringBuffer("Invoking OS browser, caught:")
											.append(e).toString());
		}
		XMLLogger.endClassMethod(this,"resourceChanged");
		return true;
	}
//	----------------------------------------------------------
	public boolean mustStopPreviousEditor(){return false;}
}

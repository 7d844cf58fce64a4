/*
 * Previews a project's output HTML file inside the application in a read-only JEditorPane wrapped
 * in a scroll pane. startEditing goes through ResourceEditor.startEditing, which sets the editing
 * flag and calls resourceChanged. resourceChanged checks the file, then loads a blank preview page
 * followed by the file itself.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Project.OutputHTMLFile;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class OutputHTMLEditor extends ResourceEditor{
	JScrollPane 	scroll; 
	JEditorPane		HTMLPane;
		
	public OutputHTMLEditor(){
		super();
		HTMLPane = new JEditorPane();
		scroll = new JScrollPane(HTMLPane);
		setLayout(new BorderLayout());
		add(scroll,BorderLayout.CENTER);
		HTMLPane.setEditable(false);
	}
	public boolean startEditing(ProjectResource resource, JMenuBar menuBar){
		boolean status = super.startEditing(resource,menuBar);
		if(status){
			// super.startEditing has already called this class's resourceChanged, so on success
			// the file is loaded a second time here; because of |= the result stays true whatever
			// this second call returns.
			status|=resourceChanged(resource);
		}
		return status;
	}
//	----------------------------------------------------------
	public boolean resourceChanged(ProjectResource newResource){
		boolean status = true;
		OutputHTMLFile re = (OutputHTMLFile) newResource;
		File f = new File(re.getAbsPath());
		if(!(f.exists() && f.isFile())){
			XMLLogger.warning(
				new StringBuffer()
						.append("outputHTMLEditor::resourceChanged -- file '")
						.append(f.getName())
						.append("' is not a valid file")
						.toString());
			return false;
		}
		try{
				try{//load an empty page first
					// The blank page is Preview/empty.htm under the project path.
					// JEditorPane.setPage does not reload a URL it is already showing, so showing
					// this page first makes the same file be read afresh each time.
					File empty = new File( 
						new StringBuffer()
							.append(GUISession.getInstance().getProject().getProjectPath())
							.append(File.separator)	
							.append("Preview")
							.append(File.separator)
							.append("empty.htm").toString());
					URL url = empty.toURL();
					HTMLPane.setPage(url);
					//carico la pagina 
					url = f.toURL();
					HTMLPane.setPage(url);     
				}catch(IOException e){
						XMLLogger.error(
								new StringBuffer("outputHTMLEditor::resourceChanged -- ")
										.append(e).toString());
						return false;
				}
				//ridisegno la pagina
				repaint();
		}catch(Exception e){
				XMLLogger.warning(new StringBuffer("Can't load resource: ")
														.append(re).toString());
				e.printStackTrace(new LogPrintStream());
		}
		// Exceptions other than IOException are only logged, so they still end with true.
		return status;
	}
}

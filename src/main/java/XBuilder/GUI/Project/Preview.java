package XBuilder.GUI.Project;

import XBuilder.Project.Project;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.SystemStatus.SystemStatus;

import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class Preview implements TableModelListener
{
    private Project prj;

    public
    void writeStylesFile(XmlDocument doc)
    {
        XMLLogger.beginClassMethod(this, "writeStylesFile", new String [] {"doc"}, new Object [] {doc});
        FileOutputStream f;
        try {
            // Writes to projectPath/XML/styles.xml; if the XML folder is missing, the open fails
            // and nothing is written.
            f = new FileOutputStream(new File(prj.getProjectPath() + File.separator + "XML", "styles.xml"));
        } catch (FileNotFoundException e1) {
            XMLLogger.error("Preview::writeStylesFile:\n" + e1);
            // endClassMethod is logged on every exit path so begin and end log calls stay paired.
            XMLLogger.endClassMethod(this, "writeStylesFile");
            return;
        }
	// The bytes are in the encoding the file declares, and the file is closed when written.
	try (Writer wr = new OutputStreamWriter(f, "ISO-8859-1")) {
          doc.write(wr, "ISO-8859-1");
	} catch (Exception e) {
	  XMLLogger.error("Project::writeStyles:\n" + e);
	  XMLLogger.endClassMethod(this, "writeStylesFile");
	  return;  
    	}
        XMLLogger.endClassMethod(this, "writeStylesFile");
    }

    public
    void writeParamsFile(XmlDocument doc)
    {
        XMLLogger.beginClassMethod(this, "writeParamsFile", new String [] {"doc"}, new Object [] {doc});
        FileOutputStream f;
        try {
            // Same flow as writeStylesFile, but the target is projectPath/XML/params.xml.
            f = new FileOutputStream(new File(prj.getProjectPath() + File.separator + "XML", "params.xml"));
        } catch (FileNotFoundException e1) {
            XMLLogger.error("Preview::writeParamsFile:\n" + e1);
            XMLLogger.endClassMethod(this, "writeParamsFile");
            return;
        }
	// The bytes are in the encoding the file declares, and the file is closed when written.
	try (Writer wr = new OutputStreamWriter(f, "ISO-8859-1")) {
          doc.write(wr, "ISO-8859-1");
	} catch (Exception e) {
	  XMLLogger.error("Project::writeParams:\n" + e);
	  XMLLogger.endClassMethod(this, "writeParamsFile");
	  return;  
    	}
        XMLLogger.endClassMethod(this, "writeParamsFile");
    }

    public
    void tableChanged(TableModelEvent e)
    {
        // Any change to a watched table model raises the table data event; the event details are
        // ignored.
        SystemStatus.sendSystemEvent(SystemStatus.EVT_DATABASE_TABLE_DATA_CHANGED);
    }

    public
    Preview(Project p)
    {
        // p must not be null, because both write methods dereference it.
        prj = p;
    }
}

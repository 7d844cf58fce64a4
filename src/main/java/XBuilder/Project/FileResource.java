/*
 * Base for resources backed by a file on disk, holding the file's name and absolute path and
 * ordering resources by name. getFileResourceByFile picks the subclass for a file from its
 * extension; callers instantiate that class reflectively and call setFile to fill in name and
 * path.
 */
package XBuilder.Project;

import XBuilder.Utils.Logging.XMLLogger;

import java.io.File;
import java.io.ObjectOutput;

public class FileResource extends ProjectResource implements Comparable
{
    public FileResource(){ super();}
	/**
	 * Both values come from the same File, so name and path stay consistent, and the path is
	 * absolute even for a relative file.
	 */
	public void setFile(File file){
		setName(file.getName());
		setAbsPath(file.getAbsolutePath());
	}
	public synchronized void save(ObjectOutput out){ }
	public synchronized void load(){ }
	public String getName(){return name;}
	public void setName(String n){name = n;}
	public String getAbsPath(){return absPath;}
	public File getFile(){return (new File(getAbsPath()));}
	public void setAbsPath(String ap){absPath = ap;}
	public Object getResourceObject(){ return getName();}

	/**
	 * Orders by name only, case-sensitively; an argument that is not a FileResource fails the
	 * cast.
	 */
	public int compareTo(Object o) throws ClassCastException{
		FileResource r = (FileResource)o;
		return getName().compareTo(r.getName());
	}

	public static Class getFileResourceByFile(File f) {
		try {
			int dot_index = f.getName().lastIndexOf(".");
			if(dot_index == -1) {
				// no ext
				return Class.forName("XBuilder.Project.CustomFile");
			}
			String ext = f.getName().substring(dot_index + 1);

			// Extension checks are case-sensitive here but not for images: page.HTML becomes
			// CustomFile while logo.PNG becomes ImageFile. An HTML file whose parent path contains
			// Output anywhere, such as /p/Output/a.htm, maps to OutputHTMLFile.
			if(ext.equals("htm") || ext.equals("html")) {
				if(f.getParent().indexOf("Output")!=-1) {
					return Class.forName("XBuilder.Project.OutputHTMLFile");
				} else {
					return Class.forName("XBuilder.Project.HTMLFile");
				}
			}
			if(ext.equals("xml") || ext.equals("xsl")) {
				return Class.forName("XBuilder.Project.XMLFile");
			}
			if(ext.equals("js")) {
				return Class.forName("XBuilder.Project.ScriptFile");
			}
			String[] img_ext = {"bmp","dcx","emf","gif","iff","jpeg","jpg","kdc","pcd","pcx","pic","pix",
                          "png","psd","sgi","tga","tiff","wmf","tif"};
			for(int i = 0;i < img_ext.length; i ++) {
				if(ext.equalsIgnoreCase(img_ext[i])) {
					return Class.forName("XBuilder.Project.ImageFile");
				}
			}
			// default
			return Class.forName("XBuilder.Project.CustomFile");
		} catch(ClassNotFoundException e) {
			XMLLogger.error("internal error at FileResource::getFileResourceByFile("+f+") : \n"+e);
		}
		return null;
	}

	private String absPath;
    
}

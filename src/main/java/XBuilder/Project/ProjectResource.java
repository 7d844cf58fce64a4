/*
 * Base resource with a name, type code 0 and no icon, whose save and load do nothing; the file
 * subclasses override getType with codes 5, 6, 8 and 9.
 */
package XBuilder.Project;

import XBuilder.GUI.Project.IconHolder;

import java.io.ObjectOutput;
import java.io.Serializable;

import javax.swing.ImageIcon;

public class ProjectResource implements Serializable, IconHolder {
	protected String name;
	protected Object resourceObject;
    public ProjectResource(){this("default resource");}
	public ProjectResource(String n){name = n;}
	public String getName(){return name;}
	public void setName(String n){name=n;}
	public ImageIcon getIcon(){return null;}
	public Object getResourceObject(){return resourceObject;}
	private void setResourceObject(Object obj){resourceObject = obj;}

	public String toString(){return "Abstract resource";}
	/** returns type of resource */
	public int getType(){return 0;}
	public synchronized void save(ObjectOutput out){ }
	public synchronized void load(){ }
	/**
	 * Equality uses the name only, so resources of different subclasses with the same name are
	 * equal.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof ProjectResource)) return false;
		return name.equals(((ProjectResource)o).getName());
	}
}

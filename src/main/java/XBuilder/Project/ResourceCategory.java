/*
 * Groups project resources under a name and keeps them in a TreeSet, so they stay sorted and can
 * be fetched by position. toString turns the name into display text through GUISession, and
 * equality depends on the name alone.
 */
package XBuilder.Project;

import XBuilder.GUI.Project.IconHolder;
import XBuilder.GUISession;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.TreeSet;

import javax.swing.ImageIcon;

public class ResourceCategory implements IconHolder, Serializable
{
    private String      name;
    /**
     * Sorted by natural order, so every added resource must be comparable with the others. An add
     * that compares equal to a resource already present is ignored.
     */
    private TreeSet     resources;

    void addResource( ProjectResource resource )
    {
        resources.add( resource );
    }

    ProjectResource getResource( int index )
    {
        try
        {
            // The index counts position in the set's sorted order, read from a fresh array on each
            // call.
            Object[]    tmp = resources.toArray();

            if( index-1 > tmp.length )
            {
                XMLLogger.error( "ResourceCategory::getResource -- index out of bounds:"+index );
                return null;
            }
            return (ProjectResource)tmp[index];
        }
        catch( Exception e )
        {
            XMLLogger.error( "ResourceCategory::getResource -- exception:\n"+e );
            return null;
        }
    }

    int getNumOfResources()
    {
        return resources.size();
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {

        try {
            // Falls back to the raw name when no localized text exists for it.
            return GUISession.getResource(getName());
        }catch(MissingResourceException er) {
            return getName();
        }
    }

    public void clear()
    {
        resources.clear();    
    }

    public ImageIcon getIcon()
    {
        return null;
    }

    public boolean equals(Object o) {
        if (o instanceof ResourceCategory) {
            // Two categories with the same name are equal even when they hold different resources.
            return name.equals(((ResourceCategory)o).getName());
        }
        return false;
    }

    ResourceCategory( String name )
    {
        this.name = name;
        resources = new TreeSet();
    }
}

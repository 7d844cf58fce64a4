/*
 * Paramgroup element shown by its label, which falls back to the name attribute when missing or
 * empty.
 */
package XBuilder.Project.StyleParameters;

public class ParamGroup extends NamedElement
{
    public void setLabel( String label )
    {
        super.setAttribute( "label", label );
    }
    
    public String getLabel()
    {
        String        label = super.getAttribute( "label" );

        if( label == null || label.equals( "" ) )
            label = getAttribute( "name" );
        return label;
    }

    public String toString()
    {
        return getLabel();
    }

    public String getTagName()
    {
        return "paramgroup";    
    }
}

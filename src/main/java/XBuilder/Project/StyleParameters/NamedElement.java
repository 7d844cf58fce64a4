/*
 * XML element that stores its name, label, comment and sample file as attributes and prefers the
 * label when displayed.
 */
package XBuilder.Project.StyleParameters;

public class NamedElement extends PElement
{
    public void setName( String name )
    {
        super.setAttribute( "name", name ); 
    }

    public String getName()
    {
        return super.getAttribute( "name" );
    }

    public void setSampleFileName( String fileName )
    {
        super.setAttribute( "sample", fileName ); 
    }

    public String getSampleFileName()
    {
        return super.getAttribute( "sample" );
    }

    public void setComment( String comment )
    {
        super.setAttribute( "comment", comment );
    }

    public String getComment()
    {
        return super.getAttribute( "comment" );
    }

    public void setLabel( String label )
    {
        super.setAttribute( "label", label );
    }

    public String getLabel()
    {
        return super.getAttribute( "label" );
    }

    /**
     * Reads the same sample attribute as getSampleFileName.
     */
    public String getPreviewFileName()
    {
        return super.getAttribute( "sample" );
    }


    public String toString()
    {
        String  label = getLabel();

        // A missing or empty label falls back to the name attribute.
        if( label == null || label.equals( "" ) )
            return getName();
        
        return label;
    }

    public boolean equals(Object o) {
        if (o instanceof NamedElement) {
            // Compares display text, so two elements with equal labels match even when their names
            // differ.
            return toString().equals(o.toString());
        }

        return false;
    }
}

/*
 * Root params element; its display label is kept in a field rather than an attribute and stays
 * null until setLabel.
 */
package XBuilder.Project.StyleParameters;

public class PRoot extends PElement
{
    private String    label;


    public String getTagName()
    {
        return "params";
    }

    public void setLabel( String label )
    {
        this.label = label;    
    }

    public String toString()
    {
        return label;    
    }
}

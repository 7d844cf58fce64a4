/*
 * Param element whose type and value live in attributes.
 */
package XBuilder.Project.StyleParameters;

import XBuilder.Project.StyleParameterFactory;

public class ParamElement extends NamedElement
{
    public void setType( String type )
    {
        super.setAttribute( "type", type );
    }

    public String getType()
    {
        return super.getAttribute( "type" );
    }

    public void setValue( String value )
    {
        super.setAttribute( "value", value );
    }

    public String getValue()
    {
        return super.getAttribute( "value" );
    }

    public String getTagName()
    {
        return "param";
    }

    /**
     * Builds a new StyleParameter through the factory on every call, and each one reads and writes
     * this element's value.
     */
    public Object getUserObject()
    {
        return StyleParameterFactory.getStyleParameter( this );
    }
}

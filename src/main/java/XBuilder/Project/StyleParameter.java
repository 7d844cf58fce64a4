/*
 * Wraps one parsed param element. It turns the element's type attribute into a numeric code and
 * passes value reads and writes through to the element.
 */
package XBuilder.Project;

import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Utils.Logging.XMLLogger;

public class StyleParameter extends ProjectResource
{
    /**
     * Codes 1 to 9 follow the order of the names in getTypeByName, so the constants and that array
     * must change together.
     */
    public static final int TYPE_BOOL = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_FLOAT = 3;
    public static final int TYPE_INTRANGE = 4;
    public static final int TYPE_STRING = 5;
    public static final int TYPE_COLOR = 6;
    public static final int TYPE_FONT_FACE = 7;
    public static final int TYPE_ALIGN_HOR = 8;
    public static final int TYPE_ALIGN_VERT = 9;
    public static final int TYPE_STRING_ENUM = 10;
    
    private int	            type;
    private ParamElement    node;
    private String          comment;
    private String          value;

    public static int getTypeByName( String name )
    {
        String[]    types = { "bool", "integer", "float", "intrange", "string", "color",
                              "font_face", "align_hor", "align_vert" };

        // The code is the array position plus one: "color" sits at index 5, so it yields 6, which
        // is TYPE_COLOR.
        for( int i=0; i<types.length; i++ )
            if( types[i].equals( name ) )
                return i+1;

        // Any name that starts with enum maps to the enum code, including one followed by a
        // parameter list. A null name throws here.
        if( name.startsWith( "enum" ) )
            return TYPE_STRING_ENUM;

        XMLLogger.warning( "Unknown parameter type: "+name );
        // 0 means unknown and matches none of the constants.
        return 0;
    }

    public void setValue( String value )
    {
        // Writes go to the element's attribute, not to the value field, which keeps what was read
        // at construction.
        node.setValue( value );
    }

    public String getValue()
    {
        return node.getValue();
    }

    public int getParameterType()
    {
        return type;    
    }

    public ParamElement getParamElement()
    {
        return node;
    }

    /**
     * Fixed resource-kind code, separate from the parsed code that getParameterType returns.
     */
    public int getType()
    {
        return 1;
    }
    public String toString()
    {
        return "style parameter";
    }

    public StyleParameter( ParamElement node )
    {
        // A null node is only logged, and the object is left with no element and type 0.
        if( node == null )
        {
            XMLLogger.error( "StyleParameter::StyleParameter -- can't create parameter from null node" );
            return;
        }

        this.node = node;
        type = getTypeByName( this.node.getType() );
        value = this.node.getValue();
    }
}

/*
 * Server-side parameter whose type string lists its allowed values, such as enum(left, right, `top
 * left`). The constructor tokenizes that string once and stores the options in order. getEnum then
 * returns them, or null when parsing stopped early.
 */
package XBuilder.Project;

import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

public class ServerEnumStyleParameter extends ServerParameter
{
    private String[]  enumValues    = null;

    /**
     * This method is static, so it hides StyleParameter.getTypeByName rather than overriding it,
     * and the superclass constructor still calls its own version. It returns the enum code for any
     * name.
     */
    public static int getTypeByName( String name )
    {
        return StyleParameter.TYPE_STRING_ENUM;
    }

    public String[] getEnum()
    {
        return enumValues;
    }

    public ServerEnumStyleParameter( ParamElement node )
    {
        super( node );
        String                  type = node.getType();
        Vector                  options = new Vector();
        StringReader            reader = new StringReader( type );
        StreamTokenizer         streamTokenizer = new StreamTokenizer( reader );
        boolean                 waitingForComma = false;

        try
        {
            streamTokenizer.nextToken();
            // Anything other than the leading word enum stops parsing and leaves enumValues null.
            if( streamTokenizer.ttype != StreamTokenizer.TT_WORD || !streamTokenizer.sval.equals("enum") )
            {
                XMLLogger.error( "ServerEnumStyleParameter::ServerEnumStyleParameter: 'enum' keyword expected" );
                return;
            }

            streamTokenizer.nextToken();
            if( streamTokenizer.ttype != '(' )
                XMLLogger.error( "ServerEnumStyleParameter::ServerEnumStyleParameter: '(' expected, got "+(char)streamTokenizer.ttype );
            // Backquoted text becomes a single option, so a value can hold spaces or commas; the
            // default quote characters ' and " also work.
            streamTokenizer.quoteChar('`');
            // Numbers are read as words, so an option such as 10 or 1.5 keeps its text in sval.
            streamTokenizer.ordinaryChars('-', '9');
            // The range also covers '.' and '/', so '/' no longer starts a comment.
            streamTokenizer.wordChars('-', '9');

            while( true )
            {
                streamTokenizer.nextToken();
                switch( streamTokenizer.ttype )
                {
                        // Word tokens and quoted tokens arrive here with their text in sval. Two
                        // options with no comma between them stop parsing.
                        default:
                        {
                            if( waitingForComma )
                            {
                                XMLLogger.error( "ServerEnumStyleParameter::ServerEnumStyleParameter: ',' expected, got "+(char)streamTokenizer.ttype );
                                return;
                            }
                            options.add( streamTokenizer.sval );
                            waitingForComma = true;
                        } break;

                        case ',':
                        {
                            if( !waitingForComma )
                                XMLLogger.warning( "ServerEnumStyleParameter::EnumStyleParameter: word expected, got ','" );
                            waitingForComma = false;
                            break;
                        }

                        case ')':
                        {
                            // Trace for enum(left, right): left is added, the comma clears the
                            // flag, right is added, and here the array becomes {left, right}.
                            enumValues = new String[options.size()];
                            for( int i=0; i<options.size(); i++ )
                                enumValues[i] = (String)options.get( i );
                            return;
                        }
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace( new LogPrintStream() ); 
        }
    }
}

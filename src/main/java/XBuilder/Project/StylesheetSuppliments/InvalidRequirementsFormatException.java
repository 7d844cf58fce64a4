/*
 * Checked exception whose toString puts its class name before the message. A null message shows as
 * "null".
 */
package XBuilder.Project.StylesheetSuppliments;

public class InvalidRequirementsFormatException extends java.lang.Exception
{
  public  String
    toString()
  {
    return new StringBuffer( "InvalidRequirementsFormatException: " )
              .append( super.getMessage() )
              .toString();
  }

  public InvalidRequirementsFormatException( String m )
  {
    super( m );
  }
}

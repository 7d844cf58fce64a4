/*
 * Checked exception for a required name with no usable real name. toString prefixes its class
 * name.
 */
package XBuilder.Project.StylesheetSuppliments;

public class RequirementNotSatisfiedException extends java.lang.Exception
{

  public  String
    toString()
  {
    return new StringBuffer( "RequirementNotSatisfiedException: " )
              .append( super.getMessage() )
              .toString();
  }

  public RequirementNotSatisfiedException( String m )
  {
    super( m );
  }

}

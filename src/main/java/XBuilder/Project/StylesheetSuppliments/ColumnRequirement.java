/*
 * Describes one column that a table requirement asks for: a required name, a required type, a real
 * name and an HTML name. Equality looks only at the required type and required name, so the list
 * comparison in TableRequirement ignores real and HTML names.
 */
package XBuilder.Project.StylesheetSuppliments;

import java.io.InputStream;

public class ColumnRequirement extends Requirement
{


  private String requiredType;
  public String getRequiredType()
  {
    return requiredType;
  }

  protected void setRequiredType(String requiredType)
  {
    this.requiredType = requiredType;
  }
  public void load( InputStream is )
  {
  }

  /**
   * Two columns with the same required name and type but different real or HTML names count as
   * equal.
   */
  public boolean equals( Object o )
  {
    ColumnRequirement c = null;
    try
    {
      c = ( ColumnRequirement )o;
    }
    catch( ClassCastException e )
    {
      return false;
    }
    if( !requiredType.equals( c.getRequiredType() ) )
      return false;
    if( !getRequiredName().equals( c.getRequiredName() ) )
      return false;
    return true;
  }
  private String HTMLName;
  public String getHTMLName() {
    return HTMLName;
  }
  public void setHTMLName( String s ) {
    this.HTMLName = s;
  }


  /**
   * This constructor leaves the HTML name null, while the two-argument one sets it to an empty
   * string.
   */
  public ColumnRequirement( String reqName, String realName, String typeName )
  {
    super();
    setRequiredName( reqName );
    setRealName( realName );
    setRequiredType( typeName );
  }

  /**
   * The real name starts empty, so isValid reports false until a real name is set.
   */
  public ColumnRequirement( String reqName, String typeName )
  {
    super();
    setRequiredName( reqName );
    setRealName( "" );
    setRequiredType( typeName );
    setHTMLName( "" );
  }



}

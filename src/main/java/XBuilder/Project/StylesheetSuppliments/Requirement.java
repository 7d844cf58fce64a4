/*
 * Common base for column and table requirements: it pairs a required name with a real name.
 * isValid and toString use both, and subclasses add load and their own checks.
 */
package XBuilder.Project.StylesheetSuppliments;

import java.io.InputStream;
import java.io.Serializable;

public abstract class Requirement implements Serializable
{
  private String realName;
  public String getRealName()
  {
    return realName;
  }
  public void setRealName( String realName ) {
    this.realName = realName;
  }

  private String requiredName;

  public String getRequiredName()
  {
    return requiredName;
  }

  public void setRequiredName( String requiredName ) {
    this.requiredName = requiredName;
  }

  public abstract void load( InputStream is );

  /**
   * A requirement is satisfied only when a non-empty real name has been set.
   */
  public boolean isValid()
  {
    if( realName == null )
      return false;
    return !realName.equals( "" );
  }

  public java.lang.String toString()
  {
    return "Required name=" + requiredName + ", real name=" + realName;
  }

}

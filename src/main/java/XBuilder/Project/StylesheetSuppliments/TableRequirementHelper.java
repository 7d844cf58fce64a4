/*
 * Looks up column details for one table requirement passed in at construction. It scans the
 * table's columns on every call and keeps no copy of them.
 */
package XBuilder.Project.StylesheetSuppliments;

import java.util.Iterator;

public class TableRequirementHelper
{
  private TableRequirement tr;
  /**
   * Returns the required type of the first column whose real name matches, or null if none
   * matches.
   */
  public String getRequiredTypeByRealName( String realName )
  {
    ColumnRequirement cr;
    for(
       Iterator it = tr.getColumnRequirements().iterator();
       it.hasNext();

       )
    {
      cr =( ColumnRequirement )it.next();
      if( cr.getRealName().equals( realName ) )
        return cr.getRequiredType();
    }
    return null;
  }


  public TableRequirementHelper( TableRequirement tableRequirement )
  {
    tr = tableRequirement;
  }

}

/*
 * Pluggable equality and validity rules that TableRequirement applies when set.
 */
package XBuilder.Project.StylesheetSuppliments;

public interface TableRequirementPropertiesChecker
{
  public boolean propertiesEqual( TableRequirement first, TableRequirement second );
  public boolean isValid( TableRequirement req );
}

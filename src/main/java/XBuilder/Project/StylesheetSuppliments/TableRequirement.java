/*
 * Holds one table requirement together with its column requirements, kept in order in a list.
 * Callers fill the list through getColumnRequirements, then getReal, the two lookups and isValid
 * look up real names by required name. An optional properties checker, set from outside and not
 * serialized, adds its own equality and validity test on top of the name and column checks.
 * clearRealColumnNames resets every column so real names must be assigned again.
 */
package XBuilder.Project.StylesheetSuppliments;

import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

public class TableRequirement extends Requirement
{
  /**
   * A required name equal to this marker is passed back by getReal unchanged, without looking at
   * the columns.
   */
  public static final transient String EMPTY = "!Empty";

  /** returns real name field for specified required column name*/
  public String getReal( String ob ) throws RequirementNotSatisfiedException
  {
    if( ob.equals( EMPTY ) )
      return ob;
    ColumnRequirement cr;
    for( Iterator it = columnRequirementList.iterator(); it.hasNext(); )
    {
      cr = ( ColumnRequirement )it.next();
      if( cr.getRequiredName().equals( ob ) )
      {
        // For example, a column "id" whose real name is "" throws here, while a missing "id" falls
        // through to the throw below.
        if( ( cr.getRealName() == null ) || ( cr.getRealName().equals( "" ) ) )
        {
          throw new RequirementNotSatisfiedException( "real name not set. " +
                                                      "required name = " + ob );
        }
        else
        {
          return cr.getRealName();
        }
      }
    }
    throw new RequirementNotSatisfiedException( "column requirement not found. " +
                                                "required name = " + ob );
  }

  private ArrayList columnRequirementList;

  /**
   * Callers add and remove columns through this returned list itself, since there is no separate
   * add method.
   */
  public ArrayList getColumnRequirements()
  {
    if( columnRequirementList == null )
      columnRequirementList = new ArrayList();
    return columnRequirementList;
  }

  public void load( InputStream srs )
  {
  }

  public TableRequirement( String reqName, String realName )
  {
    super();
    setRequiredName( reqName );
    setRealName( realName );
    columnRequirementList = new ArrayList();
  }

  public TableRequirement( String reqName )
  {
    this( reqName, "" );
  }


  /**
   * Afterwards every column is invalid and getReal throws until real names are set again.
   */
  public void clearRealColumnNames()
  {
    ListIterator it = columnRequirementList.listIterator();
    while( it.hasNext() )
      ( ( ColumnRequirement )it.next() ).setRealName( "" );
  }

  public ColumnRequirement getColumnRequirementByRequiredName( String rn )
  {
    ListIterator it = columnRequirementList.listIterator();
    ColumnRequirement cr;
    while( it.hasNext() )
    {
      cr = ( ColumnRequirement )it.next();
      // The first column in list order with a matching name wins.
      if( cr.getRequiredName().equals( rn ) )
      {
        return cr;
      }
    }
    XMLLogger.debugMessage( "TableRequirement::getColumnRequirementByRequiredName(" + rn + ") -- not found", 2 );
    return null;
  }

  public ColumnRequirement getColumnRequirementByRealName( String rn )
  {
    ListIterator it = columnRequirementList.listIterator();
    ColumnRequirement cr;
    while( it.hasNext() )
    {
      cr = ( ColumnRequirement )it.next();
      if( cr.getRealName().equals( rn ) )
      {
        return cr;
      }
    }
    XMLLogger.debugMessage( "TableRequirement::getColumnRequirementByRequiredName(" + rn + ") -- not found", 2 );
    return null;
  }


  public boolean equals( Object o )
  {
    TableRequirement t = null;
    try
    {
      t = ( TableRequirement )o;
    }
    catch( ClassCastException e )
    {
      return false;
    }
    // With no checker set, only required name and column list are compared; the table's real name
    // and props are never compared here.
    if( checker != null )
      if( !checker.propertiesEqual( this, t ) )
        return false;

    if( !getRequiredName().equals( t.getRequiredName() ) )
      return false;
    // ArrayList.equals compares element by element in order, using ColumnRequirement.equals.
    if( !getColumnRequirements().equals( t.getColumnRequirements() ) )
      return false;
    return true;
  }

  public void print()
  {
    XMLLogger.message( "Start " + getRequiredName() );
    for( int i = 0; i < columnRequirementList.size(); i++ )
    {
      Logger.message( "" + ( ( ColumnRequirement )columnRequirementList.get( i ) ).getRequiredName() );
    }
    XMLLogger.message( "Stop " + getRequiredName() );
  }

  /**
   * Being transient, the checker is not serialized, so a deserialized copy compares and validates
   * without it.
   */
  private transient TableRequirementPropertiesChecker checker;

  /**
   * Overrides the base check: the table's own real name is not tested, only the checker and each
   * column's real name.
   */
  public boolean isValid()
  {
    if( checker != null )
      if( !checker.isValid( this ) )
        return false;
    for( int i = 0; i < columnRequirementList.size(); i++ )
      if( !( ( ColumnRequirement )columnRequirementList.get( i ) ).isValid() )
        return false;
    return true;
  }


  /**
   * Free-form properties that this class only stores; the checker may read them.
   */
  private Hashtable props= new Hashtable();

  public Hashtable getProps() {
    return props;
  }
  public void setProps( Hashtable p ) {
    this.props = p;
  }

  public void setPropertiesChecker( TableRequirementPropertiesChecker ch )
  {
    checker = ch;
  }

  /**
   * Gives class name and hash code instead of the base form with required and real names.
   */
  public java.lang.String toString()
  {
    return getClass().getName() + "@" + Integer.toHexString( hashCode() );
  }
}

package XBuilder.DataBase;

import XBuilder.GUISession;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;

import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel which uses a JDBC-Datasource.
 * It can be used with any JDBC-Driver.
 * The driver ist especified in the DBAccount. 
 * @see XBuilder.DataBase.DBAccount
 */
public class JDBCAdapter
    extends AbstractTableModel
{
  static final transient String NULL_SUBSTITUTION = "";
  private transient boolean changeEncoding;
  transient Connection connection;
  transient Statement statement;
  transient ResultSet resultSet = null;
  transient String[] columnNames = new String[0];
  transient Vector rows = new Vector( );
  transient ResultSetMetaData metaData;
  int totalRows = 0;
  boolean connected = false;
  DBAccount account;
  boolean updatable = true; // default is true
  String tableName = ""; // can be defined with the method setTableNameFromQuery
  /**
   * Last executed Query.
   * This variable allows to re-visualize the Table...
   */
  String lastQuery = "";
  /**
   * Properties of this adapter.
   */
  Hashtable props;

  /**
   *  Returns the total number of rows returned in the User defined query
   */
  public int getTotalRows( )
  {
    return totalRows;
  }

  /**
   * Returns the properties of this adapter.
   */
  public Hashtable getProps( )
  {
    return props;
  }

  /**
   * Error Processing.
   * @param e The SQLException object.
   */
  public static void printSQLException( String msg,
                                        SQLException e )
  {
    while ( e != null )
    {
      XMLLogger.error( msg + "\n" + e.toString( ) );
      e = e.getNextException( );
    }
  }

  /**
   * Error Processing.
   * @param e The SQLWarning object.
   */
  public static void printSQLWarning( String msg,
                                      SQLWarning e )
  {
    while ( e != null )
    {
      XMLLogger.error( msg + "\n" + e.toString( ) );
      e = e.getNextWarning( );
    }
  }

  /**
   * This method connects and send a query to the database.
   * If the connection isn't closed before and the user didn't invoke yet the
   * connect method explicitly then create a connection object.
   * And then get a Statement from the Connection object.
   * Initialize the Statement with the user defined query, and executes it.
   * @param query The SQL query.
   */
  public void executeQuery( String query )
  {
    XMLLogger.beginClassMethod( this,
                                "executeQuery",
                                new String[] { "query" },
                                new String[] { query } );
    connected = false;
    int nRows = -1;
    if ( connection == null && account != null )
    {
      connection = account.createConnection( );
      if ( connection == null )
      {
        XMLLogger.error( "can't create connection!" );
        XMLLogger.endClassMethod( this,
                                  "executeQuery" );
        return;
      }
      if ( statement != null )
      {
        try
        {
          statement.close( );
        }
        catch ( SQLException e )
        {
          printSQLException( "JDBCAdapter::executeQuery",
                             e );
          e.printStackTrace( new LogPrintStream( ) );
        }
      }
      statement = null;
    }

    if ( statement == null )
    {
      try
      {
        statement = connection.createStatement( );
      }
      catch ( SQLException e )
      {
        printSQLException( "JDBCAdapter::executeQuery",
                           e );
        e.printStackTrace( new LogPrintStream( ) );
      }
    }

    if ( connection != null && statement != null )
    {
      try
      {
        setTableNameFromQuery( query );
        nRows = getRowsInTable( tableName );
        totalRows = nRows;
        if (nRows != -1)
          SystemProgressNotifier.getInstance( ).sendProgressStarted( new StringBuffer( "Loading " ).append( tableName ).toString( ) );
        try
        {
          if ( resultSet != null )
          {
            resultSet.close( );
          }
        }
        catch ( SQLException e )
        {
        }
        resultSet = statement.executeQuery( query );
        metaData = resultSet.getMetaData( );
        int numberOfColumns = metaData.getColumnCount( );
        columnNames = new String[numberOfColumns];
        // Get the column names and cache them.
        for ( int column = 0; column < numberOfColumns; column++ )
        {
          columnNames[column] = metaData.getColumnLabel( column + 1 );
        }
        // Get all rows.
        rows = new Vector( );
        int i = 0;
        while ( resultSet.next( ) )
        {
          Vector newRow = new Vector( );
          for ( int j = 1; j <= getColumnCount( ); j++ )
            newRow.addElement( getObjectFromResultSet( j ) );
          rows.addElement( newRow );
          i++;
          if ( i >= totalRows )
            break;
          if ( nRows != -1 )
            SystemProgressNotifier.getInstance( ).sendProgressEvent( i * 100 / nRows );
        }
        XMLLogger.debugMessage( "rows fetched: " + i, 9 );
        fireTableChanged( null );
        setTableNameFromQuery( query );
        lastQuery = query; // remember last query
        connected = true;
      }
      catch ( SQLException ex )
      {
        printSQLException( "JDBCAdapter::executeQuery, query = " + query,
                           ex );
        ex.printStackTrace( new LogPrintStream( ) );
      }
      catch ( Exception e )
      {
        XMLLogger.error( "exception:\n" + e );
        e.printStackTrace( new LogPrintStream( ) );
      }
      finally
      {
        if ( nRows != -1 )
          SystemProgressNotifier.getInstance( ).sendProgressFinished( new StringBuffer( "Loading " ).append( tableName ).toString( ) );
      }
    }
    else
    {
      XMLLogger.error( "There is no database to execute the query." );
    }
    XMLLogger.endClassMethod( this,
                              "executeQuery" );
  }

  /**
   * Reads the number of rows in the specified table
   * @param tableName is the name of the table the row number desired
   * @return an int, number of rows in the table
   */
  private int getRowsInTable( String tableName )
  {
    XMLLogger.beginClassMethod( this,
                                "getRowsInTable",
                                new String[] { "tableName" },
                                new String[] { tableName } );
    String q = "SELECT COUNT(*) FROM " + quoteTableName( tableName );
    try
    {
      try
      {
        if ( resultSet != null )
        {
          resultSet.close( );
        }
      }
      catch ( SQLException e )
      {
      }
      try
      {
        resultSet = statement.executeQuery( q );
      }
      catch ( SQLException e )
      {
        XMLLogger.debugMessage( "failed in COUNT(*)" );
        int res = 10000;
        if ( GUISession.isDemo( ) )
          res = 5;
        XMLLogger.endClassMethod( this,
                                  "getRowsInTable" );
        return res;
      }
      metaData = resultSet.getMetaData( );
      resultSet.next( );
      Object cellObject = getObjectFromResultSet( 1 );
      resultSet.close( );
      resultSet = null;
      try
      {
        int res = new Integer( cellObject.toString( ) ).intValue( );
        if ( res > 5 && GUISession.isDemo( ) )
          res = 5;
        XMLLogger.endClassMethod( this,
                                  "getRowsInTable" );
        return res;
      }
      catch ( Exception e )
      {
        XMLLogger.message( "exception:\n" + e );
      }
    }
    catch ( SQLException ex )
    {
      printSQLException( "JDBCAdapter::getRowsInTable, query = " + q,
                         ex );
      ex.printStackTrace( new LogPrintStream( ) );
    }
    catch ( Exception e )
    {
      Logger.error( "JDBCAdapter::getRowsInTable -- exception:\n" + e );
      e.printStackTrace( new LogPrintStream( ) );
    }
    XMLLogger.endClassMethod( this,
                              "getRowsInTable" );
    return -1;
  }

  private Object getObjectFromResultSet( int i )
  {
    Object res = "<<FAILED>>";
    String typ = "UNKNOWN!";
    try
    {
      typ = DBTypesManager.getTypeAsString( metaData.getColumnType( i ) );
      switch ( metaData.getColumnType( i ) )
      {
        case Types.CHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
          String s = "<<FAILED>>";
          Clob clob = null;
          try
          {
            clob = resultSet.getClob( i );
          }
          catch ( Exception e1 )
          {
            clob = null;
            // ok, try the other way
          }
          if ( clob != null )
          {
            try
            {
              long length = clob.length( );
              s = clob.getSubString( 0, (int)length );
            }
            catch ( Exception e2 )
            {
              try
              {
                Reader reader = clob.getCharacterStream( );
                s = getStringFromReader( reader );
              }
              catch ( Exception e3 )
              {
                XMLLogger.warning( "Can't read CLOB object at column '"
                                   + columnNames[i - 1] + "', exceptions:\n"
                                   + e2 + "\n" + e3 );
                ;
                s = "<<N/A>>";
              }
            }
          }
          else
          {
            try
            {
              Reader characterReader = resultSet.getCharacterStream( i );
              s = getStringFromReader( characterReader );
            }
            catch ( Exception e4 )
            {
              // ok, try the other way
              try
              {
                s = resultSet.getString( i );
              }
              catch ( Exception e5 )
              {
                XMLLogger.warning( "Can't get CLOB object at column '"
                                   + columnNames[i - 1] + "', exceptions:\n"
                                   + e4 + "\n" + e5 );
                ;
                s = "<<N/A>>";
              }
            }
          }
          res = s;
          break;
        default:
          res = resultSet.getObject( i );
          break;
      }
    }
    catch ( SQLException e )
    {
      printSQLException( "Exception at JDBCAdapter::getObjectFromResultSet (column = '"
                         + columnNames[i - 1] + "')",
                         e );
    }
    catch ( Exception e )
    {
      XMLLogger.error( "type=" + typ + ":\n" + e );
      e.printStackTrace( new LogPrintStream( ) );
    }
    return res;
  }

  /**
   * Reads from a Reader into a String
   */
  private String getStringFromReader( Reader reader )
      throws Exception
  {
    char[] buf = new char[4096];
    StringBuffer sb = new StringBuffer( );
    int len = 0;
    while ( ( len = reader.read( buf,
                                 0,
                                 4096 ) ) != -1 )
    {
      sb.append( new String( buf,
                             0,
                             len ) );
    }
    return sb.toString( );
  }

  private String getLocalizedString( String s )
  {
    if ( s == null )
      return "";
    try
    {
      return new String( s.getBytes( System.getProperty( "internal.encoding" ) ),
                         System.getProperty( "file.encoding" ) );
    }
    catch ( UnsupportedEncodingException e )
    {
      XMLLogger.warning( "JDBCAdapter::getLocalizedString :\n" + e );
      return s;
    }
  }

  /**
   * This Method close the ResultSet, the Statement and the Connection
   */
  public void close( )
      throws SQLException
  {
    if ( resultSet != null )
    {
      XMLLogger.debugMessage( "Closing DB connection\n", 3 );
      resultSet.close( );
    }
    resultSet = null;
    if ( statement != null )
      statement.close( );
    statement = null;
    if ( connection != null )
      connection.close( );
  }

  protected void finalize( )
      throws Throwable
  {
    close( );
    super.finalize( );
  }

  /**
   * 	@see 	javax.swing.table.TableModel#getColumnName(int)
   */
  public String getColumnName( int column )
  {
    if ( columnNames[column] != null )
      return columnNames[column];
    else
      return "";
  }

  /**
   * Returns the class for the values of the column specified by <i>column</i>
   * based on the type of the column as reported in the DB.
   * If the type cannot be mapped, the default is Object.class.
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class getColumnClass( int column )
  {
    int type;
    try
    {
      type = metaData.getColumnType( column + 1 );
    }
    catch ( SQLException e )
    {
      XMLLogger.debugMessage( "JDBCAdapter::getColumnClass(" + column
                              + ") -- EXCEPTION " + e + "\n", 4 );
      return super.getColumnClass( column );
    }
    switch ( type )
    {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        return String.class;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        return Integer.class;
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.REAL:
        return Double.class;
      case Types.BIT:
        return Boolean.class;
      case Types.BIGINT:
        return Long.class;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        return java.sql.Date.class;
    }
    XMLLogger.debugMessage( "JDBCAdapter::getColumnClass(" + column
                            + ") -- returning Object.class", 9 );
    return Object.class;
  }

  /**
   * Returns the DataBase type of the specified column.
   */
  public String getTypesManagerColumnType( int column )
  {
    Class valueClass = getColumnClass( column );
    if ( valueClass.equals( String.class ) )
      return "Text";
    else
      if ( valueClass.equals( Boolean.class ) )
        return "Boolean";
      else
        if ( valueClass.equals( Integer.class ) ||
            valueClass.equals( Long.class ) )
          return "Integer";
        else
          if ( valueClass.equals( Double.class ) )
            return "Float";
          else
            if ( valueClass.equals( java.sql.Date.class ) )
              return "Time";
            else
              return "Any";
  }

  /**
   *  @see 	javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable( int row,
                                 int column )
  {
    if ( getUpdatable( ) && !tableName.equals( "" ) )
      return true;
    else
      return false;
  }

  /**
   *  @see 	javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount( )
  {
    return columnNames.length;
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount( )
  {
    return rows.size( );
  }

  /**
   * 	@see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt( int aRow,
                            int aColumn )
  {
    Object r = internalGetValueAt( aRow,
                                   aColumn );
    return tableRepresentation( aColumn,
                                r == null ? "" : r.toString( ) );
  }

  /**
   * Returns the stored cell value, converted to the file encoding if needed.
   */
  private Object internalGetValueAt( int aRow,
                                     int aColumn )
  {
    Vector row = null;
    Object cellValue = null;
    try
    {
      row = (Vector)rows.elementAt( aRow );
      cellValue = row.elementAt( aColumn );
    }
    catch ( ArrayIndexOutOfBoundsException e )
    {
      XMLLogger.error( "Internal error in JDBCAdapter::interalGetValueAt" );
      e.printStackTrace( new LogPrintStream( ) );
      return null;
    }
    if ( changeEncoding && cellValue instanceof String )
    {
      try
      {
        String s = (String)cellValue;
        return new String( s.getBytes( System.getProperty( "internal.encoding" ) ),
                           System.getProperty( "file.encoding" ) );
      }
      catch ( UnsupportedEncodingException e )
      {
        XMLLogger.warning( "Encoding "
                           + System.getProperty( "file.encoding" )
                           + " not supported" );
      }
    }
    return cellValue;
  }

  public String dbRepresentation( int column,
                                  Object value )
  {
    if ( value == null )
      return "";
    int type;
    try
    {
      type = metaData.getColumnType( column + 1 );
    }
    catch ( SQLException e )
    {
      return value.toString( );
    }
    String res;
    switch ( type )
    {
      case Types.BIT:
        // Quoted, so that boolean and bit columns (PostgreSQL) take it as well as numeric ones.
        if ( value instanceof String )
          return ( (String)value ).equals( "true" )
              ? "'1'"
              : "'0'";
        else
          return ( (Boolean)value ).booleanValue( )
              ? "'1'"
              : "'0'";
      case Types.BINARY:
      case Types.BIGINT:
      case Types.TINYINT:
      case Types.NUMERIC:
      case Types.INTEGER:
      case Types.SMALLINT:
        res = value.toString( );
        if ( res.equals( "" ) )
          return NULL_SUBSTITUTION;
        else
          return res;
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        res = value.toString( );
        if ( res.equals( "" ) )
          return NULL_SUBSTITUTION;
        else
          return res.replace( ',',
                              '.' );
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        // dates, times and timestamps are quoted like strings
      default:
        return "'" + value.toString( ).replace( "'", "''" ) + "'";
    }

  }

  /**
   * Returns the version of the data appropriate for the column wanted
   */
  public Object tableRepresentation( int column,
                                     String value )
  {
    if ( value == null )
      value = "";
    int type;
    try
    {
      type = metaData.getColumnType( column + 1 );
    }
    catch ( SQLException e )
    {
      return value.toString( );
    }
    try
    {
      switch ( type )
      {
        case Types.BIT:
          return ( value.equalsIgnoreCase( "true" ) )
              ? new Boolean( true )
              : new Boolean( false );
        case Types.BINARY:
        case Types.BIGINT:
        case Types.TINYINT:
        case Types.NUMERIC:
        case Types.INTEGER:
        case Types.SMALLINT:
          if ( value.equals( "" ) )
            value = "0";
          // a BIGINT beyond int and a NUMERIC with decimals keep their value
          if ( type == Types.BIGINT )
            return new Long( value );
          if ( type == Types.NUMERIC )
            return new java.math.BigDecimal( value );
          return new Integer( value );
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
          if ( value.equals( "" ) )
            value = "0";
          value = value.replace( ',',
                                 '.' );
          return new Double( value );
        case Types.DATE:
          return value;
        case Types.TIME:
          return value;
        default:
          return value;
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace( new LogPrintStream( ) );
      return "Error";
    }

  }

  /**
   *  @see 	javax.swing.table.TableModel#setValueAt(Object, int, int)
   */
  public void setValueAt( Object value,
                          int row,
                          int column )
  {
    boolean updateSucceeded = false;
    XMLLogger.beginClassMethod( this,
                                "setValueAt",
                                new String[] { "value", "row", "column" },
                                new Object[] { value,
                                new Integer( row ),
                                new Integer( column ) } );
    Statement updStatement;
    try
    {
      updStatement = connection.createStatement( );
    }
    catch ( SQLException e )
    {
      printSQLException( "JDBCAdapter::setValueAt",
                         e );
      XMLLogger.endClassMethod( this,
                                "setValueAt" );
      return;
    }
    String res;
    res = ( value == null )
        ? ""
        : value.toString( );
    if ( changeEncoding && value instanceof String )
    {
      try
      {
        String s = (String)value;
        res = new String( s.getBytes( System.getProperty( "file.encoding" ) ),
                          System.getProperty( "internal.encoding" ) );
      }
      catch ( UnsupportedEncodingException e )
      {
        XMLLogger.warning( "Encoding "
                           + System.getProperty( "file.encoding" )
                           + " not supported" );
      }
    }
    if ( getUpdatable( ) && isConnected( ) && resultSet != null )
    {
      String columnName = getColumnName( column );
      String query = "UPDATE " + quoteTableName( tableName )
          + " SET " + quoteIdentifier( columnName ) + " = " + dbRepresentation( column,
                                                                   res )
          + " WHERE " + getWHEREForRow( row );
      XMLLogger.printValue( "query",
                            query );
      try
      {
        updStatement.executeUpdate( query );
        updStatement.close( );
        updateSucceeded = true;
      }
      catch ( SQLException e )
      {
        printSQLException( "JDBCAdapter::setValueAt",
                           e );
      }
      if ( updateSucceeded )
      {
        Vector updatedRow = (Vector)rows.elementAt( row );
        updatedRow.setElementAt( value.toString( ),
                                 column );
      }
      fireTableCellUpdated( row,
                            column );
      XMLLogger.endClassMethod( this,
                                "setValueAt" );
      return;
    }
    else
    {
      XMLLogger.endClassMethod( this,
                                "setValueAt" );
      return;
    }
  }

  /**
   * To ask the TableModel for the status of connection to a database
   */
  public boolean isConnected( )
  {
    return connected;
  }

  /**
   * After a user defined query has been executed, this method can be called
   * to access the actual ResultSet to look at the aquired fields.
   *
   * @return a ResultSet object of the last changes of the TableModel
   */
  public ResultSet getResultSet( )
  {
    return resultSet;
  }

  public void setChangeEncoding( boolean enabled )
  {
    if ( System.getProperty( "internal.encoding" ).equals( System.getProperty( "file.encoding" ) ) )
    {
      changeEncoding = false; // no change is necessary
    }
    else
    {
      changeEncoding = enabled;
    }
  }

  /**
   * Forms a WHERE clause by looking at the columns name and data associated, if any,
   * with them
   * @return a String object containing all set columns and their associated data
   * in the form of a WHERE clause
   */
  protected final String getWHEREForRow( int row )
  {
    String query = "";
    for ( int col = 0; col < getColumnCount( ); col++ )
    {
      String colName = getColumnName( col );
      if ( !colName.equals( "" ) )
      {
        String n = dbRepresentation( col,
                                     internalGetValueAt( row,
                                                         col ) );
        if ( !n.equals( "" ) && !n.equals( "''" ) &&
            !n.equals( "NULL" ) )
        {
          if ( !query.equals( "" ) )
            query = query + " and ";
          query += quoteIdentifier( colName ) + " = " + n;
        }
      }
    }
    return query;
  }

  /**
   * Test if the actual ResultSet is updatable, i.e. modifications of values
   * are allowed.
   */
  public boolean getUpdatable( )
  {
    return updatable && !tableName.equals( "" ) && connection != null;
  }

  /**
   * Sets the updatability of the actual ResultSet. If not updatable,
   * attempts to change values or to delete of insert rows are ignored
   */
  public void setUpdatable( boolean value )
  {
    updatable = value;
  }

  protected void setTableNameFromQuery( String q )
  {
    XMLLogger.beginClassMethod( this,
                                "setTableNameFromQuery",
                                new String[] { "q" },
                                new String[] { q } );
    // rather than breaking the whole query in pieces, I search for the first
    // occurence of the word "FROM", not of the letters inside a column name
    Matcher from = FROM_WORD.matcher( q );
    int index = from.find( ) ? from.start( ) : -1;
    if ( index != -1 )
    {
      index += 4;
      while ( index < q.length( ) && ( q.charAt( index ) == ' ' ||
          q.charAt( index ) == '\"' ) )
        index++; // skip characters until beginning of table name
      StringBuffer sb = new StringBuffer( );
      while ( index < q.length( ) )
      {
        char c = q.charAt( index );
        if ( c == ' ' || c == ',' || c == ';' || c == '\"' )
          break; // the end of the table name
        sb.append( c );
        index++;
      }
      if ( sb.length( ) > 0 )
      { // ok!, here is the table name
        tableName = sb.toString( );
        XMLLogger.printValue( "TableName",
                              tableName );
        XMLLogger.endClassMethod( this,
                                  "setTableNameFromQuery" );
        return;
      }
    }
    tableName = "";
    XMLLogger.printValue( "TableName",
                          tableName );
    setUpdatable( false );
    XMLLogger.endClassMethod( this,
                              "setTableNameFromQuery" );
  }

  /**
   * Deletes one or more rows and keeps the contents of the table (local structure,
   * i.e. Vector of Vectors) up
   * to date. If closing the statement fails, the table will be reloaded.
   * @param selectedRows an array of all rows that have to be deleted
   */
  public void deleteRows( int[] selectedRows )
  {
    if ( !getUpdatable( ) )
    {
      XMLLogger.debugMessage( "delete request refused: table is not updatable\n",
                              3 );
      return;
    }
    XMLLogger.beginClassMethod( this,
                                "deleteRows" );
    int[] removedBefore = new int[selectedRows.length];
    Statement updStatement;
    try
    {
      // The query's statement stays open: its result set's metadata gives the literal forms of
      // the WHERE clauses below.
      updStatement = connection.createStatement( );
    }
    catch ( SQLException e )
    {
      printSQLException( "JDBCAdapter::deleteRows",
                         e );
      XMLLogger.endClassMethod( this,
                                "deleteRows" );
      return;
    }
    SystemProgressNotifier.getInstance( ).sendProgressStarted( "Deleting rows" );
    for ( int row = 0; row < selectedRows.length; row++ )
    {
      SystemProgressNotifier.getInstance( ).sendProgressEvent( row * 100
          / selectedRows.length );
      String query = "";
      try
      {
        query = "DELETE FROM " + quoteTableName( tableName ) + " WHERE "
            + getWHEREForRow( selectedRows[row] - removedBefore[row] );
        XMLLogger.printValue( "query",
                              query );
      }
      catch ( IndexOutOfBoundsException e2 )
      {
        XMLLogger.error( "index out of bounds: " + selectedRows[row] );
        e2.printStackTrace( new LogPrintStream( ) );
        break;
      }
      try
      {
        updStatement.executeUpdate( query );
      }
      catch ( SQLException e )
      {
        XMLLogger.error( "Error deleting row " + ( selectedRows[row] - removedBefore[row] ) + "\n"
            + "query: " + query + "\n" + e );
        break;
      }
      try
      {
        rows.removeElementAt( selectedRows[row] - removedBefore[row] );
        for ( int j = 0; j < selectedRows.length; j++ )
        {
          if ( selectedRows[j] > selectedRows[row] )
            removedBefore[j]++;
        }
      }
      catch ( IndexOutOfBoundsException e2 )
      {
        XMLLogger.error( "index out of bounds: " + selectedRows[row] );
        e2.printStackTrace( new LogPrintStream( ) );
        break;
      }
    }
    try
    {
      updStatement.close( );
    }
    catch ( SQLException e )
    {
      printSQLException( "JDBCAdapter::deleteRows",
                         e );
      // some fatal error has occured, reload the Table
      executeQuery( lastQuery );
      XMLLogger.endClassMethod( this,
                                "deleteRows" );
      return;
    }
    SystemProgressNotifier.getInstance( ).sendProgressFinished( "Deleting rows" );
    fireTableChanged( null ); // notify everybody that we have a new table.
    XMLLogger.endClassMethod( this,
                              "deleteRows" );
  }

  /**
   * Inserts a new row filled with the data of the parameter and keeps the contents
   * of the table
   * (local structure, i.e. Vector of Vectors) up to date. If an error occurs,
   * the Table will be reloaded.
   * @param val values of the columns (null or empty String if no value is to be submitted)
   */
  public void insertRow( String[] val )
  {
    if ( !getUpdatable( ) )
    {
      Logger.debugMessage( "insert request refused: table is not updatable\n",
                           3 );
      return;
    }
    XMLLogger.beginClassMethod( this,
                                "insertRow" );
    Statement updStatement;
    try
    {
      updStatement = connection.createStatement( );
    }
    catch ( SQLException e )
    {
      printSQLException( "JDBCAdapter::insertRow",
                         e );
      XMLLogger.endClassMethod( this,
                                "insertRow" );
      return;
    }
    String query = "INSERT INTO " + quoteTableName( tableName ) + " ( ";
    String q2 = ") VALUES (";
    Vector newRow = new Vector( );
    for ( int i = 0; i < columnNames.length; i++ )
    {
      if ( val[i] != null && !val[i].equals( "" ) )
      {
        if ( !q2.equals( ") VALUES (" ) )
        {
          query += ",";
          q2 += ",";
        }
        query += quoteIdentifier( columnNames[i] );
        q2 += dbRepresentation( i,
                                val[i] );
        newRow.add( tableRepresentation( i,
                                         val[i] ) );
      }
      else
      {
        newRow.add( "" );
      }
    }
    if ( q2.equals( ") VALUES (" ) )
    {
      XMLLogger.debugMessage( "nothing to insert\n",
                              3 );
      return;
    }
    XMLLogger.printValue( "query",
                          query + q2 + ")" );
    try
    {
      updStatement.executeUpdate( query + q2 + ")" );
      updStatement.close( );
      XMLLogger.debugMessage( "inserting " + newRow,
                              9 );
      rows.add( newRow );
      fireTableChanged( null ); // notify everybody that we have a new table.
      XMLLogger.debugMessage( "row inserted\n",
                              3 );
    }
    catch ( SQLException e )
    {
      printSQLException( "Error inserting row",
                         e );
      // some fatal error has occured, reload the Table
      executeQuery( lastQuery );
    }
    XMLLogger.endClassMethod( this,
                              "insertRow" );
    return;
  }

  /**
   * Inserts a new column in the table using the name and type of the parameter.
   * The query is reissued afterwards, also if the operation fails.
   * @param colName name of the new column
   * @param colTyp SQL92 type of the new column
   */
  public void insertColumn( String colName,
                            String colTyp )
  {
    if ( !getUpdatable( ) )
      return;
    XMLLogger.beginClassMethod( this,
                                "insertColumn",
                                new String[] { "colName", "colTyp" },
                                new String[] { colName, colTyp } );
    if ( colTyp == null || !colTyp.trim( ).matches( "[A-Za-z][A-Za-z0-9_ ]*(\\(\\s*\\d+\\s*(,\\s*\\d+\\s*)?\\))?[A-Za-z0-9_ ]*" ) )
    {
      XMLLogger.error( "invalid column type: " + colTyp );
      XMLLogger.endClassMethod( this,
                                "insertColumn" );
      return;
    }
    Statement updStatement;
    try
    {
      if ( statement != null )
      {
        statement.close( );
      }
      statement = null;
      updStatement = connection.createStatement( );
    }
    catch ( SQLException e )
    {
      printSQLException( "JDBCAdapter::insertColumn",
                         e );
      XMLLogger.endClassMethod( this,
                                "insertColumn" );
      return;
    }
    String query = "ALTER TABLE " + quoteTableName( tableName ) + " ADD COLUMN "
        + quoteIdentifier( colName ) + " " + colTyp.trim( );
    XMLLogger.printValue( "query",
                          query );
    try
    {
      updStatement.executeUpdate( query );
      updStatement.close( );
      XMLLogger.debugMessage( "calling executeQuery...",
                              10 );
      executeQuery( lastQuery );
      fireTableChanged( null ); // notify everybody that we have a new table.
    }
    catch ( SQLException e )
    {
      printSQLException( "Error inserting column",
                         e );
      // some fatal error has occured, reload the Table
      executeQuery( lastQuery );
    }
    XMLLogger.endClassMethod( this,
                              "insertColumn" );
    return;
  }

  /**
   * Removes the specified columns from the table and reissues the query
   * afterwards.
   * @param colNames names of the columns to remove
   */
  public void deleteColumn( String[] colNames )
  {
    if ( !getUpdatable( ) )
      return;
    XMLLogger.beginClassMethod( this,
                                "deleteColumn" );
    SystemProgressNotifier.getInstance( ).sendProgressStarted( "Deleting columns" );
    for ( int i = 0; i < colNames.length; i++ )
    {
      SystemProgressNotifier.getInstance( ).sendProgressEvent( i * 100
          / colNames.length );
      String colName = colNames[i];
      int colIndex = 0;
      for ( ; colIndex < columnNames.length; colIndex++ )
      {
        if ( columnNames[colIndex].equals( colName ) )
          break;
      }
      if ( colIndex == columnNames.length )
      {
        XMLLogger.warning( "column '" + colName + "' not found" );
        XMLLogger.endClassMethod( this,
                                  "deleteColumn" );
        return;
      }
      Statement updStatement;
      try
      {
        if ( statement != null )
          statement.close( );
        statement = null;
        updStatement = connection.createStatement( );
      }
      catch ( SQLException e )
      {
        printSQLException( "JDBCAdapter::deleteColumn",
                           e );
        XMLLogger.endClassMethod( this,
                                  "deleteColumn" );
        return;
      }
      String query = "ALTER TABLE " + quoteTableName( tableName ) + " DROP COLUMN "
          + quoteIdentifier( colName );
      XMLLogger.printValue( "query",
                            query );
      try
      {
        updStatement.executeUpdate( query );
        updStatement.close( );
      }
      catch ( SQLException e )
      {
        printSQLException( "Error deleting column",
                           e );
        // some fatal error has occured, reload the Table
        executeQuery( lastQuery );
        break;
      }
    }
    executeQuery( lastQuery );
    fireTableChanged( null ); // notify everybody that we have a new table.
    SystemProgressNotifier.getInstance( ).sendProgressFinished( "Deleting columns" );
    XMLLogger.endClassMethod( this,
                              "deleteColumn" );
  }

  /** The word FROM in any case, not part of a longer name or quoted identifier */
  private static final Pattern FROM_WORD = Pattern.compile( "(?<![\\w\"])from(?![\\w\"])", Pattern.CASE_INSENSITIVE );

  private static String quoteIdentifier( String name )
  {
    return "\"" + String.valueOf( name ).replace( "\"", "\"\"" ) + "\"";
  }

  /**
   * Quotes a table name part by part, so a schema-qualified one gives "shop"."products"
   */
  private static String quoteTableName( String name )
  {
    return quoteIdentifier( name ).replace( ".", "\".\"" );
  }

  public JDBCAdapter( DBAccount acc )
  {
    account = acc;
    setChangeEncoding( true );
  }

}

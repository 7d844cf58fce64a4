/*
 * A Table pairs a TableRequirement, whose real name is either a database table name or query text,
 * with the DBAccount it reads from, and caches a JDBCAdapter holding the fetched rows.
 * getTableModel builds the adapter lazily, setAccount discards it, and checkAccordances compares
 * the requirement's columns with the adapter's. Equality uses table type and requirement, ordering
 * only the required name.
 */
package XBuilder.DataBase;

import XBuilder.Project.ProjectResource;
import XBuilder.Project.StylesheetSuppliments.ColumnRequirement;
import XBuilder.Project.StylesheetSuppliments.TableRequirement;
import XBuilder.Project.ValidOrNot;
import XBuilder.Utils.Logging.XMLLogger;

import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * Project resource describing a database table or query
 */
public class Table extends ProjectResource implements ValidOrNot, Comparable {

  public static final int IS_DB_TABLE     = 1;
  public static final int IS_DB_QUERY     = 2;


  private DBAccount account;
  private TableRequirement tableRequirement;
  private int tableType = IS_DB_TABLE;
  private boolean queryValid = false;

  /**
   * Transient, so it is not serialized; after loading it is null and the next getTableModel call
   * rebuilds it.
   */
  private transient JDBCAdapter adapter;

  public String getTableNameOrQuery() {return getTableRequirement().getRealName(); }

  public void setTableNameOrQuery(String s){ getTableRequirement().setRealName(s); }

  public int getTableType() { return tableType; }
  public void setTableType(int t) {
    // Any value other than the two constants is logged and ignored, leaving the type unchanged.
    if ( !(t==IS_DB_TABLE || t==IS_DB_QUERY )) {
      XMLLogger.warning(new StringBuffer().append("Table::setTableType -- invalid argument (").append(t).append("), ignoring").toString());
      return;
    }

    tableType = t;
  }

  public int getType() { return 3; }
  public ImageIcon getIcon() { return null; }
  public String toString() { return getTableRequirement().getRequiredName(); }

  public DBAccount getAccount(){return account;}
  /**
   * Drops the cached adapter, so the next getTableModel() runs the table query on this account.
   */
  public void setAccount(DBAccount account) { this.account = account; adapter = null; }

  public TableRequirement getTableRequirement()
  {
    return tableRequirement;
  }

  public void setTableRequirement(TableRequirement tableRequirement)
  {
    this.tableRequirement = tableRequirement;
  }

  public void setQueryValid(boolean valid) { queryValid = valid; }
  public boolean getQueryValid() { return queryValid; }


  public boolean isValid()
  {
    // Valid only when the requirement is valid, queryValid has been set true and the real name is
    // non-empty.
    return tableRequirement.isValid() && isQueryValid();
  }

  private boolean isQueryValid() {
    return queryValid && getTableNameOrQuery() != null && !getTableNameOrQuery().equals("");
  }

  public boolean equals(Object o) {
    Table t = null;

    if(o == null) return false;

    try {t = (Table)o;}
    catch (ClassCastException e) {return false;}

    if(tableType != t.getTableType()) return false;

    return tableRequirement.equals(t.getTableRequirement());
  }

  public int compareTo(Object o) throws ClassCastException {
    Table c = (Table)o;
    // Tables with the same required name but different types are not equal yet still compare by
    // name to 0, so a TreeSet keeps only one of them.
    if(equals(o)) return 0;
    return  tableRequirement.getRequiredName().compareTo(c.getTableRequirement().getRequiredName());
  }


  public JDBCAdapter getTableModel() {
    if(adapter == null) {
      // For a table named orders this gives SELECT * FROM "orders"; a query is run as it is.
      String q = tableType == IS_DB_TABLE ? "SELECT * FROM \"" + getTableNameOrQuery() + "\"" : getTableNameOrQuery();
      adapter = new JDBCAdapter(account);
      adapter.executeQuery( q );

      // The adapter stays cached even when it failed to connect; only setAccount clears it for
      // another try.
      if(!adapter.isConnected()) setQueryValid(false);

      return adapter;
    }else return adapter;
  }


  public JDBCAdapter getTableModel(String query) {
    // Reuses the cached adapter, so afterwards getTableModel() returns this query's results
    // instead of the table's own.
    if(adapter == null) adapter = new JDBCAdapter(account);
    adapter.executeQuery(query);
    return adapter;
  }

  /**
   * clears the real name of every valid column requirement that has no matching column in the table model
   */
  public void checkAccordances() {
    XMLLogger.beginClassMethod(this,"checkAccordances");

    JDBCAdapter a = getTableModel();
    Iterator it = tableRequirement.getColumnRequirements().iterator();
    ColumnRequirement cr;
    int i,lim;
    boolean found;

    while(it.hasNext() ) {
      cr = (ColumnRequirement)it.next();
      // Adapter column indices here run from 0 to getColumnCount()-1. Example: a valid requirement
      // with real name price against columns id and name finds no match, so its real name becomes
      // empty; invalid requirements are skipped.
      lim = a.getColumnCount();
      found = false;
      if(cr.isValid()) {
        for(i=0; i<lim && !found; ++i) {
          if(cr.getRealName().equals(a.getColumnName(i))) found = true;
        }
        if(!found) cr.setRealName("");
      }
    }
    XMLLogger.endClassMethod(this,"checkAccordances");
  }

  public Table(String name) { super(); setTableRequirement(new TableRequirement(name)); }
  public Table(TableRequirement tr) { super(); setTableRequirement(tr); }
}

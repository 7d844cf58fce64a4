package XBuilder.Utils.TableSorting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of the model it wraps sorted by one column. Before the first sort, and after
 * rows are added or deleted in an unsorted view, the rows keep the model's order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
  private TableModel model;
  private int[] indexes = new int[0];
  private int sortColumn = -1;
  private boolean ascending = true;

  public TableSorter( TableModel model )
  {
    this.model = model;
    model.addTableModelListener( this );
    reallocateIndexes();
  }

  private void reallocateIndexes()
  {
    int rows = model.getRowCount();
    indexes = new int[ rows < 0 ? 0 : rows ];
    for( int i = 0; i < indexes.length; i++ )
      indexes[ i ] = i;
    if( sortColumn >= 0 && sortColumn < model.getColumnCount() )
      sortIndexes();
  }

  private int compareRows( int row1, int row2 )
  {
    Object a = model.getValueAt( row1, sortColumn );
    Object b = model.getValueAt( row2, sortColumn );
    int res;
    if( a == null && b == null ) res = 0;
    else if( a == null ) res = -1;
    else if( b == null ) res = 1;
    else if( a instanceof Number && b instanceof Number )
      res = Double.compare( ( (Number)a ).doubleValue(), ( (Number)b ).doubleValue() );
    else if( a instanceof Comparable && a.getClass() == b.getClass() )
      res = ( (Comparable)a ).compareTo( b );
    else
      res = a.toString().compareTo( b.toString() );
    return ascending ? res : -res;
  }

  private void sortIndexes()
  {
    Integer[] boxed = new Integer[ indexes.length ];
    for( int i = 0; i < indexes.length; i++ )
      boxed[ i ] = new Integer( indexes[ i ] );
    java.util.Arrays.sort( boxed, new java.util.Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        int c = compareRows( ( (Integer)o1 ).intValue(), ( (Integer)o2 ).intValue() );
        return c != 0 ? c : ( (Integer)o1 ).intValue() - ( (Integer)o2 ).intValue();
      }
    } );
    for( int i = 0; i < indexes.length; i++ )
      indexes[ i ] = boxed[ i ].intValue();
  }

  /** Sorts the view by a model column. */
  public void sortByColumn( int column, boolean ascending )
  {
    this.sortColumn = column;
    this.ascending = ascending;
    reallocateIndexes();
    fireTableDataChanged();
  }

  /** The model row shown at a view row. */
  public int getIndex( int viewRow )
  {
    return indexes[ viewRow ];
  }

  /** A click on a header sorts by its column; a second click on it reverses the order. */
  public void addMouseListenerToHeaderInTable( final JTable table )
  {
    table.getTableHeader().addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        TableColumnModel columns = table.getColumnModel();
        int viewColumn = columns.getColumnIndexAtX( e.getX() );
        if( viewColumn < 0 )
          return;
        int column = table.convertColumnIndexToModel( viewColumn );
        sortByColumn( column, column == sortColumn ? !ascending : true );
      }
    } );
  }

  /** A null event (the wrapped model's new query) or a header change is a new structure. */
  public void tableChanged( TableModelEvent e )
  {
    if( e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW )
    {
      sortColumn = -1;
      reallocateIndexes();
      fireTableStructureChanged();
      return;
    }
    reallocateIndexes();
    fireTableDataChanged();
  }

  public int getRowCount()
  {
    return indexes.length;
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  public String getColumnName( int column )
  {
    return model.getColumnName( column );
  }

  public Class getColumnClass( int column )
  {
    return model.getColumnClass( column );
  }

  public boolean isCellEditable( int row, int column )
  {
    return model.isCellEditable( indexes[ row ], column );
  }

  public Object getValueAt( int row, int column )
  {
    return model.getValueAt( indexes[ row ], column );
  }

  public void setValueAt( Object value, int row, int column )
  {
    model.setValueAt( value, indexes[ row ], column );
  }
}

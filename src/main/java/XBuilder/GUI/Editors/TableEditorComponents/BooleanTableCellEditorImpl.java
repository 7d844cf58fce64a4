/*
 * A Swing table cell editor for boolean cells. Each edit builds a fresh checkbox delegate, hands
 * its panel to the JTable, and sets the checkbox from the cell value on a later event-queue turn.
 * The isEditing flag gates stopping and cancelling, so each edit notifies the registered listeners
 * at most once. getCellEditorValue reads the current delegate's checkbox.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import XBuilder.DataBase.Table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class BooleanTableCellEditorImpl implements
    TableCellEditor
{
    private boolean                 isEditing;
    private EditorDelegate          delegate;
    private boolean                 forceMultiline;
    private Table                   table;
    private HashSet                 listeners;

    public void addCellEditorListener(CellEditorListener l)
    {
        listeners.add(l);
    }

    public void cancelCellEditing()
    {
        if(isEditing)
        {
            isEditing = false;
            delegate.stopEditor();
            fireEditingCancelled();
        }
    }

    public Object getCellEditorValue()
    {
        return delegate.getValue();
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        if(anEvent instanceof MouseEvent)
            return((MouseEvent)anEvent).getClickCount() >= 2;

        return false;
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        listeners.remove(l);
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        // Stays false when no edit is active, so a second stop reports failure and fires nothing.
        boolean res = false;

        if(isEditing)
        {
            isEditing = false;
            res = delegate.stopEditor();
            fireEditingStopped();
        }

        return res;
    }

    public Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int row, int column)
    {
        isEditing = true;

        delegate = new BooleanEditorDelegate(this);

        final Object v = value;
        // startEditor runs only after the component has been returned, so a value read before then
        // is the fresh checkbox's unchecked state.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                delegate.startEditor(v);
            }
        });

        return delegate.getEditorComponent();
    }

    private void fireEditingCancelled()
    {
        // Each listener receives its own ChangeEvent. The HashSet holds a listener added twice
        // only once and gives no call order.
        Iterator it = listeners.iterator();

        while(it.hasNext())
            ((CellEditorListener)it.next()).editingCanceled(new ChangeEvent(this));
    }

    private void fireEditingStopped()
    {
        Iterator it = listeners.iterator();

        while(it.hasNext())
            ((CellEditorListener)it.next()).editingStopped(new ChangeEvent(this));
    }

    public BooleanTableCellEditorImpl(Table tbl)
    {
        table = tbl;
        listeners = new HashSet();
        isEditing = false;
    }

}

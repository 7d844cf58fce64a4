/*
 * A Swing table cell editor that picks an editing delegate per cell from the column's type and the
 * value, then forwards value, stop and cancel to it. Each getTableCellEditorComponent call
 * replaces the delegate and wires Enter to commit when the component is a text field. It then
 * starts the delegate later on the event queue. The isEditing flag makes stop and cancel act once
 * per edit. The one-shot forceMultiline flag can swap a text-capable delegate for the dialog
 * editor.
 */
package XBuilder.GUI.Editors.TableEditorComponents;

import XBuilder.DataBase.Table;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class TableCellEditorImpl implements
    TableCellEditor
{
    private boolean                 isEditing;
    private EditorDelegate          delegate;
    private boolean                 forceMultiline;
    private Table                   table;
    private HashSet                 listeners;
    private final ActionListener    stopOnEnter = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            stopCellEditing();
        }
    };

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
            return((MouseEvent)anEvent).getClickCount() == 2;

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
        // Stays false when no edit is active, so a second stop fires no event.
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
        XMLLogger.beginClassMethod(this,"getTableCellEditorComponent", new String[]{"tbl", "value","isSelected","row","column"},new Object[]{tbl, value,new Boolean(isSelected),new Integer(row),new Integer(column)});

        isEditing = true;

        // Per the factory, Float and Integer columns get shared stock delegates and Image and
        // Boolean columns fresh ones. A value holding a newline gets a multiline delegate, and
        // anything else the shared string delegate.
        delegate = EditorDelegateFactory.getDelegate(value, table, tbl.getColumnName(column), column, this);

        // The flag clears only when used. For example, after setForceMultiline(true), editing a
        // Float, Boolean or Image cell leaves it set, while the next string or integer cell opens
        // in the dialog editor.
        if(forceMultiline && delegate.supportsMultiline())
        {
            setForceMultiline(false);
            delegate = new MultilineTextEditorDelegate(this);
        }

        final Object v = value;
        // The image and multiline delegates open their windows from startEditor, which runs after
        // this method has returned the component.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                delegate.startEditor(v);
            }
        });

        Component res = delegate.getEditorComponent();

        // Enter in a text field commits the edit. The field may be a shared one, so the listener
        // is added once.
        if(res instanceof JTextField)
        {
            JTextField field = (JTextField)res;
            field.removeActionListener(stopOnEnter);
            field.addActionListener(stopOnEnter);
        }

          XMLLogger.printValue("delegate",delegate);

          XMLLogger.endClassMethod(this,"getTableCellEditorComponent");

        return delegate.getEditorComponent();
    }

    private void fireEditingCancelled()
    {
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

    public void setForceMultiline(boolean force)
    {
        forceMultiline = force;
    }

    public TableCellEditorImpl(Table tbl)
    {
        table = tbl;
        listeners = new HashSet();
        isEditing = false;
    }

}

/*
 * Checks with JUnit that TableSorter, wrapped around a three-row DefaultTableModel, reorders rows
 * on header clicks and on sortByColumn, maps view rows back to model rows through getIndex, and
 * keeps up with rows added to or removed from the model.
 */
package XBuilder.Utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import XBuilder.Utils.TableSorting.TableSorter;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TableSorterTest
{
    DefaultTableModel model()
    {
        // The rows are b, c, a, with a null number, so any sort differs from model order and shows
        // where null goes.
        return new DefaultTableModel(new Object[][] {{"b", 2}, {"c", null}, {"a", 10}}, new Object[] {"name", "n"});
    }

    void click(JTable t, int x)
    {
        t.getTableHeader().dispatchEvent(new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED,
            0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void headerClicksSortAndReverseAndIndexesMapToTheModel()
    {
        DefaultTableModel m = model();
        TableSorter s = new TableSorter(m);
        JTable t = new JTable(s);
        // The two columns share 200 pixels, so x 150 falls on column n and x 20 on column name.
        t.setSize(200, 100);
        t.getTableHeader().setSize(200, 20);
        t.doLayout();
        s.addMouseListenerToHeaderInTable(t);
        assertEquals("b", s.getValueAt(0, 0));
        click(t, 150);
        // Ascending by n puts null first; view row 0 is model row 1.
        assertEquals(null, s.getValueAt(0, 1));
        assertEquals(10, s.getValueAt(2, 1));
        assertEquals(1, s.getIndex(0));
        // A second click on the same header reverses the order, bringing model row 2 first.
        click(t, 150);
        assertEquals(10, s.getValueAt(0, 1));
        assertEquals(2, s.getIndex(0));
        click(t, 20);
        assertEquals("a", s.getValueAt(0, 0));
    }

    @Test
    void followsRowsAddedAndDeleted()
    {
        DefaultTableModel m = model();
        TableSorter s = new TableSorter(m);
        s.sortByColumn(0, true);
        // "0" sorts before "a", so the new row shows first.
        m.addRow(new Object[] {"0", 1});
        assertEquals(4, s.getRowCount());
        assertEquals("0", s.getValueAt(0, 0));
        // Removing model row 2 drops a, leaving 0, b, c in view.
        m.removeRow(2);
        assertEquals(3, s.getRowCount());
        assertEquals("c", s.getValueAt(2, 0));
        // View row 0 is model row 2, so "z" lands there; tableChanged(null) then re-sorts, putting
        // b first.
        s.setValueAt("z", 0, 0);
        s.tableChanged(null);
        assertEquals("b", s.getValueAt(0, 0));
        assertEquals("z", m.getValueAt(2, 0));
    }
}

/*
 * Drives the connection editor and the table editor of a project against the SQLite shop database
 * from TestSupport.shopDb. Each effect is checked through a separate JDBC connection opened by
 * query. openTableEditor points the project's account at the database file and opens the editor on
 * products. apply then runs the editor's table name or query and waits for the result, and map
 * fills in the column mapping and saves it. Tests call them in that order, since the mapping table
 * is filled in only after apply. Dialogs raised along the way are answered through TestSupport
 * with the look and feel's own button texts.
 */
package XBuilder.GUI.Editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.DBTypesManager;
import XBuilder.DataBase.JDBCAdapter;
import XBuilder.DataBase.Table;
import XBuilder.GUI.WorkFrame;
import XBuilder.GUISession;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectFactory;
import XBuilder.TestSupport;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseEditingTest
{
    @TempDir File dir;

    /**
     * Button texts come from UIManager, so the answered dialogs match whatever language the option
     * panes use.
     */
    static String yes() { return javax.swing.UIManager.getString("OptionPane.yesButtonText"); }
    static String no() { return javax.swing.UIManager.getString("OptionPane.noButtonText"); }
    static String ok() { return javax.swing.UIManager.getString("OptionPane.okButtonText"); }

    static Object query(File db, String sql) throws Exception
    {
        // A fresh connection on each call sees what the editor has written. It is closed in
        // finally even when the query throws.
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
        try {
            ResultSet r = c.createStatement().executeQuery(sql);
            // Only the first column of the first row is returned, or null when no row matches. The
            // deletion check relies on that null.
            return r.next() ? r.getObject(1) : null;
        } finally {
            c.close();
        }
    }

    /** A project whose account reaches the shop database, with the table editor open on products. */
    TableEditor openTableEditor(String name, File db) throws Exception
    {
        Project p = TestSupport.newProjectThroughMenu(dir, name);
        DBAccount a = p.getDBProjectData().getAccount();
        // The account is pointed at the file and marked valid directly, without the connection
        // editor's test step.
        a.setDataBaseDriver("org.sqlite.JDBC");
        a.setDataSourceName("jdbc:sqlite:" + db.getAbsolutePath());
        a.setIsValid(true);
        // Double-clicking the products node opens it. createResourceEditor then hands back an
        // editor for the project's first table, which must be showing within 5 seconds.
        TestSupport.doubleClick(p.getProjectTree(), TestSupport.find(p.getProjectTree(), "Tables", "products"));
        TableEditor te = (TableEditor)ResourceEditorFactory.createResourceEditor((Table)p.getTables().iterator().next());
        assertTrue(TestSupport.waitFor(() -> te.isShowing(), 5000));
        return te;
    }

    void apply(TableEditor te) throws Exception
    {
        // queryValid is cleared first, so the wait below can pass only once this apply has set it
        // again, not because of an earlier apply.
        te.queryValid = false;
        TestSupport.Recorder log = new TestSupport.Recorder();
        XBuilder.Utils.Logging.Logger.getInstance().addListener(log);
        TestSupport.press(te, "applyButton");
        // Success also needs tab 1 to be selected. The failure message is built only on failure
        // and lists the flag, the tab, the log and every showing window.
        assertTrue(TestSupport.waitFor(() -> te.queryValid && ((JTabbedPane)TestSupport.named(te, "tabbedPane")).getSelectedIndex() == 1, 10000),
            () -> "valid=" + te.queryValid + " tab=" + ((JTabbedPane)TestSupport.named(te, "tabbedPane")).getSelectedIndex()
                + log.got + " windows=" + java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> w.isShowing()).map(w -> w.getClass().getSimpleName()).toList());
    }

    void map(TableEditor te, String... real) throws Exception
    {
        TestSupport.onEDT(() -> {
            javax.swing.table.TableModel m = ((javax.swing.JTable)((javax.swing.JScrollPane)TestSupport.named(te, "requirementsScrollPane"))
                .getViewport().getView()).getModel();
            // Row i maps real column real[i] in column 1 to the HTML name "Column i" in column 2.
            // With name, price and picture, price gets Column 1, which
            // tableAndQueryAreLoadedMappedSavedAndReopened checks.
            for (int i = 0; i < real.length; i++) {
                m.setValueAt(real[i], i, 1);
                m.setValueAt("Column " + i, i, 2);
            }
        });
        // Callers wait for the table, and for the project's database info, to turn valid after
        // this save.
        TestSupport.press(te, "saveButton");
    }

    @Test
    void connectionEditorTestsBeforeApplyingAndRestoresDefaults() throws Exception
    {
        WorkFrame w = TestSupport.session();
        File db = TestSupport.shopDb(dir);
        Project p = TestSupport.newProjectThroughMenu(dir, "conn");
        try {
            DBAccount a = p.getDBProjectData().getAccount();
            DBAccountEditor ed = (DBAccountEditor)TestSupport.extendedConnectionEditor(p);
            assertTrue(ed.isShowing());
            TestSupport.type(ed, "driverField", "org.sqlite.JDBC");
            TestSupport.type(ed, "dsnField", "jdbc:sqlite:" + db.getAbsolutePath());
            // Apply before any test is refused with a warning, and the account stays invalid.
            TestSupport.press(ed, "applyButton");
            assertEquals("Test the connection before applying it.", TestSupport.answer("Warning", ok()));
            assertFalse(a.isValid());
            TestSupport.press(ed, "testButton");
            // Answering No to the success question leaves the settings unapplied. The apply button
            // that follows then succeeds, because the connection has passed its test.
            assertEquals("Connection succeeded", TestSupport.answer("Question", no()));
            TestSupport.press(ed, "applyButton");
            assertTrue(TestSupport.waitFor(() -> a.isValid(), 5000));
            assertEquals("jdbc:sqlite:" + db.getAbsolutePath(), a.getDataSourceName());
            assertEquals("org.sqlite.JDBC", a.getDataBaseDriver());
            // the table's rows come from the connection applied last
            Table t = (Table)p.getTables().iterator().next();
            t.setTableNameOrQuery("products");
            assertEquals("Item 1", t.getTableModel().getValueAt(0, 0));
            // A second copy of the database, in its own folder, gets names prefixed with "Other ",
            // so the rows show which file they came from.
            File other = TestSupport.shopDb(Files.createDirectory(new File(dir, "other").toPath()).toFile());
            Connection c = DriverManager.getConnection("jdbc:sqlite:" + other);
            c.createStatement().executeUpdate("UPDATE products SET name = 'Other ' || name");
            c.close();
            TestSupport.type(ed, "dsnField", "jdbc:sqlite:" + other.getAbsolutePath());
            TestSupport.press(ed, "testButton");
            // Answering Yes to the success question applies the new connection without a press of
            // apply.
            assertEquals("Connection succeeded", TestSupport.answer("Question", yes()));
            assertTrue(TestSupport.waitFor(() -> a.getDataSourceName().contains("other"), 5000));
            // An empty task on the event thread runs after the updates already queued there, so
            // they are done before the model is read.
            TestSupport.onEDT(() -> { });
            assertEquals("Other Item 1", t.getTableModel().getValueAt(0, 0));
            // a connection edited by hand after its test is tested again before it is applied
            TestSupport.type(ed, "dsnField", "jdbc:sqlite:" + new File(dir, "none.db").getAbsolutePath());
            TestSupport.press(ed, "applyButton");
            assertEquals("Test the connection before applying it.", TestSupport.answer("Warning", ok()));
            // The account keeps the DSN that was applied last.
            assertTrue(a.getDataSourceName().contains("other"));
            TestSupport.type(ed, "driverField", "no.such.Driver");
            TestSupport.press(ed, "testButton");
            // A driver class that doesn't exist makes the test fail with a plain message.
            assertEquals("Connection failed", TestSupport.answer("Message", ok()));
            // Defaults put back the JDBC-ODBC driver and a bare jdbc:odbc: source name.
            TestSupport.press(ed, "defaultsButton");
            assertTrue(TestSupport.waitFor(() -> "sun.jdbc.odbc.JdbcOdbcDriver".equals(((javax.swing.JTextField)TestSupport.named(ed, "driverField")).getText()), 5000));
            assertEquals("jdbc:odbc:", ((javax.swing.JTextField)TestSupport.named(ed, "dsnField")).getText());
        } finally {
            TestSupport.menu(w, "Extended mode");
        }
    }

    @Test
    void tableAndQueryAreLoadedMappedSavedAndReopened() throws Exception
    {
        File db = TestSupport.shopDb(dir);
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
        // The column shipped_from carries the word "from" inside its name. The reopened query must
        // get past it when an edit is written back at the end.
        c.createStatement().executeUpdate("ALTER TABLE products ADD COLUMN shipped_from VARCHAR(20)");
        c.close();
        TableEditor te = openTableEditor("tables", db);
        Project p = GUISession.getInstance().getProject();
        Table t = te.table;
        TestSupport.type(te, "tableNameTextField", "products");
        apply(te);
        assertEquals(5, te.adapter.getRowCount());
        // Of the result's columns, only price is accepted for the Float type.
        assertArrayEquals(new Object[] {"price"}, DBTypesManager.getTypeClass("Float").getAcceptableColumns(te.adapter.getResultSet().getMetaData()));
        // The project's database info stays invalid until a mapping has been saved.
        assertFalse(p.isDBinfoValid());
        map(te, "name", "price", "picture");
        assertTrue(TestSupport.waitFor(() -> t.isValid() && p.isDBinfoValid(), 5000));
        // Loaded by table name, the table has type IS_DB_TABLE. The query below turns it into
        // IS_DB_QUERY.
        assertEquals(Table.IS_DB_TABLE, t.getTableType());
        // with its data valid the editor still lays out its parts
        TestSupport.onEDT(() -> { te.setSize(te.getWidth() + 40, te.getHeight()); te.validate(); });
        // The tabbed pane must span the editor's full new width.
        assertEquals(te.getWidth(), TestSupport.named(te, "tabbedPane").getWidth());

        TestSupport.onEDT(() -> ((JRadioButton)TestSupport.named(te, "queryRadioButton")).setSelected(true));
        TestSupport.type(te, "queryTextField", "SELECT name, price, picture, shipped_from FROM main.products WHERE stock > 40");
        apply(te);
        // The WHERE clause leaves 3 rows.
        assertEquals(3, te.adapter.getRowCount());
        map(te, "name", "price", "picture");
        assertTrue(TestSupport.waitFor(() -> t.getTableType() == Table.IS_DB_QUERY && t.isValid(), 5000));
        assertEquals("Column 1", t.getTableRequirement().getColumnRequirementByRealName("price").getHTMLName());
        p.save();

        // Loading the saved .xbp file gives a new project whose table keeps the query type and the
        // stored DSN, and is connected with the same 3 rows.
        Project q = ProjectFactory.loadProject(new File(dir, "tables/tables.xbp"));
        Table r = (Table)q.getTables().iterator().next();
        assertEquals(Table.IS_DB_QUERY, r.getTableType());
        assertEquals("jdbc:sqlite:" + db.getAbsolutePath(), r.getAccount().getDataSourceName());
        JDBCAdapter a = r.getTableModel();
        assertTrue(a.isConnected());
        assertEquals(3, a.getRowCount());
        // Row 0 of the reopened query is Item 5, whose stock is 50. The write below is found by
        // that value.
        assertEquals("Item 5", a.getValueAt(0, 0));
        assertTrue(q.isDBinfoValid());
        // the query's table, schema-qualified and after a column named with "from", takes the edit
        a.setValueAt("Chair", 0, 0);
        assertEquals("Chair", query(db, "SELECT name FROM products WHERE stock = 50"));
    }

    @Test
    void tableDataIsSortedEditedAndChangedInTheDatabase() throws Exception
    {
        File db = TestSupport.shopDb(dir);
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
        // The DATE, NUMERIC and BIGINT columns take indices 5, 6 and 7, after name, price,
        // picture, stock and available.
        c.createStatement().executeUpdate("ALTER TABLE products ADD COLUMN added DATE");
        c.createStatement().executeUpdate("ALTER TABLE products ADD COLUMN length NUMERIC(10,2)");
        c.createStatement().executeUpdate("ALTER TABLE products ADD COLUMN views BIGINT");
        // 5000000000 is over Integer.MAX_VALUE, so the views check below shows whether BIGINT
        // comes back as a Long.
        c.createStatement().executeUpdate("UPDATE products SET length = 12.5, views = 5000000000");
        c.close();
        TableEditor te = openTableEditor("data", db);
        TestSupport.type(te, "tableNameTextField", "products");
        apply(te);
        // sort by price, highest first: two clicks on its header
        TestSupport.onEDT(() -> {
            te.sorter.sortByColumn(1, false);
        });
        assertEquals("Item 5", te.sorter.getValueAt(0, 0));
        // NUMERIC(10,2) is read as the BigDecimal 12.5, and BIGINT as a Long.
        assertEquals(new java.math.BigDecimal("12.5"), te.sorter.getValueAt(0, 6));
        assertEquals(5000000000L, te.sorter.getValueAt(0, 7));
        TestSupport.onEDT(() -> {
            // Stock 99 marks the edited row, so the checks below find it by stock even though its
            // name, price and sort place change.
            te.sorter.setValueAt("Renamed", 0, 0);
            te.sorter.setValueAt("99", 0, 3);
            te.sorter.setValueAt(Boolean.FALSE, 0, 4);
            // The date is given as text and is read back from SQLite as the same text.
            te.sorter.setValueAt("2024-05-06", 0, 5);
            // The price drops from the top value to 2.25, so the view re-sorts the row.
            te.sorter.setValueAt("2.25", 0, 1);
        });
        assertEquals("2024-05-06", query(db, "SELECT added FROM products WHERE stock = 99"));
        assertEquals("Renamed", query(db, "SELECT name FROM products WHERE stock = 99"));
        assertEquals(2.25, ((Number)query(db, "SELECT price FROM products WHERE stock = 99")).doubleValue());
        assertEquals(0, ((Number)query(db, "SELECT available FROM products WHERE stock = 99")).intValue());

        // the edited row now sorts between 2.5 and 1.5
        assertEquals("Renamed", te.sorter.getValueAt(3, 0));
        // Row 3 of the sorted view is the edited row, and its deletion is checked by stock 99.
        TestSupport.onEDT(() -> te.tableView.setRowSelectionInterval(3, 3));
        TestSupport.Recorder log = new TestSupport.Recorder();
        XBuilder.Utils.Logging.Logger.getInstance().addListener(log);
        TestSupport.press(te, "deleteRowButton");
        assertTrue(TestSupport.waitFor(() -> {
            // A query that throws counts as not done yet, so polling goes on. The log text becomes
            // the failure message.
            try { return ((Number)query(db, "SELECT COUNT(*) FROM products")).intValue() == 6; } catch (Exception e) { return false; }
        }, 5000), log.got.toString());
        // query returns null once no row has stock 99.
        assertEquals(null, query(db, "SELECT name FROM products WHERE stock = 99"));

        TestSupport.press(te, "insertColumnButton");
        java.awt.Dialog d = TestSupport.dialog("Insert column");
        // The first text field found in the dialog takes the new column's name.
        TestSupport.onEDT(() -> TestSupport.component(d, javax.swing.JTextField.class, f -> true).setText("weight"));
        TestSupport.click(d, "OK");
        assertTrue(TestSupport.waitFor(() -> {
            // Counting a column that doesn't exist throws, so this passes only once the weight
            // column has been added.
            try { return query(db, "SELECT COUNT(weight) FROM products") != null; } catch (Exception e) { return false; }
        }, 5000));
    }

    @Test
    void findInsertRowImageCellAndMultilineEdit() throws Exception
    {
        WorkFrame w = TestSupport.session();
        File db = TestSupport.shopDb(dir);
        TableEditor te = openTableEditor("cells", db);
        TestSupport.type(te, "tableNameTextField", "products");
        apply(te);
        map(te, "name", "price", "picture");
        assertTrue(TestSupport.waitFor(() -> te.table.isValid(), 5000));
        String ok = javax.swing.UIManager.getString("OptionPane.okButtonText");

        // Find: "Item 3" in the name column selects its row; an absent text is reported
        TestSupport.press(te, "findTextButton");
        java.awt.Dialog find = TestSupport.dialog("Find");
        TestSupport.onEDT(() -> {
            TestSupport.component(find, javax.swing.JTextField.class, f -> true).setText("Item 3");
            TestSupport.component(find, JComboBox.class, c -> true).setSelectedItem("name");
        });
        TestSupport.click(find, "Find");
        // Find selects view row 2, the row of Item 3.
        assertTrue(TestSupport.waitFor(() -> te.tableView.getSelectedRow() == 2, 5000));
        TestSupport.press(te, "findTextButton");
        java.awt.Dialog again = TestSupport.dialog("Find");
        TestSupport.onEDT(() -> TestSupport.component(again, javax.swing.JTextField.class, f -> true).setText("nothing like it"));
        TestSupport.click(again, "Find");
        assertEquals("Text not found", TestSupport.answer("Message", ok));

        // Insert row through the form
        TestSupport.press(te, "insertRowButton");
        java.awt.Dialog form = TestSupport.dialog("Insert row");
        TestSupport.onEDT(() -> {
            javax.swing.table.TableModel m = TestSupport.component(form, javax.swing.JTable.class, x -> true).getModel();
            // The form's single row takes the new values as text, in the column order name, price,
            // picture, stock, available.
            m.setValueAt("Stool", 0, 0);
            m.setValueAt("3.5", 0, 1);
            m.setValueAt("s.gif", 0, 2);
            m.setValueAt("8", 0, 3);
            m.setValueAt("true", 0, 4);
        });
        TestSupport.click(form, "Insert");
        // The inserted row is looked up by its stock of 8.
        assertTrue(TestSupport.waitFor(() -> {
            try { return "Stool".equals(query(db, "SELECT name FROM products WHERE stock = 8")); } catch (Exception e) { return false; }
        }, 5000));

        // Image cell: the picked picture is copied into Images and its name stored
        File pic = new File(dir, "chair.gif");
        // A small file outside the project is the picture picked below. Its copy must then appear
        // under cells/Images.
        Files.write(pic.toPath(), new byte[] {71, 73, 70, 56, 57, 97});
        // cells are edited in the Table view, as the user sees them
        TestSupport.onEDT(() -> ((JTabbedPane)TestSupport.named(te, "tabbedPane")).setSelectedIndex(0));
        // Sorting by name in ascending order puts Item 1 in view row 0, the row that the picture
        // check queries.
        TestSupport.onEDT(() -> te.sorter.sortByColumn(0, true));
        // invokeLater is used rather than onEDT because the double-click edit opens a modal file
        // chooser, which would block a waiting call until it closes.
        SwingUtilities.invokeLater(() -> te.tableView.editCellAt(0, 2, new MouseEvent(te.tableView, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false)));
        java.awt.Dialog open = TestSupport.dialog("Open");
        JFileChooser fc = TestSupport.component(open, JFileChooser.class, x -> true);
        TestSupport.onEDT(() -> { fc.setSelectedFile(pic); fc.approveSelection(); });
        assertTrue(TestSupport.waitFor(() -> {
            try { return "chair.gif".equals(query(db, "SELECT picture FROM products WHERE name = 'Item 1'")); } catch (Exception e) { return false; }
        }, 5000));
        assertTrue(new File(dir, "cells/Images/chair.gif").isFile());

        // Edit > Edit (F3): the multiline editor on the selected text cell
        TestSupport.onEDT(() -> { te.tableView.setRowSelectionInterval(1, 1); te.tableView.setColumnSelectionInterval(0, 0); });
        // The old value of the selected cell is read before the edit, and it must be gone from the
        // database afterwards.
        String before = (String)te.sorter.getValueAt(1, 0);
        TestSupport.menu(w, "Edit");
        java.awt.Dialog cell = TestSupport.dialog("Edit cell");
        TestSupport.onEDT(() -> {
            TestSupport.component(cell, javax.swing.JTextArea.class, x -> true).setText("Two\nlines");
            // Closing the window stores the text. The wait then checks that the new two-line name
            // is there and the old name is gone.
            cell.dispatchEvent(new java.awt.event.WindowEvent(cell, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        assertTrue(TestSupport.waitFor(() -> {
            try { return query(db, "SELECT COUNT(*) FROM products WHERE name = 'Two\nlines'").toString().equals("1")
                && query(db, "SELECT COUNT(*) FROM products WHERE name = '" + before + "'").toString().equals("0"); } catch (Exception e) { return false; }
        }, 5000));
    }

    @Test
    void rulesOfLiteralsRowCapAndQueryCheck() throws Exception
    {
        File db = TestSupport.shopDb(dir);
        TestSupport.session();
        // A bare adapter over an SQLite account, with no project or editor involved.
        JDBCAdapter a = new JDBCAdapter(TestSupport.sqliteAccount(db));
        a.executeQuery("SELECT name, price, stock, available FROM products");
        assertEquals(5, a.getRowCount());
        // Text is quoted, and an inner quote is doubled.
        assertEquals("'O''Neil'", a.dbRepresentation(0, "O'Neil"));
        // For the price column, a decimal comma becomes a point.
        assertEquals("2.5", a.dbRepresentation(1, "2,5"));
        assertEquals("7", a.dbRepresentation(2, "7"));
        // null becomes an empty string, not NULL.
        assertEquals("", a.dbRepresentation(0, null));
        TableEditor te = new TableEditor();
        // The query check accepts both lines below, even "select fromage". It rejects text that
        // starts with a space or another statement, and it rejects null.
        assertTrue(te.testQuery("SELECT a FROM b"));
        assertTrue(te.testQuery("select fromage"));
        assertFalse(te.testQuery(" SELECT a FROM b"));
        assertFalse(te.testQuery("DELETE FROM b"));
        assertFalse(te.testQuery(null));
    }
}

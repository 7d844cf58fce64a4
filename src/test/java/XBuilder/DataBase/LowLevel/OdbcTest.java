/*
 * Exercises the ODBC data source manager and the JDBC-ODBC bridge, both through the GUI and
 * directly. Data sources are registered, chosen and deleted in the browser dialog, and an Access
 * file is registered from the simple connection editor. The table editor browses and edits tables,
 * and the bridge maps data source names to drivers and refuses some. Each test uses a data source
 * name made unique by the clock and a temporary directory, and the after-each hook deregisters
 * that name. The GUI tests drive real Swing dialogs through TestSupport and wait on conditions,
 * because lists and connections are filled in later.
 */
package XBuilder.DataBase.LowLevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.Table;
import XBuilder.GUI.Editors.ResourceEditorFactory;
import XBuilder.GUI.Editors.TableEditor;
import XBuilder.GUI.WorkFrame;
import XBuilder.Project.Project;
import XBuilder.TestSupport;

import io.github.spannm.jackcess.ColumnBuilder;
import io.github.spannm.jackcess.DataType;
import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.TableBuilder;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OdbcTest
{
    @TempDir File dir;
    /**
     * nanoTime gives each test its own name, since JUnit creates a new instance for every test
     * method.
     */
    final String dsn = "xbtest" + System.nanoTime();
    /**
     * The manager for the bridge's driver class, cast to ODBCDSNManager; the cast fails when the
     * instance is created if the factory returns another kind.
     */
    final ODBCDSNManager manager = (ODBCDSNManager)DSNManagerFactory.getManager("sun.jdbc.odbc.JdbcOdbcDriver");

    @AfterEach
    void removeDataSource()
    {
        try {
            // Deregistering an unregistered name throws, as the bridge test below shows, so any
            // exception here is ignored.
            manager.deregisterDSN(dsn);
        } catch (Exception e) {
            // not registered by this test
        }
    }

    File accessDb() throws Exception
    {
        // An Access 2000 file with a products table of two rows, Chair and Lamp; the simple editor
        // test later expects 2 rows and Chair renamed to Desk.
        File f = new File(dir, "shop.mdb");
        Database db = DatabaseBuilder.create(Database.FileFormat.V2000, f);
        io.github.spannm.jackcess.Table t = new TableBuilder("products")
            .addColumn(new ColumnBuilder("name", DataType.TEXT))
            .addColumn(new ColumnBuilder("price", DataType.DOUBLE)).toTable(db);
        t.addRow("Chair", 49.5);
        t.addRow("Lamp", 12.0);
        db.close();
        return f;
    }

    /**
     * Reads every entry of a named JList in a dialog as strings, in list order.
     */
    static List<String> listed(Dialog browser, String list)
    {
        JList l = (JList)TestSupport.named(browser, list);
        List<String> res = new java.util.ArrayList<String>();
        for (int i = 0; i < l.getModel().getSize(); i++)
            res.add(String.valueOf(l.getModel().getElementAt(i)));
        return res;
    }

    @Test
    void dsnBrowserAddsSelectsAndDeletesADataSourceThatTheBridgeOpens() throws Exception
    {
        WorkFrame w = TestSupport.session();
        File db = TestSupport.shopDb(dir);
        Project p = TestSupport.newProjectThroughMenu(dir, "odbc");
        try {
            java.awt.Container ed = TestSupport.extendedConnectionEditor(p);
            // The browse button may be enabled only later, so the test waits up to five seconds
            // before pressing it.
            assertTrue(TestSupport.waitFor(() -> TestSupport.named(ed, "browseButton").isEnabled(), 5000));
            TestSupport.press(ed, "browseButton");
            Dialog browser = TestSupport.dialog("ODBC data sources");
            // the list is filled on the browser's timer
            assertTrue(TestSupport.waitFor(() -> ((JList)TestSupport.named(browser, "dsnList")).getModel() instanceof javax.swing.DefaultListModel, 5000));
            TestSupport.press(browser, "addDSNButton");
            Dialog add = TestSupport.dialog("Add data source");
            JComboBox drivers = (JComboBox)TestSupport.named(add, "driverCombo");
            List<String> installed = new java.util.ArrayList<String>();
            for (int i = 0; i < drivers.getItemCount(); i++)
                installed.add(String.valueOf(drivers.getItemAt(i)));
            assertTrue(installed.contains("SQLite3"), installed.toString());
            // The first try uses the name followed by "(1)", which the manager refuses; the plain
            // name is then typed over it and retried.
            TestSupport.type(add, "nameField", dsn + "(1)");
            TestSupport.type(add, "descriptionField", "shop");
            TestSupport.type(add, "fileField", db.getAbsolutePath());
            // The selection is set on the event thread, as Swing requires for component changes.
            TestSupport.onEDT(() -> drivers.setSelectedItem("SQLite3"));
            // a name the manager refuses is reported, and the dialog keeps what was typed
            TestSupport.press(add, "OKButton");
            assertTrue(TestSupport.answer("Error", UIManager.getString("OptionPane.okButtonText")).startsWith("can't register"));
            assertEquals(db.getAbsolutePath(), ((JTextField)TestSupport.named(add, "fileField")).getText());
            TestSupport.type(add, "nameField", dsn);
            TestSupport.press(add, "OKButton");
            // After a successful add, the browser selects the new name and the manager lists it.
            assertTrue(TestSupport.waitFor(() -> dsn.equals(((JList)TestSupport.named(browser, "dsnList")).getSelectedValue()), 5000));
            assertTrue(Arrays.asList(manager.getDSNNamesList()).contains(dsn));
            TestSupport.press(browser, "OKButton");
            // OK in the browser copies the choice into the editor's field as the bridge URL,
            // jdbc:odbc: followed by the name.
            assertTrue(TestSupport.waitFor(() -> ("jdbc:odbc:" + dsn).equals(((JTextField)TestSupport.named(ed, "dsnField")).getText()), 5000));
            TestSupport.press(ed, "testButton");
            // The connection test reports success in a question dialog, which is dismissed with
            // the No button.
            assertEquals("Connection succeeded", TestSupport.answer("Question", UIManager.getString("OptionPane.noButtonText")));

            TestSupport.press(ed, "browseButton");
            Dialog again = TestSupport.dialog("ODBC data sources");
            // A second browser lists the name again; deleting it removes it from the list.
            assertTrue(TestSupport.waitFor(() -> listed(again, "dsnList").contains(dsn), 5000));
            TestSupport.onEDT(() -> ((JList)TestSupport.named(again, "dsnList")).setSelectedValue(dsn, false));
            TestSupport.press(again, "deleteDSNButton");
            assertTrue(TestSupport.waitFor(() -> !listed(again, "dsnList").contains(dsn), 5000));
            // closing the window is a cancel: the chosen data source stays
            TestSupport.onEDT(() -> again.dispatchEvent(new java.awt.event.WindowEvent(again, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            assertTrue(TestSupport.waitFor(() -> !again.isShowing(), 5000));
            TestSupport.onEDT(() -> { });
            // The field still holds the deleted name, since deleting in the browser doesn't clear
            // the editor's choice, while the manager no longer lists it.
            assertEquals("jdbc:odbc:" + dsn, ((JTextField)TestSupport.named(ed, "dsnField")).getText());
            assertFalse(Arrays.asList(manager.getDSNNamesList()).contains(dsn));
        } finally {
            // Runs whether or not the assertions pass, invoking the Extended mode menu item.
            TestSupport.menu(w, "Extended mode");
        }
    }

    @Test
    void simpleEditorRegistersAnAccessFileAndRefusesAnExcelFile() throws Exception
    {
        File mdb = accessDb();
        File xls = new File(dir, "prices.xls");
        // The .xls file holds plain text, not a spreadsheet; choosing it must fail the connection
        // and leave the account invalid.
        Files.writeString(xls.toPath(), "not read");
        Project p = TestSupport.newProjectThroughMenu(dir, "simple");
        DBAccount a = p.getDBProjectData().getAccount();
        TestSupport.doubleClick(p.getProjectTree(), TestSupport.find(p.getProjectTree(), "Database connection"));
        java.awt.Container ed = (java.awt.Container)ResourceEditorFactory.createResourceEditor(a);
        // The first text field in the editor is taken as the data source name field.
        JTextField name = TestSupport.component(ed, JTextField.class, f -> true);
        TestSupport.onEDT(() -> name.setText(dsn));
        pick(ed, xls);
        assertEquals("Connection failed", TestSupport.answer("Message", UIManager.getString("OptionPane.okButtonText")));
        assertFalse(a.isValid());

        pick(ed, mdb);
        // Registering after the Access file is picked completes later, so the test waits up to 20
        // seconds for the account to become valid.
        assertTrue(TestSupport.waitFor(() -> a.isValid(), 20000));
        // The account then points at the bridge with the typed name and the bridge's driver class.
        assertEquals("jdbc:odbc:" + dsn, a.getDataSourceName());
        assertEquals("sun.jdbc.odbc.JdbcOdbcDriver", a.getDataBaseDriver());
        java.sql.Connection c = a.createConnection();
        // The two rows written by accessDb can be read through the account's own connection.
        assertEquals(2, countRows(c));
        c.close();

        // the table editor lists the file's own tables, shows their rows and edits them in the file
        TestSupport.doubleClick(p.getProjectTree(), TestSupport.find(p.getProjectTree(), "Tables", "products"));
        TableEditor te = (TableEditor)ResourceEditorFactory.createResourceEditor((Table)p.getTables().iterator().next());
        TestSupport.press(te, "browseButton");
        Dialog d = TestSupport.dialog("Select a table");
        assertEquals(List.of("products"), listed(d, "TablesList"));
        TestSupport.onEDT(() -> ((JList)TestSupport.named(d, "TablesList")).setSelectedValue("products", false));
        TestSupport.press(d, "OKButton");
        JTable[] rows = new JTable[1];
        // Waits for the grid with two rows whose first column is name; the result goes into an
        // array because a lambda may only assign to elements of a variable it captures.
        assertTrue(TestSupport.waitFor(() -> (rows[0] = TestSupport.component(te, JTable.class,
            x -> x.getRowCount() == 2 && x.getColumnName(0).equals("name"))) != null, 20000));
        // Editing the first cell through the grid's model writes back to the file; reopening it
        // with Jackcess shows Chair replaced by Desk and Lamp unchanged.
        TestSupport.onEDT(() -> rows[0].getModel().setValueAt("Desk", 0, 0));
        Database db = DatabaseBuilder.open(mdb);
        assertEquals(List.of("Desk", "Lamp"), db.getTable("products").stream().map(r -> r.getString("name")).toList());
        db.close();
    }

    /**
     * Counts the products rows over any JDBC connection by reading the single COUNT(*) value.
     */
    static int countRows(java.sql.Connection c) throws SQLException
    {
        java.sql.ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM products");
        r.next();
        return r.getInt(1);
    }

    /**
     * Clicks the editor's browse button, found as the button with an icon. invokeLater is used so
     * the modal Open dialog doesn't block the test thread. The file is then selected and approved
     * on the event thread.
     */
    static void pick(java.awt.Container ed, File f) throws Exception
    {
        javax.swing.AbstractButton browse = TestSupport.component(ed, javax.swing.AbstractButton.class, b -> b.getIcon() != null);
        javax.swing.SwingUtilities.invokeLater(() -> browse.doClick());
        Dialog d = TestSupport.dialog("Open");
        JFileChooser fc = TestSupport.component(d, JFileChooser.class, x -> true);
        TestSupport.onEDT(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
    }

    @Test
    void tableEditorBrowsesTheDataSourcesTables() throws Exception
    {
        File db = TestSupport.shopDb(dir);
        // Registering the SQLite file directly, without the dialog, makes its products table
        // visible through the manager.
        manager.registerDSN(dsn, "shop", db.getAbsolutePath(), "SQLite3");
        assertEquals(List.of("products"), Arrays.asList(manager.getAviableTables(dsn)));
        Project p = TestSupport.newProjectThroughMenu(dir, "browse");
        DBAccount a = p.getDBProjectData().getAccount();
        // The account is set by hand and marked valid, and the table editor's browse button must
        // then be enabled.
        a.setDataBaseDriver("sun.jdbc.odbc.JdbcOdbcDriver");
        a.setDataSourceName("jdbc:odbc:" + dsn);
        a.setIsValid(true);
        TestSupport.doubleClick(p.getProjectTree(), TestSupport.find(p.getProjectTree(), "Tables", "products"));
        TableEditor te = (TableEditor)ResourceEditorFactory.createResourceEditor((Table)p.getTables().iterator().next());
        assertTrue(TestSupport.named(te, "browseButton").isEnabled());
        TestSupport.press(te, "browseButton");
        Dialog d = TestSupport.dialog("Select a table");
        TestSupport.onEDT(() -> ((JList)TestSupport.named(d, "TablesList")).setSelectedValue("products", false));
        TestSupport.press(d, "OKButton");
        // Choosing a table fills the name field and switches the editor to its second tab, index
        // 1.
        assertTrue(TestSupport.waitFor(() -> "products".equals(((JTextField)TestSupport.named(te, "tableNameTextField")).getText())
            && ((javax.swing.JTabbedPane)TestSupport.named(te, "tabbedPane")).getSelectedIndex() == 1, 10000));
    }

    @Test
    void bridgeMapsDataSourcesToDriversAndRefusesOthers() throws Exception
    {
        // Loading the bridge class registers it with DriverManager, which the jdbc:odbc URLs below
        // rely on.
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        File db = TestSupport.shopDb(dir);
        manager.registerDSN(dsn, "shop", db.getAbsolutePath(), "SQLite3");
        java.sql.Connection c = DriverManager.getConnection("jdbc:odbc:" + dsn, "", "");
        // Connects through the bridge by data source name alone; the count is the row total the
        // test expects from shopDb.
        assertEquals(7, countRows(c));
        c.close();
        // An unregistered name gives an SQLException whose message contains "not found".
        SQLException unknown = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:odbc:no_such_dsn_" + dsn));
        assertTrue(unknown.getMessage().contains("not found"));
        manager.deregisterDSN(dsn);
        // data sources written by another tool, for drivers the bridge can't hand on to
        File ini = new File(System.getProperty("user.home"), ".odbc.ini");
        // The user's .odbc.ini is kept and restored in finally, so the two appended sections, one
        // for an Excel driver and one for an Oracle driver, leave no trace.
        String before = ini.isFile() ? Files.readString(ini.toPath()) : "";
        try {
            Files.writeString(ini.toPath(), before + "\n[" + dsn + "]\nDriver=Microsoft Excel Driver (*.xls)\nDBQ=/x.xls\n"
                + "[" + dsn + "o]\nDriver=Oracle\nDatabase=x\n");
            // The Excel entry is refused with a message naming Excel, and the Oracle entry with
            // "not supported".
            SQLException excel = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:odbc:" + dsn));
            assertTrue(excel.getMessage().contains("Excel"));
            SQLException other = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:odbc:" + dsn + "o"));
            assertTrue(other.getMessage().contains("not supported"));
        } finally {
            Files.writeString(ini.toPath(), before);
        }
        // Registering for the Excel driver fails, while listing tables and deregistering under an
        // unknown name throw InvalidDSNException.
        assertThrows(DSNRegistrationFailedException.class, () -> manager.registerDSN(dsn + "x", "", "/x.xls", "Microsoft Excel Driver (*.xls)"));
        assertThrows(InvalidDSNException.class, () -> manager.getAviableTables("no_such_dsn_" + dsn));
        assertThrows(InvalidDSNException.class, () -> manager.deregisterDSN("no_such_dsn_" + dsn));
    }
}

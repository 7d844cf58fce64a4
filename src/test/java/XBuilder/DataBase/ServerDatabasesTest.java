/*
 * Runs one parameterized case per server driver. Each case rebuilds a products table over plain
 * JDBC and loads it into a JDBCAdapter through a Table bound to a DBAccount. It then edits cells,
 * deletes and inserts rows, and adds and drops columns through the adapter. Each change is checked
 * with direct SQL on the same connection.
 */
package XBuilder.DataBase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.TestSupport;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The table editor's changes through JDBCAdapter on the PostgreSQL and MariaDB servers that
 * .ci/run starts on this machine (user and password "shop", database "shop").
 */
class ServerDatabasesTest
{
    /**
     * Returns the first column of the first row, or null when the result is empty.
     */
    static Object value(Statement s, String sql) throws Exception
    {
        ResultSet r = s.executeQuery(sql);
        return r.next() ? r.getObject(1) : null;
    }

    /**
     * The MariaDB URL sets sql_mode to ANSI_QUOTES, so the double-quoted table name in the
     * adapter's query is read as an identifier, as PostgreSQL reads it by default.
     */
    @ParameterizedTest
    @CsvSource({
        "org.postgresql.Driver, jdbc:postgresql://localhost/shop",
        "org.mariadb.jdbc.Driver, jdbc:mariadb://localhost/shop?sessionVariables=sql_mode=ANSI_QUOTES&transformedBitIsBoolean=false"})
    void tableIsLoadedEditedAndChangedOnTheServer(String driver, String url) throws Exception
    {
        TestSupport.session();
        Connection c;
        try {
            c = DriverManager.getConnection(url, "shop", "shop");
        } catch (Exception e) {
            // a server is required in CI, where .ci/run starts it
            Assumptions.assumeTrue("true".equals(System.getenv("CI")), "no server at " + url);
            // Outside CI the failed assumption aborts the case as skipped; in CI it holds, and the
            // connection error is rethrown as a failure.
            throw e;
        }
        Statement s = c.createStatement();
        // The table is dropped and refilled on every run with seven rows; row i has price i.5 and
        // stock i*10, so row 2 has stock 20.
        s.executeUpdate("DROP TABLE IF EXISTS products");
        s.executeUpdate("CREATE TABLE products (name VARCHAR(50), price REAL, picture VARCHAR(100), stock INTEGER, available BOOLEAN, added DATE)");
        for (int i = 1; i <= 7; i++)
            s.executeUpdate("INSERT INTO products VALUES ('Itém " + i + "', " + i + ".5, 'p" + i + ".gif', " + i * 10 + ", true, '2024-01-0" + i + "')");
        DBAccount acc = new DBAccount();
        acc.setDataBaseDriver(driver);
        acc.setDataSourceName(url);
        acc.setUserName("shop");
        acc.setUserPassword("shop");
        Table t = new Table("products");
        t.setAccount(acc);
        JDBCAdapter a = t.getTableModel("SELECT * FROM \"products\"");
        a.setUpdatable(true);
        assertTrue(a.isConnected());
        assertEquals(5, a.getRowCount());
        // The accented name checks that non-ASCII text comes back unchanged through the driver and
        // adapter.
        assertEquals("Itém 2", a.getValueAt(1, 0));
        assertEquals("Boolean", a.getTypesManagerColumnType(4));
        // Of the table's columns, only price, a REAL, is acceptable as a Float column.
        assertEquals(1, DBTypesManager.getTypeClass("Float").getAcceptableColumns(a.getResultSet().getMetaData()).length);

        a.setValueAt("Renamed", 0, 0);
        a.setValueAt(Boolean.FALSE, 0, 4);
        // Values are given as strings, such as "99" for the INTEGER stock column, and the server
        // then stores the number 99 and the given date.
        a.setValueAt("99", 0, 3);
        a.setValueAt("2024-05-06", 0, 5);
        assertEquals(1, ((Number)value(s, "SELECT COUNT(*) FROM products WHERE stock = 99 AND added = '2024-05-06'")).intValue());
        assertEquals("Renamed", value(s, "SELECT name FROM products WHERE stock = 99"));
        assertEquals(0, ((Number)value(s, "SELECT COUNT(*) FROM products WHERE stock = 99 AND available")).intValue());
        // Deleting one view row removes one server row, so seven become six.
        a.deleteRows(new int[] {1});
        assertEquals(6, ((Number)value(s, "SELECT COUNT(*) FROM products")).intValue());
        a.insertRow(new String[] {"Stool", "3.5", "s.gif", "8", "true", "2024-05-07"});
        assertEquals("Stool", value(s, "SELECT name FROM products WHERE stock = 8"));
        // Every SQL type offered for new columns must be accepted by the server; each adds one
        // column, so the six columns grow by the number of types.
        String[] types = DBTypesManager.getAviableSQLTypes();
        for (int i = 0; i < types.length; i++)
            a.insertColumn("c" + i, types[i]);
        assertEquals(6 + types.length, a.getColumnCount());
        a.deleteColumn(new String[] {"c0"});
        assertEquals(5 + types.length, a.getColumnCount());
        c.close();
    }
}

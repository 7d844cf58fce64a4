/*
 * Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver), which the JDK dropped: it takes
 * URLs jdbc:odbc:<DSN>, finds the data source's driver and database in unixODBC's configuration
 * (the user's ~/.odbc.ini, then the system's odbc.ini) and hands the connection on to the JDBC
 * driver of that database: SQLite, PostgreSQL, MariaDB/MySQL, or Access files through UCanAccess.
 * No JDBC driver reads Excel files, so an Excel data source is refused. As the ODBC layer and the
 * Access driver would, it takes the program's SQL, whose identifiers are in double quotes, for an
 * Access data source: UCanAccess reads double-quoted text as a string, so each statement goes on
 * with those quotes, outside single-quoted literals, turned into the backticks UCanAccess reads.
 */
package sun.jdbc.odbc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver
{
    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static File systemDir()
    {
        String dir = System.getenv("ODBCSYSINI");
        return new File(dir != null ? dir : "/etc");
    }

    /** The keys of one section of an ini file, or null when the file or section is missing. */
    static Map<String, String> section(File ini, String name)
    {
        Map<String, String> res = null;
        try (BufferedReader r = new BufferedReader(new FileReader(ini))) {
            String line;
            boolean inside = false;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    inside = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(name);
                    if (inside && res == null)
                        res = new HashMap<String, String>();
                } else if (inside && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
                    int eq = line.indexOf('=');
                    res.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return res;
    }

    private static String first(Map<String, String> s, String def, String... keys)
    {
        for (String k : keys)
            if (s.get(k) != null && s.get(k).length() > 0)
                return s.get(k);
        return def;
    }

    /** The JDBC URL of the database that a data source names. */
    static String targetUrl(String dsn) throws SQLException
    {
        Map<String, String> s = section(new File(System.getProperty("user.home"), ".odbc.ini"), dsn);
        if (s == null)
            s = section(new File(systemDir(), "odbc.ini"), dsn);
        if (s == null)
            throw new SQLException("ODBC data source not found: " + dsn, "IM002");
        String driver = first(s, "", "driver");
        Map<String, String> installed = section(new File(systemDir(), "odbcinst.ini"), driver);
        String kind = (driver + " " + (installed == null ? "" : first(installed, "", "driver"))).toLowerCase();
        String db = first(s, "", "database", "dbq");
        if (kind.contains("excel") || kind.contains("xls"))
            throw new SQLException("no JDBC driver reads Excel files (data source " + dsn + ")", "IM003");
        if (kind.contains("access") || kind.contains("mdb"))
            return "jdbc:ucanaccess://" + db;
        if (kind.contains("sqlite"))
            return "jdbc:sqlite:" + db;
        String host = first(s, "localhost", "servername", "server", "host");
        if (kind.contains("psql") || kind.contains("postgres"))
            return "jdbc:postgresql://" + host + ":" + first(s, "5432", "port") + "/" + db;
        if (kind.contains("maria") || kind.contains("mysql") || kind.contains("myodbc"))
            return "jdbc:mariadb://" + host + ":" + first(s, "3306", "port") + "/" + db
                + "?sessionVariables=sql_mode=ANSI_QUOTES&transformedBitIsBoolean=false";
        throw new SQLException("ODBC driver not supported by this bridge: " + driver, "IM003");
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Properties p = new Properties();
        for (String k : new String[] {"user", "password"})
            if (info != null && info.getProperty(k) != null && info.getProperty(k).length() > 0)
                p.setProperty(k, info.getProperty(k));
        String target = targetUrl(url.substring(PREFIX.length()));
        Connection c = DriverManager.getConnection(target, p);
        return target.startsWith("jdbc:ucanaccess:") ? (Connection)backquoting(c, Connection.class) : c;
    }

    /** The connection or statement, handing on each statement it executes with backticks. */
    private static Object backquoting(final Object target, Class<?> type)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
            {
                String n = m.getName();
                if (n.startsWith("execute") && args != null && args[0] instanceof String)
                    args[0] = backticks((String)args[0]);
                try {
                    Object res = m.invoke(target, args);
                    return n.equals("createStatement") ? backquoting(res, Statement.class) : res;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    /** The statement with each double quote outside single-quoted literals turned into a backtick. */
    static String backticks(String sql)
    {
        StringBuilder b = new StringBuilder(sql);
        boolean literal = false;
        for (int i = 0; i < b.length(); i++)
            if (b.charAt(i) == '\'')
                literal = !literal;
            else if (b.charAt(i) == '"' && !literal)
                b.setCharAt(i, '`');
        return b.toString();
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() { return 1; }
    public int getMinorVersion() { return 0; }
    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}

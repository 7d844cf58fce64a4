/*
 * Maps a JDBC driver class name to a shared DSN manager, or null.
 */
package XBuilder.DataBase.LowLevel;

public class DSNManagerFactory {
	/**
	 * Created once at class load and returned to every matching caller.
	 */
	static DSNManager odbcManager = new ODBCDSNManager();
	public static DSNManager getManager(String driver) {
		// Exact, case-sensitive match; a null driver throws NullPointerException.
		if (driver.equals("sun.jdbc.odbc.JdbcOdbcDriver"))
			return odbcManager;
		return null;
	}
}

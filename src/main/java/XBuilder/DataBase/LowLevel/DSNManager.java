package XBuilder.DataBase.LowLevel;

public abstract class DSNManager {
	/**
	 * The ODBC version returns null when DSNBrowser.go returns false.
	 */
	public abstract String getDSN();

	/** Returns array of aviable tables in selected dsn or throws InvalidDSNException
	 */

	public abstract String[] getAviableTables(String dsn) throws InvalidDSNException;
}

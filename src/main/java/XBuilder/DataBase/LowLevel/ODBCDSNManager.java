package XBuilder.DataBase.LowLevel;

import XBuilder.DataBase.LowLevel.ODBC.DSNBrowser;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

/** Manages ODBC DataSourceNames through the native library
  * odbcdsnmanager.
  */

public class ODBCDSNManager extends DSNManager {
	/** Initialises the native part of this manager
	 */
	public native void init();

	/** Deinitialises the native part of this manager
	 */
	public native void deinit();

	/** Returns a list of the names of all aviable DSNs, defined in the system.
	 */

	public native String[] getDSNNamesList();

	/** Returns list of names of aviable ODBC drivers (drivers defined in the system)
	 */

	public native String[] getODBCDriversList();

	/** register a new DSN with given params. Throws DSNRegistrationFailedException,
	 * if DSN control interface (maybe, driver) returned failure.
	 */

	public native void registerDSN(String dataBaseName, String description,
		String path, String driver) throws DSNRegistrationFailedException;

	/** deregister DSN of given name. Throws DSNDeregistrationFailedException,
	 * if DSN control interface (maybe, driver) returned failure, and throws
	 * InvalidDSNException, if dsn isn't aviable
	 */

	public native void deregisterDSN(String dsn) throws DSNDeregistrationFailedException, InvalidDSNException;

	/**
	 * Native; throws InvalidDSNException when the named DSN is not registered.
	 */
	public native String[] getAviableTables(String dsnName) throws InvalidDSNException;

	/**
	 * Releases the native part set up by the constructor. Errors are logged rather than escaping
	 * the finalizer, and the debug message is written either way.
	 */
	public void finalize() {
		try  {
			super.finalize();
			deinit();
		} catch (Throwable t) {
			t.printStackTrace(new LogPrintStream());
		}
		XMLLogger.debugMessage("ODBCDSNManager: destroyed");
	}

	public String getDSNPrefix() {
		return "jdbc:odbc:";
	}

	/**
	 * Shows a DSNBrowser and returns its selected name, or null when go returns false.
	 */
	public String getDSN() {
		DSNBrowser brs = new DSNBrowser();
		if (brs.go(this)) {
			return brs.getSelectedDSNName();
		} else {
			return null;
		}
	}

	/**
	 * Each instance initialises the native part once; finalize releases it.
	 */
	public ODBCDSNManager() {
		init();
	}

	static {
		// A missing library is only logged. The native init call in the constructor then throws
		// UnsatisfiedLinkError, which also breaks the static ODBC manager in DSNManagerFactory.
		try {
			System.loadLibrary("odbcdsnmanager");
		} catch (UnsatisfiedLinkError e) {
			XMLLogger.error(new StringBuffer("Can't load library: ").append(e).toString());
		}
	}
}

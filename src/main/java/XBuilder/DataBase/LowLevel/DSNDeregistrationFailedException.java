package XBuilder.DataBase.LowLevel;

/** This exception is thrown, when DSN deregistration is impossible
  * for some reason except invalidity of name of DSN.
  */

public class DSNDeregistrationFailedException extends Exception {
	public DSNDeregistrationFailedException(String s) {
		super(s);
	}

	/**
	 * Prefixes the message unchanged; unlike registration failures, it is not localized.
	 */
	public String toString() {
		return new StringBuffer("DSN deregistration failed: ").append(getMessage()).toString();
	}
}

package XBuilder.DataBase.LowLevel;

/** This exception is thrown, when somebody tried to do smth with DSN,
  * that isn't registered in the system. Throws from all implementations
  * of DSN managers
  */

public class InvalidDSNException extends Exception {
	public InvalidDSNException(String s) {
		super(s);
	}

	/**
	 * Appends the message unchanged after the prefix; the prefix is not localized.
	 */
	public String toString() {
		return new StringBuffer("Invalid DSN : ").append(getMessage()).toString();
	}
}

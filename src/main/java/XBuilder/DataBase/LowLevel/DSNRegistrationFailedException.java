package XBuilder.DataBase.LowLevel;

import XBuilder.Utils.Utils;

/** This exception is thrown, when DSN registration is impossible
  * for some reason except duplication of name of DSN. Throws from
  * all implementations of DSN managers
  */

public class DSNRegistrationFailedException extends Exception {
	public DSNRegistrationFailedException(String s) {
		super(s);
	}

	public String toString() {
		// The message goes through Utils.localizeString before the prefix is added; the prefix
		// itself is not localized.
		return new StringBuffer("DSN registration failed: ").append(Utils.localizeString(getMessage())).toString();
	}
}

/*
 * Records whether any error was logged while this listener was registered; debug messages, plain
 * messages and warnings are ignored, and once set, the flag is never cleared.
 */
package XBuilder.GUI;

import XBuilder.Utils.Logging.LogListener;

class HTMLErrorListener implements LogListener {
	private boolean wasError;

	public void processDebugMessage(String message, int level) {
	}
		
	public void processMessage(String message) {
	}
		
	public void processWarning(String warning) {
	}
		
	public void processError(String error) {
		wasError = true;
	}

	public boolean getWasError() {
		return wasError;
	}

	HTMLErrorListener (WorkFrame frame) {
		wasError = false;
	}
}

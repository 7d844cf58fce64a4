package XBuilder.GUI.Editors;

import XBuilder.Utils.Logging.XMLLogger;

/**
 * Opens a URL in the system's browser: on Windows through url.dll, elsewhere through xdg-open.
 */
public class BrowserControl {
	public static boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");
		return os != null && os.startsWith("Windows");
	}

	public static void displayURL(String url) {
		String[] cmd = isWindowsPlatform()
			? new String[] {"rundll32", "url.dll,FileProtocolHandler", url}
			: new String[] {"xdg-open", url};
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			XMLLogger.error("BrowserControl: can't open " + url + ":\n" + e);
		}
	}
}

/*
 * Holds FTP connection settings in a Properties table keyed by the DEST_, PROXY_, PASSIVE_MODE,
 * NAME and PASSWORD constants. Values are stored as plain objects and the typed getters cast them
 * back, so a key read through getInteger or getBoolean must have been stored with that type or a
 * ClassCastException follows; an absent key yields null. toString shows the destination URL, so
 * lists display entries by host.
 */
package XBuilder.FTP;

import java.io.Serializable;
import java.util.Properties;

class FTPConnectionInfo implements Serializable {
	
	/**
	 * Static, so these keys are never part of the serialized form whatever the transient marker
	 * says.
	 */
	public static final transient String DEST_DIR = "DIR";
	public static final transient String DEST_URL = "URL";
	public static final transient String DEST_PORT = "PORT";
	public static final transient String USE_PROXY = "USE_PROXY";
	public static final transient String PROXY_URL = "PROXY_URL";
	public static final transient String PROXY_PORT = "PROXY_PORT";
	public static final transient String PASSIVE_MODE = "PASSIVE_MODE";
	public static final transient String NAME = "NAME";
	public static final transient String PASSWORD = "PASSWORD";
	
	private Properties props = new Properties();
	
	/**
	 * Stores the given table itself, so later changes by the caller show up here.
	 */
	public void setProperties(Properties p) {
		props = p;
	}
	
	public Properties getProperties() {
		return props;
	}
	
	public void setProperty(String key, Object value) {
		props.put(key, value);
	}
	
	public Object getObject(String key) {
		return props.get(key);
	}
	
	public String getString(String key) {
		return (String)getObject(key);
	}
	
	public Integer getInteger(String key) {
		return (Integer)getObject(key);
	}
	
	public Boolean getBoolean(String key) {
		return (Boolean)getObject(key);
	}
	
	public String toString() {
		return getString(DEST_URL);
	}
}

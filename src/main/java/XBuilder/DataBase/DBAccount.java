/*
 * Holds the user name, password, JDBC driver class name and data source URL for one database
 * connection, and opens a java.sql.Connection from them on demand. The data source URL doubles as
 * the display name, and a validity flag is kept that a failed connection attempt clears.
 */
package XBuilder.DataBase;

import XBuilder.GUISession;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.ValidOrNot;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * class describing data connection parameters
 */

public class DBAccount extends ProjectResource implements ValidOrNot
{

  private String userName;
  private String userPassword;
  private String dataBaseDriver;
  private String dataSourceName;
  private boolean isValid = false;


  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getUserPassword()
  {
     return userPassword;
  }

  public void setUserPassword(String userPassword)
  {
     this.userPassword = userPassword;
  }

  public String getDataBaseDriver()
  {
    return dataBaseDriver;
  }

  public void setDataBaseDriver(String dataBaseDriver)
  {
     this.dataBaseDriver = dataBaseDriver;
  }

  public String getDataSourceName()
  {
    return dataSourceName;
  }

  public void setDataSourceName(String dataBaseURL)
  {
     this.dataSourceName = dataBaseURL;
  }

  public String getName()
  {
    // The name shown for this account is the data source URL, not the inherited name field that
    // setName writes.
    return getDataSourceName();
  }

  public void setName(String name)
  {
     this.name = name;
  }

  Hashtable props;

  public String toString() { return GUISession.getResource("DBConnection"); }

  public ImageIcon getIcon() { return null; }

  public Object getResourceObject() { return this; }
  public int getType() { return 2; }

  public Connection createConnection() {
        XMLLogger.beginClassMethod(this,"createConnection");

	    Connection connection=null;
	    try
	    {
		    // Loads the driver class by name so it can register itself with DriverManager before
		    // getConnection looks for a driver for the URL.
		    Class.forName(getDataBaseDriver());

            Properties connInfo = new Properties();
            connInfo.put ("user", getUserName());
            connInfo.put ("password", getUserPassword());
            // internal.encoding is set by GUISession.go; if it is missing, Properties rejects the
            // null value with a NullPointerException, which the catch below turns into a null
            // result.
            connInfo.put ("charSet", System.getProperty("internal.encoding"));

            connection = DriverManager.getConnection(getDataSourceName(), connInfo);
	     }
		 catch (Exception e)
	    {
		     XMLLogger.error(new StringBuffer("exception: ").append(e).toString());
		     e.printStackTrace(new LogPrintStream());

		     // Failure returns null and marks the account invalid; success leaves the flag as it
		     // was, since nothing here sets it true.
		     setIsValid(false);
	    }

	    XMLLogger.endClassMethod(this,"createConnection");
	    return connection;
    }

  public boolean isValid(){ return getIsValid(); }
  public boolean getIsValid(){  return isValid; }
  public void setIsValid(boolean isValid){this.isValid = isValid;}
  public Hashtable getProps() { return props; }
  public DBAccount()
  {
    // Blank strings rather than null, so the getters and createConnection see empty values until
    // the setters are called.
    userName="";
    userPassword="";
    dataSourceName="";
    dataBaseDriver="";
    isValid=false;
  }

}

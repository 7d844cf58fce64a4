package XBuilder;

import java.io.Serializable;

/**
  Class for version management.
  Objects of this class used to specify saved projects version.
*/

public final class Version implements Serializable {

  private static final transient String DEMOSTRING = new String("DEMO");

  private static final transient int major=1;
  private static final transient int minor=0;
  private static final transient int build= 63;
  private static final transient String status="";
  private static final transient String demo="DEMO";

  /**
   * With the current values this gives "Version 1.0  (build 63) DEMO", with two spaces because
   * status is empty.
   */
  public static final String getVersion(){
    return
      new StringBuffer("Version ").
      append(major).append(".").append(minor).append(" ").
      append(status).append(" (build ").
      append(build).append(") ").
      append(demo).toString();
  }

    /**
   Determines version compatibility.
   Versions are compatible if their status is equal.
  */

  public boolean equals(Object obj)
  {
    // instanceof returns false if obj is null
    if (!(obj instanceof Version)) return false;
    Version v=(Version)obj;
    if  (!status.equals(v.status) ) return false;
    return true;
  }

  /**
   * True while demo holds the same text as DEMOSTRING. The comparison is by content, not by
   * reference.
   */
  public static final boolean isDemo() { return DEMOSTRING.equals(demo);}
}

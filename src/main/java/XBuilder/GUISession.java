/*
 * Runs the application as one shared session that owns the locale, the "strings" resource bundle,
 * the current project, the main WorkFrame and an OutputBuilder. go sets things up in a fixed
 * order: standard output and error go to files, the locale comes from the default, file.encoding
 * is copied into the internal.encoding property that DBAccount.createConnection reads, the bundle
 * is loaded, the session registers as a log listener and the WorkFrame is built last. getResource
 * and showWorkFrame rely on go having run.
 */
package XBuilder;

import XBuilder.GUI.WorkFrame;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.Project.Project;
import XBuilder.Utils.Logging.LogListener;
import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * class with single instance for GUI
 */

public class GUISession implements LogListener
{
    private static GUISession instance;
    private Locale locale;
    private ResourceBundle bundle;
    private Project project;
    private WorkFrame workframe;
    public static boolean projectChanged = false;
    public static boolean projectCreated = false;
    private OutputBuilder outputBuilder;


  /**
     * main method
     * @param argv - arguments
     */
    public static void main( String[] argv )
    {
        // The progress-bar overload of go also logs system information, which the plain go does
        // not.
        getInstance().go(new JProgressBar());
        getInstance().showWorkFrame();
    }


    /**
     * static constructor and go
     */
    public static void run()
    {
        // Replaces any existing session with a fresh one before setting it up.
        instance = new GUISession();
        instance.go();
    }


    /**
     * set up all resources needed by the temp tool
     */
    public void go()
    {
        // Calling go on any instance makes it the shared one, so getInstance returns the object
        // that holds the loaded bundle and frame.
        if(instance != this) instance = this;

        try{
          // An exception from either file stops the redirection there and is ignored, leaving the
          // remaining stream unchanged.
          System.setErr(new PrintStream(new FileOutputStream("errors.txt")));
	  System.setOut(new PrintStream(new FileOutputStream("output.txt")));
        }catch (Exception e) {}

        setLocale( Locale.getDefault() );
        System.setProperty("internal.encoding", System.getProperty("file.encoding"));

        // The locale must be set first, since the bundle is looked up for getLocale().
        setBundle( PropertyResourceBundle.getBundle( "strings", getLocale() ) );
        Logger.getInstance().addListener(this);
        Logger.message("Session started");
        workframe = new WorkFrame();
    }

    /**
     * set up all resources needed by the temp tool
     */
    public void go(JProgressBar b)
    {
        if(b == null) {go();return;}
        if(instance != this) instance = this;
        // The bar advances in steps of 10 up to the maximum 60, then resets to 0 once the frame
        // exists.
        b.setMaximum(60);
        b.setValue(0);
        try{
          System.setErr(new PrintStream(new FileOutputStream("errors.txt")));
	  System.setOut(new PrintStream(new FileOutputStream("output.txt")));
        }catch (Exception e) {}
        b.setValue(10);
        setLocale( Locale.getDefault() );
        b.setValue(20);
        System.setProperty("internal.encoding", System.getProperty("file.encoding"));
        b.setValue(30);
        setBundle( PropertyResourceBundle.getBundle( "strings", getLocale() ) );
        b.setValue(40);
        Logger.getInstance().addListener(this);
        b.setValue(50);
        XMLLogger.message("Session started");
        printSysInfo();
        b.setValue(60);
        workframe = new WorkFrame();
        b.setValue(0);
    }

    public void showWorkFrame() {
      SwingUtilities.invokeLater(new Runnable(){
          public void run() {
		    // Runs on the Swing event thread; getWorkFrame() is null there, and this throws, if go
		    // has not run.
		    getInstance().getWorkFrame().show();
          }
        });
    }

    public static  String getResource(String key)
    {
        // getInstance creates an empty session if none exists, whose bundle is null; the resulting
        // exception is caught below and the key is returned.
        GUISession ins = getInstance();
        ResourceBundle rb = ins.getBundle();
        String s = null;
        try
        {
            s = rb.getString(key);
        }
        catch(Exception e)
        {
            s = null;
        }
        // A missing or empty entry logs a warning and falls back to the key itself, so
        // getResource("DBConnection") with no entry yields "DBConnection".
        if(s==null || s.equals("")) {
          XMLLogger.warning(new StringBuffer("Can't find resource: ").append(key).toString());
          s = key;
        }
        return s;
    }


    /**
     * shut down all resources
     */
    public void exit()
    {
        XMLLogger.message("Session finished");
        System.exit(0);
    }


    public Locale getLocale()
    {
        return locale;
    }
    protected void setLocale( Locale locale )
    {
        this.locale = locale;
    }

    public static GUISession getInstance()
    {
        // Lazily creates a session without calling go, leaving locale, bundle and frame null until
        // go runs.
        if (instance==null) {
            instance = new GUISession();
        }
        return instance;
    }



    public ResourceBundle getBundle()
    {
        return bundle;
    }

    protected void setBundle( ResourceBundle bundle )
    {
        this.bundle = bundle;
    }


    public Project getProject()
    {
        return project;
    }

    public void setProject(Project prj)
    {
        project = prj;
        // projectChanged is cleared so a freshly set project counts as unchanged.
        projectChanged = false;
    }

    public OutputBuilder getOutputBuilder()
    {
        return outputBuilder;
    }

    public void setOutputBuilder(OutputBuilder ob)
    {
        outputBuilder = ob;
    }

    public synchronized void processMessage(String msg){}
    public synchronized void processDebugMessage(String msg, int level){}
    public synchronized void processWarning(String msg){}
    public synchronized void processError(String msg){}


    private void printTimeToLog()
    {
	    SimpleDateFormat sdf = new SimpleDateFormat();
    }

	public WorkFrame getWorkFrame() {return workframe;}

	public boolean useGUI() { return true;}

  protected void printSysInfo() {
    XMLLogger.beginClassMethod(this,"printSysInfo");

     // Logs the listed system properties one by one, then the default locale.
     printSysInfoParam("Java Runtime Environment version ","java.version");
     printSysInfoParam("Java Runtime Environment vendor ","java.vendor");
     printSysInfoParam("Java vendor URL ","java.vendor.url");
     printSysInfoParam("Java installation directory ","java.home");
     printSysInfoParam("Java Virtual Machine specification version ","java.vm.specification.version");
     printSysInfoParam("Java Virtual Machine specification vendor: ","java.vm.specification.vendor");
     printSysInfoParam("Java Virtual Machine specification name ","java.vm.specification.name");
     printSysInfoParam("Java Virtual Machine implementation version ","java.vm.version");
     printSysInfoParam("Java Virtual Machine implementation vendor ","java.vm.vendor");
     printSysInfoParam("Java Virtual Machine implementation name ","java.vm.name");
     printSysInfoParam("Java Runtime Environment specification version ","java.specification.version");
     printSysInfoParam("Java Runtime Environment specification vendor ","java.specification.vendor");
     printSysInfoParam("Java Runtime Environment specification name ","java.specification.name");
     printSysInfoParam("Java class format version number ","java.class.version");
     printSysInfoParam("Java class path ","java.class.path");
     printSysInfoParam("Operating system name ","os.name");
     printSysInfoParam("Operating system architecture ","os.arch");
     printSysInfoParam("Operating system version ","os.version");
     printSysInfoParam("User's account name ","user.name");
     printSysInfoParam("User's home directory ","user.home");
     printSysInfoParam("User's current working directory ","user.dir");
     printSysInfoParam("File encoding ","file.encoding");

     XMLLogger.printValue("Default locale",Locale.getDefault());
    XMLLogger.endClassMethod(this,"printSysInfo");
  }

  private void printSysInfoParam(String desc, String key)
  {
      try
      {
          // Any Throwable from getProperty, for example a SecurityException, only logs a warning,
          // so the remaining properties are still printed.
          XMLLogger.printValue(desc,System.getProperty(key));

      } catch(Throwable e){XMLLogger.warning("Can't get system property '"+key+"'"); }
  }

  public static  boolean isDemo() {return Version.isDemo();}

  public GUISession() { this(null); }

  /**
   * Does no setup; everything is initialised in go.
   */
  public GUISession(JProgressBar b) { }



}

package XBuilder.Utils;

import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Timer;

public class DebugDaemon
{
  private File starterFile;
  private Timer daemon;
  private void dumpThreads()
  {
      XMLLogger.debugMessage( "Dumping threads", 3 );

    // The Swing timer runs this on the event dispatch thread, so that thread's group is the one
    // listed.
    ThreadGroup grp= Thread.currentThread().getThreadGroup();
    // activeCount is an estimate, and enumerate fills at most this many slots; only the filled
    // ones are listed.
    Thread[] threads= new Thread[ grp.activeCount() ];
    int count= grp.enumerate( threads );
    System.err.println( "================================================" );
    System.err.print( "ThreadGroup '" +
                      grp.getName() + "'\n------------\n"
                    );
    for( int i= 0; i < count; i++ )
    {
        System.err.println(
              "Thread '" +
              threads[ i ].getName() + "'"
             );

      // the listed thread's own stack
      StackTraceElement[] stack= threads[ i ].getStackTrace();
      for( int j= 0; j < stack.length; j++ )
        System.err.println( "\tat " + stack[ j ] );
    }
  }

  /**
   * The starter file works as a switch. Dumps happen on every tick, with the interval in
   * milliseconds, while the file exists, and stop once it is deleted.
   */
  public DebugDaemon( String fname, int interval )
  {
      starterFile= new File( fname );
      XMLLogger.debugMessage( "starting DebugDaemon(" + starterFile.getAbsoluteFile() + "," +interval+")" , 9 );
    // dumps the threads on every tick while the starter file exists
    Timer timer= new Timer( interval, new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          if( starterFile.exists() )
            dumpThreads();
        }
      }
    );
    timer.start();
  }
}

/*
 * Passes log entries on to the registered LogListeners. All state is static, so the instance from
 * getInstance and the static methods share one listener list and one level. The copy-on-write list
 * lets listeners be added or removed while an entry is being delivered.
 */
package XBuilder.Utils.Logging;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's log: one listener list and one level, shared with XMLLogger. A debug message whose
 * level is above the log level is dropped.
 */
public class Logger
{
    private static final List listeners = new CopyOnWriteArrayList();
    private static int logLevel = 0;
    private static Logger instance;

    public static synchronized Logger getInstance()
    {
        if (instance == null) instance = new Logger();
        return instance;
    }

    public void addListener(LogListener l)
    {
        // The contains check keeps a listener from being registered twice, so it gets each entry
        // only once.
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(LogListener l)
    {
        listeners.remove(l);
    }

    public void setLogLevel(int level)
    {
        logLevel = level;
    }

    public int getLogLevel()
    {
        return logLevel;
    }

    /**
     * An instance-side way into the static warning.
     */
    public void sendWarning(String msg)
    {
        warning(msg);
    }

    public static void message(String msg)
    {
        Iterator it = listeners.iterator();
        while (it.hasNext()) ((LogListener)it.next()).processMessage(msg);
    }

    public static void warning(String msg)
    {
        Iterator it = listeners.iterator();
        while (it.hasNext()) ((LogListener)it.next()).processWarning(msg);
    }

    public static void error(String msg)
    {
        Iterator it = listeners.iterator();
        while (it.hasNext()) ((LogListener)it.next()).processError(msg);
    }

    public static void debugMessage(String msg, int level)
    {
        // Only debug messages are filtered. With logLevel 5, level 5 passes while levels 8 and 9
        // are dropped; at the starting level 0, only levels 0 and below pass.
        if (level > logLevel) return;
        Iterator it = listeners.iterator();
        while (it.hasNext()) ((LogListener)it.next()).processDebugMessage(msg, level);
    }

    protected Logger() {}
}

/*
 * Wraps log entries in XML elements before passing them to Logger's static methods, so the
 * listener list and the level filtering are Logger's. Names and values go through escape.
 * beginClassMethod and endClassMethod write a matching open and close of a method element, so the
 * entries logged during a call fall between them in the log's text.
 */
package XBuilder.Utils.Logging;

import java.util.Arrays;

/**
 * The same log as Logger (shared listeners and level), with helpers that write each entry as an
 * XML element. Method traces are debug messages of level 9, values of level 8, system status and
 * events of level 5.
 */
public class XMLLogger extends Logger
{
    /**
     * A separate singleton from Logger's instance, though both work on Logger's static state.
     */
    private static XMLLogger instance;
    private static final int DEFAULT_DEBUG_LEVEL = 5;

    public static synchronized XMLLogger getInstance()
    {
        if (instance == null) instance = new XMLLogger();
        return instance;
    }

    /**
     * An array is listed element by element through Arrays.asList: {"a","b"} gives "[a, b]". A
     * null gives "null". Only &, <, > and the double quote are replaced.
     */
    static String escape(Object o)
    {
        String s = (o instanceof Object[]) ? Arrays.asList((Object[])o).toString() : String.valueOf(o);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static String className(Object o)
    {
        // A null target, such as one a static method passes, is shown as "null".
        return o == null ? "null" : o.getClass().getName();
    }

    public static void beginClassMethod(Object obj, String method)
    {
        Logger.debugMessage("<method class=\"" + className(obj) + "\" name=\"" + escape(method) + "\">", 9);
    }

    public static void beginClassMethod(Object obj, String method, String[] names, Object[] values)
    {
        StringBuffer b = new StringBuffer("<method class=\"").append(className(obj))
            .append("\" name=\"").append(escape(method)).append("\">");
        // Names and values are paired by index, and the loop stops at the shorter array, so any
        // extra names or values are left out.
        for (int i = 0; i < names.length && i < values.length; i++)
            b.append("<param name=\"").append(escape(names[i])).append("\">")
             .append(escape(values[i])).append("</param>");
        Logger.debugMessage(b.toString(), 9);
    }

    public static void endClassMethod(Object obj, String method)
    {
        // The trailing XML comment names the class and the method, so a close can be matched to
        // its open.
        Logger.debugMessage("</method><!-- " + className(obj) + "." + escape(method) + " -->", 9);
    }

    public static void printValue(String name, Object value)
    {
        Logger.debugMessage("<value name=\"" + escape(name) + "\">" + escape(value) + "</value>", 8);
    }

    public static void printSystemStatus(String category, String status)
    {
        Logger.debugMessage("<status category=\"" + escape(category) + "\">" + escape(status) + "</status>",
            DEFAULT_DEBUG_LEVEL);
    }

    public static void printSystemEvent(String event)
    {
        Logger.debugMessage("<event>" + escape(event) + "</event>", DEFAULT_DEBUG_LEVEL);
    }

    public static void processStarted(String process)
    {
        Logger.debugMessage("<process name=\"" + escape(process) + "\" state=\"started\"/>", DEFAULT_DEBUG_LEVEL);
    }

    public static void processStopped(String process)
    {
        Logger.debugMessage("<process name=\"" + escape(process) + "\" state=\"stopped\"/>", DEFAULT_DEBUG_LEVEL);
    }

    public static void debugMessage(String msg)
    {
        // Calls this class's two-argument form, so the text is wrapped in a debug element at level
        // 5.
        debugMessage(msg, DEFAULT_DEBUG_LEVEL);
    }

    public static void debugMessage(String msg, int level)
    {
        // Logger is named explicitly because an unqualified call here would call this method
        // again. The level is written into the element and also used for filtering: level 7 under
        // log level 5 writes nothing.
        Logger.debugMessage("<debug level=\"" + level + "\">" + escape(msg) + "</debug>", level);
    }

    public static void message(String msg)
    {
        // As in debugMessage, the explicit Logger keeps this call from calling itself.
        Logger.message("<message>" + escape(msg) + "</message>");
    }

    public static void warning(String msg)
    {
        Logger.warning("<warning>" + escape(msg) + "</warning>");
    }

    public static void error(String msg)
    {
        Logger.error("<error>" + escape(msg) + "</error>");
    }

    protected XMLLogger() {}
}

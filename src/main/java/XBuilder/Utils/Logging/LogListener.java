package XBuilder.Utils.Logging;

/**
 * Receives every entry of the log. Debug messages reach it only when their level is not above the
 * log level.
 */
public interface LogListener
{
    public void processMessage(String msg);
    public void processWarning(String msg);
    public void processError(String msg);
    public void processDebugMessage(String msg, int level);
}

package XBuilder.Utils.SystemStatus;

/**
 * Listens to status changes ("inside" of a subsystem) and to system events
 * ("outside" notifications) sent by SystemStatus.
 */
public interface SystemStatusListener extends SystemStatusConstants {
    /**
     * cat and st are the codes passed to setSystemStatus.
     */
    public void systemStatusChanged(int cat, int st);
    public void systemEvent(int event);
}

package XBuilder.Utils.SystemStatus;

import XBuilder.Utils.Logging.XMLLogger;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Singleton holding subsystem statuses and a set of listeners; the static methods act on the one
 * instance.
 */
public final class SystemStatus implements SystemStatusConstants {
    // Singleton pattern (complete)
    private static SystemStatus instance = new SystemStatus();
    static {
        // Indexed by category code with slot 0 unused, so size 4 holds codes 1 to 3.
        instance.status = new int[4]; // first element is empty
        instance.status[PROJECT] = PROJECT_CLOSED;
        instance.status[GUI] = GUI_LOADING;
        instance.status[GENERATION] = NOT_GENERATING;
    }

    /**
     * last statuses set through setSystemStatus
     */
    private int projectStatus = 0;
    private int guiStatus = 0;
    private int generatorStatus = 0;

    /**
     * collection of class that are listening to the status
     */
    private HashSet listeners = new HashSet();

    /**
     * list of subsystem statuses, for every status we have right array index
     */
    private int[] status;

    /**
     * Singleton pattern
     */
    private SystemStatus() {
    }

    public static SystemStatus getInstance() {
        return instance;
    }

    /**
     * changes system status and evokes all listeners.
     * @param cat category of status to change
     * @param st status
     */
    public static void setSystemStatus(int cat, int st) {
        // The codes index the string tables directly, so an out-of-range category or value throws
        // here before any listener is notified.
        XMLLogger.printSystemStatus(CAT_STRINGS[cat], CAT_VAL_STRINGS[cat][st]);
        // send status
        switch (cat) {
            case PROJECT: instance.projectStatus = st;
                break;
            case GUI: instance.guiStatus = st;
                break;
            case GENERATION: instance.generatorStatus = st;
                break;
            // FTP lands here: nothing is stored, but listeners are still notified.
            default: // invalid code
        }
        // kept where getSystemStatus reads it, for the categories that have a slot
        if (cat < instance.status.length)
            instance.status[cat] = st;
        // notify listeners
        Iterator it = instance.listeners.iterator();
        while (it.hasNext()) {
            SystemStatusListener l = (SystemStatusListener)it.next();
            l.systemStatusChanged(cat, st);
        }
    }

    /**
     * send a system event which notifies about some system state
     * @param event event constant
     */
    public static void sendSystemEvent(int event) {
        // An event code outside EVT_STRINGS throws here and no listener is told.
        XMLLogger.printSystemEvent(EVT_STRINGS[event]);
        Iterator it = instance.listeners.iterator();
        while (it.hasNext()) {
            SystemStatusListener l = (SystemStatusListener)it.next();
            l.systemEvent(event);
        }
    }

    /**
     * getSystemStatus for category
     * @param cat category
     * @return int system status
     */
    public int getSystemStatus(int cat) {
        // For a category with no slot, such as FTP, this logs the error and returns 0.
        try {
            return status[cat];
        }
        catch(IndexOutOfBoundsException e) {
            XMLLogger.error("SystemStatus::getSystemStatus\n" + e);
        }
        return 0;
    }

    public void addSystemStatusListener(SystemStatusListener l) {
        // Adding a listener already in the set has no effect.
        listeners.add(l);
    }

    public boolean removeSystemStatusListener(SystemStatusListener l) {
        // Returns false when the listener was not registered.
        return listeners.remove(l);
    }
}

package XBuilder.Utils.Progress;

import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;

import java.util.ArrayList;

/**
 * Singleton that passes progress events to its listeners and also reports its own state as a
 * LongTask on a fixed 0 to 100 scale.
 */
public class SystemProgressNotifier implements ProgressNotifier, LongTask {
    // the singleton
    private static SystemProgressNotifier instance;
    // progress listeners list
    private ArrayList listeners;
    private boolean working = false;
    private long progress;
    private String status;

    /**
     * Set the listener of events. There is no check for listener clean.
     * @param listener
     */
    public synchronized void addProgressListener(ProgressListener listener) {
        // Duplicates are kept, so a listener added twice gets every event twice.
        listeners.add(listener);
    }

    public synchronized void removeProgressListener(ProgressListener listener) {
        // Removing a listener that was never added only logs a warning.
        if (listeners.contains(listener) == false) {
            Logger.getInstance().sendWarning(
                "SystemProgressNotifier::removeListener - can't find listener");
            return;
        }
        // in addListener there is no check for listener clean, then in list
        // may exist more than one such listeners
        while (listeners.contains(listener)) {
            listeners.remove(listeners.indexOf(listener));
        }
    }

    public ArrayList getListeners() {
        if (listeners == null)
            listeners = new ArrayList();
        return listeners;
    }

    /**
     * send int from 0 to 100 to signal the progress of a process
     * @param percents
     */
    public synchronized void sendProgressEvent(int percents) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressListener)listeners.get(i)).progressEvent(percents);
        }
        // Stored as given; the 0 to 100 range is not checked.
        progress = percents;
    }

    public synchronized void sendProgressStarted(String processName) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressListener)listeners.get(i)).processStarted(processName);
        }
        working = true;
        status = processName;
        XMLLogger.processStarted(processName);
    }

    public synchronized void sendProgressFinished(String processName) {
        // Listeners see progress reset to 0 before the finish callback.
        sendProgressEvent(0);

        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressListener)listeners.get(i)).processFinished(processName);
        }
        working = false;
        // Status is "Idle" after a finish; before the first start or status message it is null.
        status = "Idle";
        XMLLogger.processStopped(processName);
    }

    public synchronized void sendProgressStatus(String status) {
        // A repeat of the same status object is not sent to listeners again.
        if (this.status == status) {
            // there is no sense to run all listeners
            // with the same status as already is in view
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressListener)listeners.get(i)).progressStatus(status);
        }
        this.status  = status;
    }

    /**
     * @return singleton of this class
     */
    public static synchronized SystemProgressNotifier getInstance() {
        if (instance == null) {
            instance = new SystemProgressNotifier();
        }
        return instance;
    }

    public boolean isStarted() {
        return working;
    }

    public boolean isFinished() {
        return !working;
    }

    public long getMaxProgressValue() {
        // Progress is in percent, so the maximum is always 100.
        return 100;
    }

    public long getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    // disabling of a public constructor
    protected SystemProgressNotifier() {
        // Created here so the send methods can loop over listeners without a null check.
        listeners = new ArrayList();
    }
}

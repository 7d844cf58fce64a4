package XBuilder.Utils.Progress;

/**
 * SystemProgressNotifier calls these inside its synchronized send methods, so a slow listener
 * delays the sender and any other notifying thread.
 */
public interface ProgressListener {
    /**
     * Called with the progress of the current process.
     * @param percents progress from 0 to 100
     */
    void progressEvent(int percents);
    /**
     * Called when the status of the current process changes.
     * @param status a notification of changed status
     */
    void progressStatus(String status);
    /**
     * This method is evoked when some long-time process is started.
     * @param processName name of process
     */
    void processStarted(String processName);
    /**
     * This method is evoked when long-time process comes to end.
     * @param processName name of process
     */
    void processFinished(String processName);
}

package XBuilder.Utils.Progress;

/**
 * Notifies registered listeners about the progress of long-time processes.
 */
public interface ProgressNotifier {
    /**
     * Set the listener of events. There is no check for listener clean.
     * @param listener
     */
    public void addProgressListener(ProgressListener listener);
    /**
     * SystemProgressNotifier removes every registered copy here, because adding allows duplicates.
     */
    public void removeProgressListener(ProgressListener listener) ;
}

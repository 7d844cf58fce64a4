/*
 * Declares calls, taking no arguments, to add and remove a progress listener.
 */
package XBuilder.Utils.Progress;

public interface ProgressEventsProvider {
    public void addProgressListener();
    public void removeProgressListener();
}

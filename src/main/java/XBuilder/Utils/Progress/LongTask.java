/*
 * Polled view of a long task: run state, progress against a maximum value, and status text.
 */
package XBuilder.Utils.Progress;

public interface LongTask  {
	
        boolean isStarted(); 

	boolean isFinished(); 
 
	long getMaxProgressValue();
 
	long getProgress();

	String getStatus(); 
	
}

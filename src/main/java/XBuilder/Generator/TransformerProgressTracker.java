/*
 * Counts the files a transformation has finished and turns that count into a percentage for the
 * progress notifier. The tracker constructed most recently becomes the static instance, so
 * anotherFileClosed reaches it until stop clears it.
 */
package XBuilder.Generator;

import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Progress.SystemProgressNotifier;


public
class TransformerProgressTracker
{
    private static TransformerProgressTracker instance = null;
    private int maxValue = 1;
    private int curValue;
    int curProgress = 0;

    public static
    TransformerProgressTracker getInstance()
    {
        return instance;
    }

    public static
    void anotherFileClosed()
    {
        if (instance == null) return;
        getInstance().tick();
    }

    public static
    void stop()
    {
        instance = null;
    }

    public
    void start()
    {
        curValue = 0;
	curProgress = 0;
    }

    public
    void tick()
    {
	// A zero maximum would divide by zero, so ticks are ignored.
	if (maxValue == 0) return;
        curValue++;
	int prevProgress = curProgress;
        // Integer percentage, e.g. 3 of 7 files gives 42; events go out only when this
        // whole-number value changes.
        curProgress = curValue * 100 / maxValue;
	if (curProgress == prevProgress) {
	    return;
	}
        SystemProgressNotifier.getInstance().sendProgressEvent(curProgress);
        Logger.debugMessage("[" + curProgress + "]", 7);
    }

    public
    void setMaxValue(int max)
    {
        Logger.debugMessage("TransformerProgressTracker: maxValue = " + max + "\n", 5);
	curProgress = 0;
        maxValue = max;
    }

    public TransformerProgressTracker()
    {
        instance = this;
    }

}

/*
 * Checks that a listener added through XMLLogger also receives entries from Logger, and that debug
 * messages above the shared log level are dropped. The original level is restored afterwards.
 */
package XBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;

import java.util.List;

import org.junit.jupiter.api.Test;

class LogTest
{
    @Test
    void listenerGetsEntriesOfBothLoggersAndDebugAboveLevelIsDropped()
    {
        TestSupport.Recorder r = new TestSupport.Recorder();
        // The level is saved so the finally block can restore it for other tests.
        int level = Logger.getInstance().getLogLevel();
        XMLLogger.getInstance().addListener(r);
        try {
            Logger.getInstance().setLogLevel(3);
            Logger.warning("w1");
            XMLLogger.error("e<1>");
            Logger.getInstance().sendWarning("w2");
            // At level 3 a debug message of level 3 is kept, recorded as "D3"; the levels 4 and 9
            // below are above the limit and dropped.
            XMLLogger.debugMessage("kept", 3);
            XMLLogger.debugMessage("dropped", 4);
            Logger.debugMessage("dropped too", 9);
            // XMLLogger escapes the text and wraps it in an error element, while Logger passes
            // plain text, as "W w1" shows.
            assertEquals(List.of("W w1", "E <error>e&lt;1&gt;</error>", "W w2", "D3"), r.got);
            // The level set through Logger reads back from XMLLogger, so the two share one level.
            assertEquals(3, XMLLogger.getInstance().getLogLevel());
        } finally {
            Logger.getInstance().removeListener(r);
            Logger.getInstance().setLogLevel(level);
        }
    }
}

/*
 * Checks the main window that a GUI session opens: its menu bar and idle status, the About dialog
 * reached from the menu and from the toolbar, the frame opened by a multi-click on the About
 * button, the log window, and preferences saved to disk. Each test gets its window from
 * TestSupport.session. It drives the window either by calling component listeners directly on the
 * event thread or by running actions off the test thread. Dialog answers and slow updates go
 * through TestSupport helpers that wait or poll.
 */
package XBuilder.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.TestSupport;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

class StartTest
{
    @Test
    void sessionBuildsTheMainWindow()
    {
        WorkFrame w = TestSupport.session();
        JMenuBar bar = w.getJMenuBar();
        // The bar holds four menus; index 2 is Options, whose first two items are the log toggle
        // and the tree update switch.
        assertEquals(4, bar.getMenuCount());
        assertEquals("Project", bar.getMenu(0).getText());
        assertEquals("Options", bar.getMenu(2).getText());
        assertEquals("Show log", bar.getMenu(2).getItem(0).getText());
        assertEquals("Dynamically update project tree", bar.getMenu(2).getItem(1).getText());
        assertEquals("Idle", w.getStatusLabel().getText());
    }

    @Test
    void aboutBoxFromMenuAndToolbarAndTheAuthorsFrame() throws Exception
    {
        WorkFrame w = TestSupport.session();
        // The OK label comes from the current look and feel, so the button lookup works whatever
        // locale the UI uses.
        String ok = javax.swing.UIManager.getString("OptionPane.okButtonText");
        // The menu click runs on its own thread so the test thread stays free to answer the About
        // dialog while the click waits on it. An exception there is dropped, and shows up as a
        // failed answer instead.
        new Thread(() -> { try { TestSupport.menu(w, "About"); } catch (Exception e) { } }).start();
        assertEquals("MoneyMethod 2000", TestSupport.answer("About", ok));
        javax.swing.AbstractButton about = TestSupport.component(w, javax.swing.AbstractButton.class, b -> "about".equals(b.getToolTipText()));
        // invokeLater queues the click without waiting, for the same reason: the dialog it opens
        // must be answered from the test thread.
        javax.swing.SwingUtilities.invokeLater(() -> about.doClick());
        assertEquals("MoneyMethod 2000", TestSupport.answer("About", ok));
        TestSupport.onEDT(() -> {
            // The constructor's clickCount argument is 33. Each registered listener is called
            // directly on the event thread, so the listener sees that count without any real
            // clicks.
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(about, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 33, false, java.awt.event.MouseEvent.BUTTON1);
            for (java.awt.event.MouseListener l : about.getMouseListeners())
                l.mouseClicked(e);
        });
        // The frame is found among all frames by its title and by being on screen; a disposed
        // frame from an earlier test would not count.
        java.awt.Frame authors = java.util.Arrays.stream(java.awt.Frame.getFrames())
            .filter(f -> f.isShowing() && "From Russia With Love".equals(f.getTitle())).findFirst().orElse(null);
        assertTrue(authors != null);
        // The frame is disposed on the event thread so it does not outlive this test.
        TestSupport.onEDT(() -> authors.dispose());
    }

    @Test
    void logWindowOpensOnFiveClicksListsEntriesAndHidesFromTheMenu() throws Exception
    {
        WorkFrame w = TestSupport.session();
        javax.swing.JProgressBar bar = TestSupport.component(w, javax.swing.JProgressBar.class, x -> true);
        TestSupport.onEDT(() -> {
            // Same direct-listener technique as the About test, here with a click count of 5 on
            // the progress bar.
            java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(bar, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 5, false, java.awt.event.MouseEvent.BUTTON1);
            for (java.awt.event.MouseListener l : bar.getMouseListeners())
                l.mouseClicked(e);
        });
        LogWindow log = (LogWindow)java.util.Arrays.stream(java.awt.Frame.getFrames()).filter(f -> f instanceof LogWindow && f.isShowing()).findFirst().orElse(null);
        assertTrue(log != null);
        // The warning is logged after the window is open, so the list must receive new entries
        // live.
        XBuilder.Utils.Logging.XMLLogger.warning("a warning for the log");
        javax.swing.JList list = TestSupport.component(log, javax.swing.JList.class, x -> true);
        // Polls up to 5000 ms because the entry reaches the list asynchronously. The last entry
        // must read exactly as shown: a "Warning: " prefix, then the message wrapped in a warning
        // element.
        assertTrue(TestSupport.waitFor(() -> list.getModel().getSize() > 0
            && list.getModel().getElementAt(list.getModel().getSize() - 1).toString().equals("Warning: <warning>a warning for the log</warning>"), 5000));
        // The same menu item that opened nothing so far now hides the log, so it acts as a toggle.
        TestSupport.menu(w, "Show log");
        assertTrue(TestSupport.waitFor(() -> !log.isShowing(), 5000));
    }

    @Test
    void preferencesAreRestoredAtTheNextStart() throws Exception
    {
        // A session is started first so the environment a WorkFrame needs exists before a second
        // frame is built.
        TestSupport.session();
        Preferences p = new Preferences();
        p.setMainWindowBounds(new Rectangle(10, 20, 640, 480));
        p.setLogWindowBounds(new Rectangle(30, 40, 300, 200));
        p.setMainWindowDividerPosition(120);
        p.setExtendedMode(true);
        p.setLogWindowOpened(false);
        p.setLookAndFeelChoice(0);
        // The relative path puts the file in the working directory, where the next WorkFrame
        // constructor reads it.
        File f = new File("preferences.dat");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
        out.writeObject(p);
        out.close();
        try {
            WorkFrame w = new WorkFrame();
            // The saved bounds become the new frame's bounds, and the other saved values are
            // readable through getPreferences.
            assertEquals(new Rectangle(10, 20, 640, 480), w.getBounds());
            assertTrue(w.getPreferences().getExtendedMode());
            assertEquals(new Rectangle(30, 40, 300, 200), w.getPreferences().getLogWindowBounds());
            w.dispose();
        } finally {
            // The file is deleted even if an assertion fails, so later tests start from defaults.
            f.delete();
        }
    }
}

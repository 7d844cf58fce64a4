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
        assertEquals(4, bar.getMenuCount());
        assertEquals("Project", bar.getMenu(0).getText());
        assertEquals("Options", bar.getMenu(2).getText());
        assertEquals("Show log", bar.getMenu(2).getItem(0).getText());
        assertEquals("Dynamically update project tree", bar.getMenu(2).getItem(1).getText());
        assertEquals("Idle", w.getStatusLabel().getText());
    }

    @Test
    void preferencesAreRestoredAtTheNextStart() throws Exception
    {
        TestSupport.session();
        Preferences p = new Preferences();
        p.setMainWindowBounds(new Rectangle(10, 20, 640, 480));
        p.setLogWindowBounds(new Rectangle(30, 40, 300, 200));
        p.setMainWindowDividerPosition(120);
        p.setExtendedMode(true);
        p.setLogWindowOpened(false);
        p.setLookAndFeelChoice(0);
        File f = new File("preferences.dat");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
        out.writeObject(p);
        out.close();
        try {
            WorkFrame w = new WorkFrame();
            assertEquals(new Rectangle(10, 20, 640, 480), w.getBounds());
            assertTrue(w.getPreferences().getExtendedMode());
            assertEquals(new Rectangle(30, 40, 300, 200), w.getPreferences().getLogWindowBounds());
            w.dispose();
        } finally {
            f.delete();
        }
    }
}

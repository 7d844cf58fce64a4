/*
 * Works the project tree's resource folders, the text and image editors, the Edit menu and the
 * look-and-feel menu through the shared session window. Projects are made through the menu in one
 * static temp folder, each under its own name, and are shown in extended mode. simpleMode turns
 * that mode off after each test, so the next test starts without it. popup right-clicks a tree
 * node and clicks a popup item, and waitPath polls the tree for a node to appear or to go. Modal
 * prompts are answered from the test thread while another thread, or a later event, raises them.
 */
package XBuilder.GUI.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.GUI.Editors.ImageViewer;
import XBuilder.GUI.Editors.TextEditor;
import XBuilder.GUI.WorkFrame;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectTest;
import XBuilder.TestSupport;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesTest
{
    /**
     * The folder is static, so every test's project sits in one folder; hence the distinct project
     * names.
     */
    @TempDir static File dir;

    /** A new project shown in extended mode, with its resource folders. */
    static Project extendedProject(String name) throws Exception
    {
        Project p = TestSupport.newProjectThroughMenu(dir, name);
        TestSupport.menu(TestSupport.session(), "Extended mode");
        return p;
    }

    @AfterEach
    void simpleMode() throws Exception
    {
        WorkFrame w = TestSupport.session();
        // The mode is read from the window's preferences, and the menu item is chosen only when
        // the mode is on, because choosing it toggles the mode.
        if (w.getPreferences().getExtendedMode())
            TestSupport.menu(w, "Extended mode");
    }

    /** Right-clicks the node and chooses the popup's item of that text. */
    static void popup(JTree tree, TreePath path, String item) throws Exception
    {
        TestSupport.onEDT(() -> {
            tree.scrollPathToVisible(path);
            Rectangle r = tree.getPathBounds(path);
            // A button-3 press flagged as a popup trigger, 2 pixels inside the node's bounds, is
            // fed to the tree's mouse listeners directly.
            MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3);
            for (MouseListener l : tree.getMouseListeners())
                l.mousePressed(e);
        });
        // This is a second event-thread call, so the popup raised by the first call is in place
        // before it is searched.
        TestSupport.onEDT(() -> {
            JMenuItem i = null;
            // Popup items are looked for in the showing windows first, then in the tree's layered
            // pane, where a popup drawn inside the frame lies.
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (i == null && w.isShowing())
                    i = TestSupport.component(w, JMenuItem.class, x -> x.isShowing() && item.equals(x.getText()));
            if (i == null)
                i = TestSupport.component(SwingUtilities.getRootPane(tree).getLayeredPane(), JMenuItem.class, x -> x.isShowing() && item.equals(x.getText()));
            if (i == null)
                throw new IllegalStateException("no popup item " + item);
            final JMenuItem found = i;
            // The click runs later, so an item that opens a modal dialog doesn't hold up this
            // call.
            SwingUtilities.invokeLater(() -> found.doClick());
        });
    }

    static TreePath waitPath(JTree tree, boolean present, String... names) throws Exception
    {
        // The wait result is ignored. The path, or null, is returned, and the caller asserts it.
        TestSupport.waitFor(() -> (TestSupport.find(tree, names) != null) == present, 8000);
        return TestSupport.find(tree, names);
    }

    @Test
    void popupRefreshesAddsAndRemovesResources() throws Exception
    {
        Project p = extendedProject("res");
        JTree t = p.getProjectTree();
        File logo = new File(dir, "logo.gif");
        // logo.gif is a copy of the project's sample image, placed outside the project.
        Files.write(logo.toPath(), Files.readAllBytes(new File(p.getProjectPath(), "Images/sample.gif").toPath()));

        popup(t, TestSupport.find(t, "Images"), "Add resource...");
        java.awt.Dialog d = TestSupport.dialog("Open");
        JFileChooser fc = TestSupport.component(d, JFileChooser.class, x -> true);
        TestSupport.onEDT(() -> { fc.setSelectedFile(logo); fc.approveSelection(); });
        // Adding the resource copies the file into the project's Images folder and shows its node.
        assertTrue(TestSupport.waitFor(() -> new File(p.getProjectPath(), "Images/logo.gif").isFile(), 5000));
        assertNotNull(waitPath(t, true, "Images", "logo.gif"), () -> ProjectTest.text(t.getModel(), TestSupport.find(t, "Images").getLastPathComponent()));

        popup(t, TestSupport.find(t, "Images", "logo.gif"), "Remove resource");
        assertNull(waitPath(t, false, "Images", "logo.gif"));
        assertFalse(new File(p.getProjectPath(), "Images/logo.gif").exists());

        // A file written straight to disk is picked up by Refresh resources.
        Files.writeString(new File(p.getProjectPath(), "Scripts/more.js").toPath(), "// more");
        popup(t, TestSupport.find(t, "Scripts"), "Refresh resources");
        assertNotNull(waitPath(t, true, "Scripts", "more.js"));
    }

    @Test
    void dynamicUpdateFollowsTheFolderOnlyWhileOn() throws Exception
    {
        WorkFrame w = TestSupport.session();
        Project p = extendedProject("dyn");
        JTree t = p.getProjectTree();
        // The menu item toggles dynamic update, and finally turns it off again even if the check
        // fails.
        TestSupport.menu(w, "Dynamically update project tree");
        try {
            Files.writeString(new File(p.getProjectPath(), "HTML/new.htm").toPath(), "<p>new</p>");
            assertNotNull(waitPath(t, true, "HTML", "new.htm"));
        } finally {
            TestSupport.menu(w, "Dynamically update project tree");
        }
        Files.writeString(new File(p.getProjectPath(), "HTML/later.htm").toPath(), "<p>later</p>");
        // With the update off, 4.5 seconds pass and the tree still has no node for later.htm.
        Thread.sleep(4500);
        assertNull(TestSupport.find(t, "HTML", "later.htm"));
    }

    @Test
    void textAndImageEditorsAndTheEditMenu() throws Exception
    {
        WorkFrame w = TestSupport.session();
        // Edit (F3) with no table editor open does nothing
        TestSupport.closeProject();
        TestSupport.menu(w, "Edit");
        Project p = extendedProject("edit");
        JTree t = p.getProjectTree();
        // a character across two 4096-byte chunks of the file is read whole
        File about = new File(p.getProjectPath(), "HTML/about.htm");
        // The 4095 x's put the é at char 4095. In a two-byte encoding such as UTF-8 it takes bytes
        // 4095 and 4096, one on each side of the boundary.
        String text = "x".repeat(4095) + "\u00e9 This catalog";
        Files.writeString(about.toPath(), text, java.nio.charset.Charset.forName(System.getProperty("file.encoding")));
        TestSupport.doubleClick(t, TestSupport.find(t, "HTML", "about.htm"));
        TextEditor te = TestSupport.component(w, TextEditor.class, x -> true);
        JTextArea area = (JTextArea)TestSupport.named(te, "editorTextPane");
        // From index 4094 the text must read x, é and the rest, so the é was neither split nor
        // doubled.
        assertEquals("x\u00e9 This catalog", area.getText().substring(4094));
        TestSupport.onEDT(() -> {
            area.requestFocusInWindow();
            area.setText("<p>Edited</p>");
            // setText fires no key event, so a press is sent to the area's listeners by hand.
            for (KeyListener l : area.getKeyListeners())
                l.keyPressed(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_E, 'E'));
        });
        TestSupport.press(te, "saveToolbarButton");
        assertTrue(TestSupport.waitFor(() -> TestSupport.read(about).equals("<p>Edited</p>"), 5000));

        // Edit menu on the focused text component
        TestSupport.onEDT(() -> { w.toFront(); area.requestFocus(); });
        assertTrue(TestSupport.waitFor(() -> area.isFocusOwner(), 5000));
        // Chars 3 to 8 of <p>Edited</p> spell Edited, so Cut leaves <p></p>.
        TestSupport.onEDT(() -> area.select(3, 9));
        TestSupport.menu(w, "Cut");
        assertEquals("<p></p>", area.getText());
        TestSupport.onEDT(() -> area.setCaretPosition(0));
        // Paste at the caret, at position 0, gives Edited<p></p>.
        TestSupport.menu(w, "Paste");
        assertEquals("Edited<p></p>", area.getText());

        // a cut with the toolbar button alone is a change to save
        TestSupport.onEDT(() -> area.select(0, 6));
        TestSupport.press(te, "cutToolbarButton");
        assertTrue(TestSupport.waitFor(() -> area.getText().equals("<p></p>"), 5000));
        // a save that fails is shown, and the editor keeps the text
        File moved = new File(p.getProjectPath(), "about.htm");
        // The file is moved away and a folder of its name is made in its place, so the save below
        // fails.
        Files.move(about.toPath(), moved.toPath());
        about.mkdir();
        // Opening the image from another thread leaves this thread free to answer the modal save
        // prompt that the opening brings.
        new Thread(() -> {
            try { TestSupport.doubleClick(t, TestSupport.find(t, "Images", "sample.gif")); } catch (Exception e) { }
        }).start();
        assertEquals("Save changes?", TestSupport.answer("The text has changed.", UIManager.getString("OptionPane.yesButtonText")));
        // Yes tries the save, which fails with an error that names about.htm.
        assertTrue(TestSupport.answer("Error", UIManager.getString("OptionPane.okButtonText")).contains("about.htm"));
        TestSupport.onEDT(() -> { });
        assertTrue(te.isShowing());
        // The editor stays open and keeps its unsaved text.
        assertEquals("<p></p>", area.getText());
        about.delete();
        Files.move(moved.toPath(), about.toPath());
        new Thread(() -> {
            try { TestSupport.doubleClick(t, TestSupport.find(t, "Images", "sample.gif")); } catch (Exception e) { }
        }).start();
        // With the file back, No opens the image viewer without saving, and the file still holds
        // the text saved earlier.
        assertEquals("Save changes?", TestSupport.answer("The text has changed.", UIManager.getString("OptionPane.noButtonText")));
        assertTrue(TestSupport.waitFor(() -> TestSupport.component(w, ImageViewer.class, x -> x.isShowing()) != null, 5000));
        assertEquals("<p>Edited</p>", TestSupport.read(about));
    }

    @Test
    void lookAndFeelSwitchesTheWholeWindow() throws Exception
    {
        WorkFrame w = TestSupport.session();
        try {
            TestSupport.menu(w, "Motif");
            assertTrue(TestSupport.waitFor(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("MotifLookAndFeel")
                && w.getJMenuBar().getUI().getClass().getName().contains("motif"), 10000));
            TestSupport.menu(w, "Metal");
            assertTrue(TestSupport.waitFor(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("MetalLookAndFeel"), 10000));
            TestSupport.Recorder log = new TestSupport.Recorder();
            XBuilder.Utils.Logging.Logger.getInstance().addListener(log);
            // Choosing Windows is expected to fail here and be logged as a W line.
            TestSupport.menu(w, "Windows");
            assertTrue(TestSupport.waitFor(() -> log.got.stream().anyMatch(s -> s.startsWith("W can't change L&F")), 10000));
            XBuilder.Utils.Logging.Logger.getInstance().removeListener(log);
            // Metal stays, and so does the window's use: status Idle, no veil, the Metal item selected
            assertTrue(TestSupport.waitFor(() -> TestSupport.component(w, javax.swing.JLabel.class, l -> "Idle".equals(l.getText())) != null
                && !w.getGlassPane().isVisible() && TestSupport.menuItem(w.getJMenuBar(), "Metal").isSelected(), 5000));
            assertTrue(UIManager.getLookAndFeel().getClass().getName().endsWith("MetalLookAndFeel"));
        } finally {
            // finally puts Metal back for later tests, which share the window.
            TestSupport.menu(w, "Metal");
            TestSupport.waitFor(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("MetalLookAndFeel"), 10000);
        }
    }
}

/*
 * Drives the project lifecycle through the GUISession singleton and TestSupport helpers. It
 * creates projects from the template, checks the tree and the categories and requirements that
 * come from it, tracks validity, saves, loads and deletes, builds the output site, regenerates the
 * style preview, edits server parameters and reopens a saved project from the toolbar. State is
 * shared across tests through GUISession: its current project, its output builder and the static
 * projectCreated flag. Tests that save or delete set that flag first. Asynchronous work is awaited
 * by polling with TestSupport.waitFor.
 */
package XBuilder.Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.DataBase.Table;
import XBuilder.GUI.WorkFrame;
import XBuilder.GUISession;
import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Project.StyleParameters.ValidOrNotParamElement;
import XBuilder.Project.StylesheetSuppliments.ColumnRequirement;
import XBuilder.Project.StylesheetSuppliments.InvalidRequirementsFormatException;
import XBuilder.TestSupport;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProjectTest
{
    @TempDir File dir;

    /**
     * Joins the toString of each child of node with commas, with no separator before the first.
     * For example, children A and B give "A,B", and a leaf gives "".
     */
    public static String text(TreeModel m, Object node)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m.getChildCount(node); i++)
            b.append(i == 0 ? "" : ",").append(m.getChild(node, i));
        return b.toString();
    }

    /** Project > New from the toolbar, then the dialog's window closed: nothing is made. */
    void newProjectWindowClosed() throws Exception
    {
        // The session's current project is noted so the check after closing can show it was not
        // replaced.
        WorkFrame w = TestSupport.session();
        Project before = GUISession.getInstance().getProject();
        // invokeLater keeps the test thread free while the modal New project dialog is open.
        javax.swing.SwingUtilities.invokeLater(() -> w.newButtonPressed());
        java.awt.Dialog d = TestSupport.dialog("New project");
        assertNotNull(d);
        TestSupport.onEDT(() -> {
            ((XBuilder.GUI.NewProjectDialog)d).getNewProjectInfo().projectPath = dir;
            d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        // Waits for the frame's worker threads to finish before checking that nothing changed.
        assertTrue(TestSupport.workFrameThreadsEnded());
        assertSame(before, GUISession.getInstance().getProject());
        assertEquals(0, dir.list().length);
    }

    @Test
    void newProjectFromTheTemplateShowsItsTree() throws Exception
    {
        // Closes whatever project an earlier test left open, so the dialog starts from a session
        // without one.
        TestSupport.closeProject();
        // a start where no template is found still offers the dialog, to choose one
        String cwd = System.getProperty("user.dir");
        // Pointing user.dir at the empty temporary directory makes this first run find no
        // template.
        System.setProperty("user.dir", dir.getAbsolutePath());
        try {
            newProjectWindowClosed();
        } finally {
            // user.dir is restored even on failure, so the next call and newProject find the
            // template again.
            System.setProperty("user.dir", cwd);
        }
        newProjectWindowClosed();
        Project p = TestSupport.newProject(dir, "shop");
        assertNotNull(GUISession.getInstance().getOutputBuilder());
        assertTrue(new File(dir, "shop/XML/site.xsl").isFile());
        assertFalse(new File(dir, "shop/preview.gif").exists());
        JTree t = p.getProjectTree();
        // Repeated calls return the same tree instance.
        assertSame(t, p.getProjectTree());
        TreeModel m = t.getModel();
        assertEquals("Database connection,Tables,Style parameters,Server parameters,HTML,Images,Scripts,XML,Output",
            text(m, m.getRoot()));
        assertEquals("products", text(m, TestSupport.find(t, "Tables").getLastPathComponent()));
        assertEquals("Page,Products", text(m, TestSupport.find(t, "Style parameters").getLastPathComponent()));
        assertEquals("Background color,Font,Font size,Heading",
            text(m, TestSupport.find(t, "Style parameters", "Page").getLastPathComponent()));
        assertEquals("sample.gif", text(m, TestSupport.find(t, "Images").getLastPathComponent()));
        // Simplified mode leaves five of the nine top nodes, dropping HTML, Images, Scripts and
        // XML; the model is read again after the switch.
        p.setSimplifiedMode(true);
        assertEquals("Database connection,Tables,Style parameters,Server parameters,Output", text(t.getModel(), t.getModel().getRoot()));
    }

    @Test
    void resourceCategoriesFollowTheNodeText() throws Exception
    {
        Project p = TestSupport.newProject(dir, "cat");
        // Categories are looked up by node text alone, and text that names no category, such as a
        // file name, gives 0.
        assertEquals(1, p.getResourceCategory("Style parameters"));
        assertEquals(2, p.getResourceCategory("Database connection"));
        assertEquals(3, p.getResourceCategory("Tables"));
        assertEquals(4, p.getResourceCategory("XML"));
        assertEquals(6, p.getResourceCategory("Images"));
        assertEquals(9, p.getResourceCategory("Output"));
        assertEquals(0, p.getResourceCategory("sample.gif"));
    }

    @Test
    void requirementsAreReadAndMalformedOnesRefused() throws Exception
    {
        Project p = TestSupport.newProject(dir, "req");
        Table t = (Table)p.getTables().iterator().next();
        assertEquals("products", t.toString());
        // The table shares the very account object held by the project's database data.
        assertSame(p.getDBProjectData().getAccount(), t.getAccount());
        assertEquals("Float", ((ColumnRequirement)t.getTableRequirement().getColumnRequirements().get(1)).getRequiredType());
        File bad = new File(dir, "bad.xml");
        Files.writeString(bad.toPath(), "<requirements><table name='x'><column name='c' type='Colour'/></table></requirements>");
        // An unknown column type and a document cut off mid-element both raise the same exception
        // type, so parse errors are not reported separately.
        assertThrows(InvalidRequirementsFormatException.class, () -> GUISession.getInstance().getOutputBuilder().readRequirements(bad));
        Files.writeString(bad.toPath(), "<requirements><table name='x'>");
        assertThrows(InvalidRequirementsFormatException.class, () -> GUISession.getInstance().getOutputBuilder().readRequirements(bad));
    }

    @Test
    void rootIsValidOnceDataAndServerParametersAre() throws Exception
    {
        Project p = TestSupport.newProject(dir, "valid");
        // A fresh project is invalid; connecting and mapping makes the database part valid, but
        // the root stays invalid until the Site title server parameter has a value.
        assertFalse(p.isRootValid());
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        assertTrue(p.isDBinfoValid());
        assertFalse(p.isRootValid());
        JTree t = p.getProjectTree();
        ((ValidOrNotParamElement)TestSupport.find(t, "Server parameters", "Site", "Site title").getLastPathComponent()).setValue("Shop");
        assertTrue(p.isRootValid());
        ((ValidOrNotParamElement)TestSupport.find(t, "Server parameters", "Site", "Currency").getLastPathComponent()).setValue("");
        assertFalse(p.isRootValid());
    }

    @Test
    void savedProjectOpensWithItsConnectionMappingAndBuilder() throws Exception
    {
        Project p = TestSupport.newProject(dir, "round");
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        // The static flag marks the project as new, the state in which deleteProject removes its
        // folder.
        GUISession.projectCreated = true;
        p.save();
        // After save, deleteProject leaves the project file in place, as the next assertion shows.
        p.deleteProject();
        File xbp = new File(dir, "round/round.xbp");
        assertTrue(xbp.isFile());
        // The builder is cleared so the check after loading proves that loadProject creates a new
        // one.
        GUISession.getInstance().setOutputBuilder(null);
        Project q = ProjectFactory.loadProject(xbp);
        assertNotNull(GUISession.getInstance().getOutputBuilder());
        assertEquals(new File(dir, "round").getAbsolutePath(), q.getProjectPath());
        assertTrue(q.isDBinfoValid());
        Table t = (Table)q.getTables().iterator().next();
        assertEquals("products", t.getTableNameOrQuery());
        assertSame(q.getDBProjectData().getAccount(), t.getAccount());
        // The second column requirement keeps its HTML name and the mapped table has five rows
        // after the load, so the mapping is stored with the project.
        assertEquals("PRICE", ((ColumnRequirement)t.getTableRequirement().getColumnRequirements().get(1)).getHTMLName());
        assertEquals(5, t.getTableModel().getRowCount());
        // A file that is not a project file loads as null rather than throwing.
        assertNull(ProjectFactory.loadProject(new File(dir, "round/XML/params.xml")));
    }

    @Test
    void closingWithoutSavingRemovesOnlyANewProject() throws Exception
    {
        Project p = TestSupport.newProject(dir, "gone");
        GUISession.projectCreated = true;
        // With the flag set, the whole folder goes; with it cleared, deleteProject leaves the
        // files on disk.
        p.deleteProject();
        assertFalse(new File(dir, "gone").exists());
        Project q = TestSupport.newProject(dir, "kept");
        GUISession.projectCreated = false;
        q.deleteProject();
        assertTrue(new File(dir, "kept/XML").isDirectory());
    }

    @Test
    void makeWritesTheSiteFromTheMappedRows() throws Exception
    {
        WorkFrame w = TestSupport.session();
        Project p = TestSupport.newProject(dir, "make");
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        ParamElement title = (ParamElement)TestSupport.find(p.getProjectTree(), "Server parameters", "Site", "Site title").getLastPathComponent();
        title.setValue("Shop & Co");
        // The changed title is written to the params file first, because make reads the parameters
        // from disk.
        new XBuilder.GUI.Project.Preview(p).writeParamsFile((com.sun.xml.tree.XmlDocument)title.getOwnerDocument());
        // The make button's action runs on the event thread while the test polls for up to 20000
        // ms. It waits for a non-empty index.htm that the Output node of the tree also lists.
        javax.swing.SwingUtilities.invokeLater(() -> w.makeButtonPressed());
        File index = new File(dir, "make/Output/index.htm");
        assertTrue(TestSupport.waitFor(() -> index.isFile() && index.length() > 0
            && TestSupport.find(p.getProjectTree(), "Output", "index.htm") != null, 20000));
        // The page is read as ISO-8859-1.
        String html = Files.readString(index.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The ampersand in the title must be escaped in the page.
        assertTrue(html.contains("<title>Shop &amp; Co</title>"), html);
        // Item 5 is present and Item 6 absent, matching the five mapped rows checked in the
        // round-trip test. PRICE is the column's HTML name.
        assertTrue(html.contains("<td>Item 5</td>"), html);
        assertFalse(html.contains("Item 6"), html);
        assertTrue(html.contains("<th>PRICE</th>"), html);
        assertTrue(html.contains("src=\"Images/p1.gif\""), html);
        assertTrue(html.contains("bgcolor=\"#ffffff\""), html);
        // make also writes about.htm and copies Scripts/site.js into the output.
        assertTrue(new File(dir, "make/Output/about.htm").isFile());
        assertTrue(new File(dir, "make/Output/Scripts/site.js").isFile());
    }

    @Test
    void changingAStyleParameterRegeneratesThePreview() throws Exception
    {
        Project p = TestSupport.newProjectThroughMenu(dir, "style");
        assertTrue(new File(dir, "style/XML/styles.xml").isFile());
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        TreePath path = TestSupport.find(p.getProjectTree(), "Style parameters", "Page", "Heading");
        // The double-click opens the parameter in the frame; the factory call below is then
        // expected to return an editor already in editing state.
        TestSupport.doubleClick(p.getProjectTree(), path);
        XBuilder.GUI.Editors.StyleParameterEditor ed = (XBuilder.GUI.Editors.StyleParameterEditor)
            XBuilder.GUI.Editors.ResourceEditorFactory.createResourceEditor(new StyleParameter((ParamElement)path.getLastPathComponent()));
        assertTrue(ed.isEditing());
        // The editor's label shows the parameter's description text.
        assertEquals("Heading above the products", TestSupport.component(ed, javax.swing.JLabel.class, l -> true).getText());
        // A non-ASCII value checks that the preview is written and read in the platform's
        // file.encoding.
        javax.swing.SwingUtilities.invokeLater(() -> ed.valueChanged("Fresh goods caf\u00e9"));
        File preview = new File(dir, "style/Preview/index.htm");
        // the preview is done when its file shows the value and its thread has written every page
        assertTrue(TestSupport.waitFor(() -> preview.isFile() && TestSupport.read(preview, System.getProperty("file.encoding")).contains("Fresh goods caf\u00e9")
            && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Updating preview HTML")), 20000));
        // The preview also contains mapped row data, so it is built from the database, not only
        // from the styles.
        assertTrue(read(preview).contains("Sample chair"));
        // The new value has also been saved to styles.xml.
        assertTrue(read(new File(dir, "style/XML/styles.xml")).contains("Fresh goods"));
    }

    @Test
    void serverParametersFormWritesParamsAndEnablesMake() throws Exception
    {
        WorkFrame w = TestSupport.session();
        Project p = TestSupport.newProjectThroughMenu(dir, "server");
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        javax.swing.AbstractButton make = TestSupport.component(w, javax.swing.AbstractButton.class, b -> "Make the site".equals(b.getToolTipText()));
        JTree t = p.getProjectTree();
        TestSupport.doubleClick(t, TestSupport.find(t, "Server parameters", "Site", "Site title"));
        XBuilder.GUI.Editors.ServerParametersEditor ed = TestSupport.component(w, XBuilder.GUI.Editors.ServerParametersEditor.class, x -> true);
        // make stays disabled while the Site title is empty, since the root is not yet valid.
        assertFalse(make.isEnabled());
        // the user types the title and presses Enter
        javax.swing.JTextField title = TestSupport.component(ed, javax.swing.JTextField.class, x -> true);
        TestSupport.onEDT(() -> {
            title.setText("Shop");
            // Only keyTyped with a newline is sent to each listener, mimicking Enter after the
            // text is set; make must become enabled within 5000 ms.
            for (java.awt.event.KeyListener l : title.getKeyListeners())
                l.keyTyped(new java.awt.event.KeyEvent(title, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, '\n'));
        });
        assertTrue(TestSupport.waitFor(() -> make.isEnabled(), 5000));
        // then picks the second currency
        TestSupport.doubleClick(t, TestSupport.find(t, "Server parameters", "Site", "Currency"));
        // The pause gives the editor time to switch to the Currency field before its combo box is
        // looked up.
        Thread.sleep(500);
        TestSupport.onEDT(() -> TestSupport.component(ed, javax.swing.JComboBox.class, x -> true).setSelectedIndex(1));
        // Polls until params.xml holds the value of the chosen entry, then checks that the title
        // from before is still there.
        assertTrue(TestSupport.waitFor(() -> read(new File(dir, "server/XML/params.xml")).contains("value=\"2\""), 5000));
        String params = read(new File(dir, "server/XML/params.xml"));
        assertTrue(params.contains("value=\"Shop\"") && params.contains("value=\"2\""), params);
    }

    @Test
    void openFromTheToolbarReopensASavedProject() throws Exception
    {
        WorkFrame w = TestSupport.session();
        Project p = TestSupport.newProjectThroughMenu(dir, "reopen");
        TestSupport.connectAndMap(p, TestSupport.shopDb(dir));
        TestSupport.menu(w, "Save");
        // the reopened project's server parameters have two groups of one label
        Files.writeString(new File(dir, "reopen/XML/params.xml").toPath(), "<?xml version='1.0'?>\n<params>\n"
            + " <paramgroup name='site' label='Site'>\n  <param name='title' label='Site title' type='string' value='Shop'/>\n </paramgroup>\n"
            + " <paramgroup name='mail' label='Site'>\n  <param name='mail' label='Mail' type='string' value='shop@example.org'/>\n </paramgroup>\n</params>\n");
        File xbp = new File(dir, "reopen/reopen.xbp");
        // Save may finish after the menu call returns, so the test polls for the project file.
        assertTrue(TestSupport.waitFor(() -> xbp.isFile(), 5000));
        javax.swing.AbstractButton open = TestSupport.component(w, javax.swing.AbstractButton.class, b -> "Open project".equals(b.getToolTipText()));
        TestSupport.release(open);
        // Opening while a project is open first asks to close it; a save prompt may follow or not,
        // so both dialogs are awaited and the save prompt is answered if it appears.
        TestSupport.answer("Close project", javax.swing.UIManager.getString("OptionPane.yesButtonText"));
        java.awt.Dialog d = TestSupport.dialog("Open", "Save project");
        if (d != null && d.getTitle().equals("Save project")) {
            TestSupport.answer("Save project", javax.swing.UIManager.getString("OptionPane.yesButtonText"));
            d = TestSupport.dialog("Open");
        }
        // On failure the message lists each window on screen, with dialog titles, to show what
        // appeared instead.
        assertNotNull(d, () -> java.util.Arrays.stream(java.awt.Window.getWindows()).filter(x -> x.isShowing()).map(x -> x.getClass().getSimpleName() + (x instanceof java.awt.Dialog ? ((java.awt.Dialog)x).getTitle() : "")).toList().toString());
        javax.swing.JFileChooser fc = TestSupport.component(d, javax.swing.JFileChooser.class, x -> true);
        // Selecting the file and approving on the event thread stands in for the user's choice in
        // the chooser.
        TestSupport.onEDT(() -> { fc.setSelectedFile(xbp); fc.approveSelection(); });
        // The reopen is done once the session holds a project other than p.
        assertTrue(TestSupport.waitFor(() -> GUISession.getInstance().getProject() != null && GUISession.getInstance().getProject() != p, 10000));
        Project q = GUISession.getInstance().getProject();
        assertTrue(q.isDBinfoValid());
        // Menu index 0 is Project and component 2 is its Save item, which becomes enabled for the
        // reopened project.
        javax.swing.JMenuItem save = (javax.swing.JMenuItem)w.getJMenuBar().getMenu(0).getMenuComponent(2);
        assertTrue(TestSupport.waitFor(() -> save.isEnabled(), 5000));
        // each group's parameter is shown in its own editor
        JTree t = q.getProjectTree();
        TreePath params = TestSupport.find(t, "Server parameters");
        // The mail group is taken by index because both groups share the label Site, so a lookup
        // by text would find the first one.
        Object mailGroup = t.getModel().getChild(params.getLastPathComponent(), 1);
        TestSupport.doubleClick(t, TestSupport.find(t, "Server parameters", "Site", "Site title"));
        TestSupport.doubleClick(t, params.pathByAddingChild(mailGroup).pathByAddingChild(t.getModel().getChild(mailGroup, 0)));
        XBuilder.GUI.Editors.ServerParametersEditor ed = TestSupport.component(w, XBuilder.GUI.Editors.ServerParametersEditor.class, x -> true);
        assertEquals("shop@example.org", TestSupport.component(ed, javax.swing.JTextField.class, x -> true).getText());
    }

    /**
     * Reads f through TestSupport.read without naming an encoding.
     */
    static String read(File f)
    {
        return TestSupport.read(f);
    }
}

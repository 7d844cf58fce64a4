package XBuilder;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.Table;
import XBuilder.GUI.NewProjectDialog;
import XBuilder.GUI.WorkFrame;
import XBuilder.Project.NewProjectInfo;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectFactory;
import XBuilder.Project.StylesheetSuppliments.ColumnRequirement;
import XBuilder.Utils.Logging.LogListener;
import XBuilder.Utils.ZipExtractor;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/** Starts the program once for all tests (in the runnable folder) and makes projects and databases. */
public class TestSupport
{
    /** Records what reaches a log listener. */
    public static class Recorder implements LogListener
    {
        public final List<String> got = new CopyOnWriteArrayList<String>();
        public void processMessage(String m) { got.add("M " + m); }
        public void processWarning(String m) { got.add("W " + m); }
        public void processError(String m) { got.add("E " + m); }
        public void processDebugMessage(String m, int l) { got.add("D" + l); }
    }

    public static synchronized WorkFrame session()
    {
        if (GUISession.getInstance().getWorkFrame() == null) {
            GUISession.getInstance().go();
            GUISession.getInstance().showWorkFrame();
        }
        return GUISession.getInstance().getWorkFrame();
    }

    /** Project > Close, answering No to every question, when the main window has a project open. */
    public static void closeProject() throws Exception
    {
        WorkFrame w = session();
        if (!isOpen(w))
            return;
        GUISession.projectChanged = false;
        new Thread(() -> {
            try { menu(w, "Close"); } catch (Exception e) { }
        }).start();
        while (isOpen(w)) {
            Dialog d = dialog("Question", "The text has changed.");
            if (d != null)
                click(d, UIManager.getString("OptionPane.noButtonText"));
            waitFor(() -> !isOpen(w), 1000);
        }
    }

    /** A new project made from the shipped template, as New Project makes it. */
    public static Project newProject(File parent, String name) throws Exception
    {
        closeProject();
        NewProjectInfo npi = new NewProjectInfo();
        npi.projectName = name;
        npi.projectPath = new File(parent, name);
        npi.projectTemplate = new ZipExtractor(new File("Templates", "Catalog.xbt"));
        Project p = ProjectFactory.createNewProject(npi);
        GUISession.getInstance().setProject(p);
        return p;
    }

    /** Options > Extended mode on, then a double-click on the project's connection node: its editor. */
    public static Container extendedConnectionEditor(Project p) throws Exception
    {
        menu(session(), "Extended mode");
        doubleClick(p.getProjectTree(), find(p.getProjectTree(), "Database connection"));
        Container ed = (Container)XBuilder.GUI.Editors.ResourceEditorFactory.createResourceEditor(p.getDBProjectData().getAccount());
        waitFor(() -> ed.isShowing(), 5000);
        return ed;
    }

    /** A SQLite database with a products table of five kinds of columns and seven rows. */
    public static File shopDb(File dir) throws Exception
    {
        File db = new File(dir, "shop.db");
        Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
        Statement s = c.createStatement();
        s.executeUpdate("CREATE TABLE products (name VARCHAR(50), price REAL, picture VARCHAR(100), stock INTEGER, available BIT)");
        for (int i = 1; i <= 7; i++)
            s.executeUpdate("INSERT INTO products VALUES ('Item " + i + "', " + i + ".5, 'p" + i + ".gif', " + i * 10 + ", 1)");
        c.close();
        return db;
    }

    public static DBAccount sqliteAccount(File db)
    {
        DBAccount a = new DBAccount();
        a.setDataBaseDriver("org.sqlite.JDBC");
        a.setDataSourceName("jdbc:sqlite:" + db.getAbsolutePath());
        a.setIsValid(true);
        return a;
    }

    /** Connects the project's account to the database and maps the products table's columns. */
    public static Table connectAndMap(Project p, File db)
    {
        DBAccount a = p.getDBProjectData().getAccount();
        a.setDataBaseDriver("org.sqlite.JDBC");
        a.setDataSourceName("jdbc:sqlite:" + db.getAbsolutePath());
        a.setIsValid(true);
        Table t = (Table)p.getTables().iterator().next();
        t.setTableNameOrQuery("products");
        t.setQueryValid(true);
        Iterator it = t.getTableRequirement().getColumnRequirements().iterator();
        while (it.hasNext()) {
            ColumnRequirement cr = (ColumnRequirement)it.next();
            cr.setRealName(cr.getRequiredName());
            cr.setHTMLName(cr.getRequiredName().toUpperCase());
        }
        return t;
    }

    /** The path of the first node, depth first, whose text is one of the names in turn. */
    public static TreePath find(JTree tree, String... names)
    {
        Object node = tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (int n = 0; n < names.length; n++) {
            Object next = null;
            for (int i = 0; next == null && i < tree.getModel().getChildCount(node); i++)
                if (names[n].equals(String.valueOf(tree.getModel().getChild(node, i))))
                    next = tree.getModel().getChild(node, i);
            if (next == null)
                return null;
            path = path.pathByAddingChild(next);
            node = next;
        }
        return path;
    }

    /** Selects the node and double-clicks it, as a user opens its editor. */
    public static void doubleClick(final JTree tree, final TreePath path) throws Exception
    {
        onEDT(new Runnable() {
            public void run() {
                tree.setSelectionPath(path);
                MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1);
                MouseListener[] ls = tree.getMouseListeners();
                for (int i = 0; i < ls.length; i++)
                    ls[i].mouseClicked(e);
            }
        });
    }

    /** A showing dialog whose title is one of the given ones, waited for up to ten seconds. */
    public static Dialog dialog(String... titles) throws InterruptedException
    {
        final List<String> t = java.util.Arrays.asList(titles);
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof Dialog && ws[i].isShowing() && t.contains(((Dialog)ws[i]).getTitle()))
                    found[0] = (Dialog)ws[i];
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The first component of that class inside c, depth first, that passes the test. */
    public static <T> T component(Container c, Class<T> type, java.util.function.Predicate<T> test)
    {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]) && test.test(type.cast(cs[i])))
                return type.cast(cs[i]);
            if (cs[i] instanceof Container) {
                T r = component((Container)cs[i], type, test);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /** The component of that name inside c. */
    public static Component named(Container c, final String name)
    {
        return component(c, Component.class, x -> name.equals(x.getName()));
    }

    /** Sets a text field of that name inside c. */
    public static void type(final Container c, final String name, final String text) throws Exception
    {
        onEDT(() -> ((javax.swing.text.JTextComponent)named(c, name)).setText(text));
    }

    /** Clicks the button of that name inside c, on the event thread, without waiting for it. */
    public static void press(Container c, String name)
    {
        final AbstractButton b = (AbstractButton)named(c, name);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /** Answers a showing dialog of that title with the button of that text. */
    public static String answer(String title, String button) throws Exception
    {
        Dialog d = dialog(title);
        if (d == null)
            throw new IllegalStateException("no dialog " + title);
        JLabel text = component(d, JLabel.class, l -> l.getText() != null && l.getText().length() > 0);
        click(d, button);
        waitFor(() -> !d.isShowing(), 5000);
        return text == null ? "" : text.getText();
    }

    public static JMenuItem menuItem(javax.swing.MenuElement m, String text)
    {
        if (m instanceof JMenuItem && !(m instanceof javax.swing.JMenu) && text.equals(((JMenuItem)m).getText()))
            return (JMenuItem)m;
        javax.swing.MenuElement[] sub = m.getSubElements();
        for (int i = 0; i < sub.length; i++) {
            JMenuItem r = menuItem(sub[i], text);
            if (r != null)
                return r;
        }
        return null;
    }

    /** Selects the menu item of that text in the main window's menus, submenus included. */
    public static void menu(WorkFrame w, String text) throws Exception
    {
        onEDT(() -> {
            JMenuItem i = menuItem(w.getJMenuBar(), text);
            if (i == null)
                throw new IllegalStateException("no menu item " + text);
            i.doClick();
        });
    }

    /** A single click as the toolbar takes it: the mouse released over the component, on the event thread. */
    public static void release(final Component c)
    {
        SwingUtilities.invokeLater(() -> {
            MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : c.getMouseListeners())
                l.mouseReleased(e);
        });
    }

    /** Clicks the button with that text inside c, on the event thread, without waiting for it. */
    public static void click(Container c, final String text)
    {
        final AbstractButton b = component(c, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null)
            throw new IllegalStateException("no button " + text + " in " + c);
        SwingUtilities.invokeLater(() -> b.doClick());
    }

    /**
     * Project > New as a user runs it: a project open before is closed without saving, and the
     * dialog is filled with the name and the destination folder.
     */
    public static Project newProjectThroughMenu(File parent, final String name) throws Exception
    {
        WorkFrame w = session();
        Project before = GUISession.getInstance().getProject();
        // the toolbar calls it on the event thread
        SwingUtilities.invokeLater(() -> w.newButtonPressed());
        // a project open before is closed: Yes to closing it, No to saving it or its editor's changes
        Dialog d = dialog("Close project", "Save project", "Question", "New project");
        while (d != null && !d.getTitle().equals("New project")) {
            click(d, UIManager.getString(d.getTitle().equals("Close project") ? "OptionPane.yesButtonText" : "OptionPane.noButtonText"));
            final Dialog answered = d;
            waitFor(() -> !answered.isShowing(), 5000);
            d = dialog("Close project", "Save project", "Question", "New project");
        }
        if (d == null)
            throw new IllegalStateException("no New project dialog; showing: " + java.util.Arrays.stream(Window.getWindows())
                .filter(x -> x.isShowing()).map(x -> x.getClass().getSimpleName() + (x instanceof Dialog ? " " + ((Dialog)x).getTitle() : "")).toList()
                + Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getValue().length > 0 && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("XBuilder.GUI")))
                .map(e -> e.getKey().getName() + ":" + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getValue(), Math.min(12, e.getValue().length)))).toList());
        final NewProjectDialog npd = (NewProjectDialog)d;
        onEDT(() -> {
            JTextField field = component(npd, JTextField.class, f -> f.getText().equals("NewProject"));
            field.setText(name);
            KeyEvent k = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
            for (KeyListener l : field.getKeyListeners())
                l.keyReleased(k);
            npd.getNewProjectInfo().projectPath = parent;
        });
        click(npd, "OK");
        waitFor(() -> GUISession.getInstance().getProject() != before && GUISession.getInstance().getProject() != null
            && w.getTitle() != null && isOpen(w), 20000);
        // the New thread goes on to the editor, the status and the toolbar: wait until it ends
        workFrameThreadsEnded();
        return GUISession.getInstance().getProject();
    }

    /** Waits up to 20 seconds until no thread of the main window (New, Open, Make) is running. */
    public static boolean workFrameThreadsEnded() throws InterruptedException
    {
        return waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> java.util.Arrays.stream(s)
            .anyMatch(f -> f.getClassName().startsWith(WorkFrame.class.getName() + "$") && f.getMethodName().equals("run"))), 20000);
    }

    static boolean isOpen(WorkFrame w)
    {
        try {
            java.lang.reflect.Field f = WorkFrame.class.getDeclaredField("projectOpened");
            f.setAccessible(true);
            return f.getBoolean(w);
        } catch (Exception e) {
            return false;
        }
    }

    public static String read(File f)
    {
        return read(f, "ISO-8859-1");
    }

    public static String read(File f, String charset)
    {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), charset);
        } catch (Exception e) {
            return "";
        }
    }

    public static void onEDT(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(50);
        }
        return true;
    }
}

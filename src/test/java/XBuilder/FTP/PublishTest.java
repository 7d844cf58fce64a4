/*
 * Runs an in-process Apache FtpServer on a loopback port with one writable account rooted in a
 * temp folder. It also builds a project whose output holds a page and a binary image in a
 * subfolder, then drives the FTP dialog through its named fields. Each test gets a fresh server
 * and project from startServerAndProject, and stopServer shuts the server down afterwards.
 * openDialog fills in the dialog, and keyReleased feeds the dialog's key listeners, since setText
 * alone fires no key events. The checks read the uploaded files, the saved ftp.preferences file
 * and the application log.
 */
package XBuilder.FTP;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import XBuilder.GUI.WorkFrame;
import XBuilder.GUISession;
import XBuilder.Project.Project;
import XBuilder.TestSupport;
import XBuilder.Utils.Logging.Logger;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublishTest
{
    @TempDir File dir;
    File remote;
    FtpServer server;
    int port;
    Project project;

    @BeforeEach
    void startServerAndProject() throws Exception
    {
        remote = new File(dir, "remote");
        remote.mkdirs();
        // Binding port 0 makes the system pick a free port. The socket is closed at once so the
        // FTP listener can bind that same port.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(port);
        sf.addListener("default", lf.createListener());
        BaseUser u = new BaseUser();
        u.setName("web");
        u.setPassword("secret");
        u.setHomeDirectory(remote.getAbsolutePath());
        // Without WritePermission the account could log in but not store files. The home directory
        // is remote, so uploads land where the tests look for them.
        u.setAuthorities(List.of(new WritePermission()));
        // The user manager is created from the factory with no properties file set, and the
        // web/secret account is then saved into it.
        sf.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        sf.getUserManager().save(u);
        server = sf.createServer();
        server.start();
        project = TestSupport.newProject(dir, "site");
        File out = project.getOutputDir();
        Files.writeString(new File(out, "index.htm").toPath(), "<html>index</html>");
        new File(out, "Images/sub").mkdirs();
        // The bytes run 0 to 255 and wrap, since (byte)256 is 0, so every byte value occurs. The
        // upload is compared byte for byte, so any altered, added or missing byte fails the test.
        byte[] bin = new byte[10000];
        for (int i = 0; i < bin.length; i++)
            bin[i] = (byte)i;
        Files.write(new File(out, "Images/sub/a.gif").toPath(), bin);
    }

    @AfterEach
    void stopServer()
    {
        server.stop();
    }

    FTPDialog openDialog(String password) throws Exception
    {
        WorkFrame w = TestSupport.session();
        // The one-element array lets the lambda that runs on the event thread hand the dialog
        // back.
        final FTPDialog[] d = new FTPDialog[1];
        TestSupport.onEDT(() -> d[0] = new FTPDialog(w));
        TestSupport.onEDT(() -> {
            ((JTextField)TestSupport.named(d[0], "DestTextField")).setText("/");
            ((JTextField)TestSupport.named(d[0], "portTextField")).setText("1");
            ((JTextField)TestSupport.named(d[0], "NameField")).setText("web");
            ((JTextField)TestSupport.named(d[0], "PasswordField")).setText(password);
            ((JCheckBox)TestSupport.named(d[0], "PassiveModeCheckbox")).setSelected(true);
            // typed before any URL is chosen: kept in the fields, stored once the URL is chosen
            keyReleased(d[0], "NameField");
            JComboBox urls = (JComboBox)TestSupport.named(d[0], "URLComboBox");
            if (urls.getItemCount() == 0)
                urls.setSelectedItem("ftp://localhost");
            // an edit of the port alone reaches the stored connection
            ((JTextField)TestSupport.named(d[0], "portTextField")).setText("");
            keyReleased(d[0], "portTextField");
            ((JTextField)TestSupport.named(d[0], "portTextField")).setText("" + port);
            // The real port is typed last, so it replaces the starting value of 1. The next dialog
            // is expected to show this port.
            keyReleased(d[0], "portTextField");
        });
        return d[0];
    }

    static void keyReleased(FTPDialog d, String field)
    {
        // Every key listener of the field gets a synthetic release of 'b' on the calling thread.
        // openDialog calls this inside its event-thread block.
        JTextField f = (JTextField)TestSupport.named(d, field);
        for (KeyListener l : f.getKeyListeners())
            l.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
    }

    @Test
    void okSavesTheConnectionAndUploadsOutput() throws Exception
    {
        FTPDialog d = openDialog("secret");
        // The upload runs in the background, so the check polls for up to 20 seconds. It waits
        // until both files exist and the image has all 10000 bytes.
        TestSupport.press(d, "GOButton");
        File a = new File(remote, "Images/sub/a.gif");
        assertTrue(TestSupport.waitFor(() -> a.isFile() && a.length() == 10000 && new File(remote, "index.htm").isFile(), 20000));
        assertArrayEquals(Files.readAllBytes(new File(project.getOutputDir(), "Images/sub/a.gif").toPath()), Files.readAllBytes(a.toPath()));
        assertEquals("<html>index</html>", Files.readString(new File(remote, "index.htm").toPath()));
        // The connection is written to ftp.preferences in the project folder.
        assertTrue(new File(project.getProjectPath(), "ftp.preferences").isFile());

        // the next dialog offers the saved connection and fills its fields
        final FTPDialog[] n = new FTPDialog[1];
        TestSupport.onEDT(() -> n[0] = new FTPDialog(TestSupport.session()));
        assertEquals("ftp://localhost", ((JComboBox)TestSupport.named(n[0], "URLComboBox")).getSelectedItem().toString());
        assertEquals("web", ((JTextField)TestSupport.named(n[0], "NameField")).getText());
        assertEquals("" + port, ((JTextField)TestSupport.named(n[0], "portTextField")).getText());
        // A name that is typed and then cancelled must not be stored: the third dialog still shows
        // web.
        TestSupport.onEDT(() -> ((JTextField)TestSupport.named(n[0], "NameField")).setText("other"));
        TestSupport.press(n[0], "CancelButton");
        assertTrue(TestSupport.waitFor(() -> !n[0].isShowing(), 5000));
        final FTPDialog[] m = new FTPDialog[1];
        TestSupport.onEDT(() -> m[0] = new FTPDialog(TestSupport.session()));
        assertEquals("web", ((JTextField)TestSupport.named(m[0], "NameField")).getText());
        TestSupport.onEDT(() -> m[0].dispose());
    }

    @Test
    void aWrongPasswordIsLoggedAndNothingIsSent() throws Exception
    {
        TestSupport.Recorder log = new TestSupport.Recorder();
        // The recorder gets each log line until it is removed in finally, so it can't collect
        // lines from later tests.
        Logger.getInstance().addListener(log);
        try {
            // preferences that can't be saved still leave the connection to upload with
            new File(project.getProjectPath(), "ftp.preferences").mkdir();
            FTPDialog d = openDialog("wrong");
            TestSupport.press(d, "GOButton");
            // The log text is the failure message, so a timeout shows what was logged instead.
            assertTrue(TestSupport.waitFor(() -> log.got.contains("E <error>FTP transfer failed</error>"), 20000), log.got.toString());
            // The remote folder stays empty: the failed login sent no file.
            assertEquals(0, remote.list().length);
        } finally {
            Logger.getInstance().removeListener(log);
        }
    }

    @Test
    void publishInTheDemoBuildShowsTheRestrictionOnly() throws Exception
    {
        WorkFrame w = TestSupport.session();
        Project p = TestSupport.newProjectThroughMenu(dir, "demo");
        // The Publish button is found by its tooltip text from the resource bundle, not by its
        // name.
        AbstractButton publish = TestSupport.component(w, AbstractButton.class,
            b -> GUISession.getResource("PublishTT").equals(b.getToolTipText()));
        assertTrue(TestSupport.waitFor(() -> publish.isEnabled(), 5000));
        TestSupport.release(publish);
        // The OK button is pressed on the Message dialog, and the text of that dialog must be the
        // demo restriction.
        assertEquals(GUISession.getResource("DemoRestriction"), TestSupport.answer("Message", javax.swing.UIManager.getString("OptionPane.okButtonText")));
        // No FTP dialog is showing, and no connection was saved for the project.
        assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(x -> x instanceof FTPDialog && x.isShowing()));
        assertFalse(new File(p.getProjectPath(), "ftp.preferences").exists());
    }
}

/*
 * Lets the user pick an Access (.mdb) or Excel (.xls) file, registers an ODBC DSN for it under the
 * name typed in the text field, tests a JDBC-ODBC connection through that DSN, and on success
 * writes the DSN-based connection data into the DBAccount being edited. The constructor builds the
 * panel, then init looks up the ODBC DSN manager and wires the Browse button. startEditing loads
 * an account through resourceChanged, which fills the text field from the account's data source
 * name. A Browse click records the chosen file in fileChanged and fileName and calls applyChanges,
 * which reads the account, manager and text field.
 */
package XBuilder.GUI.Editors;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.LowLevel.DSNManager;
import XBuilder.DataBase.LowLevel.DSNManagerFactory;
import XBuilder.DataBase.LowLevel.ODBCDSNManager;
import XBuilder.GUI.ExampleFileFilter;
import XBuilder.GUISession;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;
import XBuilder.Utils.SystemStatus.SystemStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for simple DB account using ODBC. Used to handle both
 * MS Access and MS Excel access, where ODBC drivers for them
 * are the same. Assumes that JdbcOdbcDriver is available.
 */
public class SimpleODBCDBAccountEditor
extends ResourceEditor
{
    /**
     * Driver class name, used three ways: as the key for the DSN manager lookup, as the class
     * loaded before connecting, and as the driver stored in the applied account.
     */
    private static String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

    private JButton BrowseButton = null;
    private JLabel DSNLabel = null;
    private JTextField DSNTextField = null;
    private JPanel JPanel1 = null;

    /**
     * Account being edited, set by resourceChanged and changed in place by applyChanges.
     */
    private DBAccount account;
    /**
     * Non-null only when the factory returned an ODBCDSNManager in init.
     */
    private ODBCDSNManager manager = null;
    /**
     * True only after the user approved a file in the chooser; cleared on each Browse click and by
     * resourceChanged.
     */
    private boolean fileChanged;
    /**
     * Absolute path of the chosen file, reset to an empty string by resourceChanged.
     */
    private String fileName;


    /**
     * This method initializes BrowseButton
     *
     * @return javax.swing.JButton
     */    
    private JButton getBrowseButton() {
        // Created on first call only; bounds are absolute because the panel uses a null layout.
        if(BrowseButton == null) {
            try {
                BrowseButton = new JButton();
                BrowseButton.setName("BrowseButton");
                BrowseButton.setText("");
                BrowseButton.setBounds(380, 12, 19, 19);
            } catch (Throwable exc) {
                handleException(exc);
            }
        }
        return BrowseButton;
    }
    
    /**
     * This method initializes DSNLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getDSNLabel() {
        if(DSNLabel == null) {
            try {
                DSNLabel = new JLabel();
                DSNLabel.setName("DSNLabel");
                // Placeholder text, replaced in init by the localized "DSN" resource.
                DSNLabel.setText("JLabel1");
                DSNLabel.setBounds(15, 14, 141, 15);
            } catch (Throwable exc) {
                handleException(exc);
            }
        }
        return DSNLabel;
    }

    /**
     * This method initializes DSNTextField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getDSNTextField() {
        if(DSNTextField == null) {
            try {
                DSNTextField = new JTextField();
                DSNTextField.setName("DSNTextField");
                DSNTextField.setBounds(149, 12, 227, 19);
            } catch (Throwable exc) {
                handleException(exc);
            }
        }
        return DSNTextField;
    }

    /**
     * This method initializes JPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if(JPanel1 == null) {
            try {
                JPanel1 = new JPanel();
                JPanel1.setName("JPanel1");
                JPanel1.setPreferredSize(new java.awt.Dimension(413,42));
                JPanel1.setLayout(null);
                // The nested getJPanel1() call returns the panel already assigned above, so there
                // is no recursion; each child is added with its own name as the constraint.
                getJPanel1().add(getDSNLabel(), getDSNLabel().getName());
                getJPanel1().add(getDSNTextField(), getDSNTextField().getName());
                getJPanel1().add(getBrowseButton(), getBrowseButton().getName());
            } catch (Throwable exc) {
                handleException(exc);
            }
        }
        return JPanel1;
    }

    /**
     * Method for exception logging.
     * @param exception Exception to log
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Initialize GUI
     */    
    private void initialize() {
        // With zero weights, the panel keeps its preferred 413x42 size and is centered in the
        // editor.
        java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
        this.setName("SimpleODBCDBAccountEditor");
        this.setLayout(new java.awt.GridBagLayout());
        this.setSize(757, 208);
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 4;
        constraintsJPanel1.gridwidth = 1;
        constraintsJPanel1.gridheight = 1;
        constraintsJPanel1.anchor = java.awt.GridBagConstraints.CENTER;
        constraintsJPanel1.weightx = 0.0D;
        constraintsJPanel1.weighty = 0.0D;
        this.add(getJPanel1(), constraintsJPanel1);
    }
    
    protected void init() {
            XMLLogger.beginClassMethod(this, "init");
        
        getDSNLabel().setText(GUISession.getResource("DSN"));
        getBrowseButton().setIcon(new ImageIcon(GUIUtils.getJarImage("browse.gif")));

        // The factory is keyed by the driver class name; any other manager type disables the field
        // and the button.
        DSNManager m = DSNManagerFactory.getManager(DRIVER);
        // Without an ODBC DSN manager, the field and Browse button are disabled and manager stays
        // null.
        if(null != m && m instanceof ODBCDSNManager) {
            getBrowseButton().setEnabled(true);
            getDSNTextField().setEnabled(true);
            manager = (ODBCDSNManager)m;
        } else {
            XMLLogger.warning("SimpleODBCAccountEditor: can't find ODBC DSN manager!");
            XMLLogger.printValue("m", String.valueOf(m));
            getBrowseButton().setEnabled(false);
            getDSNTextField().setEnabled(false);
            manager = null;
        }

        // The listener is added in both branches, but a disabled button cannot fire it.
        getBrowseButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                ExampleFileFilter accessFilter = new ExampleFileFilter("mdb", "Microsoft Access");
                ExampleFileFilter excelFilter = new ExampleFileFilter("xls", "Microsoft Excel");
                jfc.addChoosableFileFilter(excelFilter);
                jfc.addChoosableFileFilter(accessFilter);
                // A cancelled choice applies nothing, not even a file applied before.
                fileChanged = false;
                if(jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    fileChanged = true;
                    fileName = jfc.getSelectedFile().getAbsolutePath();
                }
                // Always called; applyChanges does nothing unless a file was just approved.
                applyChanges();
            }
        });

            XMLLogger.endClassMethod(this, "init");
    }

    /**
     * Refuses while already editing or for non-DBAccount resources. editing must be set before
     * resourceChanged, which rejects calls when not editing.
     */
    public boolean startEditing(ProjectResource resource, JMenuBar menu) {
        if (editing) {
            return false;
        } else if (resource instanceof DBAccount) {
            editing = true;
            resourceChanged(resource);
            return true;
        } else {
            XMLLogger.error("SimpleODBCDBAccountEditor::startEditing: invoked with" +
                            resource + "\n");
            return false;
        }
    }
    

    public boolean resourceChanged(ProjectResource newResource) {
        if (!editing) return false;

        DBAccount newAccount = null;
        try {
            newAccount = (DBAccount)newResource;
        } catch (ClassCastException e) {
            XMLLogger.error("SimpleODBCDBAccountEditor::resourceChanged: \n" + e);
            return false;
        }

        // The same object keeps the pending file choice and the field text as they are.
        if (newAccount == account) return true;  // no changes

        if (newAccount.isValid()) {
            // Keeps only the text after the last colon, so "jdbc:odbc:Sales" shows as "Sales"; a
            // name with no colon is shown whole.
            String dsn = newAccount.getDataSourceName();
            int indx = dsn.lastIndexOf(':');
            if(indx != -1) dsn = dsn.substring(indx + 1);
            getDSNTextField().setText(dsn);
        }
        else {
            // Default DSN name, matching the description text passed to registerDSN.
            getDSNTextField().setText("MoneyMethod database");
        }

        account = newAccount;  // master copy
        // A new account drops any file chosen for the previous one.
        fileChanged = false;
        fileName = "";
        return true;
    }

    /**
     * Applies nothing; returns false only if editing was not active.
     */
    public boolean stopEditing() {
        if (!editing) {
            return false;
        }
        editing = false;
        return true;
    }

    /**
     * Returns true only if the driver loads, a connection opens through "jdbc:odbc:" plus the
     * field text with an empty user and password, and a statement can be created. Progress reports
     * 50 after the driver loads and 100 after the connection opens. Every path sends the finished
     * event exactly once.
     */
    private boolean testConnection() {
        SystemProgressNotifier.getInstance().sendProgressStarted("Testing DB Connection");
        Connection connection = null;
        Statement statement = null;
        try {
            Class.forName(DRIVER);
            SystemProgressNotifier.getInstance().sendProgressEvent(50);
            connection = DriverManager.getConnection("jdbc:odbc:" + getDSNTextField().getText(),"", "");
            SystemProgressNotifier.getInstance().sendProgressEvent(100);
            statement = connection.createStatement();
        } catch (ClassNotFoundException cnfe) {
            SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
            cnfe.printStackTrace();
            return false;
        } catch (SQLException se) {
            SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
            XMLLogger.warning("SQL Exception: \n" + se);
            return false;
        } catch (Exception ex) {
            SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
            XMLLogger.warning("Exception: \n" + ex);
            return false;
        } finally {
            // When an earlier step failed, statement or connection is still null, and the
            // resulting exception is absorbed by these empty catches.
            try {
                statement.close();
            } catch (Exception unused) {
            }
            try {
                connection.close();
            } catch (Exception ignored) {
            }
        }
        SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
        return true;
    }

    /**
     * Matches the extension without regard to case, so "Data.XLS" gives the Excel driver. Any
     * other extension throws UnknownDriverException, which applyChanges reports as ConnectFail.
     */
    private String getDriverByFileName(String fileName) throws UnknownDriverException {
        final String ACCESS_DRIVER = "Microsoft Access Driver (*.mdb)";
        final String EXCEL_DRIVER = "Microsoft Excel Driver (*.xls)";

        String loweredFileName = fileName.toLowerCase();
        if (loweredFileName.endsWith(".mdb")) {
            return ACCESS_DRIVER;
        } else if (loweredFileName.endsWith(".xls")) {
            return EXCEL_DRIVER;
        } else {
            throw new UnknownDriverException(fileName);
        }
    }


    /**
     * The DSN is registered before the test, because testConnection connects through that DSN
     * name. account is updated only after both steps succeed, so a failure leaves the account
     * unchanged. If manager is null, registerDSN throws a NullPointerException, and that is
     * reported as ConnectFail.
     */
    private synchronized void applyChanges() {
        // fileChanged is tested first, so fileName is only read after a file was approved, when it
        // holds a path.
        if (fileChanged && !fileName.equals("")) {

            XMLLogger.beginClassMethod(this, "applyChanges");

            XMLLogger.debugMessage("registering DSN", 9);
            try {
                // The driver name is computed while the call's arguments are evaluated, so an
                // unknown extension fails before registerDSN runs.
                manager.registerDSN(getDSNTextField().getText(), "MoneyMethod database",
                    fileName, getDriverByFileName(fileName));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, GUISession.getResource("ConnectFail"),
                    GUISession.getResource("Message"), JOptionPane.WARNING_MESSAGE);
                XMLLogger.endClassMethod(this, "applyChanges");
                return;
            }

            XMLLogger.debugMessage("testing connection", 9);
            if(!testConnection()) {
                JOptionPane.showMessageDialog(this, GUISession.getResource("ConnectFail"),
                    GUISession.getResource("Message"), JOptionPane.WARNING_MESSAGE);
                XMLLogger.endClassMethod(this, "applyChanges");
                return;
            }
            XMLLogger.debugMessage("connection tested", 9);

            // The empty credentials match those used by testConnection. The "jdbc:odbc:" prefix is
            // what resourceChanged strips off again when the account is reloaded.
            account.setUserName("");
            account.setUserPassword("");
            account.setDataSourceName("jdbc:odbc:" + getDSNTextField().getText());
            account.setDataBaseDriver(DRIVER);
            account.setIsValid(true);
            // The tables drop their adapters, so their rows come from the applied data source.
            GUISession.getInstance().getProject().getDBProjectData().setAccount(account);

            // The output builder may be absent; it is reset only when present.
            OutputBuilder ob = GUISession.getInstance().getOutputBuilder();
            if(null != ob) {
                ob.reset();
            }
            SystemStatus.sendSystemEvent(SystemStatus.EVT_PROJECT_ROOT_STATE_CHANGED);
            GUISession.getInstance().getProject().getProjectTree().repaint();

            XMLLogger.endClassMethod(this, "applyChanges");
        }
    }
    

    /**
     * Create new DB Account editor
     */
    public SimpleODBCDBAccountEditor() {
        // initialize lays out the panel, then init sets the label text, icon, enabled state and
        // Browse listener.
        initialize();
        init();
    }

    /**
     * No message is passed to Exception, so only toString carries the file name.
     */
    class UnknownDriverException extends Exception {
        private String fileName;

        public String toString() {
            return "Can't determine database driver for file " + fileName;
        }

        public UnknownDriverException(String fname) {
            fileName = fname;
        }
    }

}

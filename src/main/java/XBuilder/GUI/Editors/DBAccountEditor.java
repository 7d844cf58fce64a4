/*
 * Edits a database account in a Swing panel: four fields hold the user name, password, connection
 * URL and driver class, and buttons restore defaults, test the connection, apply it, or pick a
 * DSN. The constructor first lays out the lazily created components, then init sets their texts,
 * listeners and a polling timer. The tested flag gates every write-back: a successful test or a
 * valid stored account sets it, and any typed edit, browse result or defaults reset clears it.
 * applyButtonActionPerformed and stopEditing copy the fields into the account only while it is
 * true. startEditing must come before resourceChanged, which returns false outside an editing
 * session.
 */
package XBuilder.GUI.Editors;

import XBuilder.DataBase.DBAccount;
import XBuilder.DataBase.LowLevel.DSNManager;
import XBuilder.DataBase.LowLevel.DSNManagerFactory;
import XBuilder.GUISession;
import XBuilder.OutputBuilder.OutputBuilder;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;
import XBuilder.Utils.SystemStatus.SystemStatus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements the GUI for selecting/editing a DBAccount
 */
public class DBAccountEditor extends ResourceEditor {

  /**
   * Holds every control with a null layout, so each child sits at the rectangle set in its getter.
   */
  private JPanel             JPanel1        = null;
  private JButton            applyButton    = null;
  private JButton            browseButton   = null;
  private JButton            defaultsButton = null;
  private JTextField         driverField    = null;
  private JLabel             driverLabel    = null;
  private JTextField         dsnField       = null;
  private JLabel             dsnLabel       = null;
  private JTextField         nameField      = null;
  private JLabel             nameLabel      = null;
  private JPasswordField     passwordField  = null;
  private JLabel             passwordLabel  = null;
  private JButton            testButton     = null;

  /**
   * True from a successful startEditing until stopEditing; resourceChanged and stopEditing do
   * nothing while it is false.
   */
  private boolean editing;
  /**
   * True only while the field contents have connected in a test or came from an account marked
   * valid; both write-back paths check it.
   */
  private boolean tested = false;
  /**
   * Compared by reference in resourceChanged, and the apply and stop handlers write the fields
   * into this same object before handing it to the project data.
   */
  private DBAccount             account;  // keep local to know when resource has changed
  /**
   * Refreshed by the timer; only whether it is null is used, to enable the browse button.
   */
  private DSNManager manager;

  
  /**
   * Created in init, started by startEditing and stopped by stopEditing, so the browse button
   * tracks the driver field only during an editing session.
   */
  private Timer              timer;

  /**
	*	This method initializes applyButton
	*
	*	@return	javax.swing.JButton
	*/
  private JButton getapplyButton() {
    // Built on the first call and reused afterwards; the placeholder text is replaced by a
    // localized one in init.
    if ( applyButton == null) {
      try {
        applyButton = new JButton();
        applyButton.setName("applyButton");
        applyButton.setText("JButton2");
        applyButton.setBounds(new Rectangle(358, 137, 151, 25));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return applyButton;
  }

  /**
	*	This method initializes browseButton
	*
	*	@return	javax.swing.JButton
	*/
  private JButton getbrowseButton() {
    if ( browseButton == null) {
      try {
        browseButton = new JButton();
        browseButton.setName("browseButton");
        // Under the panel's null layout, the bounds below decide the size and the preferred size
        // is not used; the icon is set in init.
        browseButton.setPreferredSize(new Dimension(16, 16));
        browseButton.setText("");
        browseButton.setBounds(new Rectangle(490, 77, 19, 19));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return browseButton;
  }

  /**
	*	This method initializes defaultsButton
	*
	*	@return	javax.swing.JButton
	*/
  private JButton getdefaultsButton() {
    if ( defaultsButton == null) {
      try {
        defaultsButton = new JButton();
        defaultsButton.setName("defaultsButton");
        defaultsButton.setText("JButton4");
        defaultsButton.setBounds(new Rectangle(16, 137, 151, 25));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return defaultsButton;
  }

  /**
	*	This method initializes driverField
	*
	*	@return	javax.swing.JTextField
	*/
  private JTextField getdriverField() {
    if ( driverField == null) {
      try {
        driverField = new JTextField();
        driverField.setName("driverField");
        driverField.setBounds(new Rectangle(174, 109, 309, 19));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return driverField;
  }

  /**
	*	This method initializes driverLabel
	*
	*	@return	javax.swing.JLabel
	*/
  private JLabel getdriverLabel() {
    if ( driverLabel == null) {
      try {
        driverLabel = new JLabel();
        driverLabel.setName("driverLabel");
        driverLabel.setText("JLabel4");
        driverLabel.setBounds(new Rectangle(16, 109, 131, 15));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return driverLabel;
  }

  /**
	*	This method initializes dsnField
	*
	*	@return	javax.swing.JTextField
	*/
  private JTextField getdsnField() {
    if ( dsnField == null) {
      try {
        dsnField = new JTextField();
        dsnField.setName("dsnField");
        dsnField.setBounds(new Rectangle(174, 77, 309, 19));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return dsnField;
  }

  /**
	*	This method initializes dsnLabel
	*
	*	@return	javax.swing.JLabel
	*/
  private JLabel getdsnLabel() {
    if ( dsnLabel == null) {
      try {
        dsnLabel = new JLabel();
        dsnLabel.setName("dsnLabel");
        dsnLabel.setText("JLabel3");
        dsnLabel.setBounds(new Rectangle(16, 78, 131, 15));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return dsnLabel;
  }

  /**
	*	This method initializes JPanel1
	*
	*	@return	javax.swing.JPanel
	*/
  private JPanel getJPanel1() {
    if ( JPanel1 == null) {
      try {
        JPanel1 = new JPanel();
        JPanel1.setName("JPanel1");
        JPanel1.setPreferredSize(new Dimension(543, 174));
        // Field rows sit at y 13, 45, 77 and 109 and the button row at y 137, all inside the 543
        // by 174 preferred size that the outer GridBagLayout sees.
        JPanel1.setLayout(null);
        // Each add calls a getter, so building the panel creates every component; init later uses
        // the fields directly and relies on this.
        this.getJPanel1().add(this.getnameLabel(), this.getnameLabel().getName());
        this.getJPanel1().add(this.getpasswordLabel(), this.getpasswordLabel().getName());
        this.getJPanel1().add(this.getdsnLabel(), this.getdsnLabel().getName());
        this.getJPanel1().add(this.getdriverLabel(), this.getdriverLabel().getName());
        this.getJPanel1().add(this.getnameField(), this.getnameField().getName());
        this.getJPanel1().add(this.getdsnField(), this.getdsnField().getName());
        this.getJPanel1().add(this.getdriverField(), this.getdriverField().getName());
        this.getJPanel1().add(this.getpasswordField(), this.getpasswordField().getName());
        this.getJPanel1().add(this.getbrowseButton(), this.getbrowseButton().getName());
        this.getJPanel1().add(this.getapplyButton(), this.getapplyButton().getName());
        this.getJPanel1().add(this.gettestButton(), this.gettestButton().getName());
        this.getJPanel1().add(this.getdefaultsButton(), this.getdefaultsButton().getName());
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return JPanel1;
  }

  /**
	*	This method initializes nameField
	*
	*	@return	javax.swing.JTextField
	*/
  private JTextField getnameField() {
    if ( nameField == null) {
      try {
        nameField = new JTextField();
        nameField.setName("nameField");
        nameField.setBounds(new Rectangle(174, 13, 309, 19));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return nameField;
  }

  /**
	*	This method initializes nameLabel
	*
	*	@return	javax.swing.JLabel
	*/
  private JLabel getnameLabel() {
    if ( nameLabel == null) {
      try {
        nameLabel = new JLabel();
        nameLabel.setName("nameLabel");
        nameLabel.setText("JLabel1");
        nameLabel.setBounds(new Rectangle(16, 16, 131, 15));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return nameLabel;
  }

  /**
	*	This method initializes passwordField
	*
	*	@return	javax.swing.JPasswordField
	*/
  private JPasswordField getpasswordField() {
    if ( passwordField == null) {
      try {
        passwordField = new JPasswordField();
        passwordField.setName("passwordField");
        passwordField.setBounds(new Rectangle(174, 45, 309, 19));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return passwordField;
  }

  /**
	*	This method initializes passwordLabel
	*
	*	@return	javax.swing.JLabel
	*/
  private JLabel getpasswordLabel() {
    if ( passwordLabel == null) {
      try {
        passwordLabel = new JLabel();
        passwordLabel.setName("passwordLabel");
        passwordLabel.setText("JLabel2");
        passwordLabel.setBounds(new Rectangle(16, 47, 131, 15));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return passwordLabel;
  }

  /**
	*	This method initializes testButton
	*
	*	@return	javax.swing.JButton
	*/
  private JButton gettestButton() {
    if ( testButton == null) {
      try {
        testButton = new JButton();
        testButton.setName("testButton");
        testButton.setText("JButton3");
        testButton.setBounds(new Rectangle(169, 137, 186, 25));
      } catch (Throwable Exc) {
        this.handleException(Exc);
      }
    }
    return testButton;
  }

  /**
   * Receives failures from the component getters; its body is empty, so a getter returns its field
   * as it stood when the failure occurred.
   */
  private void handleException(Throwable exception) {
  }
  
  /**
   * Initialize the panel
   */
  private void initialize() {
    // A single cell with zero weights keeps the fixed-size panel at its preferred size and centres
    // it in the editor.
    GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
    this.setName("DBAccountEditor");
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(685, 274));
    constraintsJPanel1.gridx = 0;
    constraintsJPanel1.gridy = 0;
    constraintsJPanel1.gridwidth = 1;
    constraintsJPanel1.gridheight = 1;
    constraintsJPanel1.anchor = GridBagConstraints.CENTER;
    constraintsJPanel1.weightx = 0.0D;
    constraintsJPanel1.weighty = 0.0D;
    this.add(this.getJPanel1(), constraintsJPanel1);
  }

  /**
   * Handle browseButton events
   * 
   * @param evt a <code>java.awt.event.ActionEvent</code>
   */
  private void browseButtonActionPerformed(ActionEvent evt)  {
    // A null manager means no DSN picker exists for the typed driver, and the click does nothing;
    // the timer normally disables the button in that case.
    DSNManager mng = DSNManagerFactory.getManager( getdriverField().getText());
    if( mng == null)
      return;
    String dsn = mng.getDSN();
    // A null result leaves the DSN field as it was; a returned DSN replaces it and must be tested
    // again.
    if( dsn != null) {
      getdsnField().setText( dsn);
      // Setting the text already clears the flag through the document listener; this keeps it
      // false either way.
      tested = false;
    }
  }

  /**
   * Handle applyButton events
   * 
   * @param evt a <code>java.awt.event.ActionEvent</code>
   */
  private void applyButtonActionPerformed(ActionEvent evt)  {
    // Prevents an untested or since-edited connection from reaching the project.
    if( !tested) { //Apply only if connection tested
      JOptionPane.showMessageDialog(
        this, //parentComponent
        GUISession.getResource("ConnectionNotTested"), //message
        GUISession.getResource("Warning"), //title
        JOptionPane.WARNING_MESSAGE ); //messageType
      return;
    }
    // isValid is set true so that a later resourceChanged with this account restores tested to
    // true.
    account.setUserName( nameField.getText());
    account.setUserPassword( new String(passwordField.getPassword()));
    account.setDataSourceName( dsnField.getText());
    account.setDataBaseDriver( driverField.getText());
    account.setIsValid( true);
    // The tables drop their adapters, so their rows come from the applied connection.
    GUISession.getInstance().getProject().getDBProjectData().setAccount( account);
    // The output builder may be absent, in which case the reset is skipped.
    OutputBuilder ob = GUISession.getInstance().getOutputBuilder();
    if( ob != null)
      ob.reset();
    
    // Project listeners are notified before the tree repaints, so the repaint shows the new
    // account state.
    SystemStatus.sendSystemEvent(SystemStatus.EVT_PROJECT_ROOT_STATE_CHANGED);
    // Repaint the project tree
    GUISession.getInstance().getProject().getProjectTree().repaint();
  }

  /**
   * Handle testButton events
   * 
   * @param evt a <code>java.awt.event.ActionEvent</code>
   */
  private void testButtonActionPerformed(ActionEvent evt)  {
    // The flag is set before the dialog, so when the user answers yes, doClick runs the apply
    // handler with tested already true and passes its check.
    tested = testConnection();
    if( tested) {
      int answer = JOptionPane.showConfirmDialog(          
      this, //parentComponent
      GUISession.getResource("ConnectSuccess"), //message
      GUISession.getResource("Question"), //title
      JOptionPane.YES_NO_OPTION, //yesNoCancel dialog
      JOptionPane.QUESTION_MESSAGE ); //messageType
      if( answer == JOptionPane.YES_OPTION) 
        getapplyButton().doClick(1);
      }
    else {
      // tested stays false here, so Apply keeps refusing until a later test succeeds.
      JOptionPane.showMessageDialog(
      this, //parentComponent
      GUISession.getResource("ConnectFail"), //message
      GUISession.getResource("Message"), //title
      JOptionPane.WARNING_MESSAGE ); //messageType
    }
  }

  /**
   * Handle defaultsButton events
   * 
   * @param evt a <code>java.awt.event.ActionEvent</code>
   */
  private void defaultsButtonActionPerformed(ActionEvent evt)  {
    // Both setText calls fire the document listener, which already clears the flag.
    dsnField.setText( "jdbc:odbc:");
    driverField.setText( "sun.jdbc.odbc.JdbcOdbcDriver");
    tested = false;
  }

  
  /**
   * Handle startup calls
   * 
   * @param resource the <code>ProjectResource</code> being edited
   * @param menuBar the <code>JMenuBar</code> for the main frame
   */
  public boolean startEditing(ProjectResource resource, JMenuBar menuBar) {
    // A second start during an active session is refused and leaves the current state unchanged.
    if( editing) {
      XMLLogger.debugMessage("DBAccount: already editing", 9);
      return false;
    }
    
    // Only a DBAccount is accepted; any other resource is logged and rejected before the editing
    // flag changes.
    if( !(resource instanceof DBAccount)) {
      XMLLogger.error("DBAccountEditor::startEditing: invoked with" + resource + "\n");
      return false;
    }

    editing = true;
    // A new start shows the stored account, not edits dropped when editing last stopped.
    account = null;
    // Started before the fields are loaded so the browse button follows whatever driver text is
    // loaded next.
    timer.start();
    // Because account was just set to null, the identity check in resourceChanged cannot
    // short-circuit, and the fields are always reloaded.
    this.resourceChanged( resource);
    return true;
  }

  /**
   *  Update display with a new ProjectResource object
   *  
   *  @param newResource the resource to be displayed
   */
  public boolean resourceChanged(ProjectResource newResource) {
    DBAccount newAccount = null;
    
    // Calls outside startEditing and stopEditing are ignored and report false.
    if ( !editing) {
      return false; // Not editing
    }
    
    try {
      // A resource of another type is logged and rejected, and the fields keep their contents.
      newAccount = (DBAccount)newResource;
    } catch (ClassCastException e) {
      XMLLogger.error("DBAccountEditor::resourceChanged: \n" + e);
      return false;
    }
    // The same object already shown means the fields hold its values or unapplied edits, which are
    // kept.
    if( newAccount == account)
      return true;  //Nothing changed, the call was redundant
    
    // These setText calls fire the document listener and clear tested; the assignment from isValid
    // below must follow them, or a valid account would always show as untested.
    nameField.setText( newAccount.getUserName());
    passwordField.setText( newAccount.getUserPassword());
    // An empty stored value is shown as the default, for example an empty DSN shows as
    // "jdbc:odbc:" and an empty driver as the ODBC bridge class.
    dsnField.setText( newAccount.getDataSourceName().equals("") ? "jdbc:odbc:" : newAccount.getDataSourceName());
    driverField.setText( newAccount.getDataBaseDriver().equals("") ? "sun.jdbc.odbc.JdbcOdbcDriver" : newAccount.getDataBaseDriver());
    tested = newAccount.isValid();
    account = newAccount;
    return true;
  }

  /**
   * Handle termination calls
   * 
   * @return true if editing was stopped
   */
  public boolean stopEditing() {
    if ( !editing) {
      return false;
    }
    // Untested edits are dropped when editing stops; a tested state is saved as in Apply, but
    // without the output reset, event or repaint.
    if( tested) {
      account.setUserName( nameField.getText());
      account.setUserPassword( new String(passwordField.getPassword()));
      account.setDataSourceName( dsnField.getText());
      account.setDataBaseDriver( driverField.getText());
      account.setIsValid( true);
      GUISession.getInstance().getProject().getDBProjectData().setAccount( account);
    }
    // Stopping the timer ends the browse-button polling until the next startEditing.
    timer.stop();
    editing = false;
    XMLLogger.debugMessage("Stopping DBAccountEditor", 9);
    return true;
  }

  public boolean isEditing() {
    return editing;
  }

  /**
   * Test a database connection
   * 
   * @return true if test was successful 
   */
  private boolean testConnection() {
    // Progress goes to 50 once the driver class loads and to 100 once a connection is made.
    XMLLogger.beginClassMethod(this, "testConnection");
    SystemProgressNotifier.getInstance().sendProgressStarted("Testing DB Connection");

    Connection connection = null;
    Statement statement = null;
    try {
      // Loading the driver class by name lets it register with DriverManager before the connection
      // request.
      Class.forName( driverField.getText());
      XMLLogger.printValue("driver", driverField.getText());
      SystemProgressNotifier.getInstance().sendProgressEvent(50);
      // The connection is opened only to prove that the URL, user and password work, and it is
      // closed again in the finally block.
      connection = DriverManager.getConnection( dsnField.getText(),
                                                     nameField.getText(),
                                                     new String(passwordField.getPassword()));
      XMLLogger.printValue("dsn", dsnField.getText());
      SystemProgressNotifier.getInstance().sendProgressEvent(100);
    }
    catch(java.lang.ClassNotFoundException e) {
      // Each failure path sends the finished progress event and closes the method log before
      // returning false, because the closing calls after the try block run only on success.
      SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
      XMLLogger.warning("Class " + driverField.getText() + " not found");
      XMLLogger.endClassMethod(this, "testConnection");
      return false;
    }  
    catch(SQLException e) {
      SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
      XMLLogger.warning("SQL Exception: \n" + e);
      // Get a possible secondary exception
      Exception e2= e.getNextException();
      if( e2 != null)
    	  e2.printStackTrace( new LogPrintStream());
      XMLLogger.endClassMethod(this, "testConnection");
      return false;
    }  
    catch( Exception e) {
      SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
      XMLLogger.warning("Exception: \n" + e);
      XMLLogger.endClassMethod(this, "testConnection");
      return false;
    } 
    finally {
      // Each close is guarded on its own so that a failure in the first, including a null
      // reference, does not skip the second.
      try {
        statement.close();
      }
      catch( Exception e) {}  
      try {
        connection.close();
      }
      catch( Exception e) {}  
    }
    // Reached only when the connection succeeds, so true means the URL, user and password were
    // accepted.
    SystemProgressNotifier.getInstance().sendProgressFinished("Testing DB Connection");
    XMLLogger.endClassMethod(this, "testConnection");
    return true;
  }



  /**
   * Initialize all data elements
   */
  private void init() {

	    // Runs after initialize, whose call to getJPanel1 created these components, so the fields
	    // used directly here are set.
	    this.defaultsButton.setText(GUISession.getResource("RestoreDefaults"));
	    this.testButton.setText( GUISession.getResource("TestConnection"));
	    this.applyButton.setText( GUISession.getResource("Apply"));
	    nameLabel.setText( GUISession.getResource("Name"));
	    passwordLabel.setText( GUISession.getResource("Password"));
	    dsnLabel.setText( GUISession.getResource("DSN"));
	    driverLabel.setText( GUISession.getResource("DBDriver"));
	    browseButton.setIcon( new ImageIcon( GUIUtils.getJarImage("browse.gif")));
	    
	    // The four fields and the test button are passed to GUIUtils together.
	    JTextField tf[] = { getnameField(), getdriverField(), getpasswordField(), getdsnField()};
	    GUIUtils.registerOKButtonForTextFields( tf, gettestButton());
	    // An edit by hand changes the connection, so it must be tested again before it is applied.
	    DocumentListener untested = new DocumentListener() {
	      public void insertUpdate(DocumentEvent e) { tested = false; }
	      public void removeUpdate(DocumentEvent e) { tested = false; }
	      // Plain text fields do not fire attribute changes for typing, so only inserts and
	      // removals clear the flag.
	      public void changedUpdate(DocumentEvent e) { }
	    };
	    for( int i = 0; i < tf.length; i++)
	      tf[i].getDocument().addDocumentListener( untested);

    // Periodically enable the browse button only when a DSN manager exists for the driver
    timer = new Timer( 400, new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Runs every 400 ms on the Swing event thread, so the browse button follows changes to the
        // driver field.
        manager = DSNManagerFactory.getManager( getdriverField().getText());
        browseButton.setEnabled( manager != null);
      }
    });

    // Each button forwards to its private handler, so the handlers keep the logic and the
    // listeners only route clicks.
    defaultsButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        defaultsButtonActionPerformed(evt);
      }
    });
    testButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        testButtonActionPerformed(evt);
      }
    });
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyButtonActionPerformed(evt);
      }
    });
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        browseButtonActionPerformed(evt);
      }
    });

  } 
  
  /**
   * Construct a blank DBAccountEditor
   */
  public DBAccountEditor() {
    // initialize must run before init, because init sets texts and listeners on components that
    // only the panel build creates.
    super();
    initialize();
    init();
  }

}

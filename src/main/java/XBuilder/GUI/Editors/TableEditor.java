/*
 * Edits a project Table resource in a panel with three tabs: the table data, the column
 * associations, and an info tab where the user picks a database table name or a SELECT query.
 * startEditing loads the resource and, if its saved query was marked valid, runs it through
 * showQueryResult. That method hands a task to a WaitDialog, which builds a JDBCAdapter and a
 * sorted JTable over it. showColumnRequirements then builds the association grid, which maps each
 * required column to a real column and an HTML name. The chosen real names live in colReqs and
 * reach the ColumnRequirement objects only on Save, while system events set somethingChanged,
 * which drives the save prompt in stopEditing.
 */
package XBuilder.GUI.Editors;

import XBuilder.DataBase.DBTypesManager;
import XBuilder.DataBase.JDBCAdapter;
import XBuilder.DataBase.LowLevel.DSNManagerFactory;
import XBuilder.DataBase.Table;
import XBuilder.GUI.Editors.TableEditorComponents.BooleanTableCellEditorImpl;
import XBuilder.GUI.Editors.TableEditorComponents.TableCellEditorImpl;
import XBuilder.GUI.WaitDialog;
import XBuilder.GUISession;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.StylesheetSuppliments.ColumnRequirement;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.SystemProgressNotifier;
import XBuilder.Utils.SystemStatus.SystemStatus;
import XBuilder.Utils.SystemStatus.SystemStatusListener;
import XBuilder.Utils.TableSorting.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Implements ActionListener for the Apply and Save buttons, ChangeListener for the two mode radio
 * buttons, and SystemStatusListener to mark unsaved changes and to react when a project closes.
 */
public class TableEditor extends ResourceEditor implements ActionListener, ChangeListener, SystemStatusListener 
{
  private JButton applyButton = null;
  private JButton browseButton = null;
  private JRadioButton queryRadioButton = null;
  private JTextField queryTextField = null;
  private JScrollPane requirementsScrollPane = null;
  private JButton saveButton = null;
  private JTextField tableNameTextField = null;
  private JRadioButton tableRadioButton = null;
  private JScrollPane tableScrollPane = null;
  private JTabbedPane tabbedPane = null;
  private JPanel tableInfoPage = null;
  private JPanel tablePage = null;
  private JButton deleteColumnButton = null;
  private JButton deleteRowButton = null;
  private JButton insertColumnButton = null;
  private JButton insertRowButton = null;
  private JToolBar tableEditorToolBar = null;
  JButton findTextButton= null;
  private JPanel requirementsPage = null;
  private ButtonGroup radioGroup = new ButtonGroup();
  /**
   * True between a successful startEditing and the matching stopEditing; startEditing refuses a
   * second start while it is set, and resourceChanged clears it before restarting on another
   * resource.
   */
  private boolean editing = false;
  /**
   * The resource being edited, set by startEditing; the save, validation and display paths all
   * read it, so they need a started editor.
   */
  Table table = null;
  /**
   * Model of the current query result, replaced on every run of showQueryResult; it is null until
   * the first run, and isDataValid treats that as invalid.
   */
  JDBCAdapter adapter;
  /**
   * View over sorter, so its row indices are view indices; row deletion maps them back to model
   * rows through sorter.getIndex.
   */
  JTable tableView;
  private JTable reqTableView;
  private TableModel dataModel = null;
  TableSorter sorter;
  /**
   * Real column names chosen for the requirements, index-aligned with
   * table.getTableRequirement().getColumnRequirements(); null or an empty string marks an
   * unassigned requirement. For example, three requirements give three entries, all "" right after
   * clearColReqs.
   */
  ArrayList colReqs;
  /**
   * Reset to false at the start of each query task and set from the adapter's connection state;
   * Save copies it to the table, and the next startEditing reads it to decide whether to re-run
   * the query.
   */
  boolean queryValid = false;
  /**
   * Shared editor for the Object and Number columns of tableView; it stays null until a query
   * result has been shown, so forceMultilineEditor needs a shown result.
   */
  private TableCellEditorImpl editor;
  /**
   * Set by systemEvent on table events and cleared on start and after Save; stopEditing offers to
   * save only while it is true.
   */
  private boolean somethingChanged;
  /**
   * Shown while the query task runs; the task hides it again on each of its return paths.
   */
  WaitDialog wd = new WaitDialog();
  
  private FindInTablePanel findPanel = new FindInTablePanel(); 
  
  /**
   * Order matters: initialize builds every component through the lazy getters, initToolbar then
   * adds images and listeners to the toolbar buttons, and init sets localized texts using fields
   * that must already exist.
   */
  public TableEditor()
  {
    super();
    initialize();
    initToolbar();
    init();
  }
  
  /**
   * Localized texts replace the defaults set in the getters; the tab titles are set by index 0 to
   * 2, which relies on the insertion order in gettabbedPane.
   */
  private void init()
  { applyButton.setText(GUISession.getResource("Apply"));
    browseButton.setText(GUISession.getResource("Browse"));
    queryRadioButton.setText(GUISession.getResource("DatabaseQuery"));
    saveButton.setText(GUISession.getResource("SaveChanges"));
    tabbedPane.setTitleAt(0, GUISession.getResource("TableView"));
    tabbedPane.setTitleAt(1, GUISession.getResource("AssociationView"));
    tabbedPane.setTitleAt(2, GUISession.getResource("TableInfo"));
    tableRadioButton.setText(GUISession.getResource("DatabaseTable"));
    // Grouping the two buttons means that selecting one deselects the other, so the table and
    // query modes exclude each other.
    radioGroup.add(getqueryRadioButton());
    radioGroup.add(gettableRadioButton());
    getbrowseButton().addActionListener(new ActionListener
      ()
      {
        public void actionPerformed(ActionEvent e)
        {
          TableSelectDialog tsd = new TableSelectDialog();
          // The data source name may carry a prefix, e.g. "jdbc:odbc:Sales"; only the text after
          // the last colon, "Sales", is passed to the chooser. With no colon, lastIndexOf gives -1
          // and the whole string is kept.
          String dsn = table.getAccount().getDataSourceName();
          int ind = dsn.lastIndexOf(":");
          dsn = dsn.substring(ind + 1);             
          // The chooser needs the DSN manager for the account's driver; startEditing enables this
          // button only when such a manager exists.
          if(tsd.go(DSNManagerFactory.getManager(table.getAccount().getDataBaseDriver()), dsn))
          {
            gettableNameTextField().setText(tsd.getTableName());
            // Clicking Apply programmatically runs the chosen table at once, as if the user had
            // pressed it.
            getapplyButton().doClick(1);
          }
        }  
      }
    );
    getqueryRadioButton().addChangeListener(this);
    gettableRadioButton().addChangeListener(this);
    SystemStatus.getInstance().addSystemStatusListener(this);
  }
  
  /**
   * Serves only Apply and Save and tells them apart by event source; the other buttons have their
   * own anonymous listeners.
   */
  public void actionPerformed(ActionEvent e)
  { 
    if(e.getSource() == getapplyButton())
    { try 
      { showQueryResult();
        if(queryValid)
        { showColumnRequirements();
          SystemStatus.sendSystemEvent(EVT_PROJECT_ROOT_STATE_CHANGED);
          GUISession.getInstance().getProject().getProjectTree().repaint();
          tabbedPane.setSelectedIndex(1);
        }
      }
      catch(Exception ee)
      { ee.printStackTrace(new LogPrintStream());
      }
    }
    else
      if(e.getSource() == getsaveButton())
      {
        SystemProgressNotifier.getInstance().sendProgressStarted("Saving changes");
        try
        { ((DefaultCellEditor) reqTableView.getCellEditor()).stopCellEditing();
        }
        catch(Exception ee)
        {
        }
        // Progress steps from 10 to 80 mark the stages of the save for the progress listeners.
        SystemProgressNotifier.getInstance().sendProgressEvent(10);
        // On failure the progress is finished and nothing has yet been written to the table, so a
        // rejected save leaves the resource as it was.
        if(!isDataValid())
        {
          SystemProgressNotifier.getInstance().sendProgressFinished("Saving changes");
          JOptionPane.showMessageDialog(this, GUISession.getResource("TableDataNotValid"),
          GUISession.getResource("Error"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        
        table.setQueryValid(queryValid);
        // Table mode is stored as IS_DB_TABLE and anything else as IS_DB_QUERY; updateControls
        // reads this back on the next start.
        table.setTableType(gettableRadioButton().isSelected() ? Table.IS_DB_TABLE : Table.IS_DB_QUERY);
        
        // Only the field of the selected mode is saved, into the one shared name-or-query
        // property.
        if(gettableRadioButton().isSelected())
          table.setTableNameOrQuery(gettableNameTextField().getText());
        else // query                                                           
          table.setTableNameOrQuery(getqueryTextField().getText());
          SystemProgressNotifier.getInstance().sendProgressEvent(20);
          // This loop follows the if/else and runs in both modes. It copies each chosen real
          // column into its requirement by index; isDataValid has already checked that colReqs and
          // the requirement list are the same size.
          for(int i = 0; i < colReqs.size(); i++)
          { ColumnRequirement cr = (ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(i);
            cr.setRealName((String) colReqs.get(i));
            XMLLogger.debugMessage("TableEditor: " + cr.getRequiredName()
            + " = " + cr.getRealName(), 9);
          }
        SystemProgressNotifier.getInstance().sendProgressEvent(40);
        // Announces the changed project state and repaints the project tree so it shows the saved
        // table.
        SystemStatus.sendSystemEvent(EVT_PROJECT_ROOT_STATE_CHANGED);
        SystemProgressNotifier.getInstance().sendProgressEvent(50);
        GUISession.getInstance().getProject().getProjectTree().repaint();
        SystemProgressNotifier.getInstance().sendProgressEvent(60);
        SystemStatus.sendSystemEvent(EVT_DATABASE_TABLE_ACCORDANCES_CHANGED);
        SystemProgressNotifier.getInstance().sendProgressEvent(70);
        // The flag is cleared only after the accordances event has been sent, because this
        // editor's own systemEvent sets it on that event; clearing it earlier would leave the editor
        // marked as changed right after a save.
        somethingChanged = false;
        SystemProgressNotifier.getInstance().sendProgressEvent(80);
        SystemProgressNotifier.getInstance().sendProgressFinished("Saving changes");
      }
  }
  
  /**
   * Valid means a connected adapter, one colReqs entry per column requirement, and no entry that
   * is null or empty. Example: requirements A and B with colReqs ["id", ""] is invalid because B
   * has no real column.
   */
  public boolean isDataValid()
  { if(adapter == null)
      return false;
    if(!adapter.isConnected())
      return false;
    if(colReqs.size() != table.getTableRequirement().getColumnRequirements().size())
      return false;
    for(Iterator li = colReqs.iterator(); li.hasNext();)
    { Object o = li.next();
      if(o == null || o.toString().equals(""))
        return false;
    }
    return true;
  }
  
  /**
   * Fired by either radio button, so the enabled fields always follow the selected mode.
   */
  public void stateChanged(ChangeEvent e)
  {
    updateItemsState();        
  }
  
  /**
   * Returns false without starting when already editing, when the resource is not a Table, or when
   * its account is invalid (the table field is already set in that last case). On success it fills
   * the controls, re-runs a saved valid query, and reloads colReqs from the stored real names.
   */
  public boolean startEditing(ProjectResource resource, JMenuBar menu)
  { XMLLogger.beginClassMethod(this, "startEditing");
    if(editing)
    { XMLLogger.debugMessage("already editing", 9);
      XMLLogger.endClassMethod(this, "startEditing");
      return false;
    }
    if(!(resource instanceof Table))
    { XMLLogger.debugMessage("resource is not an instance of Table", 9);
      XMLLogger.printValue("resource", resource);
      XMLLogger.endClassMethod(this, "startEditing");
      return false;
    }
    table = (Table) resource;
    if(!table.getAccount().getIsValid())
    { JOptionPane.showMessageDialog(this, GUISession.getResource("SetupConnection"),
      GUISession.getResource("Error"), JOptionPane.INFORMATION_MESSAGE);
      XMLLogger.debugMessage(GUISession.getResource("SetupConnection"), 9);
      XMLLogger.endClassMethod(this, "startEditing");
      return false;
    }
    editing = true;
    // colReqs is reused from one resource to the next, so it is emptied before being refilled
    // below.
    if(colReqs == null)
      colReqs = new ArrayList();
    else
      colReqs.clear();
    updateControls();
    if(table.getQueryValid())
    { showQueryResult(false);
      showColumnRequirements();
      // The query task started above also assigns queryValid, from the adapter's connection state.
      queryValid = true;
    }
    else
    { tabbedPane.setSelectedIndex(2);
      gettableScrollPane().setViewportView(new JPanel());
      getrequirementsScrollPane().setViewportView(new JPanel());
      queryValid = false;
      enableToolbar(false);
    }
    // Loads the stored real names in requirement order, so colReqs lines up index for index with
    // the requirements.
    int lim = table.getTableRequirement().getColumnRequirements().size();
    for(int i = 0; i < lim; i++)
      colReqs.add( ( (ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(i)).getRealName());
    // Browsing and typing a name are alternatives: with a DSN manager for the driver the user
    // browses and the name field is read-only; without one the name is typed and browsing is off.
    getbrowseButton().setEnabled(DSNManagerFactory.getManager(table.getAccount().getDataBaseDriver()) != null);
    gettableNameTextField().setEditable(DSNManagerFactory.getManager(table.getAccount().getDataBaseDriver()) == null);
    somethingChanged = false;
    XMLLogger.endClassMethod(this, "startEditing");
    return true; // editor is successfully started
  }
  
  /**
   * Offers to save when somethingChanged is set; a yes answer runs the whole Save path through
   * doClick before the checks below. An invalid state then blanks the views and opens the info
   * tab, while a valid one returns to the data tab. Returns false only when the editor was not
   * editing.
   */
  public boolean stopEditing()
  {
    if(!editing)
    { XMLLogger.debugMessage("TableEditor: not editing", 9);
      return false;
    }
    if(somethingChanged && JOptionPane.showConfirmDialog(this, 
          GUISession.getResource("SaveChangesQ"), GUISession.getResource("Question"), 
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
       // user accept changes 
      getsaveButton().doClick(1); 
    if(!isDataValid())
    { tabbedPane.setSelectedIndex(2);
      gettableScrollPane().setViewportView(new JPanel());
      getrequirementsScrollPane().setViewportView(new JPanel());
      enableToolbar(false);
    }
    else
      tabbedPane.setSelectedIndex(0);
    XMLLogger.debugMessage("TableEditor: stopping", 9);
    editing = false;
    // Turns off the adapter's change-encoding flag that showQueryResult turned on.
    if(adapter != null)
      adapter.setChangeEncoding(false);
    return true;
  }
  
  public boolean isEditing()
  { return false;
  }
  
  /**
   * Returns false when not editing. Selecting the same table again keeps the current session; any
   * other resource stops this one without the save prompt of stopEditing and restarts on the new
   * resource, returning startEditing's result.
   */
  public boolean resourceChanged(ProjectResource newResource)
  { if(!editing)
      return false;
    XMLLogger.beginClassMethod(this, "resourceChanged");
    if(table != null && table.equals(newResource))
    { // it's no need to restart TableEditor
      XMLLogger.debugMessage("no need to restart TableEditor", 9);
      XMLLogger.endClassMethod(this, "resourceChanged");
      return true;
    }
    // Cleared first; otherwise startEditing would refuse with "already editing".
    editing = false;
    enableToolbar(false);
    // otherwise
    XMLLogger.endClassMethod(this, "resourceChanged");
    return startEditing(newResource, null);
  }
  
  /**
   * Selects the radio button for the table's stored type and puts the stored name or query into
   * that mode's field.
   */
  private void updateControls()
  {
    // A table selects table-name mode; any other value is treated as a query.
    if(table.getTableType() == Table.IS_DB_TABLE)
    { gettableRadioButton().setSelected(true);
      gettableNameTextField().setText(table.getTableNameOrQuery());
    }
    else
    { getqueryRadioButton().setSelected(true);
      getqueryTextField().setText(table.getTableNameOrQuery());
    }
    updateItemsState();
  }
  
  /**
   * Enables the field of the selected mode and disables the other; browsing is enabled only in
   * table mode.
   */
  private void updateItemsState()
  {
    if(gettableRadioButton().isSelected())
    { getqueryTextField().setEnabled(false);
      gettableNameTextField().setEnabled(true);
      getbrowseButton().setEnabled(true);
    }
    else
    { getqueryTextField().setEnabled(true);
      gettableNameTextField().setEnabled(false);
      getbrowseButton().setEnabled(false);
    }
  }
  
  /**
   * Builds the button on the first call and returns the same instance afterwards, as all the
   * getters here do, so listeners added at creation are added once only.
   */
  private JButton getapplyButton()
  { if(applyButton == null)
    { try
      { applyButton = new JButton();
        applyButton.setName("applyButton");
        applyButton.setText("Apply");
        // Absolute bounds are used because tableInfoPage has a null layout.
        applyButton.setBounds(14, 92, 440, 25);
        applyButton.setMinimumSize(new Dimension(580, 25));
        applyButton.setMaximumSize(new Dimension(1000, 25));
        // Clicks go to this class's actionPerformed, which tells Apply and Save apart by source.
        applyButton.addActionListener(this);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return applyButton;
  }
  
  /**
   * Its listener, which opens the table chooser, is added in init rather than here.
   */
  private JButton getbrowseButton()
  { if(browseButton == null)
    { try
      { browseButton = new JButton();
        browseButton.setName("browseButton");
        browseButton.setText("Browse");
        browseButton.setBounds(369, 19, 85, 25);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return browseButton;
  }
  
  private JButton getdeleteColumnButton()
  { if(deleteColumnButton == null)
    { try
      { deleteColumnButton = new JButton();
        deleteColumnButton.setName("deleteColumnButton");
        deleteColumnButton.setText("");
        deleteColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteColumnButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        deleteColumnButton.setMargin(new Insets(0, 0, 0, 0));
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return deleteColumnButton;
  }
  
  private JButton getdeleteRowButton()
  { if(deleteRowButton == null)
    { try
      { deleteRowButton = new JButton();
        deleteRowButton.setName("deleteRowButton");
        deleteRowButton.setText("");
        deleteRowButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteRowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteRowButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        deleteRowButton.setMargin(new Insets(0, 0, 0, 0));
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return deleteRowButton;
  }
  
  private JButton getfindTextButton()
  { if(findTextButton== null)
    { try
      { findTextButton= new JButton();
        findTextButton.setName("findTextButton");
        findTextButton.setText("");
        findTextButton.setHorizontalTextPosition(SwingConstants.CENTER);
        findTextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        findTextButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        findTextButton.setMargin(new Insets(0, 0, 0, 0));
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return findTextButton;
  }
  
  private JButton getinsertColumnButton()
  { if(insertColumnButton == null)
    { try
      { insertColumnButton = new JButton();
        insertColumnButton.setName("insertColumnButton");
        insertColumnButton.setText("");
        insertColumnButton.setHorizontalTextPosition(SwingConstants.CENTER);
        insertColumnButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        insertColumnButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        insertColumnButton.setMargin(new Insets(0, 0, 0, 0));
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return insertColumnButton;
  }
  
  private JButton getinsertRowButton()
  { if(insertRowButton == null)
    { try
      { insertRowButton = new JButton();
        insertRowButton.setName("insertRowButton");
        insertRowButton.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
        insertRowButton.setText("");
        insertRowButton.setMargin(new Insets(0, 0, 0, 0));
        insertRowButton.setHorizontalTextPosition(SwingConstants.CENTER);
        insertRowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return insertRowButton;
  }
  
  /**
   * Its ActionListener updates the field states; the ChangeListener that init adds does the same
   * on state changes.
   */
  final JRadioButton getqueryRadioButton()
  { if(queryRadioButton == null)
    { try
      { queryRadioButton = new JRadioButton();
        queryRadioButton.setName("queryRadioButton");
        // Default text only; init replaces it with the localized one.
        queryRadioButton.setText("Databse Query");
        queryRadioButton.setBounds(14, 58, 147, 25);
        queryRadioButton.addActionListener(new ActionListener
        () 
        {
          public void actionPerformed(ActionEvent e)
          {
            updateItemsState();
          }
        }
        );
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return queryRadioButton;
  }
  
  final JTextField getqueryTextField()
  { if(queryTextField == null)
    { try
      { queryTextField = new JTextField();
        queryTextField.setName("queryTextField");
        queryTextField.setBounds(166, 58, 288, 25);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return queryTextField;
  }
  
  /**
   * The nested call to this getter returns the field assigned just above, so no second page is
   * built.
   */
  private JPanel getrequirementsPage()
  { if(requirementsPage == null)
    { try
      { requirementsPage = new JPanel();
        requirementsPage.setName("requirementsPage");
        requirementsPage.setLayout(new BorderLayout());
        requirementsPage.setEnabled(true);
        getrequirementsPage().add(getrequirementsScrollPane(), BorderLayout.CENTER);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return requirementsPage;
  }
  
  final JScrollPane getrequirementsScrollPane()
  { if(requirementsScrollPane == null)
    { try
      { requirementsScrollPane = new JScrollPane();
        requirementsScrollPane.setName("requirementsScrollPane");
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return requirementsScrollPane;
  }
  
  private JButton getsaveButton()
  { if(saveButton == null)
    { try
      { saveButton = new JButton();
        saveButton.setName("saveButton");
        saveButton.setText("Save changes");
        saveButton.addActionListener(this);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return saveButton;
  }
  
  /**
   * Tab order is fixed at 0 for table data, 1 for associations and 2 for info; init,
   * actionPerformed, startEditing and stopEditing select tabs by these indices.
   */
  private JTabbedPane gettabbedPane()
  { if(tabbedPane == null)
    { try
      { tabbedPane = new JTabbedPane();
        tabbedPane.setName("tabbedPane");
        tabbedPane.setEnabled(true);
        tabbedPane.setVisible(true);
        tabbedPane.insertTab("Table view", null, gettablePage(), null, 0);
        tabbedPane.insertTab("Association view", null, getrequirementsPage(), null, 1);
        tabbedPane.insertTab("Table info", null, gettableInfoPage(), null, 2);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tabbedPane;
  }
  
  /**
   * Row buttons, column buttons and the find button form three groups separated by separators.
   */
  private JToolBar gettableEditorToolBar()
  { if(tableEditorToolBar == null)
    { try
      { tableEditorToolBar = new JToolBar();
        tableEditorToolBar.setName("tableEditorToolBar");
        tableEditorToolBar.add(getinsertRowButton());
        gettableEditorToolBar().add(getdeleteRowButton(), getdeleteRowButton().getName());
        tableEditorToolBar.addSeparator();
        gettableEditorToolBar().add(getinsertColumnButton(), getinsertColumnButton().getName());
        gettableEditorToolBar().add(getdeleteColumnButton(), getdeleteColumnButton().getName());
        tableEditorToolBar.addSeparator();
        gettableEditorToolBar().add(getfindTextButton(), getfindTextButton().getName());
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tableEditorToolBar;
  }
  
  /**
   * Uses a null layout, so each child is placed by the setBounds call in its own getter.
   */
  private JPanel gettableInfoPage()
  { if(tableInfoPage == null)
    { try
      { tableInfoPage = new JPanel();
        tableInfoPage.setName("tableInfoPage");
        tableInfoPage.setOpaque(true);
        tableInfoPage.setLayout(null);
        tableInfoPage.setVisible(true);
        gettableInfoPage().add(gettableRadioButton(), gettableRadioButton().getName());
        gettableInfoPage().add(gettableNameTextField(), gettableNameTextField().getName());
        gettableInfoPage().add(getbrowseButton(), getbrowseButton().getName());
        gettableInfoPage().add(getqueryTextField(), getqueryTextField().getName());
        gettableInfoPage().add(getqueryRadioButton(), getqueryRadioButton().getName());
        gettableInfoPage().add(getapplyButton(), getapplyButton().getName());
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tableInfoPage;
  }
  
  final JTextField gettableNameTextField()
  { if(tableNameTextField == null)
    { try
      { tableNameTextField = new JTextField();
        tableNameTextField.setName("tableNameTextField");
        tableNameTextField.setBounds(166, 19, 185, 25);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tableNameTextField;
  }
  
  /**
   * The toolbar sits above the scroll pane that holds the query result.
   */
  private JPanel gettablePage()
  { if(tablePage == null)
    { try
      { tablePage = new JPanel();
        tablePage.setName("tablePage");
        tablePage.setLayout(new BorderLayout());
        gettablePage().add(gettableScrollPane(), BorderLayout.CENTER);
        gettablePage().add(gettableEditorToolBar(), BorderLayout.NORTH);
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tablePage;
  }
  
  private JRadioButton gettableRadioButton()
  { if(tableRadioButton == null)
    { try
      { tableRadioButton = new JRadioButton();
        tableRadioButton.setName("tableRadioButton");
        tableRadioButton.setText("Database Table");
        tableRadioButton.setBounds(14, 19, 147, 25);
        tableRadioButton.addActionListener(new ActionListener
        () 
        {
          public void actionPerformed(ActionEvent e)
          {
            updateItemsState();
          }
        }
        );
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tableRadioButton;
  }
  
  /**
   * Its viewport switches between an empty JPanel when there is no valid result and tableView when
   * there is one.
   */
  final JScrollPane gettableScrollPane()
  { if(tableScrollPane == null)
    { try
      { tableScrollPane = new JScrollPane();
        tableScrollPane.setName("tableScrollPane");
        tableScrollPane.setPreferredSize(new Dimension(100, 500));
      }
      catch(Throwable Exc)
      { handleException(Exc);
      }
    }
    return tableScrollPane;
  }
  
  /**
   * The throwable is logged; a getter whose construction throws returns whatever was assigned
   * before the failure.
   */
  private void handleException(Throwable exception)
  { exception.printStackTrace(new LogPrintStream());
  }
  
  /**
   * Save sits at the bottom and the tabs fill the rest; building the tabbed pane builds all three
   * pages and their children through the getters.
   */
  private void initialize()
  { this.setName("TableEditor");
    this.setLayout(new BorderLayout());
    this.setSize(698, 449);
    this.add(getsaveButton(), BorderLayout.SOUTH);
    this.add(gettabbedPane(), BorderLayout.CENTER);
  }
  
  /**
   * Switches the shared editor to multiline mode and, when a cell is selected, starts editing it
   * with a synthetic mouse event whose click count is 2. It needs a shown result, since editor and
   * tableView are null before that.
   */
  public void forceMultilineEditor()
  { editor.setForceMultiline(true);
    int selRow = tableView.getSelectedRow();
    int selCol = tableView.getSelectedColumn();
    if(selRow != -1 && selCol != -1)
    { tableView.editCellAt(selRow, selCol, new MouseEvent(this, 1,
      System.currentTimeMillis(), 0, 0, 0, 2, false));
    }
  }
  
  /**
   * Names come from the adapter, so they follow model order rather than any column order in the
   * view.
   */
  private String[] getColNames()
  { int colcount = adapter.getColumnCount();
    String[] colnames = new String[colcount];
    for(int i = 0; i < colcount; i++)
    { colnames[i] = adapter.getColumnName(i);
    }
    return colnames;
  }
  
  private void showQueryResult()
  { showQueryResult(true);
  }
  
  /**
   * Blanks the data view and disables the toolbar, then hands a task to the WaitDialog. The task
   * builds the query, rejects text that testQuery refuses, optionally resets colReqs, opens the
   * adapter and installs a sorted JTable. Each of its return paths hides the dialog.
   */
  private void showQueryResult(final boolean clear)
  {
    gettableScrollPane().setViewportView(new JPanel());
    enableToolbar(false);
    Thread task = new Thread()
    { public void run()
      { String query = "";
        queryValid = false;
        if(getqueryRadioButton().isSelected())
          query = getqueryTextField().getText();
        else
          query = "SELECT * FROM \""+gettableNameTextField().getText()+"\"";
        if(!testQuery(query))
        { XMLLogger.printValue("query", query);
          XMLLogger.error(GUISession.getResource("QueryIsNotValid"));
          wd.setVisible(false);
          return;
        }
        // clear is true for Apply, which resets the associations; startEditing passes false to
        // keep the stored ones.
        if (clear)
          clearColReqs();
        adapter = table.getTableModel(query);
        // Query results are opened read-only in the adapter, while a plain table is updatable.
        if(getqueryRadioButton().isSelected())
          adapter.setUpdatable(false);
        else
          adapter.setUpdatable(true);
        adapter.setChangeEncoding(true);
        queryValid = adapter.isConnected();
        if(!queryValid)
        { XMLLogger.debugMessage("Invalid query");
          gettableScrollPane().setViewportView(new JPanel());
          getrequirementsScrollPane().setViewportView(new JPanel());
          enableToolbar(false);
          wd.setVisible(false);
          return;
        }
        sorter = new TableSorter(adapter);
        // Every model change through the sorter is announced as a data change, which systemEvent
        // counts as unsaved.
        sorter.addTableModelListener(new TableModelListener()
        { 
          public void tableChanged(TableModelEvent e)
          {
            SystemStatus.sendSystemEvent(EVT_DATABASE_TABLE_DATA_CHANGED);
            tableView.repaint();
          }
        });
        tableView = new JTable(sorter);
        tableView.setColumnSelectionAllowed(true);
        setupTableViewAccessories(tableView, sorter);
        gettableScrollPane().setViewportView(tableView);
        // In query mode only Find is enabled, which matches the read-only adapter; table mode
        // enables the whole toolbar.
        if(getqueryRadioButton().isSelected())
          findTextButton.setEnabled(true);
        else
          enableToolbar(true);
        wd.setVisible(false);
      }
    };
    wd.setTask(task);
    wd.setVisible(true);
  }
  
  /**
   * Shape check, ignoring case: the text must start with "select" and contain "from" anywhere.
   * Example: "Select a FROM t" passes, while null or text with a leading space fails.
   */
  final boolean testQuery(String query)
  { if(query == null)
      return false;
    String q = query.toLowerCase();
    if(!q.startsWith("select"))
      return false;
    if(q.indexOf("from") == -1)
      return false;
    return true;
    
  }
  
  /**
   * Resets each requirement's HTML name to its required name and each real-name slot to "", so
   * after a new query every association must be chosen again and isDataValid fails until it is.
   */
  final void clearColReqs()
  { colReqs.clear();
    int lim = table.getTableRequirement().getColumnRequirements().size();
    for(int i = 0; i < lim; i++)
    { ((ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(i)).setHTMLName(((ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(i)).getRequiredName());
      colReqs.add("");
    }
  }
  
  /**
   * Reads the button fields directly, so the buttons must already exist; the constructor builds
   * them through gettableEditorToolBar.
   */
  final void enableToolbar(boolean e)
  { deleteColumnButton.setEnabled(e);
    deleteRowButton.setEnabled(e);
    insertColumnButton.setEnabled(e);
    insertRowButton.setEnabled(e);
    findTextButton.setEnabled(e);
  }
  
  /**
   * Shows a centred check box ticked only when the value's string form is exactly "true"; null or
   * any other text, e.g. "TRUE" or "1", shows unticked. One instance serves every cell, so the
   * colours are set again on each call.
   */
  static class CustomizedBooleanRenderer extends JCheckBox implements TableCellRenderer
  { public Component getTableCellRendererComponent(JTable tbl, Object value, boolean isSelected,
      boolean hasFocus, int row, int col)
    { if(isSelected)
      { setForeground(tbl.getSelectionForeground());
        super.setBackground(tbl.getSelectionBackground());
      }
      else
      { setForeground(tbl.getForeground());
        setBackground(tbl.getBackground());
      }
      setSelected( (value != null) && (value.toString().equals("true")));
      return this;
    }
    
    public CustomizedBooleanRenderer()
    { super();
      setHorizontalAlignment(SwingConstants.CENTER);
    }
  }
  
  /**
   * Right-aligns cell text; installed for Float and Double columns.
   */
  static class NumberRenderer extends DefaultTableCellRenderer
  {
    public NumberRenderer()
    {
      super();
      setHorizontalAlignment(SwingConstants.RIGHT);
    }
  }
  
  /**
   * Header clicks sort through the sorter. A new cell editor, bound to the current table, is
   * created for each result.
   */
  final void setupTableViewAccessories(final JTable tbl, TableSorter sort)
  {
    sort.addMouseListenerToHeaderInTable(tbl);
    editor = new TableCellEditorImpl(table);
    // Object and Number share one editor instance, the one forceMultilineEditor switches to
    // multiline.
    tbl.setDefaultEditor(Object.class, editor);
    tbl.setDefaultEditor(Number.class, editor);
    tbl.setDefaultEditor(Boolean.class, new BooleanTableCellEditorImpl(table));
    // Dates are drawn by the plain text renderer instead of JTable's default date renderer.
    tbl.setDefaultRenderer(java.util.Date.class, new DefaultTableCellRenderer());
    tbl.setDefaultRenderer(Boolean.class, new CustomizedBooleanRenderer());
    tbl.setDefaultRenderer(Float.class, new NumberRenderer());
    tbl.setDefaultRenderer(Double.class, new NumberRenderer());
    tbl.setColumnSelectionAllowed(true);
  }
  
  /**
   * Builds a three-column model over the requirement list: the required name (read-only), the
   * chosen real column (held in colReqs) and the HTML name (stored on the requirement).
   * Real-column edits wait in colReqs until Save, while HTML name edits take effect at once.
   */
  final void showColumnRequirements()
  { XMLLogger.beginClassMethod(this, "showColumnRequirements");
    dataModel = new AbstractTableModel()
    { public int getColumnCount ()
      { return 3;
      }
      
      // Rows follow the requirement list, so colReqs must have the same length; an index beyond
      // colReqs throws inside getValueAt, which is logged and shown as null.
      public int getRowCount()
      { return table.getTableRequirement().getColumnRequirements().size();
      }
      
      public Object getValueAt(int row, int col)
      { try
        { ColumnRequirement cr = (ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(row);
          if(col == 0)
          { return cr.getRequiredName();
          }
          else
            if(col == 1)
            { Object o = colReqs.get(row);
              return o == null ? "" : o.toString();
            }
            else
              if(col == 2)
              { return ((ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(row)).getHTMLName();
              }
              else
              { XMLLogger.error("getValueAt -- col=" + col);
                return null;
              }
        }
        catch(Exception e)
        { XMLLogger.error("getValueAt(" + row + "," + col + ") --\n" + e);
          e.printStackTrace(new LogPrintStream());
          return null;
        }
      }
      
      public String getColumnName(int col)
      { if(col == 0) return GUISession.getResource("RequiredColumnName");
        else if(col == 1) return GUISession.getResource("RealColumnName");
        else if(col == 2) return GUISession.getResource("HTMLColumnName");
        else
        { XMLLogger.error("getColumnName -- col=" + col);
          return null;
        }
      }
      
      public Class getColumnClass(int c)
      { return String.class;
      }
      
      public boolean isCellEditable(int row, int col)
      { if(col == 0)
          return false;
        return true;
      }
      
      // Column 1 writes only to colReqs and column 2 writes the requirement directly. Errors, such
      // as a null value in column 2, are logged and the value is dropped.
      public void setValueAt(Object val, int row, int col)
      { try
        { if(col == 1)
            colReqs.set(row, val);
          if(col == 2)
          { ((ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(row)).setHTMLName(val.toString());
          }
        }
        catch(Exception e)
        { XMLLogger.error("setValueAt:\n" + e);
        }
      }
    };
    // For column 1 the combo box is emptied and refilled on each edit with the result-set columns
    // that DBTypesManager accepts for the requirement's required type. Any failure, such as a null
    // adapter, leaves the list empty and is logged.
    DefaultCellEditor ed = new DefaultCellEditor(new JComboBox())
    { public java.awt.Component getTableCellEditorComponent(JTable tbl, Object value, boolean isSelected, int row, int column)
      { java.awt.Component c = super.getTableCellEditorComponent(tbl, value, isSelected, row, column);
        if(column != 1)
          return c;
        if(!(c instanceof JComboBox))
        { XMLLogger.warning("TableEditor::DefaultCellEditor::getTableCellEditorComponent -- not JCombobox at column="
            + column);
          return c;
        }
        JComboBox b = (JComboBox) c;
        b.removeAllItems();
        try
        { ColumnRequirement cr = (ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(row);
          Object dom[] = DBTypesManager.getTypeClass(cr.getRequiredType()).getAcceptableColumns(adapter.getResultSet().getMetaData());
          for(int i = 0; i < dom.length; i++)
            b.addItem(dom[i]);
        }
        catch(Exception e)
        { XMLLogger.error("TableEditor::DefaultCellEditor::getTableCellEditorComponent -- exception:\n" + e);
        }
        return c;
      }
    };
    reqTableView = new JTable(dataModel);
    // The column is looked up by its localized header, which must equal the text getColumnName
    // returns for column 1.
    TableColumn tc = reqTableView.getColumn(GUISession.getResource("RealColumnName"));
    tc.setCellEditor(ed);
    getrequirementsScrollPane().setViewportView(reqTableView);
    XMLLogger.endClassMethod(this, "showColumnRequirements");
  }
  
  public void systemStatusChanged(int cat, int st)
  {
    // Only a closed project empties the association view.
    if(cat == PROJECT && st == PROJECT_CLOSED)
    { getrequirementsScrollPane().setViewportView(new JPanel());
    }
  }
  
  /**
   * Accordances, data and query events on the table all count as unsaved changes.
   */
  public void systemEvent(int event)
  { if (event == EVT_DATABASE_TABLE_ACCORDANCES_CHANGED || event == EVT_DATABASE_TABLE_DATA_CHANGED || event == EVT_DATABASE_TABLE_QUERY_CHANGED)
      somethingChanged = true;
  }

  /**
   * Sets the toolbar images and tooltips, then wires each button; every handler does nothing
   * unless a connected adapter exists.
   */
  private void initToolbar()
  {
    GUIUtils.initToolbarButton(getinsertRowButton(), "TableEditor/InsRow.gif", GUISession.getResource("InsertRowTT"));
    GUIUtils.initToolbarButton(getdeleteRowButton(), "TableEditor/DelRow.gif", GUISession.getResource("DeleteRowTT"));
    GUIUtils.initToolbarButton(getinsertColumnButton(), "TableEditor/InsColumn.gif", GUISession.getResource("InsertColumnTT"));
    GUIUtils.initToolbarButton(getdeleteColumnButton(), "TableEditor/DelColumn.gif", GUISession.getResource("DeleteColumnTT"));
    GUIUtils.initToolbarButton(getfindTextButton(), "TableEditor/Search.gif", GUISession.getResource("FindRecordTT"));

    getinsertRowButton().addActionListener(new ActionListener
    ()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(adapter != null && adapter.isConnected())
        { XMLLogger.beginClassMethod(this, "insertRowButton.actionPerformed");
          // The form gets the model column names and the shared cell editor; a null result means
          // no row is inserted.
          String[] val = new InsertRowForm().showDialog(getColNames(), editor);
          XMLLogger.debugMessage("TableEditor: got from InsertRowForm " + val, 9);
          if(val != null)
            adapter.insertRow(val);
          XMLLogger.endClassMethod(this, "insertRowButton.actionPerformed");
        }
      }
    }
    );
    getdeleteRowButton().addActionListener(new ActionListener
    ()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(adapter != null && adapter.isConnected())
        { final int[] selRows = tableView.getSelectedRows();
          // map view rows to model rows
          for(int i = 0; i < selRows.length; i++)
            selRows[i] = sorter.getIndex(selRows[i]);
          Thread task = new Thread("delete rows")
          { // overrides start(), so the deletion runs on the calling thread
            public void start()
            { enableToolbar(false);
              adapter.deleteRows(selRows);
              enableToolbar(true);
            }
          };
          task.setPriority(4);
          task.start();
        }
      }
    }
    );
    getinsertColumnButton().addActionListener(new ActionListener
    ()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(adapter != null && adapter.isConnected())
        {
          InsertColumnForm icf = new InsertColumnForm();
          // A column is added only when showDialog returns true, using the name and type picked in
          // the form from the available SQL types.
          if(icf.showDialog(DBTypesManager.getAviableSQLTypes()))
            adapter.insertColumn(icf.getNewColName(), icf.getNewColType());
        }
      }
    }
    );
    getdeleteColumnButton().addActionListener(new ActionListener
    ()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(adapter != null && adapter.isConnected())
        { 
           new Thread()
           { public void run() 
             { int selColIndices[] = tableView.getSelectedColumns();
               if(selColIndices.length < 1)
                 return;
               enableToolbar(false);
               String colNames[] = new String[selColIndices.length];
               for(int i=0; i< selColIndices.length; i++)
               { colNames[i] = tableView.getColumnName(selColIndices[i]);
                 // Each requirement mapped to a deleted column loses its real name, and an
                 // accordances event is sent for every such requirement.
                 ColumnRequirement cr = table.getTableRequirement().getColumnRequirementByRealName(colNames[i]);
                 if(cr != null)
                 { cr.setRealName("");
                   XMLLogger.debugMessage("TableEditor: column requirement changed: " + cr, 9);
                   SystemStatus.sendSystemEvent(EVT_DATABASE_TABLE_ACCORDANCES_CHANGED);
                 }
               }
               adapter.deleteColumn(colNames);
               // the association view's list and views are changed on the event thread, which reads them
               SwingUtilities.invokeLater(new Runnable()
               { public void run()
                 { colReqs.clear();
                   // colReqs is rebuilt from the names stored on the requirements, so unsaved
                   // choices in the grid are replaced by the stored ones.
                   int lim = table.getTableRequirement().getColumnRequirements().size();
                   for(int i = 0; i < lim; i++)
                     colReqs.add( ( (ColumnRequirement) table.getTableRequirement().getColumnRequirements().get(i)).getRealName());
                   showColumnRequirements();
                   GUISession.getInstance().getProject().getProjectTree().repaint();
                   enableToolbar(true);
                 }
               });
             } 
           }.start(); 
        }
      }
    }
    );
    getfindTextButton().addActionListener(new ActionListener
    ()
    {
      public void actionPerformed(ActionEvent e)
      {
        if(adapter != null && adapter.isConnected())
          findPanel.find(tableView);
      } 
    });
  }
}

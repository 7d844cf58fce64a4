/*
 * Shows a modal list of the tables a DSNManager reports for one DSN and lets the user pick one.
 * The constructor builds the Swing components lazily through their getters, then wires the OK,
 * Cancel and double-click handlers. go() refills the list, blocks in setVisible until a handler
 * disposes the dialog, and reports whether a table was chosen. The cancelled and tableName fields
 * carry the result from the handlers back to go() and getTableName().
 */
package XBuilder.GUI.Editors;

import XBuilder.DataBase.LowLevel.DSNManager;
import XBuilder.DataBase.LowLevel.InvalidDSNException;
import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableSelectDialog extends JDialog
{
  private JButton CancelButton = null;
  private JPanel JDialogContentPane = null;
  private JPanel JPanel1 = null;
  private FlowLayout JPanel1FlowLayout = null;
  private JScrollPane JScrollPane1 = null;
  private JButton OKButton = null;
  private JList TablesList = null;
  /**
   * Name picked with OK; Cancel leaves the earlier value in place, so read it only after go()
   * returned true.
   */
  private String tableName;
  /**
   * Set each time the dialog ends: true from Cancel, or from OK when no entry is selected.
   */
  private boolean cancelled;
  private DSNManager manager;

  /**
   * Built on first call and reused; init() replaces the text set here with the localized Cancel
   * label.
   */
  private JButton getCancelButton()
  {
      if (CancelButton == null)
      {
        try
        {
          CancelButton = new JButton();
          CancelButton.setName("CancelButton");
          CancelButton.setText("JButton2");
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return CancelButton;
    }

    private JPanel getJDialogContentPane()
    {
      if (JDialogContentPane == null)
      {
        try
        {
          JDialogContentPane = new JPanel();
          JDialogContentPane.setName("JDialogContentPane");
          JDialogContentPane.setLayout(new BorderLayout());
          // Calling the getter here returns the field just assigned, so it does not recurse; the
          // buttons go south and the scrolling table list fills the rest.
          getJDialogContentPane().add(getJPanel1(), "South");
          getJDialogContentPane().add(getJScrollPane1(), "Center");
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return JDialogContentPane;
    }

    private JPanel getJPanel1()
    {
      if (JPanel1 == null)
      {
        try
        {
          JPanel1 = new JPanel();
          JPanel1.setName("JPanel1");
          JPanel1.setLayout(getJPanel1FlowLayout());
          getJPanel1().add(getOKButton(), getOKButton().getName());
          getJPanel1().add(getCancelButton(), getCancelButton().getName());
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return JPanel1;
    }

    private FlowLayout getJPanel1FlowLayout()
    {
      FlowLayout JPanel1FlowLayout = null;
      try
      {
        JPanel1FlowLayout = new FlowLayout();
        // 2 is FlowLayout.RIGHT, so OK and Cancel sit at the right edge of the bottom panel.
        JPanel1FlowLayout.setAlignment(2);
      }
      catch (Throwable Exc)
      {
        handleException(Exc);
      }
      return JPanel1FlowLayout;
    }

    private JScrollPane getJScrollPane1()
    {
      if (JScrollPane1 == null)
      {
        try
        {
          JScrollPane1 = new JScrollPane();
          JScrollPane1.setName("JScrollPane1");
          getJScrollPane1().setViewportView(getTablesList());
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return JScrollPane1;
   }

   final JButton getOKButton()
   {
      if (OKButton == null)
      {
        try
        {
          OKButton = new JButton();
          OKButton.setName("OKButton");
          OKButton.setText("JButton1");
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return OKButton;
   }

   private JList getTablesList()
   {
      if (TablesList == null)
      {
        try
        {
          TablesList = new JList();
          TablesList.setName("TablesList");
          TablesList.setBounds(0, 0, 160, 120);
        }
        catch (Throwable Exc)
        {
          handleException(Exc);
        }
      }
      return TablesList;
   }

   private void handleException(Throwable exception)
   {
   }

   private void initialize()
   {
      setName("TableSelectDialog");
      // The window's close box does nothing, so only OK, Cancel or a double click end the dialog.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      setSize(194, 240);
      // Modal, so setVisible(true) in go() does not return until a handler calls dispose().
      setModal(true);
      setResizable(true);
      setContentPane(getJDialogContentPane());
   }

   private void init()
   {
       getCancelButton().setText( GUISession.getResource("Cancel"));
       getOKButton().setText( GUISession.getResource("OK"));
       setTitle( GUISession.getResource("SelectTableT"));
       GUIUtils.centerWindow(this);
       getCancelButton().addActionListener(new ActionListener()
       {
          public void actionPerformed(ActionEvent e)
          {
            cancelled = true;
            dispose();
          }
       });
       getOKButton().addActionListener(new ActionListener()
       {
          public void actionPerformed(ActionEvent e)
          {
            tableName = (String)getTablesList().getSelectedValue();
            cancelled = (tableName == null);
            dispose();
          }
       });
       // a double click on a table acts like the OK button
       getTablesList().addMouseListener(new MouseAdapter()
       {
          public void mouseClicked(MouseEvent e)
          {
             // doClick(1) presses OK for one millisecond, firing its listener, so the selected
             // name is taken and the dialog closes.
             if (e.getClickCount() > 1) getOKButton().doClick(1);
          }
       });
    }

    /**
     * Returns false without showing anything when mng is null; otherwise true only if OK was
     * pressed with a table selected. Example: tables {A, B} and a double click on B give true, and
     * getTableName() then gives the localized form of B.
     */
    public boolean go(DSNManager mng, String dsnName)
    {
        if (mng == null)
          return false;
        this.manager = mng;
        try
        {
          String[] tables = this.manager.getAviableTables(dsnName);
          DefaultListModel dlm;
          // Read before the list is refilled so the same entry can be selected again, and scrolled
          // to, if the new list still holds it; otherwise nothing is selected.
          Object selected = getTablesList().getSelectedValue();
          try
          {
            // A JList made without a model holds one that is not a DefaultListModel, so the first
            // call lands in the catch and installs a DefaultListModel that later calls reuse.
            dlm = (DefaultListModel)this.getTablesList().getModel();
          }
          catch (ClassCastException e)
          {
            dlm = new DefaultListModel();
            getTablesList().setModel(dlm);
          }
          // Refilled on every call, so a dialog used again shows this DSN's tables.
          dlm.removeAllElements();
          for (int i = 0; i < tables.length; i++)
               dlm.addElement(Utils.localizeString(tables[i]));
          getTablesList().setSelectedValue(selected, true);
        }
        catch (InvalidDSNException e)
        {
            // The dialog still opens after this, with an empty list, so OK can only cancel.
            XMLLogger.error("TableSelectDialog: " + e);
            getTablesList().setModel(new DefaultListModel());
        }
        setVisible(true);
        return !cancelled;
    }

    public String getTableName()
    {
        return this.tableName;
    }

    public TableSelectDialog()
    {
        initialize();
        init();
    }
}

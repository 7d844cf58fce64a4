/*
 * Shows a modal Swing dialog listing the ODBC data source names held by an ODBCDSNManager, so the
 * user can pick one, add one or deregister one. The no-argument constructor builds the
 * fixed-position widgets lazily through the get… methods, then replaces their placeholder texts
 * with GUISession resources and starts a 200 ms Swing Timer that keeps the list in step with the
 * manager. go stores the manager and blocks in setVisible until the dialog is disposed. The OK and
 * Cancel listeners set the shared cancelled and selectedDSNName fields that go and
 * getSelectedDSNName read afterwards.
 */
package XBuilder.DataBase.LowLevel.ODBC;

import XBuilder.DataBase.LowLevel.DSNDeregistrationFailedException;
import XBuilder.DataBase.LowLevel.InvalidDSNException;
import XBuilder.DataBase.LowLevel.ODBCDSNManager;
import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.Timer;

public class DSNBrowser extends JDialog {
	
	private JButton addDSNButton = null;
	private JButton cancelButton = null;
	private JButton deleteDSNButton = null;
	private JList dsnList = null;
	private JLabel dsnListLabel = null;
	private JPanel JDialogContentPane = null;
	private JScrollPane JScrollPane1 = null;
	private JButton OKButton = null ;
	private ODBCDSNManager manager ;
	private String selectedDSNName = null ;
	private boolean cancelled ;
	
	private Timer timer = null;
	private ListRefresher refresher = null ;
	/**
	 * Timer callback that polls the manager for its current DSN names; selectLine also calls
	 * refreshList directly.
	 */
	private class ListRefresher implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			refreshList();
		}
		
		public void refreshList() {
			String [] dsnNames = manager.getDSNNamesList();
			// Kept so the user's selection survives the rebuild and is restored at the end.
			Object selected = getdsnList().getSelectedValue();
			
			DefaultListModel dlm ;
			try {
				dlm = (DefaultListModel)getdsnList().getModel();
			} catch (ClassCastException e1) {
				dlm = new DefaultListModel();
				getdsnList().setModel(dlm);
				return;
			}
			// The list is rebuilt only when the count differs, e.g. 3 shown and 4 returned by the
			// manager after an add triggers a full refill.
			if (dlm.getSize() == dsnNames.length)
				return;
				
			dlm.removeAllElements();
			
			for (int i=0; i<dsnNames.length; i++)
				dlm.addElement(dsnNames[i]);
			
			// Restores the earlier selection and scrolls to it; if that name is gone, nothing is
			// selected.
			getdsnList().setSelectedValue(selected, true);
		}
	}

	/** * This method initializes addDSNButton*	*/	
	private JButton getaddDSNButton() {
		// Each getter creates its widget on first call and returns the same instance afterwards;
		// the placeholder text is replaced in init.
		if (addDSNButton == null) {
			try {
				addDSNButton = new JButton();
				addDSNButton.setName("addDSNButton");
				addDSNButton.setText("JButton1");
				addDSNButton.setBounds(202, 53, 164, 25);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return addDSNButton;
	}
	/** * This method initializes cancelButton*	*/	
	private JButton getcancelButton() {
		if (cancelButton == null) {
			try {
				cancelButton = new JButton();
				cancelButton.setName("cancelButton");
				cancelButton.setText("JButton1");
				cancelButton.setBounds(202, 180, 164, 25);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return cancelButton;
	}
	/** * This method initializes deleteDSNButton*	*/	
	private JButton getdeleteDSNButton() {
		if (deleteDSNButton == null) {
			try {
				deleteDSNButton = new JButton();
				deleteDSNButton.setName("deleteDSNButton");
				deleteDSNButton.setText("JButton2");
				deleteDSNButton.setBounds(202, 90, 164, 25);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return deleteDSNButton;
	}
	/** * This method initializes dsnList*	*/	
	private JList getdsnList() {
		if (dsnList == null) {
			try {
				dsnList = new JList();
				dsnList.setName("dsnList");
				dsnList.setBounds(0, 0, 160, 153);
				dsnList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return dsnList;
	}
	/** * This method initializes dsnListLabel*	*/	
	private JLabel getdsnListLabel() {
		if (dsnListLabel == null) {
			try {
				dsnListLabel = new JLabel();
				dsnListLabel.setName("dsnListLabel");
				dsnListLabel.setText("JLabel1");
				dsnListLabel.setBounds(13, 11, 169, 15);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return dsnListLabel;
	}
	/** * This method initializes JDialogContentPane*	*/	
	private JPanel getJDialogContentPane() {
		if (JDialogContentPane == null) {
			try {
				JDialogContentPane = new JPanel();
				JDialogContentPane.setName("JDialogContentPane");
				// A null layout means the setBounds values on each child fix their positions
				// inside the 387 by 240 dialog set in initialize.
				JDialogContentPane.setLayout(null);
				getJDialogContentPane().add(getdsnListLabel(), getdsnListLabel().getName());
				getJDialogContentPane().add(getJScrollPane1(), getJScrollPane1().getName());
				getJDialogContentPane().add(getaddDSNButton(), getaddDSNButton().getName());
				getJDialogContentPane().add(getdeleteDSNButton(), getdeleteDSNButton().getName());
				getJDialogContentPane().add(getcancelButton(), getcancelButton().getName());
				getJDialogContentPane().add(getOKButton(), getOKButton().getName());
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return JDialogContentPane;
	}
	/** * This method initializes JScrollPane1*	*/	
	private JScrollPane getJScrollPane1() {
		if (JScrollPane1 == null) {
			try {
				JScrollPane1 = new JScrollPane();
				JScrollPane1.setName("JScrollPane1");
				JScrollPane1.setBounds(13, 53, 169, 151);
				// The list scrolls inside this pane, so only the pane is added to the content
				// pane.
				getJScrollPane1().setViewportView(getdsnList());
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return JScrollPane1;
	}
	
	final JButton getOKButton() {
		if (OKButton == null) {
			try {
				OKButton = new JButton();
				OKButton.setName("OKButton");
				OKButton.setText("JButton2");
				OKButton.setBounds(202, 142, 164, 25);
			} catch (java.lang.Throwable e) {
				handleException(e);
			}
		}
		return OKButton;
	}
	
	private void handleException(Throwable exception) {
	}
	private void initialize() {
		setName("DSNBrowser");
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setSize(387, 240);
		// Modal, so setVisible in go does not return until dispose is called.
		setModal(true);
		setResizable(false);
		setContentPane(getJDialogContentPane());
	}
	
	private void init() {
		
		setTitle( GUISession.getResource("DSNManagerT") );
		getaddDSNButton().setText( GUISession.getResource("AddDSN") );
		getcancelButton().setText( GUISession.getResource("Cancel") );
		getdeleteDSNButton().setText( GUISession.getResource("DeleteDSN") );
		getdsnListLabel().setText( GUISession.getResource("DSNListLabel") );
		getOKButton().setText( GUISession.getResource("OK") );
		
		
		GUIUtils.centerWindow(this);
				
		// Poll period for ListRefresher, so adds and deletes show up within about 200 ms.
		final int INTERVAL = 200;								// 200 msec

		refresher = new ListRefresher();
		timer = new Timer(INTERVAL, refresher);
		timer.start();
		
		getcancelButton().addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e)
			{
				cancelled = true ;
				dispose();
			}
		});
		getOKButton().addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e)
			{
				// A null selection turns OK into a cancel, so go returns false.
				selectedDSNName = (String)(getdsnList().getSelectedValue()) ;
				if (selectedDSNName == null)
					cancelled = true ;
				else
					cancelled = false ;
					
				dispose();
			}
		});
		getaddDSNButton().addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e)
			{
				// Opens the add dialog with this dialog and the same manager; the new DSN appears
				// through the timer's next refresh.
				new AddDSNDialog().go(DSNBrowser.this, manager);
			}
		});
		getdeleteDSNButton().addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e)
			{
				XMLLogger.beginClassMethod(this, "actionPerformed");
				String sel = (String) (getdsnList().getSelectedValue());
				// With nothing selected the button does nothing; deregistration failures are only
				// logged and the dialog stays open.
				if (sel != null) {
					try {
						manager.deregisterDSN(sel);
					} catch (InvalidDSNException e2) {
						XMLLogger.error("can't deregister DSN: "+e2);
					} catch (DSNDeregistrationFailedException ex) {
						XMLLogger.error("can't deregister DSN: "+ex);
					}
				}
				XMLLogger.endClassMethod(this, "actionPerformed");
			}
		});
		getdsnList().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click presses OK for 1 ms, which runs the OK listener and closes the
				// dialog with the clicked entry.
				if (e.getClickCount() > 1)
					getOKButton().doClick(1);
			}
		});

	}
	
	/**
	 * Returns false at once for a null manager; otherwise true only when OK was pressed with a DSN
	 * selected.
	 */
	public boolean go(ODBCDSNManager mng) {
		
		if (mng == null)
			return false;
		manager = mng ;
		// Stays cancelled unless OK is pressed with a selection, as when the window is closed.
		cancelled = true ;
		
		setVisible(true);				// this is modal, so we will not come out till we finished
		
		// The dialog is disposed by now, so polling stops.
		timer.stop();
		return ! cancelled ;
	}
	
	public void selectLine(String dsnName) {
		// Refreshing first lets a name that was just registered be found before the next timer
		// tick.
		refresher.refreshList();					// first update the list display
		ListModel lm = getdsnList().getModel();
		for (int i=0; i<lm.getSize(); i++) {
			if (lm.getElementAt(i) != null) {
				if ( lm.getElementAt(i).equals(dsnName) ){
					getdsnList().setSelectedIndex(i);
					return;
				}
			}
		}
	}

	/**
	 * Builds the JDBC-ODBC URL, e.g. "MyDB" becomes "jdbc:odbc:MyDB"; meaningful only after go
	 * returned true.
	 */
	public String getSelectedDSNName() {
		return "jdbc:odbc:"+selectedDSNName ;
	}
	
	/**
	 * Only this constructor builds the widgets and starts the timer.
	 */
	public DSNBrowser() {
		super();
		initialize();
		init();
	}
	public DSNBrowser(Frame owner) {
		super(owner);
	}
	public DSNBrowser(Frame owner, String title) {
		super(owner, title);
	}
	public DSNBrowser(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}
	public DSNBrowser(Frame owner, boolean modal) {
		super(owner, modal);
	}
}

package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Modal dialog that collects one row of values, one cell per column title. showDialog returns the
 * typed strings, or null when the user cancels.
 */
public class InsertRowForm
	extends JDialog{
		
	private JPanel BottomPanel = null;
	
	private FlowLayout BottomPanelFlowLayout = null;
	
	private JButton CancelButton = null;
	
	private JPanel JDialogContentPane = null;
	
	private JButton OKButton = null;
	
	private JScrollPane ScrollPane = null;
	
	private boolean cancelled;
	
	private JTable tbl;
	
	/**
	* This method initializes BottomPanel	
	* 	
	* @return javax.swing.JPanel	
	*/    

	private JPanel getBottomPanel() {
		if(BottomPanel == null) {
			try {
				BottomPanel = new JPanel();
				BottomPanel.setName("BottomPanel");
				BottomPanel.setLayout(getBottomPanelFlowLayout());
				// The field is already set, so this call returns the new panel instead of
				// recursing. OK is added before Cancel, so it shows first.
				getBottomPanel().add(getOKButton(), getOKButton().getName());
				getBottomPanel().add(getCancelButton(), getCancelButton().getName());
			} 
			catch(Throwable Exc) {
				handleException(Exc);
			}
		}
		return BottomPanel;
	}
	
	/**
	* This method initializes BottomPanelFlowLayout	
	* 	
	* @return java.awt.FlowLayout	
	*/    

	private FlowLayout getBottomPanelFlowLayout() {
		FlowLayout BottomPanelFlowLayout = null;
		try {
			BottomPanelFlowLayout = new FlowLayout();
			// 2 is FlowLayout.RIGHT, so the buttons sit at the right edge of the panel.
			BottomPanelFlowLayout.setAlignment(2);
		} 
		catch(Throwable Exc) {
			handleException(Exc);
		}
		return BottomPanelFlowLayout;
	}
	
	/**
	* This method initializes CancelButton	
	* 	
	* @return javax.swing.JButton	
	*/    

	private JButton getCancelButton() {
		if(CancelButton == null) {
			try {
				CancelButton = new JButton();
				CancelButton.setName("CancelButton");
				CancelButton.setText("JButton2");
			} 
			catch(Throwable Exc) {
				handleException(Exc);
			}
		}
		return CancelButton;
	}
	
	/**
	* This method initializes JDialogContentPane	
	* 	
	* @return javax.swing.JPanel	
	*/    

	private JPanel getJDialogContentPane() {
		if(JDialogContentPane == null) {
			try {
				JDialogContentPane = new JPanel();
				JDialogContentPane.setName("JDialogContentPane");
				JDialogContentPane.setLayout(new BorderLayout());
				getJDialogContentPane().add(getBottomPanel(), BorderLayout.SOUTH);
				getJDialogContentPane().add(getScrollPane(), BorderLayout.CENTER);
			} 
			catch(Throwable Exc) {
				handleException(Exc);
			}
		}
		return JDialogContentPane;
	}
	
	/**
	* This method initializes OKButton	
	* 	
	* @return javax.swing.JButton	
	*/    

	private JButton getOKButton() {
		if(OKButton == null) {
			try {
				OKButton = new JButton();
				OKButton.setName("OKButton");
				// Placeholder text; init() replaces it with a localized label. The same applies to
				// the Cancel button.
				OKButton.setText("JButton1");
			} 
			catch(Throwable Exc) {
				handleException(Exc);
			}
		}
		return OKButton;
	}
	
	/**
	* This method initializes ScrollPane	
	* 	
	* @return javax.swing.JScrollPane	
	*/    

	private JScrollPane getScrollPane() {
		if(ScrollPane == null) {
			try {
				ScrollPane = new JScrollPane();
				ScrollPane.setName("ScrollPane");
			} 
			catch(Throwable Exc) {
				handleException(Exc);
			}
		}
		return ScrollPane;
	}
	
	/**
	* Handles exceptions thrown while building the components;
	* currently they are ignored.
	* 
	* @param exception java.lang.Throwable
	*/    

	//TODO fare stampa stack trace
	private void handleException(Throwable exception) {
	}
	
	/**
	* Initializes the class
	*/    

	private void initialize() {
		this.setName("InsertRowForm");
		// The window's close button does nothing. The dialog goes away only when the OK or Cancel
		// listener calls dispose().
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// The size must be set before init() runs, because init() centers the dialog using
		// getBounds(). For example, a 1280x1024 screen puts the 568x106 dialog at (356, 459).
		this.setSize(568, 106);
		this.setContentPane(getJDialogContentPane());
	}
	
	/**
	* Sets the localized texts, makes the dialog modal, centers it on
	* the screen and installs the button listeners.
	*/    

	private void init() {
		setTitle(GUISession.getResource("InsertRowT"));
		getOKButton().setText(GUISession.getResource("Insert"));
		getCancelButton().setText(GUISession.getResource("Cancel"));
		// Being modal makes setVisible(true) in showDialog block until a button disposes the
		// dialog.
		setModal(true);	
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle frameDim = getBounds();
		setLocation( (screenDim.width - frameDim.width) / 2, (screenDim.height - frameDim.height) / 2 );
		getCancelButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// showDialog reads this flag after setVisible returns.
				cancelled = true;
				// notify before dispose
				XMLLogger.debugMessage("InsertRowForm: cancelled pressed",9);
				dispose();
			}
		});
		getOKButton().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cancelled = false;
				// Commits the value still being typed into res through setValueAt. Without this,
				// the last edited cell would be left out of the result.
				CellEditor ed = tbl.getCellEditor();
				if (ed != null)
					ed.stopCellEditing();
				// notify before dispose
				XMLLogger.debugMessage("InsertRowForm: OK pressed",9);
				dispose();
			}
		});
	}

	public String[] showDialog(final String[] titles, TableCellEditor editor){
		// titles must be non-null. Its length sets the column count, so zero titles gives an empty
		// row and an empty result array.
		final int nColumns = titles.length;
		// Every cell starts as null. Cells the user never edits stay null in the returned array.
		final String[] res = new String[nColumns];
		TableModel tm = new AbstractTableModel(){
			public int getRowCount(){
				return 1;
			}
			public int getColumnCount(){
				return nColumns;
			}
			public Object getValueAt(int r, int c){
				return res[c];
			}
			public String getColumnName(int c){
				return titles[c];
			}
			public boolean isCellEditable(int r, int c){
				return true;
			}
			public void setValueAt(Object v, int r, int c){
				res[c] = v.toString();
			}
		};
		tbl = new JTable(tm);
		// The same editor is registered for the Object, Number and Boolean column classes.
		// AbstractTableModel reports Object for every column.
		tbl.setDefaultEditor(Object.class, editor);
		tbl.setDefaultEditor(Number.class, editor);
		tbl.setDefaultEditor(Boolean.class, editor);

		getScrollPane().setViewportView(tbl);
		// This call blocks until OK or Cancel disposes the dialog.
		setVisible(true);
		// null means Cancel. Otherwise res is returned, and it may hold null cells.
		if (cancelled)
			return null;
		else
			return res;
	}

	/**
	* Creates the insert row dialog.
	*/
	
	public InsertRowForm() {
		super();
		initialize();
		// initialize() must run before init(): the size and content pane must exist before
		// centering and before the listeners are attached.
		init();
	}
	
	/**
	* Creates the insert row dialog.
	* @param owner java.awt.Frame
	*/
	
	public InsertRowForm(Frame owner) {
		super(owner);
		initialize();
		init();
	}
	
	/**
	* Creates the insert row dialog.
	* @param owner java.awt.Frame
	* @param title java.lang.String
	*/
	
	public InsertRowForm(Frame owner, String title) {
		super(owner, title);
		initialize();
		init();
	}
	
	/**
	* Creates the insert row dialog.
	* @param owner java.awt.Frame
	* @param title java.lang.String
	* @param modal boolean
	*/
	
	public InsertRowForm(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		initialize();
		init();
	}
	
	/**
	* Creates the insert row dialog.
	* @param owner java.awt.Frame
	* @param modal boolean
	*/
	
	public InsertRowForm(Frame owner, boolean modal) {
		super(owner, modal);
		initialize();
		init();
	}
}

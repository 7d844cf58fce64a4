/*
 * A modal dialog asks for a search text and a column name, then searches that column of a JTable
 * downward, selecting and scrolling to each hit. find calls findOnce in a loop, and each findOnce
 * shows the dialog through askForTextToFind. The two button listeners record which button was
 * pressed in findnext and clear cancelled before disposing, and disposing ends the blocking
 * setVisible call. lastRow lives across calls, so Find Next resumes below the previous hit. text
 * and colname keep the last accepted search and are restored when a search is abandoned.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class FindInTablePanel extends JDialog {
	/**
	 * Each component is built lazily by its getter and placed with absolute bounds, because the
	 * content pane has no layout manager.
	 */
	private JComboBox		ColumnNameComboBox	= null;
	private JLabel			ColumnNameLabel		= null;
	private JButton			FindButton			= null;
	private JPanel			JDialogContentPane	= null;
	private JLabel			TextToFindLabel		= null;
	private JButton			FindNextButton		= null;
	private JTextField		TextToFindField			= null;
	
	/**
	 * The last accepted search text and column; they prefill the dialog on the next call and are
	 * returned by getLastText and getLastColumn.
	 */
	private String text = "";
	private String colname = "";
	/**
	 * True when the dialog was closed with Find Next; this keeps the find loop running after a
	 * hit.
	 */
	private boolean findnext;
	/**
	 * askForTextToFind sets this to true before showing the dialog, and only the two button
	 * listeners clear it, so closing the window counts as a cancel.
	 */
	private boolean cancelled;
	
	/**
	 * Row of the last hit, or -1 to start at row 0, because findOnce increments it before
	 * scanning.
	 */
	private int lastRow = -1;
	
	private JComboBox getColumnNameComboBox() {
		if (ColumnNameComboBox == null) {
			try {
				ColumnNameComboBox = new JComboBox();
				ColumnNameComboBox.setName("ColumnNameComboBox");
				ColumnNameComboBox.setBounds(165, 50, 177, 19);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return ColumnNameComboBox;
	}
	
	private JLabel getColumnNameLabel() {
		if (ColumnNameLabel == null) {
			try {
				ColumnNameLabel = new JLabel();
				ColumnNameLabel.setName("ColumnNameLabel");
				ColumnNameLabel.setText("JLabel1");
				ColumnNameLabel.setBounds(11, 52, 150, 15);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return ColumnNameLabel;
	}
	
	private JButton getFindButton() {
		if (FindButton == null) {
			try {
				FindButton = new JButton();
				FindButton.setName("FindButton");
				FindButton.setText("JButton1");
				FindButton.setBounds(11, 113, 159, 25);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return FindButton;
	}
	
	private JButton getFindNextButton() {
		if (FindNextButton == null) {
			try {
				FindNextButton = new JButton();
				FindNextButton.setName("FindNextButton");
				FindNextButton.setText("JButton1");
				FindNextButton.setBounds(183, 113, 159, 25);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return FindNextButton;
	}
	
	private JPanel getJDialogContentPane() {
		if (JDialogContentPane == null) {
			try {
				JDialogContentPane = new JPanel();
				JDialogContentPane.setName("JDialogContentPane");
				JDialogContentPane.setLayout(null);
				// The recursive getter call returns the panel already assigned to the field, and
				// each component is added with its own name as the constraint.
				getJDialogContentPane().add(getColumnNameLabel(), getColumnNameLabel().getName());
				getJDialogContentPane().add(getTextToFindLabel(), getTextToFindLabel().getName());
				getJDialogContentPane().add(getColumnNameComboBox(), getColumnNameComboBox().getName());
				getJDialogContentPane().add(getFindNextButton(), getFindNextButton().getName());
				getJDialogContentPane().add(getTextToFindField(), getTextToFindField().getName());
				getJDialogContentPane().add(getFindButton(), getFindButton().getName());
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return JDialogContentPane;
	}
	
	private JTextField getTextToFindField() {
		if (TextToFindField == null) {
			try {
				TextToFindField = new JTextField();
				TextToFindField.setName("TextToFindField");
				TextToFindField.setBounds(165, 11, 177, 19);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return TextToFindField;
	}
	
	private JLabel getTextToFindLabel() {
		if (TextToFindLabel == null) {
			try {
				TextToFindLabel = new JLabel();
				TextToFindLabel.setName("TextToFindLabel");
				TextToFindLabel.setText("JLabel2");
				TextToFindLabel.setBounds(11, 13, 149, 15);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return TextToFindLabel;
	}
	
	private void handleException(java.lang.Throwable exception) {}
	
	private void initialize() {
		this.setName("FindInTablePanel");
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setSize(353, 179);
		// Modal, so setVisible in askForTextToFind blocks until a button listener disposes the
		// dialog.
		this.setModal(true);
		this.setResizable(false);
		this.setContentPane(getJDialogContentPane());
	}
	
	private void init() {
		// add language strings
		this.setTitle(GUISession.getResource("Find"));
		getFindNextButton().setText(GUISession.getResource("FindNext"));
		getColumnNameLabel().setText(GUISession.getResource("ColumnName"));
		getFindButton().setText(GUISession.getResource("Find"));
		getTextToFindLabel().setText(GUISession.getResource("TextToFind"));
		
		getFindNextButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findnext = true;
				cancelled = false;
				FindInTablePanel.this.dispose();
			}
		});
		
		getFindButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findnext = false;
				cancelled = false;
				FindInTablePanel.this.dispose();
			}
		});
	}
	
	/**
	 * Refills the column list, prefills the previous values and blocks on the modal dialog, then
	 * returns true only if a button was pressed and the text is non-empty.
	 */
	public boolean askForTextToFind(String prevText, String prevColumn, String[] colnames) {
		getColumnNameComboBox().removeAllItems();
		for (int i = 0; i < colnames.length; i++) {
			getColumnNameComboBox().addItem(colnames[i]);
		}
		
		getTextToFindField().setText(prevText);
		// If prevColumn is not among the names, the non-editable combo keeps its current
		// selection.
		getColumnNameComboBox().setSelectedItem(prevColumn);
		getTextToFindField().requestFocus();
		
		cancelled = true;
		setVisible(true);
		
		if (cancelled) {
			return false;
		}
		
		// These fields are overwritten even when false is returned for empty text, so findOnce
		// restores the saved values in that case.
		text = getTextToFindField().getText();
		colname = getColumnNameComboBox().getSelectedItem().toString();
		
		if (text != null && !text.equals("") && colnames != null && !colnames.equals("")) {
			return true;
		}
		
		return false;
	}
	
	public String getLastText() {
		return text;
	}
	
	public String getLastColumn() {
		return colname;
	}
	
	/**
	 * Each Find Next hit returns true and reopens the dialog; Find, a cancel, a missing column or
	 * no further hit ends the loop.
	 */
	public void find(JTable tbl) {
		while (findOnce(tbl)) ;
	}
	
	private boolean findOnce(JTable tbl) {
		String prevText = text;
		String prevColumn = colname;
		String[] columnNames = new String[tbl.getColumnCount()];
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			columnNames[i] = tbl.getColumnName(i);
		}
		
		if (!askForTextToFind(prevText, prevColumn, columnNames)) {
			text = prevText;
			colname = prevColumn;
			
			return false;
		}
		
		// The first column whose name equals colname exactly is used.
		int colIndex = -1;
		for (int i = 0; i < tbl.getColumnCount(); i++) {
			if (tbl.getColumnName(i).equals(colname)) {
				colIndex = i;
				break;
			}
		}
		
		if (colIndex == -1) {
			XMLLogger.error("FindInTablePanel::findOnce -- column '" + colname + "' not found");
			
			text = prevText;
			colname = prevColumn;
			
			return false;
		}
		
		// For example, after a Find Next hit at row 4 the scan resumes at row 5, and from -1 it
		// starts at row 0.
		lastRow++;
		while (lastRow < tbl.getRowCount()) {
			// The match is a case-sensitive substring test on the cell's toString, and null cells
			// are skipped.
			if (tbl.getValueAt(lastRow, colIndex) != null && tbl.getValueAt(lastRow, colIndex).toString().indexOf(text) != -1) {
				tbl.scrollRectToVisible(tbl.getCellRect(lastRow, colIndex, true));
				tbl.setColumnSelectionInterval(colIndex, colIndex);
				tbl.setRowSelectionInterval(lastRow, lastRow);
				if (findnext) {
					return true;
				} else {
					// Plain Find stops at the first hit and resets, so the next search starts
					// again from the top.
					lastRow = -1;
					return false;
				}
			}
			lastRow++;
		}
		
		// No hit was found from the starting row to the end, so a message is shown and lastRow is
		// reset to wrap the next search to row 0.
		JOptionPane.showMessageDialog(GUISession.getInstance().getWorkFrame(), GUISession.getResource("TextNotFound"), GUISession.getResource("Message"), JOptionPane.INFORMATION_MESSAGE);
		lastRow = -1;
		return false;
	}
	
	public FindInTablePanel() {
		super();
		
		initialize();
		init();
	}
}

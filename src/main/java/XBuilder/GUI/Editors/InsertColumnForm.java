/*
 * A modal dialog asks for a new column name and a column type chosen from a list the caller
 * supplies. showDialog fills the type list and blocks until OK or Cancel disposes the dialog. It
 * returns true only when OK was pressed with a non-empty name and type, and then stores both
 * values for getNewColName and getNewColType. The window's close button does nothing, so the two
 * buttons are the only ways out.
 */
package XBuilder.GUI.Editors;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InsertColumnForm extends JDialog {
	private JButton			CancelButton		= null;
	private JComboBox		ColumnTypeComboBox	= null;
	private JLabel			ColumnTypeLabel		= null;
	private JPanel			JDialogContentPane	= null;
	private JLabel			NewColumnNameLabel	= null;
	private JTextField		NewColumnNameTextField	= null;
	private JButton			OKButton			= null;
	
	/**
	 * Written by the button listeners just before they dispose the dialog, and read by showDialog
	 * once setVisible returns.
	 */
	private boolean cancelled;
	/**
	 * Assigned only when showDialog returns true, so after a false return they still hold the
	 * values of an earlier accepted call, or null.
	 */
	private String newColName;
	private String newColType;
	
	
	/**
	 * As with the other getters, the component is created on first call and placed with absolute
	 * bounds on the layout-free content pane.
	 */
	private JButton getCancelButton() {
		if (CancelButton == null) {
			try {
				CancelButton = new JButton();
				CancelButton.setName("CancelButton");
				CancelButton.setText("JButton2");
				CancelButton.setBounds(267, 71, 105, 25);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return CancelButton;
	}
	
	private JComboBox getColumnTypeComboBox() {
		if (ColumnTypeComboBox == null) {
			try {
				ColumnTypeComboBox = new JComboBox();
				ColumnTypeComboBox.setName("ColumnTypeComboBox");
				ColumnTypeComboBox.setBounds(157, 43, 215, 19);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return ColumnTypeComboBox;
	}
	
	private JLabel getColumnTypeLabel() {
		if (ColumnTypeLabel == null) {
			try {
				ColumnTypeLabel = new JLabel();
				ColumnTypeLabel.setName("ColumnTypeLabel");
				ColumnTypeLabel.setText("JLabel2");
				ColumnTypeLabel.setBounds(10, 45, 179, 15);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return ColumnTypeLabel;
	}
	
	private JPanel getJDialogContentPane() {
		if (JDialogContentPane == null) {
			try {
				JDialogContentPane = new JPanel();
				JDialogContentPane.setName("JDialogContentPane");
				JDialogContentPane.setLayout(null);
				getJDialogContentPane().add(getNewColumnNameLabel(), getNewColumnNameLabel().getName());
				getJDialogContentPane().add(getColumnTypeLabel(), getColumnTypeLabel().getName());
				getJDialogContentPane().add(getNewColumnNameTextField(), getNewColumnNameTextField().getName());
				getJDialogContentPane().add(getColumnTypeComboBox(), getColumnTypeComboBox().getName());
				getJDialogContentPane().add(getOKButton(), getOKButton().getName());
				getJDialogContentPane().add(getCancelButton(), getCancelButton().getName());
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return JDialogContentPane;
	}
	
	private JLabel getNewColumnNameLabel() {
		if (NewColumnNameLabel == null) {
			try {
				NewColumnNameLabel = new JLabel();
				NewColumnNameLabel.setName("NewColumnNameLabel");
				NewColumnNameLabel.setText("JLabel1");
				NewColumnNameLabel.setBounds(10, 16, 179, 15);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return NewColumnNameLabel;
	}
	
	private JTextField getNewColumnNameTextField() {
		if (NewColumnNameTextField == null) {
			try {
				NewColumnNameTextField = new JTextField();
				NewColumnNameTextField.setName("NewColumnNameTextField");
				NewColumnNameTextField.setBounds(157, 14, 215, 19);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return NewColumnNameTextField;
	}
	
	private JButton getOKButton() {
		if (OKButton == null) {
			try {
				OKButton = new JButton();
				OKButton.setName("OKButton");
				OKButton.setText("JButton1");
				OKButton.setBounds(157, 71, 105, 25);
			} catch (java.lang.Throwable Exc) {
				handleException(Exc);
			}
		}
		return OKButton;
	}
	
	private void handleException(java.lang.Throwable exception) {}
	
	private void initialize() {
		this.setName("InsertColumnForm");
		// Closing the window is ignored, so the modal wait can end only through a button listener.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setSize(392, 148);
		this.setContentPane(getJDialogContentPane());
	}
	
	private void init() {
		this.setTitle(GUISession.getResource("InsertColumnT"));
		getCancelButton().setText(GUISession.getResource("Cancel"));
		getOKButton().setText(GUISession.getResource("OK"));
		getNewColumnNameLabel().setText(GUISession.getResource("NewColumnName"));
		getColumnTypeLabel().setText(GUISession.getResource("NewColumnType"));
		
		// The name field is passed in a one-element array so GUIUtils can tie it to the OK button.
		JTextField[] fields = new JTextField[1];
		fields[0] = getNewColumnNameTextField();
		GUIUtils.registerOKButtonForTextFields(fields, getOKButton());
		
		getCancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				InsertColumnForm.this.dispose();
			}
		});
		
		getOKButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				InsertColumnForm.this.dispose();
			}
		});
		
		// This runs after initialize has set the final size of 392 by 148, so centring uses the
		// real dialog size.
		GUIUtils.centerWindow(this);
	}
	
	/**
	 * The same dialog can be shown again; the type list is cleared first, so items from an earlier
	 * call never pile up.
	 */
	public boolean showDialog(String[] types) {
		getColumnTypeComboBox().removeAllItems();
		for (int i = 0; i < types.length; i++) {
			getColumnTypeComboBox().addItem(types[i]);
		}
		
		getNewColumnNameTextField().requestFocus();
		
		// Modal is set before setVisible, so setVisible blocks until OK or Cancel disposes the
		// dialog.
		setModal(true);
		setVisible(true);
		
		// For example, pressing OK with an empty name field still returns false and leaves
		// newColName unchanged.
		if (cancelled || getNewColumnNameTextField().getText().equals("") || getColumnTypeComboBox().getSelectedItem().toString().equals("")) {
			return false;
		}
		
		newColName = getNewColumnNameTextField().getText();
		newColType = getColumnTypeComboBox().getSelectedItem().toString();
		
		return true;
	}
	
	public String getNewColName() {
		return newColName;
	}
	
	public String getNewColType() {
		return newColType;
	}
	
	/**
	 * Lays out the components first, then sets the localized texts, the listeners and the centred
	 * position.
	 */
	public InsertColumnForm() {
		super();
		
		initialize();
		init();
	}
}

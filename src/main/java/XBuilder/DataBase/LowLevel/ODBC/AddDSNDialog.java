package XBuilder.DataBase.LowLevel.ODBC;

import XBuilder.DataBase.LowLevel.DSNRegistrationFailedException;
import XBuilder.DataBase.LowLevel.ODBCDSNManager;
import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Dialog, permits to make ODBC DataSource, at the base of all aviable
  * ODBC DATABASE drivers.
  */

public class AddDSNDialog extends JDialog {

	private JButton ivjbrowseButton = null;
	private JButton ivjcancelButton = null;
	private JTextField ivjdescriptionField = null;
	private JLabel ivjdescriptionLabel = null;
	private JTextField ivjfileField = null;
	private JLabel ivjfileLabel = null;
	private JPanel ivjJDialogContentPane = null;
	private JTextField ivjnameField = null;
	private JLabel ivjnameLabel = null;
	private JButton ivjOKButton = null;

	private JLabel ivjdriverLabel = null;
	private JComboBox ivjdriverCombo = null;
	/**
	 * Set only by go, which is also the only place the dialog is shown, so the OK listener always
	 * finds them set.
	 */
	private ODBCDSNManager manager;
	private DSNBrowser browser;

	/** Returns the browseButton property value.
	 * @return javax.swing.JButton 
	 */
	private JButton getbrowseButton() {
		// Each getter builds its component on first call and returns the same one afterwards.
		if (ivjbrowseButton == null) {
			try {
				ivjbrowseButton = new javax.swing.JButton();
				ivjbrowseButton.setName("browseButton");
				// Placeholder text; init replaces it with the icon and clears the text.
				ivjbrowseButton.setText(" ");
				ivjbrowseButton.setBounds(396, 105, 27, 25);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjbrowseButton;
	}
	/**
	 * Return the cancelButton property value.
	 * @return javax.swing.JButton
	 */
	private JButton getcancelButton() {
		if (ivjcancelButton == null) {
			try {
				ivjcancelButton = new javax.swing.JButton();
				ivjcancelButton.setName("cancelButton");
				// Placeholder texts like this one are replaced by localized resources in init.
				ivjcancelButton.setText("JButton2");
				ivjcancelButton.setBounds(250, 135, 143, 25);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjcancelButton;
	}
	/**
	 * Return the descriptionField property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getdescriptionField() {
		if (ivjdescriptionField == null) {
			try {
				ivjdescriptionField = new javax.swing.JTextField();
				ivjdescriptionField.setName("descriptionField");
				ivjdescriptionField.setBounds(103, 45, 290, 19);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjdescriptionField;
	}
	/**
	 * Return the descriptionLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getdescriptionLabel() {
		if (ivjdescriptionLabel == null) {
			try {
				ivjdescriptionLabel = new javax.swing.JLabel();
				ivjdescriptionLabel.setName("descriptionLabel");
				ivjdescriptionLabel.setText("JLabel2");
				ivjdescriptionLabel.setBounds(12, 47, 87, 15);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjdescriptionLabel;
	}
	/**
	 * Return the driverCombo property value.
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getdriverCombo() {
		if (ivjdriverCombo == null) {
			try {
				ivjdriverCombo = new javax.swing.JComboBox();
				ivjdriverCombo.setName("driverCombo");
				ivjdriverCombo.setBounds(103, 78, 290, 19);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjdriverCombo;
	}
	/**
	 * Return the driverLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getdriverLabel() {
		if (ivjdriverLabel == null) {
			try {
				ivjdriverLabel = new javax.swing.JLabel();
				ivjdriverLabel.setName("driverLabel");
				ivjdriverLabel.setText("JLabel1");
				ivjdriverLabel.setBounds(12, 78, 87, 15);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjdriverLabel;
	}
	/**
	 * Return the fileField property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getfileField() {
		if (ivjfileField == null) {
			try {
				ivjfileField = new javax.swing.JTextField();
				ivjfileField.setName("fileField");
				ivjfileField.setBounds(103, 108, 290, 19);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjfileField;
	}
	/**
	 * Return the fileLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getfileLabel() {
		if (ivjfileLabel == null) {
			try {
				ivjfileLabel = new javax.swing.JLabel();
				ivjfileLabel.setName("fileLabel");
				ivjfileLabel.setText("JLabel3");
				ivjfileLabel.setBounds(12, 109, 87, 15);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjfileLabel;
	}
	/**
	 * Return the JDialogContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			try {
				ivjJDialogContentPane = new javax.swing.JPanel();
				ivjJDialogContentPane.setName("JDialogContentPane");
				// Absolute layout, so each child's setBounds decides its place. The browse button
				// ends at 396+27=423, inside the 435 width set in initialize. The buttons end at
				// 135+25=160 of the 196 height.
				ivjJDialogContentPane.setLayout(null);
				// The field is already assigned above, so these calls return the same panel rather
				// than recursing.
				getJDialogContentPane().add(getnameLabel(), getnameLabel().getName());
				getJDialogContentPane().add(getdescriptionLabel(), getdescriptionLabel().getName());
				getJDialogContentPane().add(getfileLabel(), getfileLabel().getName());
				getJDialogContentPane().add(getnameField(), getnameField().getName());
				getJDialogContentPane().add(getdescriptionField(), getdescriptionField().getName());
				getJDialogContentPane().add(getfileField(), getfileField().getName());
				getJDialogContentPane().add(getbrowseButton(), getbrowseButton().getName());
				getJDialogContentPane().add(getOKButton(), getOKButton().getName());
				getJDialogContentPane().add(getcancelButton(), getcancelButton().getName());
				getJDialogContentPane().add(getdriverLabel(), getdriverLabel().getName());
				getJDialogContentPane().add(getdriverCombo(), getdriverCombo().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJDialogContentPane;
	}
	/**
	 * Return the nameField property value.
	 * @return javax.swing.JTextField
	 */
	private JTextField getnameField() {
		if (ivjnameField == null) {
			try {
				ivjnameField = new javax.swing.JTextField();
				ivjnameField.setName("nameField");
				ivjnameField.setBounds(103, 13, 290, 19);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjnameField;
	}
	/**
	 * Return the nameLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getnameLabel() {
		if (ivjnameLabel == null) {
			try {
				ivjnameLabel = new javax.swing.JLabel();
				ivjnameLabel.setName("nameLabel");
				ivjnameLabel.setText("JLabel1");
				ivjnameLabel.setBounds(12, 16, 87, 15);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjnameLabel;
	}
	/**
	 * Return the OKButton property value.
	 * @return javax.swing.JButton
	 */
	private JButton getOKButton() {
		if (ivjOKButton == null) {
			try {
				ivjOKButton = new javax.swing.JButton();
				ivjOKButton.setName("OKButton");
				ivjOKButton.setText("JButton1");
				ivjOKButton.setBounds(103, 135, 143, 25);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjOKButton;
	}
	/**
	 * Called whenever the part throws an exception.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
	}

	private void initialize() {
		setName("AddDSNDialog");
		// Closing the window disposes it, as Cancel does.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		setSize(435, 196);
		setResizable(false);
		setContentPane(getJDialogContentPane());
	}

	private void init() {
		this.setTitle(GUISession.getResource("AddDSNT"));
		getcancelButton().setText(GUISession.getResource("Cancel"));
		getdescriptionLabel().setText(GUISession.getResource("Description"));
		getfileLabel().setText(GUISession.getResource("DBFile"));
		getnameLabel().setText(GUISession.getResource("NewDSN"));
		getdriverLabel().setText(GUISession.getResource("DBDriver"));
		getOKButton().setText(GUISession.getResource("OK"));
		// Reads the field directly, so initialize must have built the button first.
		ivjbrowseButton.setIcon(new ImageIcon(GUIUtils.getJarImage("browse.gif")));
		ivjbrowseButton.setText("");
		// Runs after initialize has set the size, so the final dimensions are centred.
		GUIUtils.centerWindow(this);

		JTextField[] f = {getdescriptionField(), getfileField(), getnameField()};
		GUIUtils.registerOKButtonForTextFields(f, getOKButton());

		getcancelButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
 		});

		getOKButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every return path must end the method with the same name string passed here.
				XMLLogger.beginClassMethod(this, "actionPerformed");

				// Name and file are required; an empty one gets focus and the dialog stays open.
				// Whitespace-only text passes, and description may be empty.
				if (getnameField().getText().equals("")) {
					getnameField().requestFocus();
					XMLLogger.endClassMethod(this, "actionPerformed");
					return;
				}

				if (getfileField().getText().equals("")) {
					getfileField().requestFocus();
					XMLLogger.endClassMethod(this, "actionPerformed");
					return;
				}

				try {
					Object o = getdriverCombo().getSelectedItem();

					// Registration is attempted only when a non-empty driver name is selected.
					if ((o != null) && !(o.toString().equals("")))
						manager.registerDSN(getnameField().getText(),
							getdescriptionField().getText(),
							getfileField().getText(),
							o.toString());
				} catch (DSNRegistrationFailedException e1) {
					// A registration failure is shown and the dialog stays open with the user's input.
					XMLLogger.error(e1.toString());
					JOptionPane.showMessageDialog(AddDSNDialog.this, e1.getMessage(),
						GUISession.getResource("Error"), JOptionPane.ERROR_MESSAGE);
					XMLLogger.endClassMethod(this, "actionPerformed");
					return;
				}

				// The browser selects the new name before the dialog is disposed.
				browser.selectLine(getnameField().getText());
				dispose();
				XMLLogger.endClassMethod(this, "actionPerformed");
			}
		});


		getbrowseButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser();
				// Only an approved choice changes the field, and the absolute path is stored.
				if (jfc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					getfileField().setText(jfc.getSelectedFile().getAbsolutePath());
				}
			}
		});
	};

	/** Fills the driver list from the manager and displays the dialog,
	  * permits to make new DataSourceName(DSN). Does nothing if either
	  * argument is null.
	  * @param brs Browser, in which the new DSN is selected after registration.
	  * @param mng Manager, from him is directed a request on registration
	  * of DSN, and which supplies the names of the drivers.
	  */

	public void go(DSNBrowser brs, ODBCDSNManager mng) {
		if ((mng != null) && (brs != null)) {
			this.manager = mng;
			this.browser = brs;

			// An empty driver list leaves the combo empty, and OK then registers nothing.
			String[] drivers = mng.getODBCDriversList();
			// Cleared first so repeated calls do not add the drivers twice.
			getdriverCombo().removeAllItems();

			for (int i = 0; i < drivers.length; i++)
				getdriverCombo().addItem(drivers[i]);

			// Modal, as the browser that opens it is: a modeless dialog would be blocked by it.
			setModal(true);
			setVisible(true);
		}
	}

	/** Creates new non-visible AddDSNDialog dialog and inlay GUI.
	  */

	public AddDSNDialog() {
		// Order matters: initialize creates the components that init configures.
		initialize();
		init();
	}
}

/*
 * Runs a modal dialog that collects a new project's name, parent directory and template into a
 * NewProjectInfo, then records whether the user accepted. The constructor builds the components
 * through lazy getters and then calls init, which sets localized texts and defaults, attaches
 * listeners and shows the dialog. Because the dialog is modal, the constructor returns only after
 * the dialog is disposed. updateProjectInfo copies the name into the info and enables OK by
 * NewProjectInfo.isValid. It runs on every name key release and after each destination or template
 * choice. Callers then read wasCancelled and getNewProjectInfo.
 */
package XBuilder.GUI;

import XBuilder.GUISession;
import XBuilder.Project.NewProjectInfo;
import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.ZipExtractor;

import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewProjectDialog
extends JDialog
{

	/**
	 * Each component field stays null until its getter first builds it, and no other code assigns
	 * them, so reach them through the getters.
	 */
	private JButton		CancelButton		= null;
	private JButton		DestinationButton	= null;
	private JLabel		DestinationLabel	= null;
	private JTextField	DestinationTextField	= null;
	private JPanel		JDialogContentPane	= null;
	private JLabel		NameLabel		= null;
	private JTextField	NameTextField		= null;
	private JButton		OKButton		= null;
	private JButton		TemplateButton		= null;
	private JLabel		TemplateLabel		= null;
	private JTextField	TemplateTextField	= null;

	/**
	 * Created in init and changed in place by the listeners; getNewProjectInfo returns this same
	 * object, whose projectPath after an accepted OK is the new project directory rather than its
	 * parent.
	 */
	NewProjectInfo	npi;
	/**
	 * Cleared only by an accepted OK; Cancel and closing the window leave it set.
	 */
	boolean		cancelled	= true;


	/**
	 * Builds the component on first call and returns that instance afterwards, passing any
	 * Throwable thrown while building to handleException; the other getters follow the same
	 * pattern.
	 */
	private JButton getCancelButton()
	{
		if( CancelButton == null )
		{
			try {
				CancelButton = new javax.swing.JButton();
				CancelButton.setName("CancelButton");
				CancelButton.setText("Cancel");
				// Absolute pixel bounds (x 509, y 129, 132 by 25) are needed because the content
				// pane has no layout manager; init replaces this text with a localized one.
				CancelButton.setBounds(509, 129, 132, 25);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return CancelButton;
	}


	/**
	 * Package-visible so the destination field's mouse listener can click it.
	 */
	final JButton getDestinationButton()
	{
		if( DestinationButton == null )
		{
			try {
				DestinationButton = new javax.swing.JButton();
				DestinationButton.setName("DestinationButton");
				DestinationButton.setText("Choose");
				DestinationButton.setBounds(509, 38, 132, 25);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return DestinationButton;
	}


	private JLabel getDestinationLabel()
	{
		if( DestinationLabel == null )
		{
			try {
				DestinationLabel = new javax.swing.JLabel();
				DestinationLabel.setName("DestinationLabel");
				DestinationLabel.setText("Destination");
				DestinationLabel.setBounds(14, 43, 152, 15);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return DestinationLabel;
	}


	private JTextField getDestinationTextField()
	{
		if( DestinationTextField == null )
		{
			try {
				DestinationTextField = new javax.swing.JTextField();
				DestinationTextField.setName("DestinationTextField");
				DestinationTextField.setBounds(171, 41, 325, 19);
				// Not editable, so the destination changes only through the folder chooser, which
				// a click on this field also opens.
				DestinationTextField.setEditable( false );
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return DestinationTextField;
	}


	private JPanel getJDialogContentPane()
	{
		if( JDialogContentPane == null )
		{
			try {
				JDialogContentPane = new javax.swing.JPanel();
				JDialogContentPane.setName("JDialogContentPane");
				// With no layout manager, the setBounds call in each getter alone fixes where each
				// child sits and how large it is.
				JDialogContentPane.setLayout(null);
				// The field is already assigned, so these nested calls return it instead of
				// recursing; each add also calls the child's getter, so every component is built
				// here.
				getJDialogContentPane().add(getNameLabel(), getNameLabel().getName());
				getJDialogContentPane().add(getDestinationLabel(), getDestinationLabel().getName());
				getJDialogContentPane().add(getTemplateLabel(), getTemplateLabel().getName());
				getJDialogContentPane().add(getNameTextField(), getNameTextField().getName());
				getJDialogContentPane().add(getDestinationTextField(), getDestinationTextField().getName());
				getJDialogContentPane().add(getTemplateTextField(), getTemplateTextField().getName());
				getJDialogContentPane().add(getDestinationButton(), getDestinationButton().getName());
				getJDialogContentPane().add(getTemplateButton(), getTemplateButton().getName());
				getJDialogContentPane().add(getOKButton(), getOKButton().getName());
				getJDialogContentPane().add(getCancelButton(), getCancelButton().getName());
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );

			}
		}
		return JDialogContentPane;
	}


	private JLabel getNameLabel()
	{
		if( NameLabel == null )
		{
			try {
				NameLabel = new javax.swing.JLabel();
				NameLabel.setName("NameLabel");
				NameLabel.setText("New project name");
				NameLabel.setBounds(14, 19, 152, 15);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return NameLabel;
	}


	private JTextField getNameTextField()
	{
		if( NameTextField == null )
		{
			try {
				NameTextField = new javax.swing.JTextField();
				NameTextField.setName("NameTextField");
				NameTextField.setBounds(171, 17, 325, 19);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return NameTextField;
	}


	private JButton getOKButton()
	{
		if( OKButton == null )
		{
			try {
				OKButton = new javax.swing.JButton();
				OKButton.setName("OKButton");
				OKButton.setText("OK");
				OKButton.setBounds(364, 129, 132, 25);
				// Starts disabled; init calls updateProjectInfo, which enables it if
				// NewProjectInfo.isValid accepts the defaults.
				OKButton.setEnabled( false );
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return OKButton;
	}


	/**
	 * Package-visible so the template field's mouse listener can click it.
	 */
	final JButton getTemplateButton()
	{
		if( TemplateButton == null )
		{
			try {
				TemplateButton = new javax.swing.JButton();
				TemplateButton.setName("TemplateButton");
				TemplateButton.setText("Choose");
				TemplateButton.setBounds(509, 64, 132, 25);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return TemplateButton;
	}


	private JLabel getTemplateLabel()
	{
		if( TemplateLabel == null )
		{
			try {
				TemplateLabel = new javax.swing.JLabel();
				TemplateLabel.setName("TemplateLabel");
				TemplateLabel.setText("Template");
				TemplateLabel.setBounds(14, 69, 152, 15);
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return TemplateLabel;
	}


	private JTextField getTemplateTextField()
	{
		if( TemplateTextField == null )
		{
			try {
				TemplateTextField = new javax.swing.JTextField();
				TemplateTextField.setName("TemplateTextField");
				TemplateTextField.setBounds(171, 67, 325, 19);
				TemplateTextField.setEditable( false );
			}
			catch( java.lang.Throwable Exc )
			{
				handleException( Exc );
			}
		}
		return TemplateTextField;
	}


	private void handleException(Throwable exception)
	{
	}


	/**
	 * Sets the window properties and installs the content pane; it must run before init, whose
	 * setVisible call blocks.
	 */
	private void initialize()
	{
		setName("NewProjectDialog");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(651, 180);
		setModal(true);
		setResizable(false);
		setContentPane(getJDialogContentPane());
	}


	private void init()
	{
		npi	= new NewProjectInfo();
		setTitle( GUISession.getResource( "NewProject"));
		getOKButton().setText( GUISession.getResource( "OK"));
		getCancelButton().setText( GUISession.getResource( "Cancel"));
		getDestinationButton().setText( GUISession.getResource( "Browse"));
		getTemplateButton().setText( GUISession.getResource( "Choose"));
		getDestinationLabel().setText( GUISession.getResource( "Destination"));
		getNameLabel().setText( GUISession.getResource( "NewProjectName"));
		getTemplateLabel().setText( GUISession.getResource( "Template"));
		getNameTextField().setText( GUISession.getResource( "DefaultNewProjectName"));
		// The default parent directory is a fixed child of the user's home; File only names it,
		// and nothing is created on disk here.
		File	dest	= new File( System.getProperty("user.home"), "MoneyMethod project");
		npi.projectPath	= dest;
		getDestinationTextField().setText( dest.getAbsolutePath());
		// The default template is whichever entry listFiles returns first from Templates under the
		// working directory; that order is not guaranteed. With none there, one must be chosen.
		File[]	templates	= (new File( System.getProperty("user.dir"), "Templates")).listFiles();
		// listFiles returns null when Templates is missing or not a directory, and that case is
		// treated like an empty directory.
		File	templ	= templates == null || templates.length == 0 ? null : templates[0];
		if (templ != null)
		{
			try
			{
				// If the archive cannot be opened, the error is logged and init goes on, and the
				// field below still shows the file name.
				npi.projectTemplate	= new ZipExtractor( templ);
			}
			catch (IOException ee)
			{
				XMLLogger.error( "NewProjectDialog: can't set project template:\n" + ee);
				ee.printStackTrace( new LogPrintStream());
			}
			getTemplateTextField().setText( templ.getName());
		}
		// Copies the default name into npi and sets OK's enabled state before the user types
		// anything.
		updateProjectInfo();
		getOKButton().addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Example: projectPath /home/u and name Demo give /home/u/Demo; if any file or
					// directory exists there, an error is shown and the dialog stays open.
					File	newDir	= new File( npi.projectPath, npi.projectName);
					if ( newDir.exists())
					{
						JOptionPane.showMessageDialog( null,
							GUISession.getResource( (newDir.isDirectory()) ? "DirectoryAleadyExist" : "FileAlreadyExist"),
							GUISession.getResource( "Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Replaces the parent with the full project directory, which is the value
					// callers read after the dialog closes.
					npi.projectPath
						= new File( npi.projectPath, npi.projectName);
					cancelled	= false;
					dispose();
				}
			});
		getCancelButton().addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					cancelled	= true;
					dispose();
				}
			});
		getDestinationButton().addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Only directories can be chosen; cancelling the chooser leaves the
					// destination and the OK state unchanged.
					JFileChooser	fc	= new JFileChooser();
					fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
					if (fc.showOpenDialog( GUISession.getInstance().getWorkFrame()) == JFileChooser.APPROVE_OPTION)
					{
						File	d	= fc.getSelectedFile();
						npi.projectPath	= d;
						getDestinationTextField().setText( d.getAbsolutePath());
						updateProjectInfo();
					}
				}
			});
		getTemplateButton().addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					// Opens in the Templates directory under the working directory, filtered to
					// xbt files; the accessory is also registered as a property change listener,
					// so it hears the chooser's changes.
					JFileChooser		jfc	= new JFileChooser( new File( System.getProperty( "user.dir"), "Templates"));
					ExampleFileFilter	eff	= new ExampleFileFilter( "xbt",
						GUISession.getResource( "TemplateFilter"));
					jfc.setFileFilter( eff);
					NewProjectAccessory npa	= new NewProjectAccessory();
					jfc.setAccessory( npa);
					jfc.setSize( 600, 300);
					jfc.addPropertyChangeListener( npa);
					if (jfc.showDialog(
						GUISession.getInstance().getWorkFrame(), GUISession.getResource( "Choose")) == JFileChooser.APPROVE_OPTION)
					{
						File	s	= jfc.getSelectedFile();
						try
						{
							npi.projectTemplate	= new ZipExtractor( s);
						}
						catch (IOException ee)
						{
							XMLLogger.error( "NewProjectDialog: can't set project template:\n" + ee);
							ee.printStackTrace( new LogPrintStream());
							// The template shown is the one in use: none, until a good one is chosen.
							npi.projectTemplate	= null;
						}
						// The name is shown whether or not opening succeeded, and
						// updateProjectInfo rechecks validity.
						getTemplateTextField().setText( s.getName());
						updateProjectInfo();
					}
				}
			});
		// Clicks on the read-only fields reach the matching buttons, and each key release in the
		// name field revalidates.
		getDestinationTextField().addMouseListener( new NewProjectDialogDestinationMouseListener( this));
		getTemplateTextField().addMouseListener( new NewProjectDialogTemplateMouseListener( this));
		getNameTextField().addKeyListener( new NewProjectDialogNameKeyListener( this));
		GUIUtils.centerWindow( this);
		// The dialog is modal, so this call, and with it the constructor, returns only after OK or
		// Cancel disposes the dialog or the window is closed.
		setVisible(true);
	}


	/**
	 * Meaningful once the constructor has returned; check wasCancelled first, since after a cancel
	 * projectPath is still the parent directory.
	 */
	public NewProjectInfo getNewProjectInfo()
	{
		return npi;
	}


	public boolean wasCancelled()
	{
		return cancelled;
	}


	/**
	 * Called from the name key listener and the chooser handlers; OK is enabled exactly when
	 * NewProjectInfo.isValid accepts the current fields.
	 */
	final void updateProjectInfo()
	{
		npi.projectName	= getNameTextField().getText();
		getOKButton().setEnabled( npi.isValid());
	}


	/**
	 * initialize must come first so the content pane exists; init then shows the modal dialog and
	 * blocks until it closes.
	 */
	public NewProjectDialog()
	{
		initialize();
		init();
	}
}

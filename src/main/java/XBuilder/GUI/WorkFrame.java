/*
 * Main application window: it builds the menus, toolbar, status line and progress bar, and a split
 * pane with the project tree on top and an editor area below. The constructor loads serialized
 * preferences from preferences.dat, and exitForm writes them back. New and Open load a project on
 * a worker thread, install it in GUISession and set PROJECT_LOADED, which the status listener from
 * initMenu turns into menu states. The bottom of the split holds one of three things: the empty
 * rightPanel, a ResourceEditor, or previewRightPanel with a StyleParameterEditor. editResource,
 * editParameter and stopAllEditors stop the current occupant before swapping it. HTML generation
 * and preview regeneration each run on their own threads.
 */
package XBuilder.GUI;

import XBuilder.DataBase.Table;
import XBuilder.FTP.FTPDialog;
import XBuilder.GUI.Editors.BrowserControl;
import XBuilder.GUI.Editors.ResourceEditor;
import XBuilder.GUI.Editors.ResourceEditorFactory;
import XBuilder.GUI.Editors.StyleParameterEditor;
import XBuilder.GUI.Editors.TableEditor;
import XBuilder.GUI.Project.Preview;
import XBuilder.GUISession;
import XBuilder.Project.NewProjectInfo;
import XBuilder.Project.Project;
import XBuilder.Project.ProjectFactory;
import XBuilder.Project.ProjectResource;
import XBuilder.Project.StyleParameters.NamedElement;
import XBuilder.Project.StyleParameters.ParamElement;
import XBuilder.Utils.Logging.Logger;
import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.Progress.ProgressListener;
import XBuilder.Utils.Progress.SystemProgressNotifier;
import XBuilder.Utils.SystemStatus.SystemStatus;
import XBuilder.Utils.SystemStatus.SystemStatusListener;
import XBuilder.Version;

import com.sun.xml.tree.ElementNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class WorkFrame extends JFrame implements ProgressListener, XToolBarListener, SystemStatusListener {
	/**
	 * Indexes 0, 1 and 2 are Metal, Windows and Motif. These indexes are stored in preferences,
	 * passed by the three menu handlers, and must match the radio item order used in
	 * setLookAndFeel.
	 */
	private static String[] lfNames = {
		"javax.swing.plaf.metal.MetalLookAndFeel",
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
		"com.sun.java.swing.plaf.motif.MotifLookAndFeel"
	};
	private JPanel BottomPanel;
	private JSplitPane SplitPanel;
	private JLabel StatusText;
	private JProgressBar ProgressBar;
	private JMenuBar MainMenuBar;
	private JMenu projectMenu;
	private JMenu editMenu;
	private JMenu optionsMenu;
	private JMenu helpMenu;
	private JMenuItem menuProjectNew;
	private JMenuItem menuProjectOpen;
	private JMenuItem menuProjectSave;
	private JMenuItem menuProjectClose;
	private JMenuItem menuProjectExit;
	private JMenuItem menuEditEdit;
	private JMenuItem menuEditCut;
	private JMenuItem menuEditCopy;
	private JMenuItem menuEditPaste;
	private JCheckBoxMenuItem menuOptionsLog;
	/**
	 * Left package-visible; its state is read by the open and new worker threads to decide whether
	 * to start the periodic rescan.
	 */
	JCheckBoxMenuItem menuOptionsUpdate;
	private JCheckBoxMenuItem menuOptionsMode;
	private JMenu menuOptionsLF;
	private JRadioButtonMenuItem menuLFMetal;
	private JRadioButtonMenuItem menuLFWindows;
	private JRadioButtonMenuItem menuLFMotif;
	private JMenuItem menuHelpAbout;
	
	/**
	 * Created during field initialisation, before the constructor body runs. Its bounds and
	 * visibility go into preferences on exit.
	 */
	private LogWindow log = new LogWindow(this);
	private ButtonGroup menuLFItems = new ButtonGroup();

	/**
	 * Stays null until the constructor either deserializes it or builds defaults. Handlers that
	 * run before that point would find it unset.
	 */
	Preferences preferences;
	/**
	 * Written by the open and new worker threads and read on the event thread. Save, Close, mode
	 * and update handlers do nothing while it is false.
	 */
	boolean projectOpened;
	private Timer treeUpdateTimer; // для auto-update
	/**
	 * Empty placeholder for the bottom of the split. Identity comparisons against
	 * getBottomComponent() use it to mean that no editor is running.
	 */
	private JPanel rightPanel = new JPanel();
	/**
	 * Hosts the StyleParameterEditor and shows the generated preview file. updatePreviewPane works
	 * only while this panel is the bottom component.
	 */
	PreviewPanel	previewRightPanel = PreviewPanel.getImpl();
	
	/**
	 * Replaced each time a project is opened or created. Closing a project does not clear it.
	 */
	Preview preview;
	
	/**
	 * The latest preview regeneration thread. A new request stops this one if it is still alive.
	 */
	private Thread updateHTMLThread;
	
	/**
	 * Called only from the constructor, after preferences were read. setLookAndFeel writes the
	 * chosen index back into preferences. Setting menuOptionsMode fires its item listener, but
	 * with no project open that listener only stores the same flag again.
	 */
	private void restorePreferences() {
		XMLLogger.beginClassMethod(this, "restorePreferences");
		XMLLogger.getInstance().setLogLevel (preferences.getLogLevel());
		setLookAndFeel(preferences.getLookAndFeelChoice());
		restoreGeometry();
		menuOptionsMode.setSelected(preferences.getExtendedMode());
		if (preferences.getLogWindowOpened()) openLogWindow();
		else { log.setVisible(false); logWindowClosed(); }
		XMLLogger.endClassMethod(this, "restorePreferences");
	}
	
	/**
	 * Needs menuEditEdit and ProgressBar from initComponents. The toolbar calls the *ButtonPressed
	 * methods of this frame. A fifth click on the progress bar opens the log window even while
	 * Show log is unchecked, because only a click count of exactly 5 triggers it.
	 */
	private void initToolBar() {
		toolBar = new XToolBar();
		getContentPane().add(toolBar, BorderLayout.NORTH);
		toolBar.addListener(this);
		menuEditEdit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		ProgressBar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount()==5)
					openLogWindow();
			}
		});
	}
	
	/**
	 * The ButtonGroup keeps exactly one look-and-feel item selected. The English texts set in
	 * initComponents are replaced here by strings from GUISession.getResource, so this must run
	 * after initComponents.
	 */
	private void initMenu() {
		menuLFItems.add(menuLFMetal);
		menuLFItems.add(menuLFWindows);
		menuLFItems.add(menuLFMotif);
		
		projectMenu.setText(GUISession.getResource("Project"));
		menuProjectNew.setText(GUISession.getResource("New"));
		menuProjectOpen.setText(GUISession.getResource("Open"));
		menuProjectSave.setText(GUISession.getResource("Save"));
		menuProjectClose.setText(GUISession.getResource("Close"));
		menuProjectExit.setText(GUISession.getResource("Exit"));
		editMenu.setText(GUISession.getResource("Edit"));
		menuEditEdit.setText(GUISession.getResource("Edit"));
		menuEditCut.setText(GUISession.getResource("Cut"));
		menuEditCopy.setText(GUISession.getResource("Copy"));
		menuEditPaste.setText(GUISession.getResource("Paste"));
		optionsMenu.setText(GUISession.getResource("Options"));
		menuOptionsLog.setText(GUISession.getResource("ShowLog"));
		menuOptionsUpdate.setText(GUISession.getResource("DynamicallyUpdate"));
		menuOptionsMode.setText(GUISession.getResource("ExtendedMode"));
		menuOptionsLF.setText(GUISession.getResource("LookAndFeel"));
		menuLFMetal.setText(GUISession.getResource("Metal"));
		menuLFWindows.setText(GUISession.getResource("Windows"));
		menuLFMotif.setText(GUISession.getResource("Motif"));
		helpMenu.setText(GUISession.getResource("Help"));
		menuHelpAbout.setText(GUISession.getResource("About"));
		
		// Maps (category, status) pairs to menu states. GUI: loading disables all items, any other
		// status leaves all but Save and Close enabled. Project: loaded enables all; closed or
		// saving leaves all but Save and Close; loading disables all. Generation: generating
		// disables all, any other status enables all. Other categories change nothing.
		SystemStatus.getInstance().addSystemStatusListener(new SystemStatusListener() {
			// Applies the same flag to each of the 17 menu items, including the look-and-feel
			// submenu and its three radio items.
			private void setAllEnabled(boolean e) {
				JMenuItem[] items = new JMenuItem[] {
					menuProjectNew,
					menuProjectOpen,
					menuProjectSave,
					menuProjectClose,
					menuProjectExit,
					menuEditEdit,
					menuEditCut,
					menuEditCopy,
					menuEditPaste,
					menuOptionsLog,
					menuOptionsUpdate,
					menuOptionsMode,
					menuOptionsLF,
					menuLFMetal,
					menuLFWindows,
					menuLFMotif,
					menuHelpAbout
				};
				for (int i=0; i<items.length; i++) 
					items[i].setEnabled(e);
			}
			// Starts from everything disabled, so Save and Close end up off whatever their earlier
			// state was. Every other item is then turned back on.
			private void enableNewAndOpen() {
				setAllEnabled(false);
				JMenuItem[] items = new JMenuItem[] {
					menuProjectNew,
					menuProjectOpen,
					menuProjectExit,
					menuEditEdit,
					menuEditCut,
					menuEditCopy,
					menuEditPaste,
					menuOptionsLog,
					menuOptionsUpdate,
					menuOptionsMode,
					menuOptionsLF,
					menuLFMetal,
					menuLFWindows,
					menuLFMotif,
					menuHelpAbout
				};
				for (int i=0; i<items.length; i++) 
					items[i].setEnabled(true);
			}
			// The three category checks are independent. A PROJECT status other than the four
			// named ones leaves the menus as they are.
			public void systemStatusChanged(int cat, int st) {
				if (cat == GUI) {
					if (st == GUI_LOADING) 
						setAllEnabled(false); 
					else 
						enableNewAndOpen();
				}
				if (cat == PROJECT) {
					if (st == PROJECT_LOADED) 
						setAllEnabled(true); 
					else if (st == PROJECT_CLOSED || st == PROJECT_SAVING) 
						enableNewAndOpen(); 
					else if (st == PROJECT_LOADING) 
						setAllEnabled(false);
				}
				if (cat == GENERATION) {
					if (st == GENERATING) 
						setAllEnabled(false);
					else 
						setAllEnabled(true);
				}
			}
			public void systemEvent(int evt) {
			}
		});
	}
	
	/**
	 * A Swing timer polls SystemProgressNotifier every 400 ms on the event thread and copies its
	 * status text and progress value, cast to int. When the notifier reports finished, the same
	 * tick overwrites them with Idle and 0. The push callbacks further down update the same two
	 * widgets.
	 */
	private void startProgressThread() {
		final int INTERVAL = 400;
		javax.swing.Timer timer = new javax.swing.Timer (INTERVAL, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				StatusText.setText (SystemProgressNotifier.getInstance().getStatus());
				ProgressBar.setValue ((int)SystemProgressNotifier.getInstance().getProgress());
				if (SystemProgressNotifier.getInstance().isFinished()) {
					StatusText.setText ("Idle");
					ProgressBar.setValue (0);
				}
			}
		});
		timer.start ();
	}
	
	/**
	 * Builds the widgets with English texts that initMenu replaces later. The constructor sets
	 * DO_NOTHING_ON_CLOSE, so closing the window does nothing until this listener runs the Exit
	 * handler. The split pane's preferred size of 1000 by 800 is what pack() uses to size the
	 * frame.
	 */
	private void initComponents() {
		setTitle("MoneyMethod");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				menuProjectExitActionPerformed(null);
			}
		});

		getContentPane().setLayout(new BorderLayout());

		MainMenuBar = new JMenuBar();
		MainMenuBar.setBackground(new Color(236, 220, 40));
		projectMenu = new JMenu();
		projectMenu.setText("Project");
		projectMenu.setBackground(new Color(236, 220, 40));
		projectMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				projectMenuActionPerformed(evt);
			}
		});

		menuProjectNew = new JMenuItem();
		menuProjectNew.setText("New");
		menuProjectNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuProjectNewActionPerformed(evt);
			}
		});

		projectMenu.add(menuProjectNew);

		menuProjectOpen = new JMenuItem();
		menuProjectOpen.setText("Open");
		menuProjectOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuProjectOpenActionPerformed(evt);
			}
		});

		projectMenu.add(menuProjectOpen);

		menuProjectSave = new JMenuItem();
		menuProjectSave.setText("Save");
		menuProjectSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuProjectSaveActionPerformed(evt);
			}
		});

		projectMenu.add(menuProjectSave);

		menuProjectClose = new JMenuItem();
		menuProjectClose.setText("Close");
		menuProjectClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuProjectCloseActionPerformed(evt);
			}
		});

		projectMenu.add(menuProjectClose);

		menuProjectExit = new JMenuItem();
		menuProjectExit.setText("Exit");
		menuProjectExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuProjectExitActionPerformed(evt);
			}
		});

		projectMenu.addSeparator();
		projectMenu.add(menuProjectExit);

		MainMenuBar.add(projectMenu);

		editMenu = new JMenu();
		editMenu.setText("Edit");
		editMenu.setBackground(new Color(236, 220, 40));
		menuEditEdit = new JMenuItem();
		menuEditEdit.setText("Edit");
		menuEditEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuEditEditActionPerformed(evt);
			}
		});

		editMenu.add(menuEditEdit);

		editMenu.addSeparator();
		menuEditCut = new JMenuItem();
		menuEditCut.setText("Cut");
		menuEditCut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuEditCutActionPerformed(evt);
			}
		});

		editMenu.add(menuEditCut);

		menuEditCopy = new JMenuItem();
		menuEditCopy.setText("Copy");
		menuEditCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuEditCopyActionPerformed(evt);
			}
		});

		editMenu.add(menuEditCopy);

		menuEditPaste = new JMenuItem();
		menuEditPaste.setText("Paste");
		menuEditPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuEditPasteActionPerformed(evt);
			}
		});

		editMenu.add(menuEditPaste);

		MainMenuBar.add(editMenu);

		optionsMenu = new JMenu();
		optionsMenu.setText("Options");
		optionsMenu.setBackground(new Color(236, 220, 40));
		menuOptionsLog = new JCheckBoxMenuItem();
		menuOptionsLog.setText("Show log");
		menuOptionsLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuOptionsLogActionPerformed(evt);
			}
		});

		menuOptionsUpdate = new JCheckBoxMenuItem();
		menuOptionsUpdate.setText("Dynamically update project tree");
		menuOptionsUpdate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				menuOptionsUpdateItemStateChanged(evt);
			}
		});

		menuOptionsMode = new JCheckBoxMenuItem();
		menuOptionsMode.setSelected(false);
		menuOptionsMode.setActionCommand("Extended mode");
		menuOptionsMode.setText("Extended mode");
		menuOptionsMode.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				menuOptionsModeItemStateChanged(evt);
			}
		});

		optionsMenu.add(menuOptionsLog);
		optionsMenu.add(menuOptionsUpdate);
		optionsMenu.add(menuOptionsMode);

		optionsMenu.addSeparator();
		menuOptionsLF = new JMenu();
		menuOptionsLF.setText("Look and Feel");
		menuLFMetal = new JRadioButtonMenuItem();
		// Metal is only a starting selection. setLookAndFeel selects the item that matches the
		// look and feel actually applied.
		menuLFMetal.setSelected(true);
		menuLFMetal.setText("Metal");
		menuLFMetal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuLFMetalActionPerformed(evt);
			}
		});

		menuOptionsLF.add(menuLFMetal);

		menuLFWindows = new JRadioButtonMenuItem();
		menuLFWindows.setText("Windows");
		menuLFWindows.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuLFWindowsActionPerformed(evt);
			}
		});

		menuOptionsLF.add(menuLFWindows);

		menuLFMotif = new JRadioButtonMenuItem();
		menuLFMotif.setText("Motif");
		menuLFMotif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuLFMotifActionPerformed(evt);
			}
		});

		menuOptionsLF.add(menuLFMotif);

		optionsMenu.add(menuOptionsLF);

		MainMenuBar.add(optionsMenu);

		helpMenu = new JMenu();
		helpMenu.setText("Help");
		helpMenu.setBackground(new Color(236, 220, 40));
		menuHelpAbout = new JMenuItem();
		menuHelpAbout.setText("About");
		menuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuHelpAboutActionPerformed(evt);
			}
		});

		helpMenu.add(menuHelpAbout);

		MainMenuBar.add(helpMenu);

		setJMenuBar(MainMenuBar);

		BottomPanel = new JPanel();
		BottomPanel.setLayout(new BorderLayout());
		StatusText = new JLabel();
		StatusText.setPreferredSize(new Dimension(100, 17));
		StatusText.setText("Idle");
		BottomPanel.add(StatusText, BorderLayout.WEST);
		ProgressBar = new JProgressBar();
		BottomPanel.add(ProgressBar, BorderLayout.CENTER);
		getContentPane().add(BottomPanel, BorderLayout.SOUTH);
		SplitPanel = new JSplitPane();
		// The 147-pixel divider is overwritten by the stored divider position when preferences
		// load.
		SplitPanel.setDividerLocation(147);
		SplitPanel.setPreferredSize(new Dimension(1000, 800));
		SplitPanel.setLastDividerLocation(147);
		getContentPane().add(SplitPanel, BorderLayout.CENTER);
	}

	/**
	 * The extended-mode preference is stored even with no project open. With a project open,
	 * simplified mode is set to the inverse of extended mode, running editors are stopped, and the
	 * tree pane is rebuilt from the project's tree.
	 */
	private void menuOptionsModeItemStateChanged(java.awt.event.ItemEvent evt) {
		preferences.setExtendedMode (evt.getStateChange()==ItemEvent.SELECTED);
		if (!projectOpened)
			return;
		GUISession.getInstance().getProject().setSimplifiedMode(!preferences.getExtendedMode());
		stopAllEditors();
		updateProjectTreePane();
	}


	/**
	 * The toolbar callbacks below pass a null event to the menu handlers, none of which read their
	 * event.
	 */
	public void aboutButtonPressed() {
		menuHelpAboutActionPerformed(null);
	}

	public void publishButtonPressed() {
		// The dialog is constructed and not kept by this frame.
		new FTPDialog (this);
	}

	public void makeButtonPressed() {
		generateHTML();
	}

	public void saveButtonPressed() {
		menuProjectSaveActionPerformed(null);
	}

	public void openButtonPressed() {
		menuProjectOpenActionPerformed(null);
	}

	public void newButtonPressed() {
		menuProjectNewActionPerformed(null);
	}
 
	/**
	 * Rescans the project's resources and Output every two seconds until stopped. A cancelled
	 * timer takes no new task, so each start has a timer of its own.
	 */
	final void startProjectDynamicUpdate() {
		if (treeUpdateTimer!=null)
			treeUpdateTimer.cancel();
		treeUpdateTimer = new Timer();
		// The first run comes after 2000 ms and then every 2000 ms, on the Timer's own thread
		// rather than the event thread. A run that finds no project skips the rescan.
		treeUpdateTimer.schedule(new TimerTask() {
			public void run() {
				Project p = GUISession.getInstance().getProject();
				if (p != null)
					p.rescanResourcesAndOutput();
			}
		}, 2000, 2000);
	}
 
	/**
	 * The field keeps the cancelled timer; the next start replaces it.
	 */
	private void stopProjectDynamicUpdate() {
		if (treeUpdateTimer !=null)
			treeUpdateTimer.cancel ();
	}

	/**
	 * With no project open the change is ignored here, but the checkbox keeps its state, and open
	 * and new start the rescan from it later.
	 */
	private void menuOptionsUpdateItemStateChanged(java.awt.event.ItemEvent evt) {
		if (!projectOpened)
			return;
		if (treeUpdateTimer == null) treeUpdateTimer = new Timer();
		if (evt.getStateChange() == ItemEvent.SELECTED)
			startProjectDynamicUpdate();
		else
			stopProjectDynamicUpdate();
	}

	/**
	 * F3 and Edit act only when a TableEditor is in the bottom of the split.
	 */
	private void menuEditEditActionPerformed(java.awt.event.ActionEvent evt) {
		if (SplitPanel.getBottomComponent () instanceof TableEditor)
			((TableEditor)SplitPanel.getBottomComponent ()).forceMultilineEditor();
	}
	
	/**
	 * The gray panel replaces the glass pane set up in the constructor, so later calls to
	 * getGlassPane() get this panel. The repaint is requested before the close and exit work,
	 * which is deferred with invokeLater so the overlay can paint first.
	 */
	final void menuProjectExitActionPerformed(java.awt.event.ActionEvent evt) {
		GrayedPanel gp = new GrayedPanel();
		setGlassPane(gp);
		gp.setVisible(true);
		repaint();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				stopProjectDynamicUpdate();
				// Closing may show the save question. exitForm then saves preferences and calls
				// GUISession.exit().
				if (projectOpened) menuProjectCloseActionPerformed(null);
				exitForm(null);
			}
		});
	}

	/**
	 * Saving happens only with a project open, but the changed flag is cleared in either case.
	 */
	private synchronized void menuProjectSaveActionPerformed(java.awt.event.ActionEvent evt) {
		if (projectOpened)
			GUISession.getInstance().getProject().save ();
		GUISession.projectChanged = false;
	}

	/**
	 * Declining the close confirmation cancels the open. The file chooser and the load run on a
	 * worker thread started from the event queue, so the tree and editor updates below happen off
	 * the event thread.
	 */
	private synchronized void menuProjectOpenActionPerformed(java.awt.event.ActionEvent evt) {
		if (projectOpened) {								// если другой проект был открыт, закрываем его
			ResourceBundle rb = GUISession.getInstance().getBundle ();
			if (JOptionPane.showConfirmDialog (
						this,
						rb.getString ("CloseProjectM"),
						rb.getString ("CloseProjectT"),
						JOptionPane.YES_NO_OPTION) !=JOptionPane.YES_OPTION) 
				return;
			menuProjectCloseActionPerformed(null);
		}
		final Thread th = new Thread () {
			public void run () {
				JFileChooser fc = new JFileChooser ();
				fc.setFileFilter (new ExampleFileFilter ("xbp", GUISession.getResource("ProjectFilter")));	
				if (fc.showOpenDialog (WorkFrame.this) != JFileChooser.APPROVE_OPTION)
					return;
				// A null result leaves projectOpened false and changes no status or menu state.
				Project p = ProjectFactory.loadProject (fc.getSelectedFile());
				if (p==null) {
					projectOpened = false;
					return;
				}
				projectOpened = true;
				GUISession.getInstance().setProject(p);
				preview = new Preview(p);
				// False marks a project that was loaded rather than freshly created.
				GUISession.projectCreated = false;
				if (menuOptionsUpdate.getState())
					startProjectDynamicUpdate();
				GUISession.getInstance().getProject().setSimplifiedMode(!preferences.getExtendedMode());
	
				// подготовка редактора в правой (нижней) панели
				try {
					// Takes the first table only. With no tables, iterator().next() throws
					// NoSuchElementException, which the catch below prints, and no editor is
					// opened.
					Table tbl = (Table)GUISession.getInstance().getProject().getTables().iterator().next();
					if (tbl != null && tbl.isValid()) {
						ResourceEditor re = ResourceEditorFactory.createResourceEditor(tbl);
						editResource(re, tbl);
					}
				} catch (Exception e) { e.printStackTrace(); }
	
				updateProjectTreePane();
				// PROJECT_LOADED makes the initMenu listener enable every menu item, Save and
				// Close included.
				SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_LOADED);
				SystemStatus.sendSystemEvent (EVT_PROJECT_ROOT_STATE_CHANGED);
			}
		};
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				th.start();
			}
		});
	}

	/**
	 * Cancel or invalid input sets the project status closed. A null result from createNewProject
	 * returns with no status change. A new project starts as changed, so closing it asks whether to
	 * save.
	 */
	private synchronized void menuProjectNewActionPerformed(java.awt.event.ActionEvent evt) {
		if (projectOpened) {								// если другой проект был открыт, закрываем его
			ResourceBundle rb = GUISession.getInstance().getBundle ();
			if (JOptionPane.showConfirmDialog (
						this,
						rb.getString ("CloseProjectM"),
						rb.getString ("CloseProjectT"),
						JOptionPane.YES_NO_OPTION) !=JOptionPane.YES_OPTION) 
				return;
			menuProjectCloseActionPerformed(null);
		}
		// This worker is started directly, without going through the event queue as Open does.
		Thread r = new Thread() {
			public void run () {
				NewProjectDialog npd = new NewProjectDialog();
				NewProjectInfo p = npd.getNewProjectInfo();
				// Because || short-circuits, isValid() is called only when the dialog was not
				// cancelled.
				if (npd.wasCancelled() || !p.isValid()) {
					SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_CLOSED);
					return;
				}
				ProjectFactory pf = new ProjectFactory();
				Project np = pf.createNewProject (p);
				if (np == null)
					return;
				GUISession.getInstance().setProject (np);
				preview = new Preview(np);
				if (GUISession.getInstance().getProject()!=null) {
					GUISession.getInstance().getProject().setSimplifiedMode(!preferences.getExtendedMode());
					updateProjectTreePane();
					if (menuOptionsUpdate.getState())
						startProjectDynamicUpdate ();
					projectOpened = true;
					GUISession.projectCreated = true;
					GUISession.projectChanged = true;
					
					// подготовка редактора в правой (нижней) панели
					try {
						Table tbl = (Table)GUISession.getInstance().getProject().getTables().iterator().next();
						if (tbl != null && tbl.isValid()) {
							ResourceEditor re = ResourceEditorFactory.createResourceEditor(tbl);
							editResource(re, tbl);
					   }
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_LOADED);
					SystemStatus.sendSystemEvent (EVT_PROJECT_ROOT_STATE_CHANGED);
				} else {
					SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_CLOSED);
				}
			}
		};
		r.start();
	}

	/**
	 * Editors are stopped before the save question so pending edits reach the project first. The
	 * else belongs to the inner if, so answering Yes saves, any other answer calls
	 * deleteProject(), and an unchanged project gets neither.
	 */
	private synchronized void menuProjectCloseActionPerformed(java.awt.event.ActionEvent evt) {
		if (!projectOpened)
			return;
		stopAllEditors();
		ResourceBundle rb = GUISession.getInstance().getBundle ();
		if (GUISession.projectChanged) 
			if (JOptionPane.showConfirmDialog (
						this,
						rb.getString ("SaveProjectM"),
						rb.getString ("SaveProjectT"),
						JOptionPane.YES_NO_OPTION) ==JOptionPane.YES_OPTION)
				GUISession.getInstance().getProject().save ();
			else 
				GUISession.getInstance().getProject().deleteProject();
		stopProjectDynamicUpdate();
		GUISession.getInstance().setProject(null);
		GUISession.getInstance().setOutputBuilder(null);
		// The divider position is read before the components are swapped and reapplied afterwards
		// so the user's split is kept.
		int dividerLocation = SplitPanel.getDividerLocation ();
		SplitPanel.setTopComponent (new JPanel ());
		SplitPanel.setBottomComponent (rightPanel);
		SplitPanel.setDividerLocation (dividerLocation);
		SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_CLOSED);
		projectOpened = false;
	}

	/**
	 * Bound to the Project menu itself; it does nothing.
	 */
	private void projectMenuActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * The three handlers pass their index into lfNames (2 Motif, 1 Windows, 0 Metal) and apply it
	 * on a separate thread.
	 */
	private void menuLFMotifActionPerformed(java.awt.event.ActionEvent evt) {
		setLookAndFeelAsync(2);
	}

	private void menuLFWindowsActionPerformed(java.awt.event.ActionEvent evt) {
		setLookAndFeelAsync(1);
	}

	private void menuLFMetalActionPerformed(java.awt.event.ActionEvent evt) {
		setLookAndFeelAsync(0);
	}

	/**
	 * Calls a public no-argument paste() on whatever component has focus, found by reflection;
	 * text components, for example, have one. A missing method, a null focus owner or a failing
	 * call all land in the empty catch, so nothing happens.
	 */
	private void menuEditPasteActionPerformed(java.awt.event.ActionEvent evt) {
		Component c = SwingUtilities.findFocusOwner (this);
		Class[] params = {};
		Object[] args = {};
		try {
			Method m = c.getClass ().getMethod ("paste", params);
			m.invoke (c, args);
		} catch (Exception e) {
	}
	}

	/**
	 * Same reflective dispatch as paste, calling copy() on the focused component.
	 */
	private void menuEditCopyActionPerformed(java.awt.event.ActionEvent evt) {
		Component c = SwingUtilities.findFocusOwner (this);
		Class[] params = {};
		Object[] args = {};
		try {
			Method m = c.getClass ().getMethod ("copy", params);
			m.invoke (c, args);
		} catch (Exception e) {
	}
	}

	/**
	 * Same reflective dispatch as paste, calling cut() on the focused component.
	 */
	private void menuEditCutActionPerformed(java.awt.event.ActionEvent evt) {
		Component c = SwingUtilities.findFocusOwner (this);
		Class[] params = {};
		Object[] args = {};
		try {
			Method m = c.getClass ().getMethod ("cut", params);
			m.invoke (c, args);
		} catch (Exception e) {
	}
	}

	/**
	 * Shows the version from Version.getVersion() in a plain dialog whose title is the localized
	 * About string.
	 */
	private void menuHelpAboutActionPerformed(java.awt.event.ActionEvent evt) {
		JOptionPane.showMessageDialog (
				this,
				"MoneyMethod 2000\n"+
				Version.getVersion()+"\n\n\n" +
				"\u00a9 Example Software Company, 2000\n" +
				"Internet: www.vendor.example\n" +
				"E-mail: info@vendor.example\n\n"+
				"Urheber-sowie Verkaufsrechte in Deutschland,\n"+
				"\u00d6sterreich und der Schweiz - Example Publishing Ltd., Sampletown\n"+
				"Internet: www.publisher.example\n"+
				"E-mail: info@publisher.example\n"+
				"Tel.: 000-00000000\n"+
				"Fax.: 000-00000001\n",
				GUISession.getResource("About"), JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Shows or hides the log window to match the checkbox state after the click.
	 */
	private void menuOptionsLogActionPerformed(java.awt.event.ActionEvent evt) {
		log.setVisible (menuOptionsLog.getState());
	}

	/**
	 * On the Exit path the project was already closed, so projectOpened is false and the first
	 * check is skipped. Preferences are serialized to preferences.dat in the working directory.
	 * Any failure there is logged as a warning and the exit still goes ahead.
	 */
	private void exitForm(java.awt.event.WindowEvent evt) {
		if (projectOpened && GUISession.projectChanged)
			menuProjectCloseActionPerformed(null);	
		
		try {
			preferences.setLogWindowBounds (log.getBounds ());
			preferences.setMainWindowBounds (getBounds ());
			preferences.setMainWindowDividerPosition (SplitPanel.getDividerLocation ());
			preferences.setLogWindowOpened (log.isVisible ());
			preferences.setLogLevel (XMLLogger.getInstance().getLogLevel());
			FileOutputStream pref = new FileOutputStream ("preferences.dat");
			new ObjectOutputStream(pref).writeObject (preferences);
			pref.close ();
		} catch (Exception e) {
			Logger.getInstance().sendWarning("can't save preferences:\n"+e);
		}
		GUISession.getInstance().exit(); 
	}

	/**
	 * Only unchecks Show log and hides nothing; restorePreferences calls it after hiding the log
	 * itself.
	 */
	void logWindowClosed() {
		menuOptionsLog.setState (false);
	}

	void openLogWindow() {
		menuOptionsLog.setState (true);
		log.setVisible (true);
	}

	/**
	 * Reports progress at 25, 50, 75 and 100 while it refreshes the UI of this frame, the preview
	 * panel, the log window, the placeholder and, with a project open, the project tree. The
	 * choice is stored in preferences only on success. The radio items are set explicitly because
	 * the constructor and restorePreferences call this without any menu click.
	 */
	final void setLookAndFeel(int num) { 
		try { 
			SystemProgressNotifier.getInstance().sendProgressStarted ("Changing L&F");
			UIManager.setLookAndFeel(lfNames[num]); 
			SystemProgressNotifier.getInstance().sendProgressEvent (25);
			SwingUtilities.updateComponentTreeUI(this); 
			if (previewRightPanel!=null) SwingUtilities.updateComponentTreeUI(previewRightPanel);
			SystemProgressNotifier.getInstance().sendProgressEvent (50);
			SwingUtilities.updateComponentTreeUI(log);
			if (rightPanel!=null) SwingUtilities.updateComponentTreeUI(rightPanel);
			SystemProgressNotifier.getInstance().sendProgressEvent (75);
			if (GUISession.getInstance().getProject()!=null) 
				SwingUtilities.updateComponentTreeUI(GUISession.getInstance().getProject().getProjectTree());
			preferences.setLookAndFeelChoice (num);
			this.validate();
			log.validate();
			SystemProgressNotifier.getInstance().sendProgressEvent (100);
			SystemProgressNotifier.getInstance().sendProgressFinished ("Changing L&F");
			menuLFMetal.setSelected (num==0);
			menuLFWindows.setSelected (num==1);
			menuLFMotif.setSelected (num==2);
		} catch (Exception e) { 
			Logger.getInstance().sendWarning("can't change L&F:\n"+e); 
			SystemProgressNotifier.getInstance().sendProgressFinished ("Changing L&F");
			// the item of the look and feel still in force is selected again
			int inForce = java.util.Arrays.asList(lfNames).indexOf(UIManager.getLookAndFeel().getClass().getName());
			if (inForce >= 0) new JRadioButtonMenuItem[] {menuLFMetal, menuLFWindows, menuLFMotif}[inForce].setSelected(true);
		}
	}

	/**
	 * The menu click returns at once, and the component-tree updates then run on this new thread
	 * instead of the event thread.
	 */
	private void setLookAndFeelAsync(final int num) {
		new Thread () {
			public void run() {
				try {
					setLookAndFeel(num);
				} catch (Exception e) {
					Logger.getInstance().sendWarning("can't change L&F:\n"+e);
				}
			}
		}.start();
	}
	
	/**
	 * Needs preferences loaded; the main window, the log window and the divider all take their
	 * stored geometry.
	 */
	private void restoreGeometry() {
		setBounds (preferences.getMainWindowBounds ());
		log.setBounds (preferences.getLogWindowBounds ());
		SplitPanel.setDividerLocation (preferences.getMainWindowDividerPosition ());
	}

	public void progressEvent(int p) {
		ProgressBar.setValue (p);
	}

	public void progressStatus(String s) {
		StatusText.setText (s);
	}

	/**
	 * Showing the glass pane puts up the wait cursor, and its empty mouse listener swallows clicks
	 * until processFinished hides it.
	 */
	public void processStarted(String s) {
		StatusText.setText (s);
		ProgressBar.setValue (0);
		getGlassPane ().setVisible (true);
	}

	public void processFinished(String s) {
		StatusText.setText ("Idle");
		ProgressBar.setValue (0);
		getGlassPane ().setVisible (false);
	}

	/**
	 * Menu states follow the separate listener registered in initMenu; this method ignores status
	 * changes.
	 */
	public void systemStatusChanged(int cat, int st) {
	}
	
	/**
	 * Only a resource change is acted on, and it repaints the existing tree without rebuilding it.
	 */
	public void systemEvent(int event) {
		if (event == EVT_RESOURCES_CHANGED) {
			repaintProjectTreePane ();
		}
	}
	
	/**
	 * There are three cases. With the placeholder at the bottom there is nothing to stop. With the
	 * preview panel there, its editor is stopped but the panel stays. Otherwise the bottom must be
	 * a ResourceEditor; it is stopped and replaced by the placeholder, or, if it refuses, it stays
	 * in place and an error is logged.
	 */
	public void stopAllEditors () {
		if (SplitPanel.getBottomComponent() == rightPanel) // нечего останавливать - редактор не запущен
			return;
		
		if (SplitPanel.getBottomComponent() == previewRightPanel) {
			try {
				StyleParameterEditor p = (StyleParameterEditor) (previewRightPanel.getEditor());
				if (!p.stopEditing()) {
					XMLLogger.error ("WorkFrame::stopAllEditors -- can't stop previous editor.\n" +
									 "Previous component.toString():\n" + p);
				}
			} catch (ClassCastException e) {
				XMLLogger.error ("WorkFrame::stopAllEditors -- can't get previous editor: ClassCastException\n" +
												 "Previous component.toString():\n" + previewRightPanel.getEditor());
			}
			return;
		}
			
		ResourceEditor old;			
		try {
			old = (ResourceEditor)SplitPanel.getBottomComponent();
		} catch (ClassCastException e) {
			XMLLogger.error ("WorkFrame::stopAllEditors -- can't stop editor: ClassCastException\n" +
											 "Editor component.toString():\n" + SplitPanel.getBottomComponent());
			return;
		}
		if (!old.stopEditing()) {
			XMLLogger.error ("WorkFrame::stopAllEditors -- can't stop editor.\n" +
											 "Editor component.toString():\n" + SplitPanel.getBottomComponent());
			return;
		}
		SplitPanel.setBottomComponent (rightPanel);
	}
	
	/**
	 * The resource comes from the selected tree node: the user object of a DefaultMutableTreeNode
	 * or of an ElementNode. Any other node type gives a null resource, which is still passed on.
	 * Style parameter editors are routed to editParameter.
	 */
	public synchronized void editResource(ResourceEditor re) {
		if (re instanceof StyleParameterEditor) 
			{ editParameter((StyleParameterEditor)re); return; }
		ProjectResource pr;
		JTree jt = GUISession.getInstance().getProject().getProjectTree();
		try {
			MutableTreeNode n = (MutableTreeNode) jt.getSelectionPath().getLastPathComponent();
			if (n == null) {
				XMLLogger.warning("editResource: n==null");
				return;
			}
			if (n instanceof DefaultMutableTreeNode)
				pr = (ProjectResource) (((DefaultMutableTreeNode)n).getUserObject());
			else 
				if (n instanceof ElementNode) 
					pr = (ProjectResource)((ElementNode)n).getUserObject();
				else
					pr = null;
		} catch (ClassCastException e2) {
			XMLLogger.error ("WorkFrame::editResource\n"+e2);
			return;
		}
		editResource (re, pr);
	}
	
	/**
	 * For example, if the table editor already shown is asked to edit another table, old == re, so
	 * it only gets resourceChanged(pr) and a new title without being stopped or restarted. Editors
	 * that do not replace the previous one only get startEditing, and the split is not touched.
	 */
	public synchronized void editResource(ResourceEditor re, ProjectResource pr) {
		if (re instanceof StyleParameterEditor) 
			{ editParameter((StyleParameterEditor)re); return; }

		if (!re.mustStopPreviousEditor()) {			// редактор не заменяет старый
			re.startEditing(pr, MainMenuBar);				// => просто вызвать startEditing(pr)
			return;
		}
				
		// останавливаем предыдущий редактор
		if (SplitPanel.getBottomComponent() == previewRightPanel) {
			StyleParameterEditor p;
			try {
				p = (StyleParameterEditor) (previewRightPanel.getEditor());
				if (!p.stopEditing()) {
					XMLLogger.error ("WorkFrame::editResource -- can't stop previous editor.\n" +
									 "Previous component.toString():\n" + p);
					return;
				}
			} catch (ClassCastException e) {
				XMLLogger.error ("WorkFrame::editResource -- can't get previous editor: ClassCastException\n" +
												 "Previous component.toString():\n" + previewRightPanel.getEditor());
				return;
			}
		} else if (SplitPanel.getBottomComponent() != rightPanel) { // запущен другой редактор
			ResourceEditor old;			
			try {
				old = (ResourceEditor)SplitPanel.getBottomComponent();
			} catch (ClassCastException e) {
				XMLLogger.error ("WorkFrame::editResource -- can't get previous editor: ClassCastException\n" +
												 "Previous component.toString():\n" + SplitPanel.getBottomComponent());
				return;
			}
			if (old == re) {			// останавливать не надо - старый = новый
				setTitle ("MoneyMethod ["+pr+"]");
				old.resourceChanged (pr);
				return;
			}
			if (!old.stopEditing()) { // не смогли остановить старый редактор
				XMLLogger.error ("WorkFrame::editResource -- can't stop previous editor.\n" +
											 "Previous component.toString():\n" + SplitPanel.getBottomComponent());
				return;
			}
		}
		// The editor is placed in the split before startEditing. A failed start puts the
		// placeholder back, the divider is restored either way, and the title shows the resource's
		// string in both cases.
		int dividerLocation = SplitPanel.getDividerLocation ();
		SplitPanel.setBottomComponent (re);
		if (!re.startEditing(pr, MainMenuBar)) {	// не смогли запустить новый редактор
			SplitPanel.setBottomComponent (rightPanel);
			XMLLogger.warning("Can't start editor"); 
		}
		SplitPanel.setDividerLocation (dividerLocation);
		setTitle ("MoneyMethod ["+pr+"]");
	}
	
	/**
	 * There are two branches. If the bottom is a ResourceEditor other than the preview panel, it
	 * is stopped, unless it is itself a style editor, and then the preview panel replaces it.
	 * Otherwise the preview panel is shown and the style editor it holds is stopped. Either
	 * refusal returns with an error logged. The resource then comes from the tree selection the
	 * same way as in editResource, and a null resource returns with the preview panel left
	 * showing.
	 */
	protected void editParameter(StyleParameterEditor p) {
		XMLLogger.beginClassMethod(this, "editParameter");
		// останавливаем предыдущий редактор
		if (SplitPanel.getBottomComponent() != previewRightPanel && SplitPanel.getBottomComponent() instanceof ResourceEditor) {
			ResourceEditor old;
			try {
				old = (ResourceEditor) (SplitPanel.getBottomComponent());
			} catch (ClassCastException e) {
				XMLLogger.error ("WorkFrame::editParameter -- can't get previous editor1: ClassCastException\n" +
												 "Previous component.toString():\n" + SplitPanel.getBottomComponent());
				XMLLogger.endClassMethod(this, "editParameter");
				return;
			}
			if (old != null && !(old instanceof StyleParameterEditor) && !old.stopEditing()) {
				XMLLogger.error ("WorkFrame::editParameter -- can't stop previous editor1.\n" +
												 "Previous component.toString():\n" + SplitPanel.getBottomComponent());
				XMLLogger.endClassMethod(this, "editParameter");
				return;
			}
			SplitPanel.setBottomComponent (previewRightPanel);
		} else {
			if (SplitPanel.getBottomComponent() != previewRightPanel)
				SplitPanel.setBottomComponent (previewRightPanel);
			StyleParameterEditor old;
			try {
				old = (StyleParameterEditor) (previewRightPanel.getEditor());
			} catch (ClassCastException e) {
				XMLLogger.error ("WorkFrame::editParameter -- can't get previous editor2: ClassCastException\n" +
												 e);
				XMLLogger.endClassMethod(this, "editParameter");
				return;
			}
			if (old != null && (!old.stopEditing())) {
				XMLLogger.warning("WorkFrame::editParameter -- can't stop previous editor2");
				XMLLogger.debugMessage( "previous editor toString(): " +
																				old.toString(), 3);
				XMLLogger.endClassMethod(this, "editParameter");
				return;
			}
		}
		
		JTree jt = GUISession.getInstance().getProject().getProjectTree();
		ProjectResource pr = null;
		try {
			MutableTreeNode n = (MutableTreeNode) jt.getSelectionPath().getLastPathComponent();
			if (n == null) {
				XMLLogger.warning("WorkFrame::editParameter -- n==null");
				XMLLogger.endClassMethod(this, "editParameter");
				return;
			}
			if (n instanceof DefaultMutableTreeNode)
				pr = (ProjectResource) (((DefaultMutableTreeNode)n).getUserObject());
			else 
				if (n instanceof ElementNode) 
					pr = (ProjectResource)((ElementNode)n).getUserObject();
		} catch (ClassCastException e2) {
			XMLLogger.error ("WorkFrame::editParameter\n"+e2);
			XMLLogger.endClassMethod(this, "editParameter");
			return;
		}
		if (pr==null) {
			XMLLogger.warning("WorkFrame::editParameter -- pr==null");
			XMLLogger.endClassMethod(this, "editParameter");
			return;
		}

		// If the start fails, the placeholder takes the bottom, so the updatePreviewPane call
		// below returns at once.
		if (!p.startEditing(pr, MainMenuBar)) {	// не смогли запустить новый редактор
			SplitPanel.setBottomComponent (rightPanel);
			XMLLogger.warning("WorkFrame::editParameter -- Can't start editor"); 
		}
		
		int dividerLocation = SplitPanel.getDividerLocation ();
		previewRightPanel.setEditor ( p );		// p - редактор параметров стилей
		
		// A preview file name is taken only from a NamedElement; any other ParamElement leaves the
		// preview as it was.
		ParamElement pe = p.getStyleParameter ().getParamElement();
		try {
			String pfn = ((NamedElement)pe).getPreviewFileName ();
			updatePreviewPane (pfn);
		} catch (ClassCastException e2) {
			// TODO: если это не NamedElement осущ-вует другой previewFileName
			// или нет вообще?
		}

		SplitPanel.setDividerLocation (dividerLocation);		
		XMLLogger.endClassMethod(this, "editParameter");
	}
	
	/**
	 * The worker is started from the event queue. The table-data event goes out first, and yield()
	 * gives other threads a turn before generation. Errors logged during updateHTML or the
	 * output-subtree rebuild set the temporary listener's flag. Only an error-free run opens
	 * index.htm from the output directory in the browser, and a failure to open it becomes a debug
	 * message.
	 */
	protected synchronized void generateHTML() {
		final Thread r = new Thread ("WorkFrame.generateHTML") {

			public void run () {
				SystemStatus.sendSystemEvent (EVT_DATABASE_TABLE_DATA_CHANGED);
				Thread.yield();
				// временный листнер для отслеживания ошибок по окончании генерации HTML
				HTMLErrorListener errorListener = new HTMLErrorListener (WorkFrame.this);
				XMLLogger.getInstance().addListener (errorListener);
				GUISession.getInstance().getOutputBuilder().updateHTML();
				// сразу же после генерации нужно обновить поддерево
				GUISession.getInstance().getProject().rebuildOutputSubtree();
				XMLLogger.getInstance().removeListener (errorListener);
				if (!errorListener.getWasError()) {
					XMLLogger.message ("HTML generation completed successfully");
					try {
						BrowserControl.displayURL (
							(new File (GUISession.getInstance().getProject().getOutputDir(), "index.htm").toURL()).toString()
						);
					} catch (Exception e) {
						XMLLogger.debugMessage("Can't display results: "+e);
					}
				} // при ошибках не показываем результаты
			}
		};
		SwingUtilities.invokeLater (new Runnable () {
			public void run () {
				r.start();
			}
		});
	}

	/**
	 * Does nothing unless the preview panel is at the bottom. The file path is
	 * <projectPath>/Preview/<previewFileName>. The table data event is sent before regeneration only
	 * when the file does not exist yet.
	 */
	public void updatePreviewPane (final String previewFileName) {
		if (SplitPanel.getBottomComponent() != previewRightPanel )
			return;
		// A regeneration still running is stopped with Thread.stop so that only the latest request
		// shows its file.
		if (updateHTMLThread!=null && updateHTMLThread.isAlive ())
			updateHTMLThread.stop();
		updateHTMLThread = new Thread () {
			public void run () {
				String previewPath = GUISession.getInstance().getProject().getProjectPath() +
							File.separator +
							"Preview" +
							File.separator +
							previewFileName;
				File pf = new File (previewPath);
				if (!pf.exists())
					SystemStatus.sendSystemEvent (EVT_DATABASE_TABLE_DATA_CHANGED);
				// The preview HTML is regenerated every time, whether or not the file existed, and
				// showFile then loads the result into the panel.
				GUISession.getInstance().getOutputBuilder().updatePreviewHTML();
				try {
					previewRightPanel.showFile (pf);
					previewRightPanel.validate();
					previewRightPanel.repaint ();
				} catch (IOException e) {
					XMLLogger.error("WorkFrame::updatePreviewPane -- exception caught:\n"+e);
				}
			}
		};
		updateHTMLThread.start();
	}
	
	/**
	 * Needs an open project. Each call wraps the project's tree in a new scroll pane, and the
	 * divider position is kept across the swap.
	 */
	final void updateProjectTreePane() {
		int splitPos = SplitPanel.getDividerLocation();
		SplitPanel.setTopComponent (new JScrollPane(GUISession.getInstance().getProject().getProjectTree()));
		SplitPanel.setDividerLocation (splitPos);
	}
	
	private void repaintProjectTreePane() {
		GUISession.getInstance().getProject().getProjectTree().repaint();
	}
	
	public Preview getPreview() {
		return preview;
	}
	
	public JLabel getStatusLabel () {
		return StatusText;
	}
	
	public Preferences getPreferences() {
		return preferences;
	}

	private XToolBar toolBar;

	/**
	 * Every 2 seconds the label shows free and total heap in kilobytes, using integer division.
	 * For example, 3,145,728 bytes free of 16,777,216 shows as 3072K/16384K. Must run after
	 * initComponents has created BottomPanel.
	 */
	private void initMemMonitor() {
		final JLabel memLabel = new JLabel();
		BottomPanel.add (memLabel, BorderLayout.EAST);
		javax.swing.Timer memUpdateTimer = new javax.swing.Timer (2000, new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				Runtime r = Runtime.getRuntime();
				memLabel.setText (""+r.freeMemory()/1024+"K/"+r.totalMemory()/1024+"K");
				memLabel.repaint();
			}
		});
		memUpdateTimer.start();
	}
	
	/**
	 * The constructor does all the setup, including preferences and status; main only shows the
	 * frame.
	 */
	public static void main (String []args) {
		new WorkFrame().show();
	}
	
	/**
	 * Components are built before pack(). Split contents, toolbar and menus are added after.
	 * GUI loading keeps every menu item disabled while preferences load. GUI loaded and then project
	 * closed leave all items except Save and Close enabled.
	 */
	public WorkFrame() {
		super();
		XMLLogger.beginClassMethod(this, "constructor");
		initComponents();
		
		// The close button alone does nothing; the windowClosing listener from initComponents runs
		// the Exit path.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Packing uses the split pane's preferred size, and the stored or full-screen bounds
		// applied below override it.
		pack();
		SplitPanel.setTopComponent (new JPanel ());
		SplitPanel.setBottomComponent (rightPanel);

		// стеклянная панель перехватывает щелчки мыши во время длительных операций
		getGlassPane ().addMouseListener (new MouseAdapter () {});
		// The wait cursor appears only while processStarted keeps the glass pane visible.
		getGlassPane ().setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));

		initToolBar ();
		initMenu ();
		
		startProgressThread ();

		// The menu listener is already registered by initMenu, so GUI_LOADING disables every item
		// here.
		SystemStatus.getInstance().setSystemStatus (GUI, GUI_LOADING);
		try {
			// The stored object is read with Java serialization and then applied by
			// restorePreferences.
			FileInputStream pref = new FileInputStream ("preferences.dat");
			preferences = (Preferences)(new ObjectInputStream (pref).readObject ());
			restorePreferences ();	
			pref.close();
		} catch (Exception e) {
			Logger.getInstance().sendWarning ("can't load preferences:\n"+e);
			preferences = new Preferences ();
			setLookAndFeel (1);
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation (0, 0);
			setSize(screenDim.width, screenDim.height);
			preferences.setLogWindowBounds(log.getBounds());
			preferences.setMainWindowBounds(getBounds());
			preferences.setMainWindowDividerPosition(SplitPanel.getDividerLocation());
			preferences.setLogLevel (0);
			Logger.getInstance().setLogLevel(0);
		}
		Logger.message(Version.getVersion());
		
		// From here on, progress pushes from SystemProgressNotifier also reach the callbacks of
		// this frame.
		SystemProgressNotifier.getInstance().addProgressListener (this);
		SystemStatus.getInstance().setSystemStatus (GUI, GUI_LOADED);
		SystemStatus.getInstance().setSystemStatus (PROJECT, PROJECT_CLOSED);
		
		// Adds the memory label at the east edge of the status line, beside the progress bar.
		initMemMonitor ();
		XMLLogger.endClassMethod(this, "constructor");
	}

}

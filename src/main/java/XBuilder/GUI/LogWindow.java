/*
 * Shows log entries in a list window. The constructor registers the window with the shared Logger,
 * and each of the four listener callbacks puts a prefix for its kind before the text and hands it
 * to addEntry, which appends it on the Swing event thread.
 */
package XBuilder.GUI;

import XBuilder.GUISession;
import XBuilder.Utils.Logging.LogListener;
import XBuilder.Utils.Logging.Logger;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Lists the log's entries as they come. Closing it hides it and tells the owner.
 */
class LogWindow extends JFrame implements LogListener {
	private DefaultListModel entries = new DefaultListModel();
	private JList list = new JList(entries);

	private void addEntry(final String kind, final String msg) {
		// Log calls can come from threads other than the event thread, so the list model is
		// changed only inside invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				entries.addElement(kind + msg);
				// Scrolls to the entry just added, at index size minus one.
				list.ensureIndexIsVisible(entries.getSize() - 1);
			}
		});
	}

	public void processMessage(String msg) { addEntry("", msg); }
	public void processWarning(String msg) { addEntry("Warning: ", msg); }
	public void processError(String msg) { addEntry("Error: ", msg); }
	/**
	 * A debug entry is prefixed with its level: level 9 gives "[9] ".
	 */
	public void processDebugMessage(String msg, int level) { addEntry("[" + level + "] ", msg); }

	LogWindow(final WorkFrame owner) {
		super(GUISession.getResource("ShowLog"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		setSize(600, 300);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				owner.logWindowClosed();
			}
		});
		// Registering here means the window collects entries from the moment it is created, even
		// while it is hidden.
		Logger.getInstance().addListener(this);
	}
}

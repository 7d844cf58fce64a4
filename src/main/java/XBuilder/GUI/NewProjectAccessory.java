/*
 * Previews a project template beside a file chooser. propertyChange passes each newly selected
 * file to showTemplate. showTemplate clears the label and the text area, then, for a .xbt file,
 * reads preview.gif and description.txt through ZipExtractor with the read helper and shows
 * whatever was found.
 */
package XBuilder.GUI;

import XBuilder.Utils.Logging.XMLLogger;
import XBuilder.Utils.ZipExtractor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shown beside the template chooser: the selected template's preview.gif and description.txt, or
 * nothing for a file that is not a template.
 */
class NewProjectAccessory extends JComponent implements PropertyChangeListener {
	private JLabel preview = new JLabel();
	private JTextArea description = new JTextArea();

	/**
	 * Copies a whole entry into memory, 4096 bytes at a time. It returns null when getStream gives
	 * null for the name, so a template without one of the two entries still shows the other.
	 */
	private static byte[] read(ZipExtractor z, String name) throws java.io.IOException {
		InputStream in = z.getStream(name);
		if (in == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	void showTemplate(File f) {
		// Clearing first means that a selection which is not a template shows nothing from the
		// file chosen before.
		preview.setIcon(null);
		description.setText("");
		// Only an existing file whose name ends in .xbt, in any case, is opened; folders and null
		// selections leave the panel empty.
		if (f != null && f.isFile() && f.getName().toLowerCase().endsWith(".xbt")) {
			try {
				ZipExtractor z = new ZipExtractor(f);
				byte[] gif = read(z, "preview.gif");
				if (gif != null) preview.setIcon(new ImageIcon(gif));
				byte[] txt = read(z, "description.txt");
				if (txt != null) description.setText(new String(txt));
				z.close();
				// Moves the caret to the start so that the scroll pane shows the top of a long
				// description.
				description.setCaretPosition(0);
			} catch (Exception e) {
				XMLLogger.warning("NewProjectAccessory: can't read template " + f + ":\n" + e);
			}
		}
		revalidate();
		repaint();
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
			showTemplate((File)e.getNewValue());
	}

	NewProjectAccessory() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(220, 200));
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		add(preview, BorderLayout.NORTH);
		add(new JScrollPane(description), BorderLayout.CENTER);
	}
}

package XBuilder.GUI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Passes folders and the files with one extension, in any case: "xbp" passes "a.xbp" and "A.XBP".
 */
public class ExampleFileFilter extends FileFilter {
	private String extension;
	private String description;

	public boolean accept(File f) {
		if (f == null) return false;
		if (f.isDirectory()) return true;
		return f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription() {
		return description + " (*." + extension + ")";
	}

	public ExampleFileFilter(String ext, String description) {
		extension = ext.toLowerCase();
		this.description = description;
	}
}

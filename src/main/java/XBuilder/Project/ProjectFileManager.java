/*
 * Keeps a project's directory layout on disk and mirrors its source folders into Output. Copy
 * methods recurse through directories and write a shared static progress percentage, which Swing
 * timers started by updateOutputDirs and buildSubdirectoryTree poll to drive one lazily created,
 * shared ProgressMonitor when showProgress is set. Every copy goes through copyStream and its
 * single static buffer. buildSubdirectoryTree turns a folder into tree nodes, using
 * FileResource.getFileResourceByFile to choose each file's resource class.
 */
package XBuilder.Project;

import XBuilder.GUI.Project.FolderTreeNode;
import XBuilder.GUI.Project.ProjectOutputFolderNode;
import XBuilder.GUISession;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

/** Manages project directories and copies files into the output
 */

public class ProjectFileManager {
	/**
	 * Global switch read by both timers; when false the timers still run but show nothing.
	 */
	private static boolean showProgress = false;
	public static void showProgress(boolean p) {showProgress = p;}
	ProjectFileManager(String projectDirPath) {projectPath = projectDirPath; }
	ProjectFileManager(Project p) {this(p.getProjectPath());}
        // copies file, or the contents of a directory, to the destination
	public static boolean updateFile(String src, String dst){
		if((new File(src)).isDirectory()) {
			try {
				File slst[] = (new File(src)).listFiles();
				for(int i = 0;i<slst.length;i++) {
					setProgress(i*100/slst.length);
					updateFile(slst[i].getAbsolutePath(),dst);
				}
				return true;
			} catch(Exception e) {
				XMLLogger.warning("ProjectFileManager::updateFile from "+src+"+ to "+dst+": \n"+e);
				return false;
			}
		}
		// Identical path strings count as done; differently spelled paths to one file are not
		// detected.
		if(src.equals(dst)) return true;
		FileInputStream in = null;
		FileOutputStream out = null;
		// A missing source makes the FileInputStream constructor throw, so the copy ends in the
		// catch and returns false.
		try{
			in = new FileInputStream(src);
			File d = new File(dst);
			if(!d.exists()) { //create
				File s = new File(src);
				if(s.exists()) {
					if(s.isDirectory()) {
						d.mkdir();
					}
					else {
						d.createNewFile();
					}
				} else {
					XMLLogger.error("ProjectFileManager::updateFile("+s.getAbsolutePath()+","+d.getAbsolutePath()+") -- source doesn't exist");
					return false;
				}
			}
			// Copying into a directory keeps the source name: a.htm into /p/Output writes
			// /p/Output/a.htm.
			if(new File(dst).isDirectory()) {
				dst += File.separator + (new File(src)).getName();
			}
			out = new FileOutputStream(dst);
			copyStream(in,out);
			in.close();
			out.close();
		}catch(Exception e) {
			XMLLogger.warning("ProjectFileManager::updateFile from "+src+" to "+dst+": \n"+e);
			closeQuietly(in, out);
			return false;
		}
		return true;
	} 
	// copies only if the source is newer than an existing destination file
	public static boolean updateFile(File src, File dst) {
		// Missing destinations and any directory go to copyFile with no timestamp check, so the
		// directories passed by updateOutputDirs are always copied in full.
		if(!dst.exists() || dst.isDirectory() || src.isDirectory()) {
			return copyFile(src,dst);
		}
		// Equal timestamps count as up to date: src and dst both at 1000 ms copies nothing and
		// returns true.
		if(src.lastModified() <= dst.lastModified())
			return true;
		return updateFile(src.getAbsolutePath(), dst.getAbsolutePath() );
	}
	/** updates project output subdirectories:
	 * deletes plain files in Output and copies the project's source directories into it
	 */
	public boolean updateOutputDirs() {
		// Only plain files in Output are deleted here; its subfolders are kept and overwritten
		// file by file below.
		File fls[] = new File(projectPath + File.separator + "Output").listFiles();
		for(int i = 0;i < fls.length;i++) {
			if(fls[i].isFile())
				fls[i].delete();
		}
		fls = new File(projectPath).listFiles();
		// Fires every INTERVAL ms on the Swing event thread, reading the static progress that the
		// copy loop writes.
		Timer timer = new Timer(INTERVAL, 
								new ActionListener(){
									public void actionPerformed(ActionEvent evt){
										if(showProgress) {
											ProgressMonitor p = ProjectFileManager.getProgressMonitor("Updating output");
											p.setProgress(getProgress());
											p.setMillisToDecideToPopup(10);
											p.setMillisToPopup(10);
											p.setProgress(0);
										}
									}
								}
			);
		timer.start();
		for(int i = 0;i < fls.length;i++) {
			setProgress(i*100/fls.length);
			// Names are matched case-insensitively, so a folder named libs is skipped too; only
			// the remaining top-level folders, such as Images or Scripts, are copied.
			if(fls[i].isDirectory() && 
			   !fls[i].getName().equalsIgnoreCase("Preview") &&
			   !fls[i].getName().equalsIgnoreCase("Output") &&
			   !fls[i].getName().equalsIgnoreCase("XML") &&
			   !fls[i].getName().equalsIgnoreCase("Libs") &&
			   !fls[i].getName().equalsIgnoreCase("Database") ) {
				// HTML maps to Output itself and every other folder to Output/<name>, e.g. Images
				// to Output/Images.
				File destDir = 
					new File(projectPath + File.separator + "Output" + // put HTML files in root of output
							( fls[i].getName().equals("HTML") ? "" : 
							  File.separator + fls[i].getName() )
							);
				if(!destDir.exists()) {
					destDir.mkdir();
				}
				// The first failed copy stops the loop; folders already copied stay in Output.
				if(!updateFile(fls[i], destDir) ) {
					timer.stop();
					return false;
				}
			}
		}
		// The timer runs whether or not progress is shown, so it is always stopped.
		timer.stop();
		if(showProgress) {
			getProgressMonitor().close();
		}
		return true;
	}
	public static boolean copyFile(File src, File dst) {
		return copyFile(src.getAbsolutePath(), dst.getAbsolutePath());
	}
	/**
	 * Same steps as updateFile(String, String), with different log text.
	 */
	public static boolean copyFile(String src, String dst){
		if((new File(src)).isDirectory()) {
			try {
				File slst[] = (new File(src)).listFiles();
				for(int i = 0;i<slst.length;i++) {
					setProgress(i*100/slst.length);
					copyFile(slst[i].getAbsolutePath(),dst);
				}
				return true;
			} catch(Exception e) {
				XMLLogger.warning("ProjectFileManager::copyFile from "+src+" to "+dst+": \n"+e);
				return false;
			}
		}
		if(src.equals(dst)) return true;
		FileInputStream in = null;
		FileOutputStream out = null;
		try{
			in = new FileInputStream(src);
			File d = new File(dst);
			if(!d.exists()) { //create
				File s = new File(src);
				if(s.exists()) {
					if(s.isDirectory()) {
						d.mkdir();
					}
					else {
						d.createNewFile();
					}
				} else {
					XMLLogger.error("ProjectFileManager::copyFile("+s.getAbsolutePath()+","+d.getAbsolutePath()+") -- source doesn't exist");
					return false;
				}
			}
			if(new File(dst).isDirectory()) {
				dst += File.separator + (new File(src)).getName();
			}
			out = new FileOutputStream(dst);
			copyStream(in,out);
			in.close();
			out.close();
		}catch(Exception e) {
			XMLLogger.warning("ProjectFileManager::copyFile from "+src+" to "+dst+": \n"+e);
			closeQuietly(in, out);
			return false;
		}
		return true;
	}
	public static String[] getProjectDirNames() {
		// A new array on each call, so callers may change it freely.
		String res[] = {"XML", "HTML", "Images", "Scripts", "Preview", "Output", "Database", "Libs"};
		return res;
	} 
	/** creates directory structure for project */
	public boolean createDirStructure() {
		// res gathers any failure and is negated on return; the loop keeps creating the remaining
		// folders after one fails.
		boolean res = false;
		for (int i = 0; i < getProjectDirNames().length; i++) {
			File f = new File(projectPath, getProjectDirNames()[i]);
			if(f.exists()) {
				if(f.isDirectory()) {
					// Existing folders are emptied first because File.delete does not remove a
					// non-empty directory, so all eight folders, Output included, lose their
					// content.
					removeAllFilesFromDir(f);
				}
				f.delete();
			}
			res |= !f.mkdir();
		}
		// A missing styles.xml only logs a warning and does not make the result false.
		File styles = new File(projectPath,"styles.xml");
		if(!styles.exists()) {
			XMLLogger.warning("styles.xml not found!");
		} else {
			res |= !copyFile(styles,new File(projectPath+File.separator+"XML","styles.xml"));
		}
		return !res;
	} 
	/** removes directory structure for project */
	public boolean removeDirStructure() {
		boolean res = false;
		for (int i = 0; i < getProjectDirNames().length; i++) {
			// Folders are emptied but kept; a missing folder makes the result false.
			res |= !removeAllFilesFromDir(new File(projectPath, getProjectDirNames()[i]));
		}
		return !res;
	}
	private static ProgressMonitor progressMonitor; 

	/** creates new and shows progress monitor with given message */
	private static ProgressMonitor getNewProgressMonitor(String message) {
		progressMonitor = null;
		return getProgressMonitor(message);
	}
	/** shows progress monitor with empty message */
	private static ProgressMonitor getProgressMonitor() { return getProgressMonitor("");}
	/** shows progress monitor with given message */
	private static ProgressMonitor getProgressMonitor(String message) {
		// One monitor is shared by all callers; the message is used only when it is first created,
		// and its range 0 to 100 matches the progress percentages.
		if (progressMonitor == null) {
			progressMonitor = 
				new ProgressMonitor(GUISession.getInstance().getWorkFrame(), message, "", 0, 100 /* percent */);
		}
		return progressMonitor;
	}
	/** cancels current operation */
	void cancel() { cancelled = true; }

	/**
	 * Checked only between files in buildSubdirectoryTree; nothing in the class resets it.
	 */
	private boolean cancelled = false;

	/**
	 * path to project
	 */
	String projectPath;
	/**
	 * returns current progress in percents
	 */
	int getProgress() {return ProjectFileManager.progress;}
	/** sets progress for current operation */
	protected static void setProgress(int prg) {ProjectFileManager.progress = prg;}
	/**
	 * Static, so every instance and nested call writes the same value and the last writer wins.
	 */
	private static int progress;
	/**
	 * Uses the shared static buf, so two copies must not run at once. Read or write errors are
	 * logged and passed to the caller.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			int n = in.read(buf);
			// read returns -1 at end of stream and, with a 4096-byte buffer, blocks rather than
			// returning 0, so the loop ends only at the end or on an error.
			while(n > 0) {
				out.write(buf,0,n);
				n = in.read(buf);
			}
		} catch(IOException e) {
			XMLLogger.error("ProjectFileManager::copyStream\n"+e);
			e.printStackTrace(new LogPrintStream());
			// The caller reports the copy as failed, not a truncated file as copied.
			throw e;
		}
	}
	/** Closes the streams of a copy that failed; either may be null. */
	private static void closeQuietly(InputStream in, OutputStream out) {
		try { if(in != null) in.close(); } catch(IOException e) {}
		try { if(out != null) out.close(); } catch(IOException e) {}
	}
	private final int INTERVAL = 200;
	static byte[] buf = new byte[4096];

	/**
	 * Deletes depth-first so each subfolder is empty before its own delete; delete results are not
	 * checked, so true means the tree was walked, not that everything was removed. A missing path
	 * or plain file returns false, and every exit closes the log bracket opened by
	 * beginClassMethod.
	 */
	public boolean removeAllFilesFromDir(File dir) {
		XMLLogger.beginClassMethod(this,"removeAllFilesFromDir",
								   new String[]{"dir"},new Object[]{dir});
		
		if(!dir.isDirectory()) {
			XMLLogger.debugMessage("is not a folder",9 );
			XMLLogger.endClassMethod(this,"removeAllFilesFromDir");
			return false;
		}
		File files[] = dir.listFiles();
		try {
			for(int i=0; i < files.length; i++)
				{
				if(files[i].isDirectory())
					removeAllFilesFromDir(files[i]);
				files[i].delete();
				}
		} catch(Exception e) {
			XMLLogger.warning("Project::removeAllFilesFromDir :\n"+e);
			XMLLogger.endClassMethod(this,"removeAllFilesFromDir");
			return false;
		}
		XMLLogger.endClassMethod(this,"removeAllFilesFromDir");
		return true;
	}
	/** copies image to corresponding directory 
	 * and rebuilds project
	 */
	public void	copyImageToProject(String imageFileName) {
		File im_f = new File(imageFileName);
		File parent = im_f.getParentFile();
		File proj_images = new File(projectPath,"Images");
		// File.equals compares path names, not the files they name.
		if(parent.equals(proj_images)) {
			return;
		}
		copyFile(im_f,proj_images);
		GUISession.getInstance().getProject().rescanResourcesAndOutput();
	}
	
	/** recursively builds directory tree: subdirectories become folder nodes,
	 * files become resource nodes
	 */
	public void buildSubdirectoryTree(DefaultMutableTreeNode root, File from) {
		// Clears the node first, so calling again rebuilds the subtree instead of adding
		// duplicates.
		root.removeAllChildren();
		// This filter accepts only directories; they are added first, each filled by a recursive
		// call, so folders precede the files of the same level.
		CategoryFilter cf = new CategoryFilter("*",true);
		File dc[] = from.listFiles(cf);
		for(int i = 0; i < dc.length; i ++) {
			FolderTreeNode nr = new FolderTreeNode(new ProjectOutputFolderNode(dc[i].getName()));
			root.add(nr);
			buildSubdirectoryTree(nr,dc[i]);
		}
		cf = new CategoryFilter("*");
		dc = from.listFiles(cf);
		Timer timer = new Timer(INTERVAL, 
								new ActionListener(){
									public void actionPerformed(ActionEvent evt){
										if(showProgress) {
											ProgressMonitor p = ProjectFileManager.getProgressMonitor("Updating output");
											p.setProgress(getProgress());
											p.setMillisToDecideToPopup(10);
											p.setMillisToPopup(10);
											p.setProgress(0);
										}
									}
								}
			);
		timer.start();
		for(int i = 0; i < dc.length; i ++) {
			setProgress(100*i/dc.length);
			try {
				// Each file becomes the subclass chosen by its extension, created through its
				// no-argument constructor; a failure logs a warning and skips only that file.
				FileResource fr =
					(FileResource)(FileResource.getFileResourceByFile(dc[i])).newInstance();
				fr.setFile(dc[i]); //set name and path

				root.add(new DefaultMutableTreeNode(fr));
			} catch(Exception e) {
				XMLLogger.warning("ProjectFileManager::buildSubdirectoryTree :\n"+e);
			}
			if(cancelled) break;
		}
		timer.stop();
		if(showProgress) {
			getProgressMonitor().close();
		}
	}
}

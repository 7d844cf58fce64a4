/*
 * Shows an image file resource centred in the component. resourceChanged loads the image from the
 * resource's file URL and waits on a MediaTracker until loading finishes, then repaints.
 * paintComponent draws the stored image.
 */
package XBuilder.GUI.Editors;

import XBuilder.Project.FileResource;
import XBuilder.Project.ProjectResource;
import XBuilder.Utils.Logging.LogPrintStream;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class ImageViewer extends ResourceEditor {
	Image img = null;
	
	public boolean resourceChanged(ProjectResource r) {
		XMLLogger.beginClassMethod(this, "resourceChanged", new String[] {"r"}, new Object[] {r});
		
		try {
			// A resource that is not a FileResource fails the cast; the exception is caught below
			// and false is returned.
			img = Toolkit.getDefaultToolkit().getImage(((FileResource)r).getFile().toURL());
			MediaTracker tracker = new MediaTracker(this);
			if (img != null) {
				tracker.addImage(img, 0);
				try {
					// Waiting here makes the image's width and height known when it is painted. An
					// interrupt is ignored and the repaint still follows.
					tracker.waitForID(0);
				} catch (InterruptedException e) {}
				XMLLogger.debugMessage("image loaded", 9);
				repaint();
			}
			
			XMLLogger.endClassMethod(this, "resourceChanged");
			
			return true;
		} catch (Exception e) {
			e.printStackTrace(new LogPrintStream());
			return false;
		}
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (img != null) {
			// For a 400-pixel-wide panel and a 100-pixel image, xpos is 150. A larger image gives
			// a negative offset and is cropped evenly on both sides.
			int xpos = (this.getWidth() - img.getWidth(this)) / 2;
			int ypos = (this.getHeight() - img.getHeight(this)) / 2;
			
			g.drawImage(img, xpos, ypos, this);
		}
	}
}

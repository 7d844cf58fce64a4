/*
 * Shows a window holding a bundled image. The instance initializer loads the image, blocks until
 * MediaTracker has it, and then builds a fixed-size, centered window whose panel paints the image
 * at the origin.
 */
package XBuilder.GUI;

import XBuilder.Utils.GUIUtils;
import XBuilder.Utils.Logging.XMLLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *
 *  Shows authors of the XBuilder program
 *
 */

class AboutAuthorsFrame extends JFrame{
    Image img;
    {
	img=Toolkit.getDefaultToolkit().getImage
	    (this.getClass().getResource("/authors.jpg"));
	MediaTracker tracker=new MediaTracker(this);
	if(img!=null){
	    tracker.addImage(img,0);

	    try{
		// Waiting here means the image is fully loaded before the window is packed and painted.
		tracker.waitForID(0);
	    }catch(InterruptedException e){};

		XMLLogger.debugMessage("authors.jpg loaded",9);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(new ImagePane(),BorderLayout.CENTER);
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    pack();
	    GUIUtils.centerWindow(this);
	    setResizable(false);
	    setTitle("From Russia With Love");
	}
    }

    private class ImagePane extends JPanel{
	public void paint(Graphics g){
	    g.drawImage(img,0,0,this);
	}

	ImagePane(){
	    // The size is fixed rather than read from the image, and pack sizes the window to fit it.
	    setPreferredSize(new Dimension(455,334));
	}
    }
}

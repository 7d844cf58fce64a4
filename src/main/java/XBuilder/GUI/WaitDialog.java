/*
 * Modal dialog with a localized please-wait label that starts a caller-supplied thread once the
 * dialog is shown or activated.
 */
package XBuilder.GUI;

import XBuilder.GUISession;
import XBuilder.Utils.GUIUtils;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class WaitDialog
extends JDialog
{

	Thread		task;
	JLabel		label;


	/**
	 * Set this before showing the dialog so the show or activation events can start the thread; a
	 * thread that is already started is left alone.
	 */
	public void setTask( Thread t)
	{
		task	= t;
	}


	public WaitDialog()
	{
		getContentPane().setLayout( new BorderLayout());
		task	= null;
		label	= new JLabel( GUISession.getResource( "PleaseWait"));
		getContentPane().add( label, "Center");
		pack();
		GUIUtils.centerWindow( this);
		setModal( true);
		addWindowListener( new WaitDialogWindowListener( this));
		// Where no window manager activates the dialog, showing it starts the task.
		addComponentListener( new ComponentAdapter()
		{
			public void componentShown( ComponentEvent e)
			{
				// The NEW check stops a second start, since window activation may also start the
				// thread, and Thread.start throws on a thread that was already started.
				if (task != null && task.getState() == Thread.State.NEW)
					task.start();
			}
		});
	}

}

package XBuilder.GUI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WaitDialogWindowListener
extends WindowAdapter
{
	private final WaitDialog dialog;


	public void windowActivated( WindowEvent e)
	{
		// the dialog may be activated again later; the task is started only once
		if (dialog.task != null && dialog.task.getState() == Thread.State.NEW)
			dialog.task.start();
		// paintImmediately draws the label synchronously, so the wait text appears at once instead
		// of after a queued repaint.
		dialog.label.invalidate();
		dialog.label.paintImmediately( dialog.label.getBounds());
	}


	public void windowOpened( WindowEvent e)
	{
		dialog.label.invalidate();
		dialog.label.paintImmediately( dialog.label.getBounds());
	}


	WaitDialogWindowListener(WaitDialog dialog)
	{
		this.dialog = dialog;
	}

}

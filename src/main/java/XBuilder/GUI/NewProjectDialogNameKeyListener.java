/*
 * After each key release in the name field, copies the name into the dialog's project info and
 * resets OK's enabled state.
 */
package XBuilder.GUI;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewProjectDialogNameKeyListener
extends KeyAdapter
{
	private final NewProjectDialog dialog;


	public void keyReleased( KeyEvent e)
	{
		dialog.updateProjectInfo();
	}


	NewProjectDialogNameKeyListener(NewProjectDialog dialog)
	{
		this.dialog = dialog;
	}

}

/*
 * A click on the read-only destination field opens the folder chooser by programmatically clicking
 * the dialog's destination button.
 */
package XBuilder.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NewProjectDialogDestinationMouseListener
extends MouseAdapter
{
	private final NewProjectDialog dialog;


	public void mouseClicked( MouseEvent e)
	{
		dialog.getDestinationButton().doClick();
	}


	NewProjectDialogDestinationMouseListener(NewProjectDialog dialog)
	{
		this.dialog = dialog;
	}

}

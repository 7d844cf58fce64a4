/*
 * A click on the read-only template field opens the template chooser by programmatically clicking
 * the dialog's template button.
 */
package XBuilder.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class NewProjectDialogTemplateMouseListener
extends MouseAdapter
{
	private final NewProjectDialog dialog;


	public void mouseClicked( MouseEvent e)
	{
		dialog.getTemplateButton().doClick();
	}


	NewProjectDialogTemplateMouseListener(NewProjectDialog dialog)
	{
		this.dialog = dialog;
	}

}

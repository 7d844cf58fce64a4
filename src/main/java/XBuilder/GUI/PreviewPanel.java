/*
 * Abstract preview panel whose single shared implementation, an HTMLWindowPreviewPanel created
 * when the class loads, is what getImpl returns.
 */
package XBuilder.GUI;

import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

public abstract class PreviewPanel
extends JPanel
{

	static PreviewPanel	implementation	= new HTMLWindowPreviewPanel();


	public static PreviewPanel getImpl()
	{
		return implementation;
	}


	abstract JPanel getEditor();


	abstract void setEditor( JPanel editor);


	abstract void showFile( File f)
											throws IOException;

}

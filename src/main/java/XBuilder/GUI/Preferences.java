/*
 * Serializable bean of window geometry and interface options, with one plain getter and setter per
 * field and no validation or defaults beyond Java's.
 */
package XBuilder.GUI;

import java.awt.Rectangle;
import java.io.Serializable;

public class Preferences
implements Serializable
{

	/**
	 * Rectangles are stored and returned by reference, so mutating a passed or returned Rectangle
	 * changes the stored bounds; both are null until set.
	 */
	private Rectangle	mainWindowBounds;
	private Rectangle	logWindowBounds;
	private int		mainWindowDividerPosition;
	/**
	 * Stored as given with no range check; until set it is 0, so its meaning lies entirely with
	 * the code that reads it.
	 */
	private int		lookAndFeelChoice;
	private boolean		logWindowOpened;
	private boolean		dynamicTreeUpdate;
	private boolean		extendedMode;
	/**
	 * Also unchecked and 0 by default; the boolean fields likewise start false until a setter
	 * runs.
	 */
	private int		logLevel;


	public Rectangle getMainWindowBounds()
	{
		return mainWindowBounds;
	}


	public void setMainWindowBounds(Rectangle mainWindowBounds)
	{
		this.mainWindowBounds	= mainWindowBounds;
	}


	public Rectangle getLogWindowBounds()
	{
		return logWindowBounds;
	}


	public void setLogWindowBounds(Rectangle logWindowBounds)
	{
		this.logWindowBounds	= logWindowBounds;
	}


	public int getMainWindowDividerPosition()
	{
		return mainWindowDividerPosition;
	}


	public void setMainWindowDividerPosition(int mainWindowDividerPosition)
	{
		this.mainWindowDividerPosition	= mainWindowDividerPosition;
	}


	public void setLookAndFeelChoice( int lfc)
	{
		lookAndFeelChoice	= lfc;
	}


	public int getLookAndFeelChoice()
	{
		return lookAndFeelChoice;
	}


	public void setLogWindowOpened( boolean lwo)
	{
		logWindowOpened	= lwo;
	}


	public boolean getLogWindowOpened()
	{
		return logWindowOpened;
	}


	public void setDynamicTreeUpdate( boolean lwo)
	{
		dynamicTreeUpdate	= lwo;
	}


	public boolean getDynamicTreeUpdate()
	{
		return dynamicTreeUpdate;
	}


	public void setExtendedMode( boolean em)
	{
		extendedMode	= em;
	}


	public boolean getExtendedMode()
	{
		return extendedMode;
	}


	public void setLogLevel( int level)
	{
		logLevel	= level;
	}


	public int getLogLevel()
	{
		return logLevel;
	}

}

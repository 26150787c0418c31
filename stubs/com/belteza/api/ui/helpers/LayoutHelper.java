// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.ui.helpers;

import javax.swing.JFrame;

/**
 * The host's window and toolbars.
 */
public class LayoutHelper
{
	
	/**
	 * The name of the object-edit toolbar.
	 */
	public static final String TOOLBAR_OBJECT_EDIT = "objectEdit";
	
	// The host's frame, none without the example host.
	private static JFrame mainFrame = null;
	
	/**
	 * @return The host's frame, or null.
	 */
	public static JFrame getMainFrame()
	{
		// Return the frame.
		return mainFrame;
	}
	
	/**
	 * @param frame
	 *            The host's frame.
	 */
	public static void setMainFrame( JFrame frame )
	{
		// Keep the frame.
		mainFrame = frame;
	}
	
	/**
	 * Draw the scene again.
	 */
	public static void forceRedraw()
	{
		// Repaint the frame, if there is one.
		if( mainFrame != null )
			mainFrame.repaint();
	}
}

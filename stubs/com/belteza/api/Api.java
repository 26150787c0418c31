// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * General helpers of the host application.
 */
public class Api
{
	
	/**
	 * The service property naming the toolbar that a tool is shown in.
	 */
	public static final String TOOLBAR = "toolbar";
	
	/**
	 * The service property telling whether the tool is exclusive.
	 */
	public static final String EXCLUSIVE = "exclusive";
	
	/**
	 * Get the service properties with which a tool asks to be shown in a toolbar.
	 * 
	 * @param toolbar
	 *            The name of the toolbar.
	 * @param exclusive
	 *            True if the tool is exclusive.
	 * @return The service properties.
	 */
	public static Hashtable<String, Object> addToolbarComponent( String toolbar, boolean exclusive )
	{
		// Name the toolbar and the kind of tool.
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put( TOOLBAR, toolbar );
		properties.put( EXCLUSIVE, exclusive );
		return properties;
	}
	
	/**
	 * Scale an icon to a square.
	 * 
	 * @param icon
	 *            The icon to scale.
	 * @param size
	 *            The width and height in pixels.
	 * @return The scaled icon.
	 */
	public static Icon resizeIcon( ImageIcon icon, int size )
	{
		// Scale the icon's image.
		return new ImageIcon( icon.getImage().getScaledInstance( size, size, Image.SCALE_SMOOTH ) );
	}
}

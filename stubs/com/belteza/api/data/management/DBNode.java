// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data.management;

import java.util.HashMap;
import java.util.Map;

/**
 * A scene object as the database stores it: a tag id and string properties.
 */
public class DBNode
{
	
	// The tag that names the class of the object.
	private String tagID = "";
	
	// The stored properties.
	private final Map<String, String> properties = new HashMap<String, String>();
	
	/**
	 * @return The tag id.
	 */
	public String getTagID()
	{
		// Return the tag.
		return tagID;
	}
	
	/**
	 * @param tagID
	 *            The tag id to set.
	 */
	public void setTagID( String tagID )
	{
		// Store the tag.
		this.tagID = tagID;
	}
	
	/**
	 * @param key
	 *            The name of the property.
	 * @return The stored value, or null.
	 */
	public String getProperty( String key )
	{
		// Look the value up.
		return properties.get( key );
	}
	
	/**
	 * @param key
	 *            The name of the property.
	 * @param value
	 *            The value to store.
	 */
	public void setProperty( String key, String value )
	{
		// Store the value.
		properties.put( key, value );
	}
}

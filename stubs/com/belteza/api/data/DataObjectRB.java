// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data;

import com.belteza.api.Language;

import java.util.ListResourceBundle;

/**
 * The labels of the base properties of every scene object.
 */
public class DataObjectRB extends ListResourceBundle
{
	
	/**
	 * @return The base property labels, from the host's language file.
	 */
	@Override
	protected Object [] [] getContents()
	{
		// The name is the one base property.
		return new Object [] [] { { "name", Language.getTranslatedText( "Api", "name" ) } };
	}
}

// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads translated texts from the language files: properties resource bundles on the class path.
 */
public class Language
{
	
	/**
	 * Get a text in the user interface's locale.
	 * 
	 * @param file
	 *            The base name of the language file.
	 * @param key
	 *            The key of the text.
	 * @return The translated text.
	 */
	public static String getTranslatedText( String file, String key )
	{
		// The user interface follows the default locale.
		return getTranslatedText( file, key, Locale.getDefault() );
	}
	
	/**
	 * Get a text in a given locale.
	 * 
	 * @param file
	 *            The base name of the language file.
	 * @param key
	 *            The key of the text.
	 * @param locale
	 *            The locale to translate into.
	 * @return The translated text.
	 */
	public static String getTranslatedText( String file, String key, Locale locale )
	{
		// Look the key up in the bundle of that name.
		return ResourceBundle.getBundle( file, locale ).getString( key );
	}
}

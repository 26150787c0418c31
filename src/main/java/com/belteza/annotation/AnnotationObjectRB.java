package com.belteza.annotation;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

/**
 * This class is for holding the Resource Bundle values for all the text fields
 * we use in the Annotation code - so that we can have different languages
 * supported.
 */
public class AnnotationObjectRB extends DataObjectRB
{
	// The list of all the tags that this class will be responsible for.
	private static Object [] [] results = null;

	/**
	 * We need to override this method to provide our static Object list rather
	 * than create a new one each time it's requested.
	 * 
	 * @return The Object list containing all the translation pairs for Objects.
	 */
	@Override
	protected Object [] [] getContents()
	{
		// If the object list hasn't been initialized yet ...
		if( results == null )
		{
			// Load the object list from the parent class.
			Object [] [] dataArray = super.getContents();

			// This list will be a super-set of the parent class list -
			// therefore the size is bigger here.
			results = new Object [dataArray.length + 4] [2];

			// Save the entire parent list into this list.
			for( int i = 0; i < dataArray.length; i++ )
				for( int t = 0; t < dataArray[i].length; t++ )
					results[i][t] = dataArray[i][t];

			// Append the new translations here.
			results[dataArray.length][0] = "text";
			// results is static, so these translations are read once on the first call and reused
			// by every instance after that. Exactly four rows are appended, matching the "+ 4"
			// used to size the array, so a new key means changing both.
			results[dataArray.length][1] = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "annotation" );
			results[dataArray.length + 1][0] = "mode3d";
			// This label is a fixed string and is not looked up in the language file.
			results[dataArray.length + 1][1] = "3D";
			results[dataArray.length + 2][0] = "colour";
			results[dataArray.length + 2][1] = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "colour" );
			results[dataArray.length + 3][0] = "size";
			results[dataArray.length + 3][1] = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "size" );
		}

		// Return the object list definition.
		return results;
	}
}

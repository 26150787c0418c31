package com.belteza.annotation;

import com.belteza.api.gl.GLUtil;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * This class is responsible for calculating the offset position for an
 * annotation on the screen. This is done so that annotations can be moved
 * around such that they all fit on the screen and aren't obstructing each other
 * on the screen - so that each annotation is as close as possible to an object
 * in the scene without obstructing other objects in the 3D scene.
 * 
 */
public class Declutter
{
	
	// The annotations listed in the HashMap (the key) - should be offset to
	// the position listed in the corresponding element in the hashmap.
	private static final HashMap<AnnotationObject, Vec4> annotationPosition = new HashMap<AnnotationObject, Vec4>();
	
	// This maps an annotation object to a line offset position. Very similar
	// to the offset position above - except this is the position of the line
	// that connects the annotation to the object in 3D.
	private static final HashMap<AnnotationObject, Vec4> annotationLinePosition = new HashMap<AnnotationObject, Vec4>();
	
	/**
	 * Add an annotation to the list of annotations to be decluttered.
	 * 
	 * @param annotation
	 *            <code>AnnotationObject</code> object - that should be
	 *            decluttered.
	 */
	public static void addAnnotation( AnnotationObject annotation )
	{
		// Store the annotation in a temporary position at the origin of the
		// screen.
		annotationPosition.put( annotation, Vec4.ZERO );
		
		// Put the position of the line that connects the annotation object
		// to the point in 3D at the origin.
		annotationLinePosition.put( annotation, Vec4.ZERO );
	}
	
	/**
	 * Clear the list of annotations that are currently being tracked. This
	 * method removes all the annotations.
	 */
	public static void clear()
	{
		// Clear all the positions.
		annotationPosition.clear();
		
		// Clear all the lines.
		annotationLinePosition.clear();
	}
	
	/**
	 * This returns the offset of the annotation specified, as calculated by
	 * calculateOffsets.
	 * 
	 * @param annotation
	 *            AnnotationObject object - that the offset will be returned
	 *            for.
	 * 
	 * @return <code>Vec4</code> representing a screen position for displaying
	 *         the annotation object. This will be a Vector of x, y and z screen
	 *         coordinates, or null if none is set.
	 */
	public static Vec4 getOffset( AnnotationObject annotation )
	{
		// Return the element in the hashlist that describes where the
		// annotation should to be offset to. This method doesn't impact the
		// offset stored for the line that points to the object in 3D. For
		// this, use the getLineOffset method.
		return annotationPosition.get( annotation );
	}
	
	/**
	 * This method is similar to the getOffset method for an
	 * <code>AnnotationObject</code>. When this method is called it returns the
	 * position that the line should be drawn from - on the annotation side.
	 * 
	 * @param annotation
	 *            AnnotationObject object - that the line offset will be
	 *            returned for.
	 * 
	 * @return <code>Vec4</code> representing a screen position for displaying
	 *         the annotation's line object. This will be a Vector of x, y and z
	 *         screen coordinates, or null if none is set.
	 */
	public static Vec4 getLineOffset( AnnotationObject annotation )
	{
		// Return the element in the hashlist that describes this annotations
		// line offset position.
		return annotationLinePosition.get( annotation );
	}
	
	/**
	 * This method calculates the offset positions for the annotations listed in
	 * the HashMap - stacking them down the left and right sides of the screen.
	 */
	public static void calculateOffsets()
	{
		// The starting position of the text. This is at the top-right and
		// top-left corners of the screen.
		int lyPos = RenderSettings.viewport[3];
		// Both stacks start at viewport[3] and move down by twice the text height less 5 for each
		// annotation; a 12-pixel-high label moves its stack 19 pixels. The compound assignment
		// truncates the double result to int. Stacking order follows HashMap iteration order, not
		// screen position. On the right, a 100-pixel-wide label in an 800-pixel viewport starts at
		// x 670, and its line starts at that same x; on the left, the line starts at the label's
		// right end.
		int ryPos = RenderSettings.viewport[3];
		
		// For all the annotations in the map that was added before.
		for( AnnotationObject annotation : annotationPosition.keySet() )
		{
			
			// Calculate the relative size of the annotation.
			double distance = RenderSettings.camera.eye.distanceTo3( annotation.getLocationAsVec4() );
			// Same fade formula as the line alpha in AnnotationObject.render. Size 5 at distance
			// 1000 gives 0.005, below the 0.01 cutoff, so the label is dropped from the stacks.
			double alpha = Math.min( 1, annotation.getSize() / distance );
			
			// If the text is too small to be seen properly.
			if( alpha < 0.01 )
			{
				// Remove the annotation from the calculation.
				annotationPosition.replace( annotation, null );
				// replace() keeps the key but maps it to null, which is a value change rather than
				// a structural one, so iterating the keySet can continue. getOffset then returns
				// null and the annotation is drawn in place.
				annotationLinePosition.replace( annotation, null );
				
				// Skip this loop onto the next annotation.
				continue;
			}
			
			// Setup the text to render - include name and text description.
			String renderText = annotation.getName();
			// Must match the string built in AnnotationObject.render, or the measured bounds will
			// differ from the text that is drawn.
			if( !annotation.getText().isEmpty() )
				renderText += "- " + annotation.getText();
			
			// Get the size of the text that will be rendered to the screen.
			Rectangle2D rect = GLUtil.getTextRenderer().getBounds( renderText );
			
			// The position of the annotation text on the screen.
			Vec4 annotationPos;
			
			// The position of the line that points to the 3D object.
			Vec4 annotationLinePos;
			
			// If the object is to the left-hand side of the screen or
			// to the right hand side of the screen.
			if( LocationHelper.project( annotation.getLocationAsVec4() ).x < ( RenderSettings.viewport[2] / 2 ) )
			{
				// The new position of the left-hand side of the screen.
				lyPos -= ( rect.getHeight() * 2 - 5 );
				
				// Calculate the annotation's position on the screen for the
				// left-hand side.
				annotationPos = new Vec4( 10, lyPos, 0 );
				
				// Calculate the position of the line that connects the
				// annotation to the object in 3D.
				annotationLinePos = new Vec4( 10 + rect.getWidth(), lyPos, 0 );
			}
			else
			{
				// The new position of the right-hand side of the screen.
				ryPos -= ( rect.getHeight() * 2 - 5 );
				
				// Calculate the annotation's position on the screen for the
				// right-hand side.
				annotationPos = new Vec4( RenderSettings.viewport[2] - rect.getWidth() - 30, ryPos, 0 );
				
				// Calculate the position of the line that connects the
				// annotation to the object in 3D.
				annotationLinePos = new Vec4( RenderSettings.viewport[2] - rect.getWidth() - 30, ryPos, 0 );
			}
			
			// Store the position of the annotation's text on the screen.
			annotationPosition.replace( annotation, annotationPos );
			
			// Store the position of the starting point of the line that connect
			// the annotation with the 3D object.
			annotationLinePosition.replace( annotation, annotationLinePos );
		}
	}
}

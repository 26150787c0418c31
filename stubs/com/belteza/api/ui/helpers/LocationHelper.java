// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.ui.helpers;

import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.geom.Vec4;

/**
 * Turns scene positions into window positions and back, for the host's one view: the eye at
 * RenderSettings.camera.eye looking down -Z with +Y up, with a vertical field of view of
 * FIELD_OF_VIEW degrees.
 */
public class LocationHelper
{
	
	/**
	 * The vertical field of view in degrees, which the host's frame sets up too.
	 */
	public static final double FIELD_OF_VIEW = 45;
	
	// The window position of the cursor, as the host last recorded it.
	private static double cursorX = 0, cursorY = 0;
	
	/**
	 * @return The pixels that one unit spans at a distance of one unit from the eye.
	 */
	private static double focalLength()
	{
		// Half the viewport's height spans half the field of view.
		return RenderSettings.viewport[3] / 2.0 / Math.tan( Math.toRadians( FIELD_OF_VIEW / 2 ) );
	}
	
	/**
	 * @param world
	 *            A position in the scene.
	 * @return Its window position: x and y in viewport pixels from the bottom left, z its depth
	 *         in front of the eye.
	 */
	public static Vec4 project( Vec4 world )
	{
		// Take the position relative to the eye, which looks down -Z.
		int [] viewport = RenderSettings.viewport;
		Vec4 relative = world.subtract3( RenderSettings.camera.eye );
		double depth = -relative.z;
		
		// Divide by the depth for the perspective.
		return new Vec4( viewport[0] + viewport[2] / 2.0 + focalLength() * relative.x / depth, viewport[1] + viewport[3] / 2.0 + focalLength() * relative.y / depth, depth );
	}
	
	/**
	 * @param window
	 *            A window position as project gives it.
	 * @return The position in the scene.
	 */
	public static Vec4 unProject( Vec4 window )
	{
		// Undo the perspective at the given depth.
		int [] viewport = RenderSettings.viewport;
		double x = ( window.x - viewport[0] - viewport[2] / 2.0 ) * window.z / focalLength();
		double y = ( window.y - viewport[1] - viewport[3] / 2.0 ) * window.z / focalLength();
		
		// Add the eye back.
		return RenderSettings.camera.eye.add3( x, y, -window.z );
	}
	
	/**
	 * Record the cursor's window position.
	 * 
	 * @param x
	 *            Pixels from the viewport's left.
	 * @param y
	 *            Pixels from the viewport's bottom.
	 */
	public static void setCursorPosition( double x, double y )
	{
		// Keep the position.
		cursorX = x;
		cursorY = y;
	}
	
	/**
	 * @return The point on the plane z = 0 under the recorded cursor.
	 */
	public static Vec4 getCursorPositionAsVector()
	{
		// The plane lies at the eye's height below the eye.
		return unProject( new Vec4( cursorX, cursorY, RenderSettings.camera.eye.z ) );
	}
}

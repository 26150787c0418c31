// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.gl;

import com.belteza.api.rendering.RenderSettings;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.awt.TextRenderer;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Font;

/**
 * Drawing helpers of the host.
 */
public class GLUtil
{
	
	// The one text renderer, made on first use since it needs a current GL context.
	private static TextRenderer textRenderer = null;
	
	/**
	 * @return The shared text renderer.
	 */
	public static TextRenderer getTextRenderer()
	{
		// Make it on first use.
		if( textRenderer == null )
			textRenderer = new TextRenderer( new Font( Font.SANS_SERIF, Font.BOLD, 14 ) );
		return textRenderer;
	}
	
	/**
	 * Draw flat text over a one-pixel shadow, at the renderer's own font size.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param text
	 *            The text to draw.
	 * @param screenPosition
	 *            The window position of the text's start.
	 * @param shadow
	 *            The colour of the shadow.
	 * @param colour
	 *            The colour of the text.
	 * @param size
	 *            The size of the object that the text labels, unused by the stand-in.
	 * @param clipSafe
	 *            True to keep the text inside the window, unused by the stand-in.
	 */
	public static void renderText( GL2 gl, String text, Vec4 screenPosition, Color shadow, Color colour, float size, boolean clipSafe )
	{
		// Draw in window coordinates.
		TextRenderer renderer = getTextRenderer();
		renderer.beginRendering( RenderSettings.viewport[2], RenderSettings.viewport[3] );
		
		// The shadow, one pixel right and down, then the text.
		renderer.setColor( shadow );
		renderer.draw( text, (int)screenPosition.x + 1, (int)screenPosition.y - 1 );
		renderer.setColor( colour );
		renderer.draw( text, (int)screenPosition.x, (int)screenPosition.y );
		renderer.endRendering();
	}
}

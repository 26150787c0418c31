// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.gl;

import com.jogamp.opengl.GL2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Draws text in 3D: the outlines of its glyphs, drawn out as walls to a depth, in display lists.
 */
public class TextRenderer3D
{
	
	// The font of the text.
	private final Font font;
	
	// The depth of the walls, in the font's units.
	private final float depth;
	
	/**
	 * @param font
	 *            The font of the text.
	 * @param depth
	 *            The depth of the walls, in the font's units.
	 */
	public TextRenderer3D( Font font, float depth )
	{
		// Keep the font and the depth.
		this.font = font;
		this.depth = depth;
	}
	
	/**
	 * @param text
	 *            The text.
	 * @param size
	 *            The height of the font in scene units.
	 * @return The outline of the text, scaled to the size, with +Y up.
	 */
	private Shape outline( String text, float size )
	{
		// Lay out the glyphs and scale them, turning Y up.
		double scale = size / font.getSize2D();
		Shape glyphs = font.createGlyphVector( new FontRenderContext( null, true, true ), text ).getOutline();
		return AffineTransform.getScaleInstance( scale, -scale ).createTransformedShape( glyphs );
	}
	
	/**
	 * @param gl
	 *            The GL context.
	 * @param text
	 *            The text.
	 * @param size
	 *            The height of the font in scene units.
	 * @return The bounds of the text in scene units.
	 */
	public Rectangle2D getBounds( GL2 gl, String text, float size )
	{
		// Measure the scaled outline.
		return outline( text, size ).getBounds2D();
	}
	
	/**
	 * Make a display list that draws the text.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param text
	 *            The text.
	 * @param x
	 *            The x of the text's start.
	 * @param y
	 *            The y of the text's start.
	 * @param z
	 *            The z of the text's front.
	 * @param size
	 *            The height of the font in scene units.
	 * @return The index of the display list.
	 */
	public int compile( GL2 gl, String text, float x, float y, float z, float size )
	{
		// Record a new list.
		int list = gl.glGenLists( 1 );
		gl.glNewList( list, GL2.GL_COMPILE );
		gl.glBegin( GL2.GL_QUADS );
		
		// Walk the flattened outline, drawing a wall from each point to the next.
		double back = z + depth * size / font.getSize2D();
		double [] point = new double [6];
		double startX = 0, startY = 0, lastX = 0, lastY = 0;
		for( PathIterator path = outline( text, size ).getPathIterator( null, 0.05 * size ); !path.isDone(); path.next() )
		{
			// A contour starts at a move and ends back at its start.
			int type = path.currentSegment( point );
			if( type == PathIterator.SEG_MOVETO )
			{
				startX = lastX = point[0];
				startY = lastY = point[1];
				continue;
			}
			if( type == PathIterator.SEG_CLOSE )
			{
				point[0] = startX;
				point[1] = startY;
			}
			
			// The wall between the last point and this one.
			gl.glVertex3d( x + lastX, y + lastY, z );
			gl.glVertex3d( x + point[0], y + point[1], z );
			gl.glVertex3d( x + point[0], y + point[1], back );
			gl.glVertex3d( x + lastX, y + lastY, back );
			lastX = point[0];
			lastY = point[1];
		}
		gl.glEnd();
		gl.glEndList();
		return list;
	}
	
	/**
	 * Draw a display list.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param list
	 *            The index of the list.
	 */
	public void call( GL2 gl, int list )
	{
		// Run the list.
		gl.glCallList( list );
	}
	
	/**
	 * Delete a display list.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param list
	 *            The index of the list, or -1 for none.
	 */
	public void dispose( GL2 gl, int list )
	{
		// -1 means there is none yet.
		if( list != -1 )
			gl.glDeleteLists( list, 1 );
	}
}

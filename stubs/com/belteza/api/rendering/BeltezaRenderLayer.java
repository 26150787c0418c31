// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

/**
 * A layer that the host draws each frame, in the order of its stage.
 */
public abstract class BeltezaRenderLayer
{
	
	/**
	 * The stage at which the layer is drawn: lower stages first.
	 */
	public final int stage;
	
	/**
	 * @param stage
	 *            The stage at which the layer is drawn.
	 * @param option1
	 *            The first of the host's layer options, unused by the stand-in.
	 * @param option2
	 *            The second option, unused.
	 */
	public BeltezaRenderLayer( int stage, boolean option1, boolean option2 )
	{
		// Keep the stage.
		this.stage = stage;
	}
	
	/**
	 * Draw the layer.
	 * 
	 * @param gl
	 *            The GL context.
	 * @param eyePoint
	 *            The eye point from which the scene is drawn.
	 * @param picking
	 *            True while picking.
	 */
	public abstract void render( GL2 gl, Vec4 eyePoint, boolean picking );
}

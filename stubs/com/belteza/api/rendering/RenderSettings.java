// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.rendering;

import gov.nasa.worldwind.geom.Vec4;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The host's view and the layers that it draws.
 */
public class RenderSettings
{
	
	/**
	 * A camera: where it stands.
	 */
	public static class Camera
	{
		
		/**
		 * The position of the camera.
		 */
		public Vec4 eye;
		
		/**
		 * @param eye
		 *            The position of the camera.
		 */
		public Camera( Vec4 eye )
		{
			// Keep the position.
			this.eye = eye;
		}
	}
	
	/**
	 * The camera that the scene is seen from.
	 */
	public static final Camera camera = new Camera( new Vec4( 0, 0, 100 ) );
	
	/**
	 * The camera that the scene is lit from.
	 */
	public static final Camera lightCamera = new Camera( new Vec4( 100, 50, 200 ) );
	
	/**
	 * The viewport: x, y, width and height in pixels.
	 */
	public static final int [] viewport = { 0, 0, 800, 600 };
	
	/**
	 * The layers that the host draws each frame, in stage order.
	 */
	public static final List<BeltezaRenderLayer> layers = new ArrayList<BeltezaRenderLayer>();
	
	/**
	 * @param layer
	 *            The layer to draw from now on.
	 */
	public static void addRenderLayer( BeltezaRenderLayer layer )
	{
		// Keep the layers in stage order.
		layers.add( layer );
		layers.sort( Comparator.comparingInt( ( BeltezaRenderLayer each ) -> each.stage ) );
	}
	
	/**
	 * @return The super-sampling factor: 1 in the stand-in.
	 */
	public static double getSuperSample()
	{
		// No super-sampling.
		return 1;
	}
	
	/**
	 * @return The scale of the rendering: 1 in the stand-in.
	 */
	public static double getRenderScale()
	{
		// No scaling.
		return 1;
	}
}

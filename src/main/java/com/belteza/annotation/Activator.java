package com.belteza.annotation;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This Bundle loads an Object for inserting annotations into a 3D scene.
 * 
 */
public class Activator implements BundleActivator
{
	
	/**
	 * This is the name of the Language file to load annotation translations
	 * from.
	 */
	static final public String LANGUAGE_FILE_NAME = "Annotation";

	// AnnotationTool tool responsible for the object wrapper.
	private AnnotationTool tool;

	/**
	 * This method is fired when the bundle starts up. We load the
	 * object-tool here and register it with Belteza.
	 * 
	 * @param context
	 *            The map of bundles associated with this bundle.
	 */
	public void start( BundleContext context ) throws Exception
	{
		// The tool's constructor registers the render layer and both services with this context,
		// so it has to finish before open() is called.
		tool = new AnnotationTool( context );
		tool.open();
	}

	/**
	 * This method is fired when the bundle shuts down. Unregister the object
	 * wrapper.
	 * 
	 * @param context
	 *            The map of bundles associated with this bundle.
	 */
	public void stop( BundleContext context ) throws Exception
	{
		// Relies on start() having set tool; stop() without a prior start() throws a
		// NullPointerException.
		tool.close();
	}
}

// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The base of a handler that loads, keeps and unloads one class of scene objects.
 */
public abstract class DataObjectHandler implements DataObjectHandlerInterface
{
	
	// The context of the bundle that owns the handler.
	protected final BundleContext context;
	
	/**
	 * The name of the handler, which the host's toolbar shows.
	 */
	public String name;
	
	// The English name of the handler.
	protected String englishName;
	
	/**
	 * The icon of the handler, which the host's toolbar shows.
	 */
	public ImageIcon icon;
	
	// The loaded objects, each with the registration of its service.
	protected final Map<DataObject, ServiceRegistration<?>> objects = new HashMap<DataObject, ServiceRegistration<?>>();
	
	/**
	 * @param context
	 *            The context of the bundle that owns the handler.
	 */
	public DataObjectHandler( BundleContext context )
	{
		// Keep the context.
		this.context = context;
	}
	
	/**
	 * Open the handler: the stand-in has nothing to do here.
	 */
	public void open()
	{
		// Nothing to open.
	}
	
	/**
	 * Close the handler, unloading every object.
	 */
	public void close()
	{
		// Unload a copy, since unloading changes the map.
		for( DataObject object : new ArrayList<DataObject>( objects.keySet() ) )
			unload( object );
	}
	
	/**
	 * Make objects at a position in the scene.
	 * 
	 * @param files
	 *            The files to load objects from, or null.
	 * @param position
	 *            The position in the scene.
	 */
	@Override
	public void load( File [] files, Vec4 position )
	{
		// The handler makes them.
		loadData( files, position );
	}
	
	/**
	 * Make objects at a position in the scene.
	 * 
	 * @param files
	 *            The files to load objects from, or null.
	 * @param position
	 *            The position in the scene.
	 */
	protected abstract void loadData( File [] files, Vec4 position );
	
	/**
	 * Remove an object: unregister its service and forget it.
	 * 
	 * @param object
	 *            The object to remove.
	 */
	@Override
	public void unload( DataObject object )
	{
		// Only objects of this handler have a registration here.
		ServiceRegistration<?> registration = objects.remove( object );
		if( registration != null )
			registration.unregister();
	}
	
	/**
	 * @param object
	 *            The object to evaluate.
	 * @return False until a handler overrides it.
	 */
	@Override
	public boolean supports( DataObject object )
	{
		// No class of objects is known here.
		return false;
	}
	
	/**
	 * @param node
	 *            The stored object.
	 * @return Null until a handler overrides it.
	 */
	@Override
	public DataObject createObjectDBNode( DBNode node )
	{
		// No class of objects is known here.
		return null;
	}
}

// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;

/**
 * What the host calls on a registered handler of a class of scene objects.
 */
public interface DataObjectHandlerInterface
{
	
	/**
	 * Make objects at a position in the scene.
	 * 
	 * @param files
	 *            The files to load objects from, or null.
	 * @param position
	 *            The position in the scene.
	 */
	void load( File [] files, Vec4 position );
	
	/**
	 * Remove an object from the scene.
	 * 
	 * @param object
	 *            The object to remove.
	 */
	void unload( DataObject object );
	
	/**
	 * @param object
	 *            The object to evaluate.
	 * @return True if this handler is responsible for the object.
	 */
	boolean supports( DataObject object );
	
	/**
	 * Recreate an object from the scene database.
	 * 
	 * @param node
	 *            The stored object.
	 * @return The new object, or null if the node isn't this handler's.
	 */
	DataObject createObjectDBNode( DBNode node );
}

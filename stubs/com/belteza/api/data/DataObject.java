// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;
import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.osgi.framework.BundleContext;

/**
 * The base of every object in the scene.
 */
public abstract class DataObject
{
	
	/**
	 * The selected objects; the first one is the one being edited.
	 */
	public static final List<DataObject> selectedObjects = new ArrayList<DataObject>();
	
	/**
	 * True once any object has changed since the scene was saved.
	 */
	public static boolean sceneChanged = false;
	
	/**
	 * The property sheet that edits this object.
	 */
	public final PropertySheetPanel sheet = new PropertySheetPanel();
	
	// The context of the bundle that owns the object.
	protected final BundleContext context;
	
	// The name of the object.
	protected String name = "";
	
	// The rotation of the object, which the host's tools change.
	protected Quaternion rotation = Quaternion.IDENTITY;
	
	// The location of the object in the scene.
	private Vec4 location = Vec4.ZERO;
	
	// If true - the object is drawn.
	private boolean enabled = false;
	
	// If true - changes are kept for the host's undo.
	private boolean historyTracking = false;
	
	// The last state kept for the host's undo.
	protected DBNode history = null;
	
	/**
	 * @param context
	 *            The context of the bundle that owns the object.
	 * @param icon
	 *            The icon of the object, unused by the stand-in.
	 * @param option1
	 *            The first of the host's object options, unused by the stand-in.
	 * @param option2
	 *            The second option, unused.
	 * @param option3
	 *            The third option, unused.
	 * @param option4
	 *            The fourth option, unused.
	 */
	public DataObject( BundleContext context, Icon icon, boolean option1, boolean option2, boolean option3, boolean option4 )
	{
		// Keep the context.
		this.context = context;
	}
	
	/**
	 * @return The name of the object.
	 */
	public String getName()
	{
		// Return the name.
		return name;
	}
	
	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName( String name )
	{
		// Store the name.
		this.name = name;
	}
	
	/**
	 * @return The name, as lists show the object.
	 */
	@Override
	public String toString()
	{
		// Show the name.
		return name;
	}
	
	/**
	 * @return The location of the object in the scene.
	 */
	public Vec4 getLocationAsVec4()
	{
		// Return the location.
		return location;
	}
	
	/**
	 * @param location
	 *            The location to set.
	 */
	public void setLocationAsVec4( Vec4 location )
	{
		// Store the location.
		this.location = location;
	}
	
	/**
	 * @return True if the object is drawn.
	 */
	public boolean isEnabled()
	{
		// Return the flag.
		return enabled;
	}
	
	/**
	 * @param enabled
	 *            True to draw the object.
	 */
	public void setEnabled( boolean enabled )
	{
		// Store the flag.
		this.enabled = enabled;
	}
	
	/**
	 * @return The rotation of the object.
	 */
	public Quaternion getRotationQuaternion()
	{
		// Return the rotation.
		return rotation;
	}
	
	/**
	 * @return True if flat text must be kept inside the window: off in the stand-in.
	 */
	public boolean getClipSafe()
	{
		// The stand-in draws text where it is asked.
		return false;
	}
	
	/**
	 * @return True only for the first object of a selection of several, whose changes reach the
	 *         others.
	 */
	public boolean getNotifySelectedPeers()
	{
		// The peers themselves don't call back.
		return selectedObjects.size() > 1 && selectedObjects.get( 0 ) == this;
	}
	
	/**
	 * Read the object into its property sheet again.
	 */
	public void updatePropertySheet()
	{
		// Show the object's values.
		sheet.readFromObject( this );
	}
	
	/**
	 * Mark the scene as changed.
	 */
	public void firePropertyChanged()
	{
		// The scene needs saving.
		sceneChanged = true;
	}
	
	/**
	 * Add the base properties to a property sheet's description.
	 * 
	 * @param info
	 *            The description to add to.
	 */
	public void populateBeanInfo( BaseBeanInfo info )
	{
		// The name is the one base property.
		info.addProperty( "name" );
	}
	
	/**
	 * Turn keeping changes for the host's undo on or off.
	 * 
	 * @param enable
	 *            True to keep them.
	 */
	public void enableHistoryTracking( boolean enable )
	{
		// Store the flag.
		historyTracking = enable;
	}
	
	/**
	 * Keep the current state for the host's undo, while history tracking is on.
	 */
	public void historySnapshot()
	{
		// Keep the object as the database would store it.
		if( historyTracking )
			history = toDBNode();
	}
	
	/**
	 * @return A node that holds the name, the location and the enabled state.
	 */
	public DBNode toDBNode()
	{
		// Store the base fields.
		DBNode node = new DBNode();
		node.setTagID( "DataObject" );
		node.setProperty( "Name", name );
		node.setProperty( "X", "" + location.x );
		node.setProperty( "Y", "" + location.y );
		node.setProperty( "Z", "" + location.z );
		node.setProperty( "Enabled", "" + enabled );
		return node;
	}
	
	/**
	 * Read the base fields back from a node of toDBNode.
	 * 
	 * @param node
	 *            The stored object.
	 */
	public void fromDBNode( DBNode node )
	{
		// Read the base fields.
		name = node.getProperty( "Name" );
		location = new Vec4( Double.parseDouble( node.getProperty( "X" ) ), Double.parseDouble( node.getProperty( "Y" ) ), Double.parseDouble( node.getProperty( "Z" ) ) );
		enabled = Boolean.parseBoolean( node.getProperty( "Enabled" ) );
	}
	
	/**
	 * Prepare to draw: the host's highlighting, which the stand-in doesn't draw.
	 * 
	 * @param gl
	 *            The GL context.
	 */
	public void preRender( GL2 gl )
	{
		// Nothing is highlighted.
	}
	
	/**
	 * Finish drawing: the host's highlighting, which the stand-in doesn't draw.
	 * 
	 * @param gl
	 *            The GL context.
	 */
	public void postRender( GL2 gl )
	{
		// Nothing is highlighted.
	}
	
	/**
	 * Draw the object.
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

package com.belteza.annotation;

import com.jogamp.opengl.GL2;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.osgi.framework.BundleContext;

/**
 * This class wraps the loading interface and rendering scheme for the
 * Annotation Object.
 * 
 */
public class AnnotationTool extends DataObjectHandler
{
	
	// This layer will be responsible for rendering the objects.
	private final AnnotationLayer annotationLayer = new AnnotationLayer();
	
	// The tool that toggles decluttering of the annotations.
	private final DeclutterTool declutterTool = new DeclutterTool();
	
	/**
	 * Constructs the object wrapper - this is a wrapper than allows the user to
	 * add annotation objects to the 3D scene.
	 * 
	 * @param context
	 *            The bundle map associated with this application.
	 */
	public AnnotationTool( BundleContext context )
	{
		// Call the super initializer.
		super( context );
		
		// Set some descriptive parameters.
		this.name = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "annotation" );
		// name follows the current UI language, while englishName is always looked up in the
		// English locale.
		this.englishName = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "annotation", Locale.ENGLISH );
		// The same icon appears, resized to 32 pixels, in the naming dialog of loadData.
		this.icon = new ImageIcon( AnnotationTool.class.getClassLoader().getResource( "icons/annotation.png" ) );
		
		// Add the render layer now.
		RenderSettings.addRenderLayer( annotationLayer );
		
		// Register this wrapper - so that Belteza knows that we are including
		// this class of object to add to a scene.
		context.registerService( DataObjectHandlerInterface.class.getName(), this, null );
		
		// Register the decluttering tool with Belteza.
		context.registerService( ToolInterface.class, declutterTool, Api.addToolbarComponent( LayoutHelper.TOOLBAR_OBJECT_EDIT, false ) );
	}
	
	/**
	 * This class is responsible for loading Object data or creating a new
	 * Object at a specific location in the 3D scene.
	 * 
	 * @param files
	 *            An array of files to load objects from.
	 * @param selectedPosition
	 *            The position in the 3D scene that the Object should be loaded
	 *            at.
	 */
	@Override
	protected void loadData( File [] files, Vec4 selectedPosition )
	{
		// Create a pop-up window that accepts the name of the object. The name
		// is null if the user cancels the loading process.
		String name = (String)JOptionPane.showInputDialog( LayoutHelper.getMainFrame(), Language.getTranslatedText( "Api", "name" ) + ":\n", Language.getTranslatedText( "Api", "create" ) + " " + this.name, JOptionPane.PLAIN_MESSAGE, Api.resizeIcon( icon, 32 ), null, this.name );
		// showInputDialog returns null on cancel, which aborts the load. An empty entry falls back
		// to the tool's own name, so a new annotation always has a non-empty name.
		if( name == null || name.isEmpty() )
		{
			if( name == null )
				return;
			else
				name = this.name;
		}
		
		// Create the Annotation Object and enable it - so that it will now get
		// rendered through the tool/layer connection.
		final AnnotationObject object = new AnnotationObject( context, name, selectedPosition );
		// Enabled before registration so the layer draws it on the next frame. Every entry put
		// into objects, here and in createObjectDBNode, is an AnnotationObject, which the layer's
		// casts rely on. History tracking is turned on last, once the object is fully set up and
		// registered.
		object.setEnabled( true );
		
		// Add the annotation to the list of objects to render.
		objects.put( object, context.registerService( DataObject.class.getName(), object, null ) );
		
		// Enable history tracking.
		object.enableHistoryTracking( true );
	}
	
	/**
	 * Unload this annotation object from the scene.
	 * 
	 * @param object
	 *            - The object to unload.
	 */
	@Override
	public void unload( DataObject object )
	{
		// If we're responsible for this object, then unload it.
		if( supports( object ) )
			super.unload( object );
	}
	
	/**
	 * Check if we support a given object.
	 * 
	 * @param object
	 *            - The object to evaluate.
	 * @return True if we support this object -otherwise false.
	 */
	@Override
	public boolean supports( DataObject object )
	{
		// If this is an instance of the annotation object class then return
		// true - otherwise return false.
		if( object instanceof AnnotationObject )
			return true;
		else
			return false;
	}
	
	/**
	 * This method is called when a Object is being recreated from the objects
	 * database. This may be called when the database is loaded - or when an
	 * addition is made - from "Undo/Redo".
	 * 
	 * @param node
	 *            A representation of the object from a previous existence.
	 * @return The newly created Object.
	 */
	@Override
	public DataObject createObjectDBNode( DBNode node )
	{
		// If this node belongs to this class, then create a new annotation
		// object.
		if( node.getTagID().contains( AnnotationObject.getXMLTag() ) )
		{
			// Create a new annotation using the current cursor location.
			AnnotationObject object = new AnnotationObject( context, name, LocationHelper.getCursorPositionAsVector() );
			
			// Load the annotation attributes from the DBNode.
			object.fromDBNode( node );
			
			// Add the annotation to the list of objects to render.
			objects.put( object, context.registerService( DataObject.class.getName(), object, null ) );
			
			// Enable history tracking.
			object.enableHistoryTracking( true );
			
			// Return the object to the caller.
			return object;
		}
		// Otherwise, we shouldn't recreate this object.
		else
			return null;
	}
	
	/**
	 * This nested class extends the render layer for use with this class.
	 */
	private class AnnotationLayer extends BeltezaRenderLayer
	{
		
		/**
		 * Create the layer that renders the annotations.
		 */
		public AnnotationLayer()
		{
			// Call the super constructor with the render stage and the layer
			// flags.
			super( 3, false, true );
		}
		
		/**
		 * Render the annotation.
		 * 
		 * @param eyePoint
		 *            The eye point from which the scene is being rendered.
		 * @param gl
		 *            The GL context to render into.
		 * @param picking
		 *            If true - we're currently performing a pick operation.
		 */
		@Override
		public void render( GL2 gl, Vec4 eyePoint, boolean picking )
		{
			// If we're not performing a picking operation.
			if( !picking )
			{
				
				// Clear the decluttering table.
				Declutter.clear();
				
				// If the declutter mode is enabled.
				if( declutterTool.active )
				{
					
					// Add all the annotations to the declutter table.
					for( DataObject object : objects.keySet() )
						if( object.isEnabled() )
							Declutter.addAnnotation( (AnnotationObject)object );
				}
				
				// Calculate how the annotations should be displayed and
				// their offsets.
				Declutter.calculateOffsets();
				
				// For all the objects that should be rendered.
				for( DataObject object : objects.keySet() )
					
					// If the object is enabled.
					if( object.isEnabled() )
						
						// Render the object.
						( (AnnotationObject)object ).render( gl, eyePoint, picking );
			}
		}
	}
	
	/**
	 * A tool for decluttering annotations.
	 */
	private class DeclutterTool implements ToolInterface
	{
		
		// If true - this tool is active.
		private boolean active = false;
		
		/**
		 * @return The name of this tool.
		 */
		@Override
		public String getToolName()
		{
			// Return the text to display for this tool.
			return Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "annotation" );
		}
		
		/**
		 * @return The English name of this tool.
		 */
		@Override
		public String getEnglishToolName()
		{
			// Return the text to display for this tool.
			return Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "annotation", Locale.ENGLISH );
		}
		
		/**
		 * This method is used to determine if the tool is a toggle button -
		 * stays depressed when clicked, or a push button - acts, then reverts.
		 * 
		 * @return True - this is a "toggle" tool. False - it will be drawn like
		 *         a push button.
		 */
		@Override
		public boolean isToggle()
		{
			// Return true for toggle.
			return true;
		}
		
		/**
		 * This method is used to determine if the tool should be displayed as a
		 * simple button component - in the toolbar, or a more "combo-box" like
		 * list.
		 * 
		 * @return True - this is a mutual exclusion tool (just a button). False
		 *         - it should be shown as as list.
		 */
		@Override
		public boolean isExclusive()
		{
			// Return false here.
			return false;
		}
		
		/**
		 * This method is used to determine if the tool is currently active.
		 * This is only relevant if the isToggle method returns true. Otherwise
		 * it's ignored.
		 * 
		 * @return True if this tool is "active" and should be rendered as
		 *         depressed - otherwise false.
		 */
		@Override
		public boolean getActive()
		{
			// Just return the active flag.
			return active;
		}
		
		/**
		 * Set whether this tool is active.
		 * 
		 * @param newValue
		 *            - True to enable decluttering, otherwise false.
		 */
		@Override
		public void setActive( boolean newValue )
		{
			// Store the active state.
			active = newValue;
		}
		
		/**
		 * Get a small icon to represent this menu item or response button.
		 * 
		 * @return Get a ImageIcon for this Menu/Button item.
		 */
		@Override
		public Icon getIcon()
		{
			// Return the declutter icon.
			return new ImageIcon( AnnotationTool.class.getClassLoader().getResource( "icons/declutter.png" ) );
		}
		
		/**
		 * This method is used to determine the license details associated with
		 * the tool. If there is no license required to use this tool, then and
		 * empty string is returned. If the license has expired then a string
		 * saying so is returned.
		 * 
		 * @return A string representing the license status of this product.
		 */
		@Override
		public String getLicense()
		{
			// No license restrictions.
			return "";
		}
		
		/**
		 * Get a list of sub-tools associated with this tool. Most tools should
		 * return an empty list for this because they are their own tool.
		 * Multi-function tools can return their tools here.
		 * 
		 * @return A list of tools that implement the ToolInterface and are
		 *         associated with this tool.
		 */
		@Override
		public List<ToolInterface> getSubTools()
		{
			// Return an empty list since we're just a simple, core tool.
			return new ArrayList<ToolInterface>();
		}
		
		/**
		 * Listeners are ignored. The layer reads declutterTool.active directly on every
		 * non-picking frame, so a toggle takes effect on the next render. Declutter is cleared
		 * each such frame, so when the tool is inactive every offset is null and every annotation
		 * draws at its own projected position. Picking frames draw no annotations at all.
		 */
		@Override
		public void addPropertyChangeListener( PropertyChangeListener listener )
		{
			// Don't have to do anything with this listener.
		}
	}
}

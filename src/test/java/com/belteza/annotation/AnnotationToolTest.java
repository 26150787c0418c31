package com.belteza.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * Jobs 1, 2, 4 and 5: start and stop, create, save and recreate, remove.
 */
class AnnotationToolTest
{
	
	/**
	 * Remove what a test made.
	 */
	@AfterEach
	void reset()
	{
		// Clear the scene.
		Scene.reset();
	}
	
	/**
	 * Start registers the handler, the tool for the object-edit toolbar and the layer; stop
	 * unloads the annotations.
	 */
	@Test
	void startRegistersTheServicesAndStopUnloads() throws Exception
	{
		// Start the bundle in a framework of its own.
		BundleContext context = Scene.startFramework();
		// Counted before start, since the static layer list already holds the layer that Scene's
		// own bundle added.
		int layers = RenderSettings.layers.size();
		Activator activator = new Activator();
		// A second bundle in its own framework, so its services don't mix with those of Scene's
		// context.
		activator.start( context );
		
		// The handler, the tool and the layer are there.
		AnnotationTool tool = (AnnotationTool)Scene.service( context, DataObjectHandlerInterface.class );
		// The tool's service properties must name the object-edit toolbar.
		assertEquals( LayoutHelper.TOOLBAR_OBJECT_EDIT, context.getServiceReference( ToolInterface.class ).getProperty( Api.TOOLBAR ) );
		assertEquals( layers + 1, RenderSettings.layers.size() );
		
		// Stop unloads the annotations.
		tool.createObjectDBNode( new AnnotationObject( context, "Pump", Vec4.ZERO ).toDBNode() );
		// Exactly one, since this framework is fresh.
		assertEquals( 1, Scene.objects( context ).size() );
		activator.stop( context );
		// Stop must unregister the object's service.
		assertTrue( Scene.objects( context ).isEmpty() );
	}
	
	/**
	 * A name makes an enabled annotation there; Cancel makes none; an empty name takes the
	 * tool's name.
	 */
	@Test
	void loadAsksForTheName() throws Exception
	{
		// A name.
		Vec4 at = new Vec4( 10, 20, 0 );
		AnnotationObject pump = Scene.create( "Pump", at );
		assertEquals( "Pump", pump.getName() );
		assertTrue( pump.isEnabled() );
		assertEquals( at, pump.getLocationAsVec4() );
		// The size starts at half the eye's distance to the point: an eye 100 away gives 50.
		assertEquals( RenderSettings.camera.eye.distanceTo3( at ) / 2, pump.getSize(), 1e-9 );
		
		// Cancel, then an empty name.
		assertNull( Scene.create( null, at ) );
		// An empty answer falls back to the name "Annotation".
		assertEquals( "Annotation", Scene.create( "", at ).getName() );
	}
	
	/**
	 * A saved annotation comes back with its fields; a node of another tag gives null.
	 */
	@Test
	void createObjectDBNodeRecreatesAnnotations() throws Exception
	{
		// Save an edited annotation.
		AnnotationObject saved = Scene.create( "Pump", new Vec4( 1, 2, 3 ) );
		saved.setText( "inlet" );
		saved.setSize( 7 );
		saved.setMode3d( true );
		saved.setColour( Color.ORANGE );
		DBNode node = saved.toDBNode();
		
		// Recreate it.
		AnnotationObject copy = (AnnotationObject)Scene.tool.createObjectDBNode( node );
		assertEquals( "Pump", copy.getName() );
		assertEquals( "inlet", copy.getText() );
		assertEquals( 7, copy.getSize() );
		assertTrue( copy.getMode3d() );
		assertEquals( Color.ORANGE, copy.getColour() );
		assertEquals( new Vec4( 1, 2, 3 ), copy.getLocationAsVec4() );
		// Recreating also registers the copy as a service.
		assertTrue( Scene.objects( Scene.context ).contains( copy ) );
		
		// Another tag.
		node.setTagID( "Pipe" );
		// Any tag other than the annotation's gives null.
		assertNull( Scene.tool.createObjectDBNode( node ) );
	}
	
	/**
	 * Unload removes annotations only.
	 */
	@Test
	void unloadRemovesAnnotationsOnly() throws Exception
	{
		// Unload an annotation.
		AnnotationObject pump = Scene.create( "Pump", Vec4.ZERO );
		Scene.tool.unload( pump );
		assertFalse( Scene.objects( Scene.context ).contains( pump ) );
		
		// Another class of object isn't the tool's.
		DataObject other = new DataObject( Scene.context, null, true, true, true, false )
		{
			// Overridden empty only because DataObject is abstract.
			@Override
			public void render( com.jogamp.opengl.GL2 gl, Vec4 eyePoint, boolean picking )
			{
			}
		};
		// An anonymous DataObject subclass isn't an AnnotationObject.
		assertFalse( Scene.tool.supports( other ) );
		assertTrue( Scene.tool.supports( pump ) );
	}
}

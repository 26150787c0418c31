package com.belteza.annotation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.data.DataObject;
import com.belteza.api.ui.helpers.LocationHelper;
import com.jogamp.opengl.GL2;
import com.l2fprod.common.propertysheet.Property;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 3, 6 and 7: editing on the property sheet, flat drawing and 3D drawing.
 */
class AnnotationObjectTest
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
	 * Edits of the first of two selected annotations reach the second; a null colour is refused;
	 * the sheet shows the advanced properties and writes to the object.
	 */
	@Test
	void editsReachThePeersAndTheSheetEdits() throws Exception
	{
		// Select two annotations and edit the first.
		AnnotationObject first = Scene.create( "Pump", Vec4.ZERO );
		// The first object added is the one being edited, so the adding order decides which
		// annotation passes its edits to the other.
		AnnotationObject second = Scene.create( "Valve", Vec4.ZERO );
		DataObject.selectedObjects.add( first );
		DataObject.selectedObjects.add( second );
		first.setText( "inlet" );
		first.setSize( 7 );
		first.setColour( Color.RED );
		first.setMode3d( true );
		assertEquals( "inlet", second.getText() );
		assertEquals( 7, second.getSize() );
		assertEquals( Color.RED, second.getColour() );
		assertTrue( second.getMode3d() );
		
		// A null colour leaves the colour as it was.
		first.setColour( null );
		// The red set above must survive the null.
		assertEquals( Color.RED, first.getColour() );
		
		// The sheet shows the advanced properties with their labels.
		Map<String, Property> sheet = new HashMap<String, Property>();
		// Properties are keyed by name; a label missing from the sheet gives null below and fails
		// with a NullPointerException, not an assertion.
		for( Property property : first.sheet.getProperties() )
			sheet.put( property.getName(), property );
		// Each pair is a property name, then the display name it must show.
		String [] [] labels = { { "text", "Annotation" }, { "mode3d", "3D" }, { "colour", "Colour" }, { "size", "Size" } };
		for( String [] label : labels )
		{
			assertEquals( label[1], sheet.get( label[0] ).getDisplayName() );
			assertEquals( "Advanced", sheet.get( label[0] ).getCategory() );
		}
		
		// A value set on the sheet reaches the object.
		sheet.get( "text" ).setValue( "outlet" );
		// setValue on the sheet must write through to the object, not just to the sheet.
		assertEquals( "outlet", first.getText() );
	}
	
	/**
	 * A frame draws the label in its colour at its projected point; a picking frame draws
	 * nothing.
	 */
	@Test
	void flatLabelsDrawAtTheirPoint() throws Exception
	{
		// A red label.
		AnnotationObject pump = Scene.create( "Pump", new Vec4( -20, 10, 0 ) );
		pump.setColour( Color.RED );
		
		// Drawn to the right of and above its projected point.
		ByteBuffer frame = Scene.frame();
		// The frame is read from the bottom left, so the box grows upward from the projected
		// point; the casts truncate toward zero.
		Vec4 at = LocationHelper.project( pump.getLocationAsVec4() );
		// The box is 60 by 30 pixels; more than 20 red pixels counts as the label drawn.
		assertTrue( Scene.count( frame, Color.RED, (int)at.x, (int)at.y, (int)at.x + 60, (int)at.y + 30 ) > 20 );
		
		// Picking draws nothing.
		assertEquals( 0, Scene.count( Scene.pickingFrame(), Color.RED, 0, 0, Scene.WIDTH, Scene.HEIGHT ) );
	}
	
	/**
	 * A 3D annotation draws lit in its colour around its location, with the ambient light set,
	 * and is rebuilt when its text changes.
	 */
	@Test
	void threeDimensionalTextIsLitAndRebuilt() throws Exception
	{
		// A blue 3D annotation.
		AnnotationObject pump = Scene.create( "Pump", new Vec4( -40, 0, 0 ) );
		pump.setColour( Color.BLUE );
		pump.setSize( 20 );
		pump.setMode3d( true );
		
		// Drawn in its colour around its location, under light 0's ambient and diffuse light.
		float [] ambient = new float [4], diffuse = new float [4];
		// The lights are read inside the same frame, while the context is current and after the
		// host's drawing, so they show the state that drawing left.
		ByteBuffer frame = Scene.frame( gl ->
		{
			example.ExampleHost.drawFrame( gl, Scene.WIDTH, Scene.HEIGHT );
			gl.glGetLightfv( GL2.GL_LIGHT0, GL2.GL_AMBIENT, ambient, 0 );
			gl.glGetLightfv( GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuse, 0 );
		} );
		// Kept to compare with the frame after the text changes.
		int drawn = Scene.count( frame, Color.BLUE, 0, 0, Scene.WIDTH, Scene.HEIGHT );
		assertTrue( drawn > 100 );
		Vec4 at = LocationHelper.project( pump.getLocationAsVec4() );
		// The box is 100 by 60 pixels, reaching further right of the point than left.
		assertTrue( Scene.count( frame, Color.BLUE, (int)at.x - 10, (int)at.y - 30, (int)at.x + 90, (int)at.y + 30 ) > 50 );
		// An opaque grey ambient of 0.8 per channel.
		assertArrayEquals( new float [] { .8f, .8f, .8f, 1f }, ambient );
		assertArrayEquals( new float [] { 1f, 1f, 1f, 1f }, diffuse );
		
		// A change of text rebuilds it.
		pump.setText( "inlet" );
		// A different count of blue pixels stands for the rebuild, which holds only while the two
		// texts cover different numbers of pixels.
		assertNotEquals( drawn, Scene.count( Scene.frame(), Color.BLUE, 0, 0, Scene.WIDTH, Scene.HEIGHT ) );
	}
}

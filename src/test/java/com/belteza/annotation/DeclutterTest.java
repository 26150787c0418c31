package com.belteza.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.gl.GLUtil;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.geom.Rectangle2D;
import java.nio.ByteBuffer;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job 8: the declutter toggle stacks the labels down the screen's edges.
 */
class DeclutterTest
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
	 * While active, labels stack down the left and right edges, small ones stay in place; while
	 * inactive, none moves.
	 */
	@Test
	void activeDeclutterStacksLabelsOnTheEdges() throws Exception
	{
		// Two labels on the left, one on the right, one too small to see.
		AnnotationObject left1 = Scene.create( "A", new Vec4( -30, 0, 0 ) );
		AnnotationObject left2 = Scene.create( "A", new Vec4( -20, 5, 0 ) );
		AnnotationObject right = Scene.create( "B", new Vec4( 30, 0, 0 ) );
		AnnotationObject small = Scene.create( "C", new Vec4( 20, 0, 0 ) );
		// At this size the label must get no offset below.
		small.setSize( 0.5 );
		
		// Inactive: no label moves.
		Scene.frame();
		// Declutter is still off, so even after a frame no offset is set.
		assertNull( Declutter.getOffset( left1 ) );
		
		// Active: the left stack at x 10, moving down by twice the text height less 5.
		Scene.declutter().setActive( true );
		// Offsets are set while a frame is drawn, so one must be drawn before they are read.
		ByteBuffer frame = Scene.frame();
		Rectangle2D text = GLUtil.getTextRenderer().getBounds( "A" );
		// A text height of 16 gives a step of 27: first at 273, second at 246, with HEIGHT 300.
		int first = (int)( Scene.HEIGHT - ( text.getHeight() * 2 - 5 ) );
		int second = (int)( first - ( text.getHeight() * 2 - 5 ) );
		// Compared as sets, since which of the two labels lands first isn't asserted.
		assertEquals( Set.of( new Vec4( 10, first, 0 ), new Vec4( 10, second, 0 ) ), Set.of( Declutter.getOffset( left1 ), Declutter.getOffset( left2 ) ) );
		
		// The right stack at the width less the text width less 30.
		Rectangle2D textB = GLUtil.getTextRenderer().getBounds( "B" );
		// The right stack's y follows the left stack's rule; its x depends on the text's width.
		assertEquals( new Vec4( Scene.WIDTH - textB.getWidth() - 30, (int)( Scene.HEIGHT - ( textB.getHeight() * 2 - 5 ) ), 0 ), Declutter.getOffset( right ) );
		assertNull( Declutter.getOffset( small ) );
		
		// The label is drawn there, in its colour.
		assertTrue( Scene.count( frame, left1.getColour(), 10, second, 30, first + 20 ) > 10 );
	}
}

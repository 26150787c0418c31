package com.belteza.annotation;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.rendering.RenderSettings;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import example.ExampleHost;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;

/**
 * The host's part for the tests: the bundle started in a Felix framework, and frames drawn by the
 * example host's frame drawing on an off-screen GL2 drawable.
 */
final class Scene
{
	
	// The size of the off-screen frames.
	static final int WIDTH = 400, HEIGHT = 300;
	
	// The framework's context that the bundle runs in, and the tool it registered.
	static final BundleContext context = startFramework();
	/**
	 * Assigned in the static block below, which runs after context's initializer because static
	 * initializers run in textual order.
	 */
	static final AnnotationTool tool;
	
	// The off-screen drawable that frames are drawn on.
	private static GLOffscreenAutoDrawable drawable = null;
	
	static
	{
		// Start the bundle as the framework would.
		try
		{
			new Activator().start( context );
		}
		catch( Exception e )
		{
			// A failure here fails class initialization, so every test that touches Scene fails
			// after it.
			throw new IllegalStateException( e );
		}
		// getServiceReference returns one reference even when several services match.
		tool = (AnnotationTool)service( context, DataObjectHandlerInterface.class );
	}
	
	/**
	 * @return The context of a newly started framework.
	 */
	static BundleContext startFramework()
	{
		// Start it as the example host does.
		try
		{
			return ExampleHost.startFramework().getBundleContext();
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
	}
	
	/**
	 * @return The one registered service of a class.
	 */
	static <S> S service( BundleContext context, Class<S> type )
	{
		// Look the reference up.
		return context.getService( context.getServiceReference( type ) );
	}
	
	/**
	 * @return The registered DataObject services of a context.
	 */
	static List<DataObject> objects( BundleContext context )
	{
		// Look them up as the example host does.
		return ExampleHost.services( context, DataObject.class );
	}
	
	/**
	 * @return The declutter tool that the bundle registered.
	 */
	static ToolInterface declutter()
	{
		// The bundle registers one tool.
		return service( context, ToolInterface.class );
	}
	
	/**
	 * Ask the tool to load at a point and answer its naming dialog.
	 * 
	 * @return The annotation made, or null.
	 */
	static AnnotationObject create( String answer, Vec4 at ) throws Exception
	{
		// Load in the background, since the dialog is modal.
		List<DataObject> before = objects( context );
		// load blocks on the modal dialog until it is answered, so it runs off the test thread.
		CompletableFuture<Void> load = CompletableFuture.runAsync( () -> tool.load( null, at ) );
		
		// Wait for the dialog, type the answer and press OK, or Cancel for none.
		List<Component> parts = new ArrayList<Component>();
		// Polls every 50 ms for up to 10 seconds; if no dialog shows, parts stays empty and the
		// button lookup below throws.
		for( long end = System.currentTimeMillis() + 10000; parts.isEmpty() && System.currentTimeMillis() < end; Thread.sleep( 50 ) )
			for( Window window : Window.getWindows() )
				if( window.isShowing() )
					collect( window, parts );
		// Swing components are changed on the event dispatch thread.
		SwingUtilities.invokeAndWait( () ->
		{
			List<JButton> buttons = new ArrayList<JButton>();
			for( Component part : parts )
				if( part instanceof JTextField && answer != null )
					( (JTextField)part ).setText( answer );
				else if( part instanceof JButton )
					buttons.add( (JButton)part );
			// Index 0 is pressed as OK and index 1 as Cancel, by the order the pane holds them; a
			// null answer leaves the field as it was.
			buttons.get( answer == null ? 1 : 0 ).doClick();
		} );
		// Waiting for load makes sure the object is registered before the lists are compared;
		// after 10 seconds it throws a TimeoutException.
		load.get( 10, TimeUnit.SECONDS );
		
		// The new object, if any.
		List<DataObject> after = objects( context );
		after.removeAll( before );
		// If several objects appeared, only the first is returned; an object of another class
		// fails the cast.
		return after.isEmpty() ? null : (AnnotationObject)after.get( 0 );
	}
	
	/**
	 * Collect the parts of the option panes inside a container.
	 */
	private static void collect( Container container, List<Component> parts )
	{
		// Take every part below an option pane.
		for( Component part : container.getComponents() )
		{
			// Only parts below an option pane are taken, while the recursion still searches every
			// container, since the pane can sit deep in a window.
			if( SwingUtilities.getAncestorOfClass( JOptionPane.class, part ) != null )
				parts.add( part );
			if( part instanceof Container )
				collect( (Container)part, parts );
		}
	}
	
	/**
	 * Draw a frame on the off-screen drawable and read it back.
	 * 
	 * @param draw
	 *            What to draw with the context current.
	 * @return The frame's pixels, RGB, from the bottom left.
	 */
	static ByteBuffer frame( Consumer<GL2> draw )
	{
		// Make the drawable on first use.
		if( drawable == null )
		{
			GLProfile profile = GLProfile.get( GLProfile.GL2 );
			drawable = GLDrawableFactory.getFactory( profile ).createOffscreenAutoDrawable( null, new GLCapabilities( profile ), null, WIDTH, HEIGHT );
			// The first display realizes the drawable and its context before they are made
			// current.
			drawable.display();
		}
		
		// Draw with the context current, then read the pixels.
		drawable.getContext().makeCurrent();
		try
		{
			GL2 gl = drawable.getGL().getGL2();
			draw.accept( gl );
			// 3 bytes per pixel: 400 × 300 × 3 = 360,000 bytes.
			ByteBuffer pixels = ByteBuffer.allocate( WIDTH * HEIGHT * 3 );
			// Alignment 1 keeps rows unpadded, so the index arithmetic in count holds for any
			// width.
			gl.glPixelStorei( GL2.GL_PACK_ALIGNMENT, 1 );
			// Rows come from the bottom, so y in count rises up the screen.
			gl.glReadPixels( 0, 0, WIDTH, HEIGHT, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, pixels );
			return pixels;
		}
		finally
		{
			// Released even when draw throws, so the next frame can make the context current.
			drawable.getContext().release();
		}
	}
	
	/**
	 * @return A frame drawn by the example host's frame drawing.
	 */
	static ByteBuffer frame()
	{
		// Draw as the host does.
		return frame( gl -> ExampleHost.drawFrame( gl, WIDTH, HEIGHT ) );
	}
	
	/**
	 * @return A picking frame: the host's set-up, then every layer drawn for picking.
	 */
	static ByteBuffer pickingFrame()
	{
		// Set the view up, clear, and draw the layers for picking.
		return frame( gl ->
		{
			// drawFrame sets the view up, and the clear after it drops its normal drawing, so only
			// what picking draws is left.
			ExampleHost.drawFrame( gl, WIDTH, HEIGHT );
			gl.glClear( GL2.GL_COLOR_BUFFER_BIT );
			for( BeltezaRenderLayer layer : RenderSettings.layers )
				layer.render( gl, RenderSettings.camera.eye, true );
		} );
	}
	
	/**
	 * Count the pixels of a frame near a colour, within a box.
	 * 
	 * @return The number of pixels whose channels are all within 40 of the colour's.
	 */
	static int count( ByteBuffer pixels, Color colour, int left, int bottom, int right, int top )
	{
		// Compare each pixel in the box.
		int count = 0;
		// The box is clamped to the frame; right and top are exclusive.
		for( int y = Math.max( 0, bottom ); y < Math.min( HEIGHT, top ); y++ )
			for( int x = Math.max( 0, left ); x < Math.min( WIDTH, right ); x++ )
			{
				// Pixel x 10, y 2 starts at ( 2 × 400 + 10 ) × 3 = 2430.
				int at = ( y * WIDTH + x ) * 3;
				// & 255 turns the signed bytes into 0 to 255; each channel must differ by less
				// than 40.
				if( Math.abs( ( pixels.get( at ) & 255 ) - colour.getRed() ) < 40 && Math.abs( ( pixels.get( at + 1 ) & 255 ) - colour.getGreen() ) < 40 && Math.abs( ( pixels.get( at + 2 ) & 255 ) - colour.getBlue() ) < 40 )
					count++;
			}
		return count;
	}
	
	/**
	 * Remove every annotation and reset the selection and the declutter tool.
	 */
	static void reset()
	{
		// Unload the annotations and clear the shared state.
		tool.close();
		// The selection is static and shared by every test.
		DataObject.selectedObjects.clear();
		// The next test must start with declutter inactive.
		declutter().setActive( false );
	}
}

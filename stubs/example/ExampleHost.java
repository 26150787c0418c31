// Example host: a stand-in for the host application, which can't be had. It starts the bundle with
// a real OSGi framework's context and shows the scene, its tools and its objects, and no more.
package example;

import com.belteza.annotation.Activator;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * One window: a toolbar, the scene, its objects and the first selected object's property sheet.
 */
public class ExampleHost
{
	
	// The context that the bundle was started with.
	private final BundleContext context;
	
	// The scene's objects, as the list shows them.
	private final DefaultListModel<DataObject> sceneObjects = new DefaultListModel<DataObject>();
	
	// The nodes that Save kept, which Open recreates.
	private final List<DBNode> saved = new ArrayList<DBNode>();
	
	/**
	 * Start the framework and the bundle, then show the window.
	 * 
	 * @param args
	 *            Unused.
	 * @throws Exception
	 *             If the framework or the bundle fails to start.
	 */
	public static void main( String [] args ) throws Exception
	{
		// Start the OSGi framework.
		Framework framework = startFramework();
		
		// Start the bundle as the framework would, with the framework's own context.
		BundleContext context = framework.getBundleContext();
		Activator activator = new Activator();
		activator.start( context );
		
		// Show the window; closing it stops the bundle and the framework.
		SwingUtilities.invokeLater( () -> new ExampleHost( context ).show( () ->
		{
			try
			{
				activator.stop( context );
				framework.stop();
				framework.waitForStop( 10000 );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			System.exit( 0 );
		} ) );
	}
	
	/**
	 * @return A newly started OSGi framework, with its cache in a folder of its own.
	 * @throws Exception
	 *             If the framework fails to start.
	 */
	public static Framework startFramework() throws Exception
	{
		// Start Felix.
		Map<String, String> settings = new HashMap<String, String>();
		settings.put( Constants.FRAMEWORK_STORAGE, Files.createTempDirectory( "felix" ).toString() );
		Framework framework = new FrameworkFactory().newFramework( settings );
		framework.start();
		return framework;
	}
	
	/**
	 * Draw one frame of the scene: every layer in stage order, as seen from the camera.
	 * 
	 * @param gl
	 *            The current GL context.
	 * @param width
	 *            The width of the drawable.
	 * @param height
	 *            The height of the drawable.
	 */
	public static void drawFrame( GL2 gl, int width, int height )
	{
		// Put the viewport into the settings.
		int [] viewport = { 0, 0, width, height };
		System.arraycopy( viewport, 0, RenderSettings.viewport, 0, 4 );
		gl.glViewport( 0, 0, width, height );
		
		// Set the perspective that LocationHelper uses; vertices are relative to the eye.
		gl.glMatrixMode( GL2.GL_PROJECTION );
		gl.glLoadIdentity();
		new GLU().gluPerspective( LocationHelper.FIELD_OF_VIEW, (double)width / height, 0.1, 100000 );
		gl.glMatrixMode( GL2.GL_MODELVIEW );
		gl.glLoadIdentity();
		
		// Clear, then draw the layers.
		gl.glClearColor( 0, 0, 0, 1 );
		gl.glClear( GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT );
		for( BeltezaRenderLayer layer : RenderSettings.layers )
			layer.render( gl, RenderSettings.camera.eye, false );
	}
	
	/**
	 * @param context
	 *            The context that the bundle was started with.
	 */
	public ExampleHost( BundleContext context )
	{
		// Keep the context.
		this.context = context;
	}
	
	/**
	 * @param context
	 *            The context to look in.
	 * @param type
	 *            The class of the services.
	 * @return The registered services of that class.
	 */
	public static <S> List<S> services( BundleContext context, Class<S> type )
	{
		// Look the services up.
		List<S> services = new ArrayList<S>();
		try
		{
			for( ServiceReference<S> reference : context.getServiceReferences( type, null ) )
				services.add( context.getService( reference ) );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
		return services;
	}
	
	/**
	 * Build and show the window.
	 * 
	 * @param onClose
	 *            What to do when the window closes.
	 */
	private void show( Runnable onClose )
	{
		// The scene draws each frame through drawFrame.
		JFrame frame = new JFrame( "Example host" );
		LayoutHelper.setMainFrame( frame );
		GLJPanel scene = new GLJPanel( new GLCapabilities( GLProfile.get( GLProfile.GL2 ) ) );
		scene.addGLEventListener( new GLEventListener()
		{
			/**
			 * Nothing to set up: drawFrame sets the view each frame.
			 */
			public void init( GLAutoDrawable drawable )
			{
			}
			
			/**
			 * Nothing to release.
			 */
			public void dispose( GLAutoDrawable drawable )
			{
			}
			
			/**
			 * Nothing to do: drawFrame reads the size each frame.
			 */
			public void reshape( GLAutoDrawable drawable, int x, int y, int width, int height )
			{
			}
			
			/**
			 * Draw the frame.
			 */
			public void display( GLAutoDrawable drawable )
			{
				// Draw at the drawable's size.
				drawFrame( drawable.getGL().getGL2(), drawable.getSurfaceWidth(), drawable.getSurfaceHeight() );
			}
		} );
		
		// A click in the scene records the cursor, from the bottom left.
		scene.addMouseListener( new MouseAdapter()
		{
			/**
			 * Record the cursor.
			 */
			@Override
			public void mousePressed( MouseEvent event )
			{
				// GL's window y starts at the bottom.
				LocationHelper.setCursorPosition( event.getX(), scene.getHeight() - event.getY() );
			}
		} );
		
		// A button for each tool; toggle tools are toggle buttons.
		JToolBar toolbar = new JToolBar();
		for( ToolInterface tool : services( context, ToolInterface.class ) )
		{
			AbstractButton button = tool.isToggle() ? new JToggleButton( tool.getToolName(), tool.getIcon(), tool.getActive() ) : new JButton( tool.getToolName(), tool.getIcon() );
			button.addActionListener( event ->
			{
				tool.setActive( button.isSelected() );
				scene.repaint();
			} );
			toolbar.add( button );
		}
		
		// An add button for each handler: it loads at the recorded cursor.
		List<DataObjectHandlerInterface> handlers = services( context, DataObjectHandlerInterface.class );
		for( DataObjectHandlerInterface handler : handlers )
		{
			DataObjectHandler named = (DataObjectHandler)handler;
			addButton( toolbar, new JButton( "+ " + named.name, named.icon ) ).addActionListener( event ->
			{
				handler.load( null, LocationHelper.getCursorPositionAsVector() );
				scene.repaint();
			} );
		}
		
		// Save keeps every object's node.
		addButton( toolbar, new JButton( "Save" ) ).addActionListener( event ->
		{
			saved.clear();
			for( int i = 0; i < sceneObjects.size(); i++ )
				saved.add( sceneObjects.get( i ).toDBNode() );
		} );
		
		// Open unloads the objects, then recreates the kept nodes.
		addButton( toolbar, new JButton( "Open" ) ).addActionListener( event ->
		{
			unload( handlers, Collections.list( sceneObjects.elements() ) );
			for( DBNode node : saved )
				for( DataObjectHandlerInterface handler : handlers )
					if( handler.createObjectDBNode( node ) != null )
						break;
			scene.repaint();
		} );
		
		// The list follows the registered objects.
		JList<DataObject> list = new JList<DataObject>( sceneObjects );
		context.addServiceListener( event ->
		{
			Object service = context.getService( event.getServiceReference() );
			if( service instanceof DataObject )
				SwingUtilities.invokeLater( () ->
				{
					if( event.getType() == ServiceEvent.REGISTERED )
						sceneObjects.addElement( (DataObject)service );
					else if( event.getType() == ServiceEvent.UNREGISTERING )
						sceneObjects.removeElement( service );
				} );
		} );
		
		// Selecting sets the selected objects and shows the first one's sheet.
		JPanel sheetHolder = new JPanel( new BorderLayout() );
		list.addListSelectionListener( event ->
		{
			DataObject.selectedObjects.clear();
			DataObject.selectedObjects.addAll( list.getSelectedValuesList() );
			sheetHolder.removeAll();
			if( !DataObject.selectedObjects.isEmpty() )
			{
				DataObject first = DataObject.selectedObjects.get( 0 );
				first.updatePropertySheet();
				sheetHolder.add( first.sheet );
			}
			sheetHolder.revalidate();
			sheetHolder.repaint();
		} );
		
		// Delete hands each selected object to the handlers.
		JButton delete = new JButton( "Delete" );
		delete.addActionListener( event ->
		{
			unload( handlers, list.getSelectedValuesList() );
			scene.repaint();
		} );
		
		// Lay the window out.
		JPanel side = new JPanel( new BorderLayout() );
		side.add( new JScrollPane( list ), BorderLayout.NORTH );
		side.add( sheetHolder, BorderLayout.CENTER );
		side.add( delete, BorderLayout.SOUTH );
		frame.add( toolbar, BorderLayout.NORTH );
		frame.add( scene, BorderLayout.CENTER );
		frame.add( side, BorderLayout.EAST );
		frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		frame.addWindowListener( new WindowAdapter()
		{
			/**
			 * Stop the bundle and the framework.
			 */
			@Override
			public void windowClosed( WindowEvent event )
			{
				// Hand on to main's stop.
				onClose.run();
			}
		} );
		side.setPreferredSize( new Dimension( 320, 0 ) );
		frame.setSize( 1100, 700 );
		frame.setVisible( true );
		
		// Edits on a sheet don't all ask for a redraw, so the scene redraws five times a second.
		new Timer( 200, event -> scene.repaint() ).start();
	}
	
	/**
	 * @param toolbar
	 *            The toolbar to add to.
	 * @param button
	 *            The button to add.
	 * @return The button.
	 */
	private static JButton addButton( JToolBar toolbar, JButton button )
	{
		// Add it and hand it back.
		toolbar.add( button );
		return button;
	}
	
	/**
	 * Hand objects to every handler's unload.
	 * 
	 * @param handlers
	 *            The registered handlers.
	 * @param objects
	 *            The objects to remove.
	 */
	private static void unload( List<DataObjectHandlerInterface> handlers, List<DataObject> objects )
	{
		// Each handler unloads only its own.
		for( DataObject object : objects )
			for( DataObjectHandlerInterface handler : handlers )
				handler.unload( object );
	}
}

package com.belteza.annotation;

import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.gl.GLUtil;
import com.belteza.api.gl.TextRenderer3D;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

/**
 * A simple Annotation object for Belteza.
 */
public class AnnotationObject extends DataObject
{
	
	// The current text of the annotation.
	private String text = "";
	
	// The current size of the annotation.
	private double size = 10;
	
	// A renderer to draw the annotation in 3D.
	private static final TextRenderer3D textRenderer3D = new TextRenderer3D(new Font(null), 2);
	
	// If true - annotation will be rendered as a 3D object.
	private boolean mode3d = false;
	
	// The current colour of the annotation.
	private Color colour = Color.GREEN;
	
	// Light properties.
	private static final float LightDiffuse [] = { 1F, 1F, 1F, 1f }; // Diffuse Light Values.
	/**
	 * These light arrays are static and shared by every annotation. OpenGL reads them on each 3D
	 * render, so changing an element changes the lighting of all annotations.
	 */
	private static final float LightAmbient [] = { .8f, .8f, .8f, 1f }; // Ambient Light Values.
	private static final float mat_specular [] = { 1f, 1f, 1f, 1.0f }; // Specular light
	/**
	 * Fixed-function OpenGL accepts shininess from 0 to 128; higher values give a smaller, tighter
	 * highlight.
	 */
	private static final float mat_shininess [] = { 100.0f }; // Shininess
	
	// The current index (in OpenGL) for the 3D text geometry.
	private int index3d = -1;
	
	// If true - the 3D geometry needs to be rebuilt.
	private boolean rebuild = false;
	
	// The advanced string.
	private static String advanced = Language.getTranslatedText( Activator.LANGUAGE_FILE_NAME, "advanced" );
	
	/**
	 * Constructs an Annotation at a specified location
	 * 
	 * @param context
	 *            The bundle context from the OSGi system.
	 * @param name
	 *            The name of the object.
	 * @param posit
	 *            The initial location of the object.
	 */
	public AnnotationObject( BundleContext context, String name, Vec4 posit )
	{
		// Call the super initializer.
		super( context, new ImageIcon( AnnotationObject.class.getClassLoader().getResource( "icons/annotation.png" ) ), true, true, true, false );
		
		// Set the name of the object.
		this.name = name;
		
		// Set the initial location of the object.
		setLocationAsVec4( posit );
		
		// Set the initial size.
		size = RenderSettings.camera.eye.distanceTo3( posit ) / 2;
		
		// Calls the constructer for the bean property binding.
		new BeanBinder( this, sheet, new AnnotationBeanInfo() );
	}
	
	/**
	 * This object has an ID so that it can be stored in and recreated from the
	 * Belteza database.
	 * 
	 * @return The unique Tag ID of this object.
	 */
	static public String getXMLTag()
	{
		// toDBNode writes this tag into every saved node, and AnnotationTool.createObjectDBNode
		// matches it with contains(). Changing it stops previously saved annotations from being
		// recreated.
		return "Annotation";
	}
	
	/**
	 * Set the annotation mode - 3D or flat.
	 * 
	 * @param mode
	 *            - If true - set to 3D, otherwise - set to flat.
	 */
	public void setMode3d( boolean mode )
	{
		// Set the mode.
		mode3d = mode;
		
		// If we should notify the peers ...
		if( getNotifySelectedPeers() )
		{
			
			// For all the selected objects ...
			for( DataObject object : selectedObjects )
			{
				
				// If the selected object is not myself, but is of the same
				// class.
				if( !object.equals( this ) && object instanceof AnnotationObject )
				{
					
					// Set the mode to be the same as myself.
					( (AnnotationObject)object ).setMode3d( mode );
				}
				
			}
		}
		
		// Redraw the rendered canvas to take into account the change.
		LayoutHelper.forceRedraw();
		
		// Set the property to "dirty"
		this.firePropertyChanged();
	}
	
	/**
	 * Get the current mode of the annotation.
	 * 
	 * @return True if 3D, false if flat.
	 */
	public boolean getMode3d()
	{
		
		// Return the mode.
		return mode3d;
	}
	
	/**
	 * @return Return the colour of the annotation.
	 */
	public Color getColour()
	{
		// Never null. setColour ignores null and fromDBNode always builds a new Color, and
		// toDBNode depends on this when it calls getRGB().
		return colour;
	}
	
	/**
	 * Set the colour for the annotation.
	 * 
	 * @param colour
	 *            - The colour to set.
	 */
	public void setColour( Color colour )
	{
		// If not null.
		if( colour != null )
		{
			
			// Record the colour.
			this.colour = colour;
			
			// If we should notify the peers.
			if( getNotifySelectedPeers() )
			{
				
				// For all the selected objects.
				for( DataObject object : selectedObjects )
				{
					
					// If the object is different that me, and is the same class
					// as me ...
					if( !object.equals( this ) && object instanceof AnnotationObject )
					{
						
						// Set the colour to be the same as mine.
						( (AnnotationObject)object ).setColour( colour );
					}
					
				}
			}
			
			// Redraw the screen.
			LayoutHelper.forceRedraw();
		}
		
		// If we are being set to nothing then we want to force a refresh to
		// display the current Object property here - not the one that was
		// attempted to be set.
		else
			updatePropertySheet();
		
		// Set the property to "dirty"
		this.firePropertyChanged();
	}
	
	/**
	 * Set the name of this object.
	 * 
	 * @param name
	 *            - The name of this object.
	 */
	@Override
	public void setName( String name )
	{
		// Set the name of this object
		super.setName( name );
		
		// Rebuild the annotation.
		this.setText( getText() );
	}
	
	/**
	 * Set the text for this object.
	 * 
	 * @param text
	 *            - The text of this object.
	 */
	public void setText( String text )
	{
		// Take a snapshot of this object for the undo buffer.
		this.historySnapshot();
		
		// Set the text.
		this.text = text;
		
		// If we should notify the peers of the change - then tell peers.
		if( getNotifySelectedPeers() )
		{
			
			// For all the selected objects.
			for( DataObject object : selectedObjects )
			{
				
				// If the object is different than me, and is the same class as
				// me.
				if( !object.equals( this ) && object instanceof AnnotationObject )
				{
					
					// Set the object to be the same as me.
					( (AnnotationObject)object ).setText( text );
				}
				
			}
		}
		
		// Rebuild the geometry.
		rebuild = true;
		
		// Set the property to "dirty"
		this.firePropertyChanged();
	}
	
	/**
	 * @return Return the text for the description of this annotation object.
	 */
	public String getText()
	{
		// Return the text.
		return text;
	}
	
	/**
	 * Get the annotation size as its diameter.
	 * 
	 * @return Return the diameter to display.
	 */
	public double getDiameter()
	{
		// Return the current diameter.
		return size;
	}
	
	/**
	 * Get the annotation size.
	 * 
	 * @return Return the current size of the annotation object.
	 */
	public double getSize()
	{
		// Return the current size.
		return size;
	}
	
	/**
	 * Set the size of the annotation object.
	 * 
	 * @param size
	 *            - The size to set.
	 */
	public void setSize( double size )
	{
		// Take a snapshot of this object for the undo buffer.
		this.historySnapshot();
		
		// Set the size of the current object.
		this.size = size;
		
		// Rebuild the geometry.
		rebuild = true;
		
		// If we should notify the peers of the change - then tell peers.
		if( getNotifySelectedPeers() )
		{
			
			// For all the selected objects.
			for( DataObject object : selectedObjects )
			{
				
				// If the object is different than me, and is the same class as
				// me.
				if( !object.equals( this ) && object instanceof AnnotationObject )
				{
					
					// Set the object to be the same as me.
					( (AnnotationObject)object ).setSize( size );
				}
				
			}
		}
		
		// Redraw everything.
		LayoutHelper.forceRedraw();
		
		// Set the property to "dirty"
		this.firePropertyChanged();
	}
	
	/**
	 * This method is called when this Annotation needs to be stored in the
	 * database. Note that we're adding in the text, the size, the 3D mode and
	 * the colour of the Annotation to the DBNode.
	 * 
	 * @return DBNode representing this Object.
	 */
	@Override
	public DBNode toDBNode()
	{
		// Get the default DBNode from the superclass.
		DBNode node = super.toDBNode();
		
		// Set the tag ID of this class.
		node.setTagID( getXMLTag() );
		
		// Set the text of the annotation.
		node.setProperty( "Text", text );
		
		// Set the size of the annotation.
		node.setProperty( "Size", "" + size );
		
		// Set the 3D mode of the annotation.
		node.setProperty( "Mode3d", "" + mode3d );
		
		// Set the colour for the annotation.
		node.setProperty( "Colour", "" + colour.getRGB() );
		
		// Return the DBNode.
		return node;
	}
	
	/**
	 * This method is called when this Annotation needs to be recreated from a
	 * DBNode. We're pulling out the text, size, 3D mode and colour from the
	 * node here.
	 * 
	 * @param node
	 *            - DBNode representing the Annotation object.
	 */
	@Override
	public void fromDBNode( DBNode node )
	{
		// Recreate the DBNode using the super class.
		super.fromDBNode( node );
		
		// Set the text of the annotation.
		this.text = node.getProperty( "Text" );
		
		// Set the size of the annotation.
		this.size = Double.parseDouble( node.getProperty( "Size" ) );
		
		// Set the 3D mode of the annotation.
		this.mode3d = Boolean.parseBoolean( node.getProperty( "Mode3d" ) );
		
		// Set the colour for the annotation.
		this.colour = new Color( Integer.parseInt( node.getProperty( "Colour" ) ) );
	}
	
	/**
	 * An extension to accommodate additional annotation property
	 * translations.
	 */
	public class AnnotationBeanInfo extends BaseBeanInfo
	{
		
		/**
		 * This constructor call the super class constructor and to add
		 * additional Annotation-specific translations to the list.
		 */
		public AnnotationBeanInfo()
		{
			// Call the super class constructor.
			super( AnnotationObject.class );
			
			// These properties are the simple Object ones.
			AnnotationObject.this.populateBeanInfo( this );
			
			// Add each property with category and editor.
			addProperty( "text" ).setCategory( advanced );
			// These names must match the getX/setX pairs of this class and the keys appended in
			// AnnotationObjectRB. Otherwise the sheet loses the binding or the translated label.
			addProperty( "mode3d" ).setCategory( advanced );
			addProperty( "colour" ).setCategory( advanced );
			addProperty( "size" ).setCategory( advanced );
		}
	}
	
	/**
	 * Indicates whether or not this object is rotatable.
	 * 
	 * @return true if capable of rotation, else false.
	 */
	public boolean isRotatable()
	{
		// Flat annotations are drawn in screen space and ignore the rotation, so only 3D ones
		// report as rotatable.
		return mode3d;
	}
	
	/**
	 * This method renders this Annotation in the 3D scene - using OpenGL.
	 * 
	 * @param gl
	 *            The GL context to be rendered in.
	 * @param eyePoint
	 *            The location of the users eye (in Cartesian coordinates).
	 * @param picking
	 *            If true - we're performing an FBO "picking" operation,
	 *            otherwise - we're doing a normal render.
	 */
	@Override
	public void render( GL2 gl, Vec4 eyePoint, boolean picking )
	{
		// Call the super method PRE-render to use the matrix index and perform
		// any required highlighting.
		preRender( gl );
		
		// Setup the text to render - include name and text description.
		String renderText = name;
		// An empty text shows only the name; name "Pump" with text "inlet" renders "Pump- inlet".
		// Declutter builds the same string to measure it, so both must change together.
		if( !text.isEmpty() )
			renderText += "- " + text;
		
		// Set the colour of the object for rendering.
		gl.glColor3ub( (byte)colour.getRed(), (byte)colour.getGreen(), (byte)colour.getBlue() );
		
		// If we should render in flat mode ...
		if( !mode3d )
		{
			// The finally block restores GL state even if projection or text rendering throws, so
			// later drawing does not inherit blending or wide lines.
			try
			{
				// Get the screen projection of the annotation object.
				Vec4 screenPosition = LocationHelper.project( getLocationAsVec4() ).add3( new Vec4( 5, 10, 0 ) );
				// Starts at the same point as the text, 5 pixels right and 10 up from the
				// projected location. When decluttered it is replaced separately from the text
				// position.
				Vec4 linePosition = LocationHelper.project( getLocationAsVec4() ).add3( new Vec4( 5, 10, 0 ) );
				
				// If the declutter offset hasn't been calculated - render here.
				if( Declutter.getOffset( this ) == null )
				{
					// Render the annotation in place.
					GLUtil.renderText( gl, renderText, screenPosition, colour.darker().darker(), colour, (float)size, getClipSafe() );
				}
				
				// Otherwise ...
				else
				{
					
					// Get the screen offset position and render the text there.
					Vec4 textPos = Declutter.getOffset( this );
					// Only x and y come from Declutter; z keeps the projected depth of the
					// annotation's own location.
					screenPosition = new Vec4( textPos.x, textPos.y, screenPosition.z );
					
					// Get the screen offset position of the line.
					textPos = Declutter.getLineOffset( this );
					// Also keeps the projected depth, so unProject below returns a point at the
					// object's depth.
					linePosition = new Vec4( textPos.x, textPos.y, screenPosition.z );
					
					// Draw the text with a shadow in flat mode.
					GLUtil.renderText( gl, renderText, screenPosition, colour.darker().darker(), colour, (float)size, getClipSafe() );
				}
				
				// Now draw the line. Project back to the world coordinates.
				Vec4 worldLinePos = LocationHelper.unProject( new Vec4( linePosition.x + RenderSettings.getRenderScale() * 6, linePosition.y + RenderSettings.getRenderScale() * 6, linePosition.z ) );
				
				// Get the distance to the object.
				double distance = eyePoint.distanceTo3( getLocationAsVec4() );
				
				// Calculate the alpha value.
				float alpha = (float)Math.min( 1, size / distance );
				
				// Turn on blending.
				gl.glBlendFunc( GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA );
				// Blending lets the alpha above fade the line and point. For example, size 10 at
				// distance 200 gives alpha 0.05, sent as byte 12; at a distance no greater than
				// the size, alpha is 1 and fully opaque.
				gl.glEnable( GL2.GL_BLEND );
				
				// Draw the line using the current colour.
				gl.glColor4ub( (byte)colour.getRed(), (byte)colour.getGreen(), (byte)colour.getBlue(), (byte)( alpha * 255 ) );
				
				// This code draws a line with the supersampled interpolations
				// for a nice smooth line.
				gl.glLineWidth( (float)( 2 * RenderSettings.getSuperSample() ) );
				gl.glBegin( GL2.GL_LINES );
				// Vertices are given relative to eyePoint, matching the translation used in the 3D
				// branch.
				gl.glVertex3d( getLocationAsVec4().x - eyePoint.x, getLocationAsVec4().y - eyePoint.y, getLocationAsVec4().z - eyePoint.z );
				gl.glVertex3d( worldLinePos.x - eyePoint.x, worldLinePos.y - eyePoint.y, worldLinePos.z - eyePoint.z );
				gl.glEnd();
				
				// Draw the point using the current colour.
				gl.glColor4ub( (byte)( colour.getRed() / 2 ), (byte)( colour.getGreen() / 2 ), (byte)( colour.getBlue() / 2 ), (byte)( alpha * 255 ) );
				
				// Turn on point smoothing to make the points look smooth.
				gl.glEnable( GL2.GL_POINT_SMOOTH );
				// Sizes scale with the supersample factor, so a factor of 2 gives a 4-pixel line
				// and a 20-pixel point.
				gl.glPointSize( (float)( 10 * RenderSettings.getSuperSample() ) );
				gl.glBegin( GL2.GL_POINTS );
				// The point marks the anchor itself, drawn at half the colour's intensity; a red
				// of 200 becomes 100.
				gl.glVertex3d( getLocationAsVec4().x - eyePoint.x, getLocationAsVec4().y - eyePoint.y, getLocationAsVec4().z - eyePoint.z );
				gl.glEnd();
			}
			finally
			{
				
				// Disable point smoothing, return line width to 1 and
				// colour to default white.
				gl.glDisable( GL2.GL_POINT_SMOOTH );
				// Puts back white, line width 1, point size 1 and no blending, so later drawing
				// does not pick up this annotation's settings.
				gl.glColor4f( 1f, 1f, 1f, 1f );
				gl.glLineWidth( 1f );
				gl.glPointSize( 1f );
				
				// Turn blending off - to remove undesired rendering effects.
				gl.glDisable( GL2.GL_BLEND );
			}
		}
		
		// Otherwise - we should render in 3D.
		else
		{
			
			// Prepare to draw the 3D text.
			gl.glMatrixMode( GL2.GL_MODELVIEW );
			// Pushed before the try so the pop in finally always has a matching push.
			gl.glPushMatrix();
			
			try
			{
				// Set the position of the first light.
				float LightPosition [] = new float [4];
				// The fourth element stays 0, so OpenGL treats this as a directional light along
				// the vector to the light camera's eye.
				LightPosition[0] = (float)RenderSettings.lightCamera.eye.x;
				LightPosition[1] = (float)RenderSettings.lightCamera.eye.y;
				LightPosition[2] = (float)RenderSettings.lightCamera.eye.z;
				
				// Enable lighting.
				gl.glEnable( GL2.GL_LIGHTING );
				
				// Turn on the light. Light number 0.
				gl.glEnable( GL2.GL_LIGHT0 );
				// OpenGL transforms the position by the modelview in effect now, before the
				// translate and rotations below, so the light does not move with the annotation.
				gl.glLightfv( GL2.GL_LIGHT0, GL2.GL_POSITION, LightPosition, 0 );
				gl.glLightfv( GL2.GL_LIGHT0, GL2.GL_AMBIENT, LightAmbient, 0 );
				gl.glLightfv( GL2.GL_LIGHT0, GL2.GL_DIFFUSE, LightDiffuse, 0 );
				
				// Set the material properties.
				gl.glMaterialfv( GL2.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, mat_specular, 0 );
				gl.glMaterialfv( GL2.GL_FRONT_AND_BACK, GL2.GL_SHININESS, mat_shininess, 0 );
				// Colour components are scaled from 0–255 to 0–1; 255 gives 1.0 and 128 gives
				// about 0.502.
				gl.glMaterialfv( GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE, new float [] { colour.getRed() / 255f, colour.getGreen() / 255f, colour.getBlue() / 255f, 1f }, 0 );
				
				// Enable two-sided lighting.
				gl.glLightModeli( GL2.GL_LIGHT_MODEL_TWO_SIDE, GL2.GL_TRUE );
				
				// Translate to the location of this object in the 3D scene.
				Vec4 matrixPos = getLocationAsVec4().subtract3( eyePoint );
				// The location is taken relative to eyePoint, consistent with the vertices in the
				// flat branch.
				gl.glTranslated( matrixPos.x, matrixPos.y, matrixPos.z );
				
				// Rotate about the object.
				gl.glRotated( getRotationQuaternion().getAngle().degrees, getRotationQuaternion().getAxis().x, getRotationQuaternion().getAxis().y, getRotationQuaternion().getAxis().z );
				
				// Change the default rotation of the text.
				gl.glRotated( 90, 1, 0, 0 );
				
				// If we should rebuild the text object upon shape change.
				if( index3d == -1 || rebuild )
				{
					
					// Dispose these resources and regenerate.
					textRenderer3D.dispose( gl, index3d );
					
					// Compile the 3D text into OpenGL commands.
					textRenderer3D.getBounds( gl, renderText, (float)getSize() / 2f );
					
					// Generate the list of commands.
					index3d = textRenderer3D.compile( gl, renderText, 0, 0, 0, (float)getSize() / 2f );
					
					// Cleared only after the new list compiles, so if compile throws the flag
					// stays set and the next frame tries again. index3d belongs to this object,
					// while the renderer is shared by all annotations.
					rebuild = false;
				}
				
				// Call the list of OpenGL commands to render the text.
				textRenderer3D.call( gl, index3d );
			}
			finally
			{
				// Return to the previous matrix position.
				gl.glPopMatrix();
				
				// Set the colour back to normal.
				gl.glColor4f( 1f, 1f, 1f, 1f );
				gl.glLineWidth( 1f );
				gl.glPointSize( 1f );
				
				// Disable the lighting rendering.
				gl.glDisable( GL2.GL_LIGHTING );
				// Turned off after the pop so rendering that follows is not lit by this light.
				gl.glDisable( GL2.GL_LIGHT0 );
				gl.glDisable( GL2.GL_COLOR_MATERIAL );
			}
		}
		
		// Call the super method post-render to restore the previous matrix
		// index.
		postRender( gl );
	}
}

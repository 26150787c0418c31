// Stand-in for the host application's API (com.belteza.api), which can't be had: plain, with only
// the members that the bundle, the example host and the tests call.
package com.belteza.api.data;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;

/**
 * A tool that the host shows in one of its toolbars.
 */
public interface ToolInterface
{
	
	/**
	 * @return The name to show for this tool.
	 */
	String getToolName();
	
	/**
	 * @return The English name of this tool.
	 */
	String getEnglishToolName();
	
	/**
	 * @return True if the tool is a toggle button, false for a push button.
	 */
	boolean isToggle();
	
	/**
	 * @return True if the tool is a plain button, false for a list.
	 */
	boolean isExclusive();
	
	/**
	 * @return True if a toggle tool is pressed.
	 */
	boolean getActive();
	
	/**
	 * Press or release a toggle tool.
	 * 
	 * @param newValue
	 *            True to press it.
	 */
	void setActive( boolean newValue );
	
	/**
	 * @return The icon of the tool.
	 */
	Icon getIcon();
	
	/**
	 * @return The licence status of the tool, empty when none is needed.
	 */
	String getLicense();
	
	/**
	 * @return The tools that this tool holds.
	 */
	List<ToolInterface> getSubTools();
	
	/**
	 * Listen to the tool's changes.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	void addPropertyChangeListener( PropertyChangeListener listener );
}

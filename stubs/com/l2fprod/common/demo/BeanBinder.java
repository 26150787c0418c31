// Hand-on for l2fprod's demo BeanBinder, which no registry serves: the served
// l2fprod-properties-editor holds the same class as com.l2fprod.common.beans.BeanBinder.
package com.l2fprod.common.demo;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;

/**
 * Binds a bean to a property sheet, through l2fprod's served binder.
 */
public class BeanBinder extends com.l2fprod.common.beans.BeanBinder
{
	
	/**
	 * @param bean
	 *            The bean to edit.
	 * @param sheet
	 *            The sheet that edits it.
	 * @param info
	 *            The description of the bean's properties.
	 */
	public BeanBinder( Object bean, PropertySheetPanel sheet, BeanInfo info )
	{
		// Hand on to the served binder.
		super( bean, sheet, info );
	}
}

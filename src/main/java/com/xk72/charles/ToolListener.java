/*
 * Asks its tool to update on any property change, whatever property or values the event carries.
 */
package com.xk72.charles;

import com.xk72.charles.tools.lib.CharlesTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ToolListener implements PropertyChangeListener
{
	private final CharlesContext context;
	private final CharlesTool tool;

	ToolListener(CharlesContext context, CharlesTool tool)
	{
		this.context = context;
		this.tool = tool;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		this.tool.update();
	}
}

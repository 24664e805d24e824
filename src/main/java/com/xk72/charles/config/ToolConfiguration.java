/*
 * Maps tool names to enabled flags and announces each change as a property event named after the
 * tool, sent to listeners registered for that name.
 */
package com.xk72.charles.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public class ToolConfiguration
{
	public Map<String, Boolean> tools = new HashMap<String, Boolean>();
	private final transient PropertyChangeSupport support = new PropertyChangeSupport(this);

	public void setToolEnabled(String toolName, boolean enabled)
	{
		Boolean old = this.tools.put(toolName, enabled);
		// PropertyChangeSupport fires nothing when the old and new values are equal, so
		// re-enabling an enabled tool is silent. A tool's first setting always fires, because its
		// old value is null.
		this.support.firePropertyChange(toolName, old, Boolean.valueOf(enabled));
	}

	public void addPropertyChangeListener(String toolName, PropertyChangeListener listener)
	{
		this.support.addPropertyChangeListener(toolName, listener);
	}
}

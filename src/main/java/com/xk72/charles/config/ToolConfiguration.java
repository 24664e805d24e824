package com.xk72.charles.config;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * An enabled flag per tool name; the listeners of a tool's name hear when its flag is set.
 */
public class ToolConfiguration
{
	private Map<String, Boolean> tools = new HashMap<String, Boolean>();
	private final transient PropertyChangeSupport support = new PropertyChangeSupport(this);

	public Map<String, Boolean> getTools()
	{
		return this.tools;
	}

	public void setTools(Map<String, Boolean> tools)
	{
		this.tools = tools;
	}

	public boolean isToolEnabled(String toolName)
	{
		return Boolean.TRUE.equals(this.tools.get(toolName));
	}

	public void setToolEnabled(String toolName, boolean enabled)
	{
		Boolean old = this.tools.put(toolName, enabled);
		this.support.firePropertyChange(toolName, old, Boolean.valueOf(enabled));
	}

	public void addPropertyChangeListener(String toolName, PropertyChangeListener listener)
	{
		this.support.addPropertyChangeListener(toolName, listener);
	}
}

package com.xk72.charles.config;

import java.util.HashSet;
import java.util.Set;

public class UserInterfaceConfiguration
{
	private Set<String> warned = new HashSet<String>();

	public Set<String> getWarned()
	{
		return this.warned;
	}

	public void setWarned(Set<String> warned)
	{
		this.warned = warned;
	}

	/**
	 * True when the key was warned before; the key is recorded either way.
	 */
	public boolean alreadyWarned(String key)
	{
		return !this.warned.add(key);
	}
}

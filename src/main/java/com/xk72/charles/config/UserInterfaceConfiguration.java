/*
 * Remembers warning keys so each warning is shown once; alreadyWarned answers false only the first
 * time a key is seen.
 */
package com.xk72.charles.config;

import java.util.HashSet;
import java.util.Set;

public class UserInterfaceConfiguration
{
	public Set<String> warned = new HashSet<String>();

	public boolean alreadyWarned(String key)
	{
		return !this.warned.add(key);
	}
}

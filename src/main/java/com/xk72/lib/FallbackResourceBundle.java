/*
 * Wraps a bundle so that a missing key returns the key itself instead of throwing
 * MissingResourceException. Key enumeration comes straight from the wrapped bundle.
 */
package com.xk72.lib;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FallbackResourceBundle extends ResourceBundle
{
	private final ResourceBundle bundle;

	public FallbackResourceBundle(ResourceBundle bundle)
	{
		this.bundle = bundle;
	}

	protected Object handleGetObject(String key)
	{
		try
		{
			return this.bundle.getObject(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	public Enumeration<String> getKeys()
	{
		return this.bundle.getKeys();
	}
}

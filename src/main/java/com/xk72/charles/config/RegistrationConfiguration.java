/*
 * A plain bean holding a registration name and key, each null until set.
 */
package com.xk72.charles.config;

public class RegistrationConfiguration
{
	private String name;
	private String key;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getKey()
	{
		return this.key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}
}

/*
 * Groups five sections, each created non-null along with the object, so a new configuration can be
 * used at once. The getters return the live section objects, so changes made through them alter
 * this configuration and what save writes.
 */
package com.xk72.charles.config;

/**
 * The saved settings. Its fields are public, so java.beans.XMLEncoder writes them.
 */
public class CharlesConfiguration
{
	public StartupConfiguration startupConfiguration = new StartupConfiguration();
	public RegistrationConfiguration registrationConfiguration = new RegistrationConfiguration();
	public ToolConfiguration toolConfiguration = new ToolConfiguration();
	public UserInterfaceConfiguration userInterfaceConfiguration = new UserInterfaceConfiguration();
	public ProxyConfiguration proxyConfiguration = new ProxyConfiguration();

	public StartupConfiguration getStartupConfiguration()
	{
		return this.startupConfiguration;
	}

	public RegistrationConfiguration getRegistrationConfiguration()
	{
		return this.registrationConfiguration;
	}

	public ToolConfiguration getToolConfiguration()
	{
		return this.toolConfiguration;
	}

	public UserInterfaceConfiguration getUserInterfaceConfiguration()
	{
		return this.userInterfaceConfiguration;
	}

	public ProxyConfiguration getProxyConfiguration()
	{
		return this.proxyConfiguration;
	}
}

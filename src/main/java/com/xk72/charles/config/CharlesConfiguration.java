package com.xk72.charles.config;

/**
 * The saved settings, as a bean that java.beans.XMLEncoder writes.
 */
public class CharlesConfiguration
{
	private StartupConfiguration startupConfiguration = new StartupConfiguration();
	private RegistrationConfiguration registrationConfiguration = new RegistrationConfiguration();
	private ToolConfiguration toolConfiguration = new ToolConfiguration();
	private UserInterfaceConfiguration userInterfaceConfiguration = new UserInterfaceConfiguration();
	private ProxyConfiguration proxyConfiguration = new ProxyConfiguration();

	public StartupConfiguration getStartupConfiguration()
	{
		return this.startupConfiguration;
	}

	public void setStartupConfiguration(StartupConfiguration startupConfiguration)
	{
		this.startupConfiguration = startupConfiguration;
	}

	public RegistrationConfiguration getRegistrationConfiguration()
	{
		return this.registrationConfiguration;
	}

	public void setRegistrationConfiguration(RegistrationConfiguration registrationConfiguration)
	{
		this.registrationConfiguration = registrationConfiguration;
	}

	public ToolConfiguration getToolConfiguration()
	{
		return this.toolConfiguration;
	}

	public void setToolConfiguration(ToolConfiguration toolConfiguration)
	{
		this.toolConfiguration = toolConfiguration;
	}

	public UserInterfaceConfiguration getUserInterfaceConfiguration()
	{
		return this.userInterfaceConfiguration;
	}

	public void setUserInterfaceConfiguration(UserInterfaceConfiguration userInterfaceConfiguration)
	{
		this.userInterfaceConfiguration = userInterfaceConfiguration;
	}

	public ProxyConfiguration getProxyConfiguration()
	{
		return this.proxyConfiguration;
	}

	public void setProxyConfiguration(ProxyConfiguration proxyConfiguration)
	{
		this.proxyConfiguration = proxyConfiguration;
	}
}

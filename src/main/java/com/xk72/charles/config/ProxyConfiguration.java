package com.xk72.charles.config;

public class ProxyConfiguration
{
	private int port = 8888;

	/**
	 * The port the proxy listens on; 0 takes any free port.
	 */
	public int getPort()
	{
		return this.port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
}

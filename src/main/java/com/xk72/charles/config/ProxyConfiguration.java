/*
 * Holds the proxy's listening port, 8888 unless set otherwise.
 */
package com.xk72.charles.config;

public class ProxyConfiguration
{
	private int port = 8888;

	public int getPort()
	{
		return this.port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}
}

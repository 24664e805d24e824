/*
 * Opens TLS connections by delegating every call to the ClientSocketFactory it was built with.
 */
package com.xk72.charles.ssl;

import java.io.IOException;
import java.net.Socket;

public class SSLManager
{
	private final ClientSocketFactory factory;

	public SSLManager(ClientSocketFactory factory)
	{
		this.factory = factory;
	}

	public Socket connect(String host, int port) throws IOException
	{
		return this.factory.createSocket(host, port);
	}
}

/*
 * Opens TLS client sockets with the JVM's default SSLSocketFactory.
 */
package com.xk72.charles.ssl;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class ClientSocketFactory
{
	public Socket createSocket(String host, int port) throws IOException
	{
		return SSLSocketFactory.getDefault().createSocket(host, port);
	}
}

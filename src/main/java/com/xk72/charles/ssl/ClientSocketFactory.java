package com.xk72.charles.ssl;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The factory of client TLS sockets, from the JDK's default SSLContext.
 */
public class ClientSocketFactory
{
	public Socket createSocket(String host, int port) throws IOException
	{
		try
		{
			return SSLContext.getDefault().getSocketFactory().createSocket(host, port);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}
}

/*
 * Tunnels CONNECT requests: opens a plain socket to host:port, answers 200, then copies bytes both
 * ways until each side ends. Requests with any other method are declined with false.
 */
package com.xk72.charles.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Tunnels CONNECT host:port: answers 200, then relays bytes both ways.
 */
public class ConnectHandler implements Handler
{
	public boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException
	{
		if (!transaction.method.equals("CONNECT"))
			return false;

		int colon = transaction.url.lastIndexOf(':');
		Socket origin = HttpHandler.connect(transaction, transaction.url.substring(0, colon), Integer.parseInt(transaction.url.substring(colon + 1)), false, out);
		// A null means connect has already written a 502, so nothing is left to send.
		if (origin == null)
			return true;

		try (origin)
		{
			transaction.status = 200;
			out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			// A separate thread copies from the client to the origin while this thread copies from
			// the origin back to the client. When the client's stream ends, shutting down the
			// origin's output passes that end on to the origin.
			new Thread(() ->
			{
				try
				{
					in.transferTo(origin.getOutputStream());
					origin.shutdownOutput();
				}
				catch (IOException e)
				{
					// the tunnel closed
				}
			}).start();
			origin.getInputStream().transferTo(out);
		}
		return true;
	}
}

/*
 * Relays proxy requests that use an absolute URL. It connects to the origin and rewrites the
 * request line to carry only the path. It then forwards the client's headers and body with
 * Connection: close and copies the origin's reply back unchanged. The status code from the reply's
 * first line is stored on the transaction. A subclass changes the scheme through scheme(), which
 * also selects TLS and the default port.
 */
package com.xk72.charles.proxy;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Forwards a request for an absolute http:// URL to its origin and relays the answer.
 */
public class HttpHandler implements Handler
{
	protected String scheme()
	{
		return "http";
	}

	public boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException
	{
		if (!transaction.url.startsWith(this.scheme() + "://"))
			return false;

		URI uri = URI.create(transaction.url);
		int path = transaction.url.indexOf('/', this.scheme().length() + 3);
		boolean ssl = this.scheme().equals("https");
		Socket origin = connect(transaction, uri.getHost(), uri.getPort() < 0 ? (ssl ? 443 : 80) : uri.getPort(), ssl, out);
		if (origin == null)
			return true;

		try (origin)
		{
			StringBuilder request = new StringBuilder(transaction.method + " " + (path < 0 ? "/" : transaction.url.substring(path)) + " HTTP/1.1\r\n");
			long length = 0;
			for (String header : headers)
			{
				String name = header.substring(0, Math.max(header.indexOf(':'), 0)).trim().toLowerCase();
				// Proxy headers and the client's Connection header are dropped because a fixed
				// Connection: close is added below.
				if (name.startsWith("proxy-") || name.equals("connection"))
					continue;
				if (name.equals("content-length"))
					length = Long.parseLong(header.substring(header.indexOf(':') + 1).trim());
				request.append(header).append("\r\n");
			}
			// Asking the origin to close after its reply lets the transferTo below finish at the
			// end of the response.
			request.append("Connection: close\r\n\r\n");
			OutputStream originOut = origin.getOutputStream();
			originOut.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
			originOut.write(in.readNBytes((int) length));
			originOut.flush();

			InputStream originIn = origin.getInputStream();
			String statusLine = ProxyManager.readLine(originIn);
			String[] parts = statusLine == null ? new String[0] : statusLine.split(" ");
			// "HTTP/1.1 201 Created" gives 201; a line with no second field gives 0.
			transaction.status = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			out.write((statusLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			originIn.transferTo(out);
		}
		return true;
	}

	/**
	 * Opens the origin, over TLS through the SSL manager when asked; an origin that can't be
	 * reached is answered 502 Bad Gateway and gives null.
	 */
	static Socket connect(Transaction transaction, String host, int port, boolean ssl, OutputStream out) throws IOException
	{
		try
		{
			return ssl ? CharlesContext.getInstance().getSSLManager().connect(host, port) : new Socket(host, port);
		}
		catch (IOException e)
		{
			// The 502 is written before null is returned, so callers only need to return true.
			ProxyManager.respond(transaction, out, 502, "Bad Gateway", e.toString());
			return null;
		}
	}
}

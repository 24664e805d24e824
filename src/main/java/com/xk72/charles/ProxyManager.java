/*
 * Binds the listening socket at once, so a bind failure reaches start's caller, then accepts on a
 * thread named Proxy and serves each connection on a thread of its own. Each connection reads the
 * request line and headers and builds a transaction with status 0 before any handler sees it. The
 * registry must be set before traffic arrives. readLine and respond are byte-level helpers for
 * handlers.
 */
package com.xk72.charles;

import com.xk72.charles.proxy.Handler;
import com.xk72.charles.proxy.ProxyRegistry;
import com.xk72.charles.proxy.Transaction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listens on the configured port and offers each request to the handlers in the order they were
 * registered, then hands the transaction to the registry.
 */
public class ProxyManager
{
	private static final Logger LOG = Logger.getLogger(ProxyManager.class.getName());

	private final CharlesContext context;
	private final List<Handler> handlers = new ArrayList<Handler>();
	private ProxyRegistry registry;
	private ServerSocket serverSocket;

	public ProxyManager(CharlesContext context)
	{
		this.context = context;
	}

	public void setRegistry(ProxyRegistry registry)
	{
		this.registry = registry;
	}

	public void addHandler(Handler handler)
	{
		this.handlers.add(handler);
	}

	public void start()
	{
		try
		{
			// Port 0 binds any free port, and getPort then reports the port actually bound.
			this.serverSocket = new ServerSocket(this.context.getConfiguration().getProxyConfiguration().getPort());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		new Thread(() ->
		{
			while (true)
			{
				try
				{
					Socket client = this.serverSocket.accept();
					new Thread(() -> this.handle(client)).start();
				}
				catch (IOException e)
				{
					LOG.log(Level.WARNING, "Proxy stopped listening", e);
					// Any accept failure, such as the socket being closed, ends the loop for good.
					return;
				}
			}
		}, "Proxy").start();
	}

	public int getPort()
	{
		return this.serverSocket.getLocalPort();
	}

	private void handle(Socket client)
	{
		try (client)
		{
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String line = readLine(in);
			if (line == null)
				return;
			// The line is split on single spaces: "GET /a HTTP/1.1" gives GET and /a, and a line
			// with no space gives an empty URL.
			String[] requestLine = line.split(" ");
			List<String> headers = new ArrayList<String>();
			// Reading stops at the blank line or at end of stream, which leaves any body in the
			// stream for the handlers.
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in))
			{
				headers.add(header);
			}
			Transaction transaction = new Transaction(requestLine[0], requestLine.length > 1 ? requestLine[1] : "", 0);
			for (Handler handler : this.handlers)
			{
				// If no handler returns true, nothing is written and the client sees the
				// connection close.
				if (handler.handle(transaction, headers, in, out))
					break;
			}
			out.flush();
			// This is reached even when no handler answered, and the status then stays 0 unless a
			// handler set it. An IOException skips it.
			this.registry.add(transaction);
		}
		catch (IOException e)
		{
			LOG.log(Level.FINE, "Connection failed", e);
		}
	}

	public static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time so that no bytes past the line are consumed, and drops every
		// carriage return: "Host: a\r\n" gives "Host: a".
		while ((b = in.read()) != '\n')
		{
			if (b < 0)
				return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
			if (b != '\r')
				line.write(b);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	public static void respond(Transaction transaction, OutputStream out, int status, String reason, String body) throws IOException
	{
		transaction.status = status;
		// Content-Length counts UTF-8 bytes, not characters: the body "é" plus the added newline
		// makes 3.
		byte[] content = (body + "\n").getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: text/plain\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(content);
	}
}

/*
 * Fallback handler that accepts every request and answers 400 Bad Request, naming its method and
 * URL.
 */
package com.xk72.charles.proxy;

import com.xk72.charles.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class BadRequestHandler implements Handler
{
	public boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException
	{
		ProxyManager.respond(transaction, out, 400, "Bad Request", "Unsupported request: " + transaction.method + " " + transaction.url);
		// Returning true marks the request as answered, so no other handler looks at it.
		return true;
	}
}

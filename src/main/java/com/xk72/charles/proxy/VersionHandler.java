/*
 * Answers requests whose URL is a bare path with a 200 response naming the proxy's version; other
 * requests are declined.
 */
package com.xk72.charles.proxy;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VersionHandler implements Handler
{
	public boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException
	{
		// A path such as "/" has no scheme or host, so the request is meant for the proxy itself
		// and is not forwarded.
		if (!transaction.url.startsWith("/"))
			return false;
		ProxyManager.respond(transaction, out, 200, "OK", "The proxy " + CharlesContext.getInstance().getVersionName());
		return true;
	}
}

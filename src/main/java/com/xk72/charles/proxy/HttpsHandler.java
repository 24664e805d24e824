/*
 * Overrides scheme() so this HttpHandler subclass reports https, inheriting everything else.
 */
package com.xk72.charles.proxy;

public class HttpsHandler extends HttpHandler
{
	protected String scheme()
	{
		return "https";
	}
}

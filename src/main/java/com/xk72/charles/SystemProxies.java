/*
 * Sets or removes the JDK's standard http and https proxy host and port system properties, using
 * the port the proxy manager is bound to.
 */
package com.xk72.charles;

/**
 * Points this JVM's own HTTP and HTTPS connections at the running proxy, and clears that again.
 */
final class SystemProxies
{
	/**
	 * Call this only after the proxy manager has started, since getPort reads its bound socket.
	 */
	static void enable(CharlesContext context)
	{
		String port = String.valueOf(context.getProxyManager().getPort());
		for (String scheme : new String[] { "http", "https" })
		{
			System.setProperty(scheme + ".proxyHost", "localhost");
			System.setProperty(scheme + ".proxyPort", port);
		}
	}

	static void disable(CharlesContext context)
	{
		for (String scheme : new String[] { "http", "https" })
		{
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}
}

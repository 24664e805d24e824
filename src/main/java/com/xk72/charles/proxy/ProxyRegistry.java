/*
 * Records each finished transaction as one info log line with its method, URL and status.
 */
package com.xk72.charles.proxy;

import java.util.logging.Logger;

public class ProxyRegistry
{
	private static final Logger LOG = Logger.getLogger(ProxyRegistry.class.getName());

	public void add(Transaction transaction)
	{
		LOG.info(transaction.method + " " + transaction.url + " " + transaction.status);
	}
}

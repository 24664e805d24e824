package com.xk72.charles.fBmY;

import java.util.logging.Logger;

/**
 * The proxy registry: records each transaction in the log.
 */
public class ZYaH
{
	private static final Logger LOG = Logger.getLogger(ZYaH.class.getName());

	public void add(Transaction transaction)
	{
		LOG.info(transaction.method + " " + transaction.url + " " + transaction.status);
	}
}

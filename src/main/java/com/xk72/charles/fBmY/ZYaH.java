package com.xk72.charles.fBmY;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * The proxy registry: records and logs each transaction.
 */
public class ZYaH
{
	private static final Logger LOG = Logger.getLogger(ZYaH.class.getName());

	private final List<Transaction> transactions = Collections.synchronizedList(new ArrayList<Transaction>());

	public void add(Transaction transaction)
	{
		this.transactions.add(transaction);
		LOG.info(transaction.method + " " + transaction.url + " " + transaction.status);
	}

	public List<Transaction> getTransactions()
	{
		return this.transactions;
	}
}

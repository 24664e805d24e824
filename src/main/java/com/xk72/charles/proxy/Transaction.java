/*
 * Holds one proxied request's method and URL, plus a status that handlers fill in.
 */
package com.xk72.charles.proxy;

public class Transaction
{
	public final String method;
	public final String url;
	public int status;

	public Transaction(String method, String url, int status)
	{
		this.method = method;
		this.url = url;
		this.status = status;
	}
}

package com.xk72.charles.fBmY;

/**
 * Forwards a request for an absolute https:// URL over TLS.
 */
public class uTrp extends HMVI
{
	protected String scheme()
	{
		return "https";
	}
}

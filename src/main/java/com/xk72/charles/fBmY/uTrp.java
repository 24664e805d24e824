package com.xk72.charles.fBmY;

public class uTrp extends HMVI
{
	protected String scheme()
	{
		return "https";
	}
}

package com.xk72.charles.proxy;

import com.xk72.charles.LpOV;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class BadRequestHandler implements Handler
{
	public boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException
	{
		LpOV.respond(transaction, out, 400, "Bad Request", "Unsupported request: " + transaction.method + " " + transaction.url);
		return true;
	}
}

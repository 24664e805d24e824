package com.xk72.charles.fBmY;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A part of the proxy that answers the requests it takes; false leaves the request to the next.
 */
public interface Handler
{
	boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException;
}

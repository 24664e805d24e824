/*
 * Contract for proxy request handlers: return false to decline a request, or true once it has been
 * answered on out.
 */
package com.xk72.charles.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface Handler
{
	boolean handle(Transaction transaction, List<String> headers, InputStream in, OutputStream out) throws IOException;
}

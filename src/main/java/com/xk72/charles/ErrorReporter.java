/*
 * Passes any exception that ends a thread to the context's error reporting, with the thread's name
 * in the message.
 */
package com.xk72.charles;

class ErrorReporter implements Thread.UncaughtExceptionHandler
{
	private final CharlesContext context;

	ErrorReporter(CharlesContext context)
	{
		this.context = context;
	}

	public void uncaughtException(Thread t, Throwable e)
	{
		this.context.error("Uncaught exception in " + t.getName(), e);
	}
}

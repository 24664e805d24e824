package com.xk72.charles;

/**
 * Reports uncaught exceptions through the context.
 */
class uTrp implements Thread.UncaughtExceptionHandler
{
	private final CharlesContext context;

	uTrp(CharlesContext context)
	{
		this.context = context;
	}

	public void uncaughtException(Thread t, Throwable e)
	{
		this.context.error("Uncaught exception in " + t.getName(), e);
	}
}

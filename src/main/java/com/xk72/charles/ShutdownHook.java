/*
 * A named thread whose run stops the context on that thread.
 */
package com.xk72.charles;

class ShutdownHook extends Thread
{
	private final CharlesContext context;

	ShutdownHook(CharlesContext context, String name)
	{
		super(name);
		this.context = context;
	}

	public void run()
	{
		this.context.stop();
	}
}

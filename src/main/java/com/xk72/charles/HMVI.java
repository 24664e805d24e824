package com.xk72.charles;

/**
 * The shutdown hook: stops the context.
 */
class HMVI extends Thread
{
	private final CharlesContext context;

	HMVI(CharlesContext context, String name)
	{
		super(name);
		this.context = context;
	}

	public void run()
	{
		this.context.stop();
	}
}

/*
 * A timer task: when it runs, it shows its notice through the context, then exits with status 0
 * and silent set.
 */
package com.xk72.charles;

import java.util.TimerTask;

/**
 * Ends an unregistered copy when its 30 minutes are over.
 */
class PoeJ extends TimerTask
{
	private final CharlesContext context;

	PoeJ(CharlesContext context)
	{
		this.context = context;
	}

	public void run()
	{
		this.context.info("This unregistered copy of the proxy has run for 30 minutes and will now exit.");
		this.context.exit(0, true);
	}
}

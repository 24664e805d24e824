/*
 * Runs tasks one at a time on one shared thread, created on first use. finish waits up to ten
 * seconds for queued tasks, then drops the executor, so the next execute starts a new one. Every
 * method holds the class lock, so execute blocks while finish is waiting.
 */
package com.xk72.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackgroundTasks
{
	private static ExecutorService executor;

	public static synchronized void start()
	{
		if (executor == null)
			executor = Executors.newSingleThreadExecutor();
	}

	public static synchronized void execute(Runnable task)
	{
		start();
		executor.execute(task);
	}

	public static synchronized void finish()
	{
		if (executor == null)
			return;
		executor.shutdown();
		try
		{
			executor.awaitTermination(10, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		executor = null;
	}
}

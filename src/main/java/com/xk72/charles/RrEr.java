package com.xk72.charles;

final class RrEr
{
	static void lcJx(Thread.UncaughtExceptionHandler handler)
	{
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
}

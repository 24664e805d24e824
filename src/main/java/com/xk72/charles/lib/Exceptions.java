/*
 * Turns any Throwable into text that can be shown, never null.
 */
package com.xk72.charles.lib;

public final class Exceptions
{
	/**
	 * The text to show for an error: its message, or its class name when it has none.
	 */
	public static String getMessage(Throwable t)
	{
		return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
	}
}

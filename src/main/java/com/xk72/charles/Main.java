/*
 * Chooses the console context under -headless or when no display exists, otherwise the window
 * context, then initialises and starts it.
 */
package com.xk72.charles;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

public final class Main
{
	public static void main(String[] args)
	{
		CharlesContext context = Arrays.asList(args).contains("-headless") || GraphicsEnvironment.isHeadless() ? new CharlesContext() : new GUIContext();
		context.init();
		context.start();
	}
}

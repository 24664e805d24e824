package com.xk72.charles;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * Starts the proxy: headless with -headless or when there is no display, else with its window.
 */
public final class Main
{
	public static void main(String[] args)
	{
		CharlesContext context = Arrays.asList(args).contains("-headless") || GraphicsEnvironment.isHeadless() ? new CharlesContext() : new GUIContext();
		context.init();
		context.start();
	}
}

/*
 * Declares the single check made before shutdown, which is passed a silent flag.
 */
package com.xk72.charles;

/**
 * Asked before the program exits; false vetoes the exit.
 */
public interface ExitListener
{
	boolean canExit(boolean silent);
}

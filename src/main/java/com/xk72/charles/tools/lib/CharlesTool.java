/*
 * A tool with a display name, an init step and an update hook.
 */
package com.xk72.charles.tools.lib;

public interface CharlesTool
{
	String getName();

	void init();

	void update();
}

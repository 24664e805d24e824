/*
 * Supplies a group of CharlesTool instances.
 */
package com.xk72.charles.tools;

import com.xk72.charles.tools.lib.CharlesTool;

public interface CharlesToolProvider
{
	Iterable<CharlesTool> getTools();
}

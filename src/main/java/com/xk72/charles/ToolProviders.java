/*
 * Collects every tool provider found by the standard service loader into a new list, in the order
 * the loader yields them.
 */
package com.xk72.charles;

import com.xk72.charles.tools.CharlesToolProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

final class ToolProviders
{
	static List<CharlesToolProvider> load()
	{
		List<CharlesToolProvider> providers = new ArrayList<CharlesToolProvider>();
		ServiceLoader.load(CharlesToolProvider.class).forEach(providers::add);
		return providers;
	}
}

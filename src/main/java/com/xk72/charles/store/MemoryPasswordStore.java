/*
 * Keeps passwords in a HashMap for this process only. Unknown keys give null, and setting a key
 * again replaces its password.
 */
package com.xk72.charles.store;

import java.util.HashMap;
import java.util.Map;

public class MemoryPasswordStore implements CharlesPasswordStore
{
	private final Map<String, String> passwords = new HashMap<String, String>();

	public String getPassword(String key)
	{
		return this.passwords.get(key);
	}

	public void setPassword(String key, String password)
	{
		this.passwords.put(key, password);
	}
}

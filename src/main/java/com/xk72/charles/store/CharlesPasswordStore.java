/*
 * Contract for keeping and reading passwords by key.
 */
package com.xk72.charles.store;

public interface CharlesPasswordStore
{
	String getPassword(String key) throws CharlesPasswordStoreException;

	void setPassword(String key, String password) throws CharlesPasswordStoreException;
}
